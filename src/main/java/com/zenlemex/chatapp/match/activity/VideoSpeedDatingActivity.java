/*
 * Opens the speed-dating page in one of two ways. start opens it plainly. startMatch also puts a
 * start-match flag and a source name in the intent. The flag decides the page's content: the
 * matching text when set, nothing otherwise.
 */
package com.zenlemex.chatapp.match.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tianliao2025.liaotian.R;
import com.zenlemex.chatapp.activity.PlainPageActivity;

/**
 * The video speed-dating screen: opened as it is, or to start matching straight away (from the
 * source named).
 */
public class VideoSpeedDatingActivity extends PlainPageActivity {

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
    protected int titleRes() {
        return R.string.video_speed_dating;
    }

    @Override
    protected CharSequence content() {
        // The flag defaults to false, so a page opened through start, without the extra, shows no
        // content text.
        return getIntent().getBooleanExtra(EXTRA_START_MATCH, false) ? getString(R.string.video_speed_dating_matching) : null;
    }
}
