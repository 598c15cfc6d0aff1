package com.zenlemex.chatapp.model

import android.os.Parcelable
import com.zenlemex.chatapp.model.response.FamilyDetailResponse
import kotlinx.parcelize.Parcelize

/**
 * A family's details as the family screens hand them on: the family and what the signed-in user
 * may edit (with the reason shown when not).
 */
@Parcelize
class FamilyDetailWrapModel(
    val family: Family,
    val canEditLogo: Boolean,
    val logoAlert: String?,
    val canEditAnn: Boolean,
    val annAlert: String?
) : Parcelable {

    /** identity: 1 owner, 4 deputy, 5 member, 0 not a member. guestAccess "1" lets visitors in. */
    @Parcelize
    class Family(
        val fid: String,
        val name: String,
        val announcement: String?,
        val logo: String?,
        val memberNum: Int,
        val pendingApplicationNum: Int,
        val guestAccess: String?,
        val identity: Int
    ) : Parcelable

    companion object {
        @JvmStatic
        fun adapterFromModel(response: FamilyDetailResponse) = FamilyDetailWrapModel(
            response.family, response.canEditLogo, response.logoAlert, response.canEditAnn, response.annAlert
        )
    }
}
