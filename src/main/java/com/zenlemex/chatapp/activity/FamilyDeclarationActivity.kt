/*
 * Fills in the family text editor for the announcement. The editor shows this title, and its save
 * tap calls save with the typed text.
 */
package com.zenlemex.chatapp.activity

import android.app.Activity
import com.tianliao2025.liaotian.R
import com.zenlemex.chatapp.repository.FamilyRepository

/**
 * Edits a family's announcement.
 */
class FamilyDeclarationActivity : FamilyEditActivity() {

    override val titleRes = R.string.family_edit_announcement

    /**
     * Puts the text in editFamily's third argument and null in the second, which is the slot
     * FamilyNameActivity fills with the name.
     */
    override fun save(fid: String?, text: String) = FamilyRepository.getInstance().editFamily(fid, null, text)

    companion object {
        @JvmStatic
        fun launch(activity: Activity, fid: String?, announcement: String?, requestCode: Int) {
            // The caller gets RESULT_OK under requestCode after a successful save.
            activity.startActivityForResult(intent(activity, FamilyDeclarationActivity::class.java, fid, announcement), requestCode)
        }
    }
}
