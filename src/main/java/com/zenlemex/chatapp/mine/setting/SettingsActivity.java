/*
 * Shows the shared activity_mine_plain layout with the settings title; the back control closes the
 * screen through finish.
 */
package com.zenlemex.chatapp.mine.setting;

import android.widget.TextView;

import com.gj.basemodule.base.BaseMFragmentActivity;
import com.tianliao2025.liaotian.R;

/**
 * The settings: the screen with its title and back.
 */
public class SettingsActivity extends BaseMFragmentActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_mine_plain;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.settings_title);
        findViewById(R.id.rlBack).setOnClickListener(v -> finish());
    }
}
