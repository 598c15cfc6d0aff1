package com.zenlemex.chatapp.model.response

import com.zenlemex.chatapp.model.FamilyDetailWrapModel

/**
 * The server's reply to a family's details.
 */
class FamilyDetailResponse(
    val family: FamilyDetailWrapModel.Family,
    val canEditLogo: Boolean,
    val logoAlert: String?,
    val canEditAnn: Boolean,
    val annAlert: String?
)
