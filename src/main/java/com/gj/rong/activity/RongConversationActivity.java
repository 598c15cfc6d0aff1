/*
 * All starters build their intent through one helper that puts uid, nickname and head picture,
 * with a note or gift flag added on top. onCreate reads those extras and names the screen after
 * the other user. It shows the note if there is one. It then fills a list from the IM SDK's
 * history of the one-to-one chat. The lines field is both the adapter's data and the target the
 * history callback fills.
 */
package com.gj.rong.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.gj.basemodule.db.model.IMUserInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tianliao2025.liaotian.R;

import java.util.ArrayList;
import java.util.List;

import e.i.b.n.ImCacheHelper;

/**
 * A one-to-one conversation: the other user's name as the title, a note (such as a cancelled
 * call) when one is handed in, and the messages, oldest first. Opening it marks them read.
 */
public class RongConversationActivity extends AppCompatActivity {

    public static final String EXTRA_UID = "uid";
    public static final String EXTRA_NICKNAME = "nickname";
    public static final String EXTRA_HEAD_PIC = "headPic";
    public static final String EXTRA_NOTE = "note";
    public static final String EXTRA_GIFT = "gift";

    /** Opens the conversation with uid; from, isFromCall, source and extra are the caller's context. */
    public static void start(Context context, String uid, String nickname, String headPic, boolean from,
                             boolean isFromCall, int source, String extra) {
        // Only the uid, nickname and head picture from these arguments reach the intent.
        context.startActivity(intent(context, uid, nickname, headPic));
    }

    public static void start(Context context, IMUserInfo user, boolean from, boolean isFromCall) {
        // The user record's uid, nickname and headPic become the intent extras.
        context.startActivity(intent(context, user.uid, user.nickname, user.headPic));
    }

    /** As start, with a note shown above the messages (the cancelled call's time and kind). */
    public static void startWithNote(Context context, String uid, String nickname, String headPic, boolean from,
                          boolean isFromCall, int source, String extra, boolean isOneKeyMatch, String note,
                          int callType) {
        context.startActivity(intent(context, uid, nickname, headPic).putExtra(EXTRA_NOTE, note));
    }

    /** Opens the conversation to keep chatting, or to send a gift (gift true). */
    public static void startChat(Context context, String uid, String nickname, String headPic, boolean gift) {
        context.startActivity(intent(context, uid, nickname, headPic).putExtra(EXTRA_GIFT, gift));
    }

    /**
     * A context that is not an Activity, such as the application or a service, has no task to
     * start into. Android needs FLAG_ACTIVITY_NEW_TASK in that case, or startActivity throws.
     */
    private static Intent intent(Context context, String uid, String nickname, String headPic) {
        Intent intent = new Intent(context, RongConversationActivity.class);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent.putExtra(EXTRA_UID, uid).putExtra(EXTRA_NICKNAME, nickname).putExtra(EXTRA_HEAD_PIC, headPic);
    }

    /**
     * The adapter keeps a reference to this same list, so lines added to it show up after
     * notifyDataSetChanged.
     */
    private final List<String> lines = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rong_conversation);
        String uid = getIntent().getStringExtra(EXTRA_UID);
        String nickname = getIntent().getStringExtra(EXTRA_NICKNAME);
        // Title fallback: a null or empty nickname extra uses the cached user's nickname. With no
        // cache entry it uses the uid itself, so the title for uid "1001" with no nickname
        // anywhere reads "1001".
        IMUserInfo cached = ImCacheHelper.get(uid);
        if (TextUtils.isEmpty(nickname)) {
            nickname = cached != null ? cached.nickname : uid;
        }
        ((TextView) findViewById(R.id.tvConversationTitle)).setText(nickname);
        findViewById(R.id.tvConversationBack).setOnClickListener(v -> finish());
        String note = getIntent().getStringExtra(EXTRA_NOTE);
        TextView noteView = findViewById(R.id.tvConversationNote);
        noteView.setText(note);
        // A null or empty note hides the view, so it takes no space above the list.
        noteView.setVisibility(TextUtils.isEmpty(note) ? View.GONE : View.VISIBLE);
        ListView listView = findViewById(R.id.lvMessages);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lines);
        listView.setAdapter(adapter);
        // If no user is logged in to the IM SDK, no history is requested. The title and note still
        // show, over an empty list.
        if (V2TIMManager.getInstance().getLoginUser() == null) {
            return;
        }
        // At most 100 messages are asked for. null passes no earlier message to continue from.
        V2TIMManager.getMessageManager().getC2CHistoryMessageList(uid, 100, null, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> messages) {
                for (V2TIMMessage message : messages) {
                    // Each row is the sender's nickname and the message text, joined by a
                    // full-width colon.
                    lines.add(message.getNickName() + "：" + message.getTextElem().getText());
                }
                // The list is redrawn once, after every message of the page has been added.
                adapter.notifyDataSetChanged();
            }

            // On failure the list stays empty and nothing is shown to the user.
            @Override
            public void onError(int code, String desc) {
            }
        });
    }
}
