package com.zenlemex.chatapp.model.response

import com.google.gson.annotations.SerializedName

/**
 * A family as the server returns it on creation and in a user's profile.
 */
class FamilyCreateResponse(
    @SerializedName("familyId") val familyId: String?,
    @SerializedName("familyName") val familyName: String?,
    @SerializedName("familyLogo") val familyLogo: String?
)
