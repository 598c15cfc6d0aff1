/*
 * Stand-in for the Tencent IM SDK, which no registry serves: the signed-in user's conversations,
 * from the IM server (see V2TIMManager).
 */
package com.tencent.imsdk.v2;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class V2TIMConversationManager {

    private final V2TIMManager manager;

    V2TIMConversationManager(V2TIMManager manager) {
        this.manager = manager;
    }

    /** All conversations, latest first (the stand-in answers in one page). */
    public void getConversationList(long nextSeq, int count, V2TIMValueCallback<V2TIMConversationResult> callback) {
        // This stub ignores nextSeq and count and answers with every conversation at once; the SDK
        // pages by them.
        String user = manager.getLoginUser();
        manager.call("/im/conversations?userID=" + V2TIMManager.encode(user), reply -> {
            JSONArray array = reply.getJSONArray("data");
            List<V2TIMConversation> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                V2TIMConversation conversation = new V2TIMConversation();
                conversation.userID = item.getString("peer");
                conversation.showName = item.optString("nickname");
                conversation.faceUrl = item.optString("headPic");
                conversation.unreadCount = item.optInt("unread");
                conversation.lastMessage = V2TIMMessageManager.message(item.getJSONObject("last"), user);
                list.add(conversation);
            }
            return new V2TIMConversationResult(list);
        }, callback);
    }
}
