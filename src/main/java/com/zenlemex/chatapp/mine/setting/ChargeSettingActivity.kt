package com.zenlemex.chatapp.mine.setting

import android.widget.TextView
import com.gj.basemodule.base.BaseMFragmentActivity
import com.tianliao2025.liaotian.R

/**
 * The charge settings screen (opened to turn video calls on): its title and back.
 */
class ChargeSettingActivity : BaseMFragmentActivity() {

    override fun getLayoutId(): Int = R.layout.activity_plain_screen

    override fun initView() {
        findViewById<TextView>(R.id.tvTitle).setText(R.string.charge_setting_title)
        // This layout's back view is title_bar_rl_left, not rlBack as on the other plain screens.
        findViewById<android.view.View>(R.id.title_bar_rl_left).setOnClickListener { finish() }
    }
}
