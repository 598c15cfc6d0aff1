/*
 * Puts ChatRoomRankFragment straight into the window's content view and passes it the roomId extra
 * from the launching intent.
 */
package com.zenlemex.chatapp.activity

import com.gj.basemodule.base.BaseMFragmentActivity
import com.zenlemex.chatapp.fragments.ChatRoomRankFragment

/**
 * A chat room's rankings (extra roomId), in ChatRoomRankFragment.
 */
class ChatRoomRankActivity : BaseMFragmentActivity() {

    override fun initWidgets() {
        // When the fragment manager has restored a fragment after recreation, that one is kept and
        // is not replaced by a new instance.
        if (supportFragmentManager.findFragmentById(android.R.id.content) == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, ChatRoomRankFragment.newInstance(intent.getStringExtra("roomId")))
                .commit()
        }
    }
}
