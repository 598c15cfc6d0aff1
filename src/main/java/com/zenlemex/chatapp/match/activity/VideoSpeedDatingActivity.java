package com.zenlemex.chatapp.match.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.gj.basemodule.base.BaseMFragmentActivity;
import com.tianliao2025.liaotian.R;

/**
 * The video speed-dating screen: opened as it is, or to start matching straight away (from the
 * source named).
 */
public class VideoSpeedDatingActivity extends BaseMFragmentActivity {

    public static final String EXTRA_START_MATCH = "start_match";
    public static final String EXTRA_SOURCE = "source";

    public static void start(Context context) {
        context.startActivity(new Intent(context, VideoSpeedDatingActivity.class));
    }

    public static void startMatch(Activity activity, String source) {
        activity.startActivity(new Intent(activity, VideoSpeedDatingActivity.class)
                .putExtra(EXTRA_START_MATCH, true)
                .putExtra(EXTRA_SOURCE, source));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_plain_page;
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.page_title)).setText(R.string.video_speed_dating);
        findViewById(R.id.page_back).setOnClickListener(v -> finish());
        if (getIntent().getBooleanExtra(EXTRA_START_MATCH, false)) {
            ((TextView) findViewById(R.id.page_text)).setText(R.string.video_speed_dating_matching);
        }
    }
}
