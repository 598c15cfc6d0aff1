/*
 * Stand-in for the Tencent IM SDK, which no registry serves: a text message.
 */
package com.tencent.imsdk.v2;

public class V2TIMMessage {
    long msgID;
    String sender;
    String nickName;
    String faceUrl;
    String text;
    long timestamp;
    boolean self;

    public String getSender() {
        return sender;
    }

    public String getNickName() {
        return nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public V2TIMTextElem getTextElem() {
        return new V2TIMTextElem(text);
    }

    /** Seconds since the epoch. */
    public long getTimestamp() {
        return timestamp;
    }

    public boolean isSelf() {
        return self;
    }
}
