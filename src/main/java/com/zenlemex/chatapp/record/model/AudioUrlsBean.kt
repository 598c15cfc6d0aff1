package com.zenlemex.chatapp.record.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * An uploaded voice clip: its address and length in seconds.
 */
@Parcelize
data class AudioUrlsBean(val url: String?, val length: Int) : Parcelable
