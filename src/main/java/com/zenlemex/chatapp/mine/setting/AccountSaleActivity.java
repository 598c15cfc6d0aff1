package com.zenlemex.chatapp.mine.setting;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.gj.basemodule.base.BaseMFragmentActivity;
import com.tianliao2025.liaotian.R;

/**
 * The account security screen of a user with a bound phone: its title and back.
 */
public class AccountSaleActivity extends BaseMFragmentActivity {

    /**
     * Started without extras and not for a result.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, AccountSaleActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mine_plain;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.account_sale_title);
        // Back only closes the screen; nothing here is saved.
        findViewById(R.id.rlBack).setOnClickListener(v -> finish());
    }
}
