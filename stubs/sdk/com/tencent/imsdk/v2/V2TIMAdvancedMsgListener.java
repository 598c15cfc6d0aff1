/*
 * Stand-in for the Tencent IM SDK, which no registry serves: told of each new message.
 */
package com.tencent.imsdk.v2;

public abstract class V2TIMAdvancedMsgListener {
    public void onRecvNewMessage(V2TIMMessage msg) {
    }
}
