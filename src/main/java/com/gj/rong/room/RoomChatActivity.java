package com.gj.rong.room;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.gj.basemodule.base.BaseMFragmentActivity;
import com.tianliao2025.liaotian.R;

/**
 * A chat room, by its id; fromPlaza when the plaza's only room was opened.
 */
public class RoomChatActivity extends BaseMFragmentActivity {

    public static final String EXTRA_ROOM_ID = "room_id";
    public static final String EXTRA_FROM_PLAZA = "from_plaza";

    public static void start(Activity activity, String roomId, boolean fromPlaza) {
        activity.startActivity(new Intent(activity, RoomChatActivity.class)
                .putExtra(EXTRA_ROOM_ID, roomId)
                .putExtra(EXTRA_FROM_PLAZA, fromPlaza));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_plain_page;
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.page_title)).setText(R.string.chat_room);
        findViewById(R.id.page_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.page_text)).setText(getString(R.string.chat_room_id, getIntent().getStringExtra(EXTRA_ROOM_ID)));
    }
}
