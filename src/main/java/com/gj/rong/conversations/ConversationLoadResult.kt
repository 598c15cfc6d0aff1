package com.gj.rong.conversations

import com.gj.rong.room.model.SimpleRoomData
import com.tencent.imsdk.v2.V2TIMConversation

/*
*是否成功
*  @param isSuccess Boolean
* @param conversation V2TIMConversation
* @param data SimpleRoomData?
* @param errorMsg String?
* */
class ConversationLoadResult(
    val isSuccess: Boolean,
    val conversation: V2TIMConversation,
    val data: SimpleRoomData?,
    val errorMsg: String?
)
