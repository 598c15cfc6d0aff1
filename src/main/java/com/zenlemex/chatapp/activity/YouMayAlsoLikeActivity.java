package com.zenlemex.chatapp.activity;

import android.widget.TextView;

import com.gj.basemodule.base.BaseMFragmentActivity;
import com.tianliao2025.liaotian.R;

/**
 * The "guess you like" screen.
 */
public class YouMayAlsoLikeActivity extends BaseMFragmentActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_plain_page;
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.page_title)).setText(R.string.guess_you_like);
        findViewById(R.id.page_back).setOnClickListener(v -> finish());
    }
}
