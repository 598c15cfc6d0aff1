package com.gj.basemodule.utils

import com.gj.basemodule.model.UserInfoConfig

class ChatWithUtils {
    /**
     * Only a sex value different from the signed-in user's allows a chat.
     */
    companion object {
        /** Chats go between the sexes: a user of the other sex than the signed-in one. */
        fun canChatWith(sex: Int): Boolean = sex != UserInfoConfig.getInstance().sex
    }
}
