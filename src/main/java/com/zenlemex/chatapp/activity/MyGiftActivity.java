/*
 * Shows the received-gifts screen on the shared plain mine layout. initView sets its title and
 * makes the back row close it.
 */
package com.zenlemex.chatapp.activity;

import android.widget.TextView;

import com.gj.basemodule.base.BaseMFragmentActivity;
import com.tianliao2025.liaotian.R;

/**
 * The gifts received: the screen with its title and back.
 */
public class MyGiftActivity extends BaseMFragmentActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_mine_plain;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.my_gift_title);
        findViewById(R.id.rlBack).setOnClickListener(v -> finish());
    }
}
