package com.zenlemex.login.activitys;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.gj.basemodule.base.BaseMFragmentActivity;
import com.tianliao2025.liaotian.R;

/**
 * The bind-phone screen: its title and back; it takes whether the identity is verified.
 */
public class PhoneBindActivity extends BaseMFragmentActivity {

    /** Posted once a phone is bound. */
    public static class BindSuccessEvent {
    }

    /**
     * The flag travels as the "identityVerified" extra; nothing else is passed.
     */
    public static void start(Activity activity, boolean identityVerified) {
        Intent intent = new Intent(activity, PhoneBindActivity.class);
        intent.putExtra("identityVerified", identityVerified);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        // The layout must hold the tvTitle and rlBack views that initView looks up.
        return R.layout.activity_mine_plain;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.phone_bind_title);
        findViewById(R.id.rlBack).setOnClickListener(v -> finish());
    }
}
