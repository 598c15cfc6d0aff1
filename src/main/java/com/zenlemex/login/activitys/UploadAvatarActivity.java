package com.zenlemex.login.activitys;

import android.content.Context;
import android.content.Intent;

import com.tianliao2025.liaotian.R;
import com.zenlemex.chatapp.activity.PlainPageActivity;

/**
 * Asks a new user for a head picture, opened when the user info says needPic (the picking and
 * upload are not part of this build).
 */
public class UploadAvatarActivity extends PlainPageActivity {

    /**
     * Opens the page over the given context; nothing is passed to it.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, UploadAvatarActivity.class));
    }

    @Override
    protected int titleRes() {
        return R.string.upload_avatar_title;
    }
}
