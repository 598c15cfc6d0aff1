/*
 * Hosts a user's dynamics under the plain mine layout, setting the title text and making rlBack
 * finish the screen.
 */
package com.zenlemex.chatapp.dynamic.activity

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import com.gj.basemodule.base.BaseMFragmentActivity
import com.tianliao2025.liaotian.R

/**
 * A user's dynamics: its title and back; it takes the user's id and nickname.
 */
class DynamicActivity : BaseMFragmentActivity() {

    companion object {
        /**
         * Puts uid and nickname under the keys "uid" and "nickname"; null values are stored as is.
         */
        fun startForResult(activity: Activity, uid: String?, nickname: String?, requestCode: Int) {
            activity.startActivityForResult(
                Intent(activity, DynamicActivity::class.java).putExtra("uid", uid).putExtra("nickname", nickname),
                requestCode
            )
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_mine_plain

    override fun initView() {
        findViewById<TextView>(R.id.tvTitle).setText(R.string.dynamic_title)
        findViewById<android.view.View>(R.id.rlBack).setOnClickListener { finish() }
    }
}
