package com.zenlemex.chatapp.match.model

import com.google.gson.annotations.SerializedName

/**
 * A user's voice introduction.
 */
class AudioInfo(
    @SerializedName("audioUrl") val audioUrl: String?,
    @SerializedName("audioLength") val audioLength: Int
)
