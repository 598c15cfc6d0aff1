package com.zenlemex.chatapp.record;

import android.content.Context;
import android.content.Intent;

import com.tianliao2025.liaotian.R;
import com.zenlemex.chatapp.activity.PlainPageActivity;

/**
 * Recording the voice signature (the page's content is not part of this build).
 */
public class RecordVoiceActivity extends PlainPageActivity {

    /** Opens the page; type 0 is the user's own voice signature. */
    public static void L2(Context context, int type) {
        context.startActivity(new Intent(context, RecordVoiceActivity.class).putExtra("type", type));
    }

    @Override
    protected int titleRes() {
        return R.string.record_voice_title;
    }
}
