package com.zenlemex.chatapp.activity

import android.view.View
import android.widget.TextView
import com.gj.basemodule.base.BaseMFragmentActivity
import com.tianliao2025.liaotian.R

/**
 * The family's list of applications to join (its title and back).
 */
class FamilyApplyActivity : BaseMFragmentActivity() {

    /**
     * Shares the plain family layout with the member list; only the title differs.
     */
    override fun getLayoutRes() = R.layout.activity_family_plain

    override fun initWidgets() {
        findViewById<TextView>(R.id.tvTitle).setText(R.string.family_apply_list)
        findViewById<View>(R.id.rlBack).setOnClickListener { finish() }
    }
}
