/*
 * Shows a plain screen titled for the user's confession angel, whose back control closes it.
 */
package com.zenlemex.chatapp.mine

import android.content.Context
import android.content.Intent
import android.widget.TextView
import com.gj.basemodule.base.BaseMFragmentActivity
import com.tianliao2025.liaotian.R

/**
 * The user's confession angel: the screen with its title and back.
 */
class MyAngelActivity : BaseMFragmentActivity() {

    companion object {
        /**
         * With a null context the safe call starts nothing.
         */
        fun start(context: Context?) {
            context?.startActivity(Intent(context, MyAngelActivity::class.java))
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_mine_plain

    override fun initView() {
        findViewById<TextView>(R.id.tvTitle).setText(R.string.my_angel_title)
        findViewById<android.view.View>(R.id.rlBack).setOnClickListener { finish() }
    }
}
