/*
 * Shows a plain screen titled for interest editing, whose back control closes it. It sets no
 * result, so a caller waiting for one gets RESULT_CANCELED.
 */
package com.zenlemex.chatapp.mine.edituser.ui;

import android.widget.TextView;

import com.gj.basemodule.base.BaseMFragmentActivity;
import com.tianliao2025.liaotian.R;

/**
 * The interests editor: its title and back.
 */
public class EditInterestActivity extends BaseMFragmentActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mine_plain;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.edit_interest);
        findViewById(R.id.rlBack).setOnClickListener(v -> finish());
    }
}
