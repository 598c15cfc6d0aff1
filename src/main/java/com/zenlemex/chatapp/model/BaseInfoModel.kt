package com.zenlemex.chatapp.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * The base profile items ("height: 170"): each item's title and the option chosen.
 */
class BaseInfoModel {
    @Parcelize
    class BaseInfo(@JvmField var title: String?, @JvmField var selectOptions: Options?) : Parcelable

    @Parcelize
    class Options(@JvmField var option: String?) : Parcelable
}
