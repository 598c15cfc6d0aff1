/*
 * Opens a screen on the shared activity_title_back layout with the following title and a back
 * control. start puts the user id and the self flag into the intent under EXTRA_USER_ID and
 * EXTRA_IS_SELF, then launches the screen for a result under the given request code.
 */
package com.zenlemex.chatapp.mine.others;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.gj.basemodule.base.BaseMFragmentActivity;
import com.tianliao2025.liaotian.R;

/**
 * The users a user follows: the screen with its title and back, handed the user's id.
 */
public class FollowingActivity extends BaseMFragmentActivity {

    public static final String EXTRA_USER_ID = "userId";
    public static final String EXTRA_IS_SELF = "isSelf";

    public static void start(Activity activity, String userId, boolean isSelf, int requestCode) {
        Intent intent = new Intent(activity, FollowingActivity.class);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_IS_SELF, isSelf);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_title_back;
    }

    @Override
    protected void initWidgets() {
        findViewById(R.id.rlBack).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.following);
    }
}
