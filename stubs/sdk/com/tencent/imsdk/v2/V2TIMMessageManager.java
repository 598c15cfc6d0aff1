/*
 * Stand-in for the Tencent IM SDK, which no registry serves: one-to-one messages, from the IM
 * server (see V2TIMManager).
 */
package com.tencent.imsdk.v2;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class V2TIMMessageManager {

    private final V2TIMManager manager;
    private final List<V2TIMAdvancedMsgListener> listeners = new CopyOnWriteArrayList<>();

    V2TIMMessageManager(V2TIMManager manager) {
        this.manager = manager;
    }

    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        listeners.add(listener);
    }

    public void removeAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        listeners.remove(listener);
    }

    /** The conversation's messages, oldest first; they count as read from then on. */
    public void getC2CHistoryMessageList(String userID, int count, V2TIMMessage lastMsg,
                                         V2TIMValueCallback<List<V2TIMMessage>> callback) {
        String user = manager.getLoginUser();
        manager.call("/im/messages?userID=" + V2TIMManager.encode(user) + "&peer=" + V2TIMManager.encode(userID),
                reply -> {
                    JSONArray array = reply.getJSONArray("data");
                    List<V2TIMMessage> list = new ArrayList<>();
                    // The lastMsg argument is ignored in this stub, unlike the IM SDK, which pages
                    // back from that message. Here the whole list is fetched and its last count
                    // entries kept; for example, count 5 of 12 keeps indexes 7 to 11.
                    for (int i = Math.max(0, array.length() - count); i < array.length(); i++) {
                        list.add(message(array.getJSONObject(i), user));
                    }
                    return list;
                }, callback);
    }

    void deliver(V2TIMMessage message) {
        for (V2TIMAdvancedMsgListener listener : listeners) {
            listener.onRecvNewMessage(message);
        }
    }

    static V2TIMMessage message(JSONObject item, String user) {
        V2TIMMessage message = new V2TIMMessage();
        message.msgID = item.optLong("id");
        message.sender = item.optString("from");
        message.nickName = item.optString("nickname");
        message.faceUrl = item.optString("headPic");
        message.text = item.optString("text");
        message.timestamp = item.optLong("time");
        message.self = message.sender.equals(user);
        return message;
    }
}
