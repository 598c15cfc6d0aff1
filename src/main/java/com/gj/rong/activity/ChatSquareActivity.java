package com.gj.rong.activity;

import android.widget.TextView;

import com.gj.basemodule.base.BaseMFragmentActivity;
import com.tianliao2025.liaotian.R;

/**
 * The chat plaza's list of rooms.
 */
public class ChatSquareActivity extends BaseMFragmentActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_plain_page;
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.page_title)).setText(R.string.chat_plaza);
        findViewById(R.id.page_back).setOnClickListener(v -> finish());
    }
}
