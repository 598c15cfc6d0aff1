/*
 * Fills in the family text editor for the family name: this title, and a save that sends the typed
 * text as the new name.
 */
package com.zenlemex.chatapp.activity

import android.app.Activity
import com.tianliao2025.liaotian.R
import com.zenlemex.chatapp.repository.FamilyRepository

/**
 * Renames a family.
 */
class FamilyNameActivity : FamilyEditActivity() {

    override val titleRes = R.string.family_edit_name

    /**
     * Puts the text in editFamily's second argument and null in the third, which is the slot
     * FamilyDeclarationActivity fills with the announcement.
     */
    override fun save(fid: String?, text: String) = FamilyRepository.getInstance().editFamily(fid, text, null)

    companion object {
        @JvmStatic
        fun launch(activity: Activity, fid: String?, name: String?, requestCode: Int) {
            activity.startActivityForResult(intent(activity, FamilyNameActivity::class.java, fid, name), requestCode)
        }
    }
}
