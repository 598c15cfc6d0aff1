package com.zenlemex.chatapp.match.activity;

import android.content.Context;
import android.content.Intent;

import com.gj.basemodule.common.OnSerialDialogDismissEvent;
import com.tianliao2025.liaotian.R;
import com.zenlemex.chatapp.activity.PlainPageActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * The match guide, one of the main screen's start-up dialogs: closing it lets the next one show.
 * (The guide's animation is not part of this build.)
 */
public class CardAnimationFirstActivity extends PlainPageActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, CardAnimationFirstActivity.class));
    }

    @Override
    protected int titleRes() {
        return R.string.match_guide_title;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posted after super, so the next start-up dialog follows however this screen closes.
        EventBus.getDefault().post(new OnSerialDialogDismissEvent());
    }
}
