/*
 * Shows the call-log screen. start opens it from any activity, and initView sets the title and
 * makes the back row close the screen.
 */
package com.zenlemex.chatapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.gj.basemodule.base.BaseMFragmentActivity;
import com.tianliao2025.liaotian.R;

/**
 * The call log: the screen with its title and back.
 */
public class CallLogActivity extends BaseMFragmentActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, CallLogActivity.class));
    }
    @Override
    protected int getLayoutId() {
        // MyGiftActivity and WhoLikeMeActivity use this same layout and differ only in title.
        return R.layout.activity_mine_plain;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.call_log_title);
        findViewById(R.id.rlBack).setOnClickListener(v -> finish());
    }
}
