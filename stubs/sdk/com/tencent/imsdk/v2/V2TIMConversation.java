/*
 * Stand-in for the Tencent IM SDK, which no registry serves: a conversation, with only the
 * members that the app calls.
 */
package com.tencent.imsdk.v2;

public class V2TIMConversation {
}
