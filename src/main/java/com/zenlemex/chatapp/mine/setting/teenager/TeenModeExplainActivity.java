/*
 * Shows a plain page with the teen mode title and the teen_mode_content string as its text, filled
 * in through PlainPageActivity's titleRes and content hooks. Callers open the screen through the
 * shared LAUNCHER instance.
 */
package com.zenlemex.chatapp.mine.setting.teenager;

import android.content.Context;
import android.content.Intent;

import com.tianliao2025.liaotian.R;
import com.zenlemex.chatapp.activity.PlainPageActivity;

/**
 * What the teen mode is (the page's content is not part of this build).
 */
public class TeenModeExplainActivity extends PlainPageActivity {

    /**
     * Launcher holds no state, so this one instance serves every caller.
     */
    public static final Launcher LAUNCHER = new Launcher();

    @Override
    protected int titleRes() {
        return R.string.teen_mode_explain_title;
    }

    @Override
    protected CharSequence content() {
        return getString(R.string.teen_mode_content);
    }

    public static class Launcher {
        public void start(Context context) {
            context.startActivity(new Intent(context, TeenModeExplainActivity.class));
        }
    }
}
