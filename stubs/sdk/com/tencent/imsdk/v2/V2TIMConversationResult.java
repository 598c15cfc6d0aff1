/*
 * Stand-in for the Tencent IM SDK, which no registry serves: one page of conversations.
 */
package com.tencent.imsdk.v2;

import java.util.List;

public class V2TIMConversationResult {
    final List<V2TIMConversation> list;

    V2TIMConversationResult(List<V2TIMConversation> list) {
        this.list = list;
    }

    public List<V2TIMConversation> getConversationList() {
        return list;
    }

    public boolean isFinished() {
        return true;
    }
}
