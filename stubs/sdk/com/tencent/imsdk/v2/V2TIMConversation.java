/*
 * Stand-in for the Tencent IM SDK, which no registry serves: a one-to-one conversation, with only
 * the members that the app calls.
 */
package com.tencent.imsdk.v2;

public class V2TIMConversation {
    String userID;
    String showName;
    String faceUrl;
    int unreadCount;
    V2TIMMessage lastMessage;

    public String getConversationID() {
        return "c2c_" + userID;
    }

    public String getUserID() {
        return userID;
    }

    public String getShowName() {
        return showName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public V2TIMMessage getLastMessage() {
        return lastMessage;
    }
}
