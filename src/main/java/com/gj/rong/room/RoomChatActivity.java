package com.gj.rong.room;

import android.content.Context;
import android.content.Intent;

import com.tianliao2025.liaotian.R;
import com.zenlemex.chatapp.activity.PlainPageActivity;

/**
 * A chat room, by its id ("roomId"); the room itself is not part of this build.
 */
public class RoomChatActivity extends PlainPageActivity {

    public static final Launcher launcher = new Launcher();

    /** Opens the room; fromPlaza tells that the plaza opened it. */
    public static void start(Context context, String roomId, boolean fromPlaza) {
        launcher.start(context, roomId);
    }

    @Override
    protected int titleRes() {
        return R.string.room_chat_title;
    }

    @Override
    protected CharSequence content() {
        // The page body is the room id itself; it is null when no "roomId" extra was given.
        return getIntent().getStringExtra("roomId");
    }

    public static class Launcher {
        public void start(Context context, String roomId) {
            // The key must match the one content() reads. No new-task flag is added, so a context
            // that is not an activity throws here.
            context.startActivity(new Intent(context, RoomChatActivity.class).putExtra("roomId", roomId));
        }
    }
}
