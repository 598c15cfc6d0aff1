package com.zenlemex.chatapp.activity;

import android.app.Activity;
import android.content.Intent;

import com.tianliao2025.liaotian.R;

/**
 * The guide to upload a head picture (the page's content is not part of this build).
 */
public class ChatGuideUploadAvatarActivity extends PlainPageActivity {

    /**
     * from travels as the int extra "from".
     */
    public static void start(Activity activity, int from) {
        activity.startActivity(new Intent(activity, ChatGuideUploadAvatarActivity.class).putExtra("from", from));
    }

    @Override
    protected int titleRes() {
        return R.string.upload_avatar_title;
    }
}
