/*
 * Shows the who-likes-me screen on the shared plain mine layout, with its title and a back row
 * that finishes it.
 */
package com.zenlemex.chatapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.gj.basemodule.base.BaseMFragmentActivity;
import com.tianliao2025.liaotian.R;

/**
 * Who likes this user: the screen with its title and back.
 */
public class WhoLikeMeActivity extends BaseMFragmentActivity {

    /**
     * The caller builds the intent, so this starts whatever that intent targets. The result comes
     * back under requestCode.
     */
    public static void startForResult(Activity activity, Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_mine_plain;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.who_like_me_title);
        findViewById(R.id.rlBack).setOnClickListener(v -> finish());
    }
}
