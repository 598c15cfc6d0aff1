/*
 * Shows the family member list's title on the shared plain family layout, with a back row that
 * closes it. launch puts the fid and type values in the intent under the keys fid and type.
 */
package com.zenlemex.chatapp.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.gj.basemodule.base.BaseMFragmentActivity
import com.tianliao2025.liaotian.R

/**
 * The family's members (extras fid and type, such as "transferPatriarch"): its title and back.
 */
class FamilyMemberActivity : BaseMFragmentActivity() {

    override fun getLayoutRes() = R.layout.activity_family_plain

    override fun initWidgets() {
        findViewById<TextView>(R.id.tvTitle).setText(R.string.family_member_list)
        // Back only finishes and sets no result, which is why launch uses a plain startActivity.
        findViewById<View>(R.id.rlBack).setOnClickListener { finish() }
    }

    companion object {
        @JvmStatic
        fun launch(activity: Activity, fid: String?, type: String?) {
            activity.startActivity(Intent(activity, FamilyMemberActivity::class.java).putExtra("fid", fid).putExtra("type", type))
        }
    }
}
