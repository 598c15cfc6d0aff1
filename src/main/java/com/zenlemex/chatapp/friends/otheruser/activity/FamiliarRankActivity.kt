package com.zenlemex.chatapp.friends.otheruser.activity

import android.content.Context
import android.content.Intent
import android.widget.TextView
import com.gj.basemodule.base.BaseMFragmentActivity
import com.tianliao2025.liaotian.R

/**
 * A user's intimacy ranking (it takes the user's id): the screen with its title and back.
 */
class FamiliarRankActivity : BaseMFragmentActivity() {

    companion object {
        /**
         * A null context starts nothing. A null uid is put in the extra as it is.
         */
        fun start(context: Context?, uid: String?) {
            context?.startActivity(Intent(context, FamiliarRankActivity::class.java).putExtra("uid", uid))
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_mine_plain

    override fun initView() {
        // Only the title and back are bound. The uid extra is not read here.
        findViewById<TextView>(R.id.tvTitle).setText(R.string.familiar_rank_title)
        findViewById<android.view.View>(R.id.rlBack).setOnClickListener { finish() }
    }
}
