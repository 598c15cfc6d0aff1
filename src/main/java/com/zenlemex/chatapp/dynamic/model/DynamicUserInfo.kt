/*
 * Holds the user profile data shown on the discovery page, filled by Gson from the JSON keys named
 * in each @SerializedName. Only isPlaying and rid are var with defaults, so callers can change
 * them after parsing.
 */
package com.zenlemex.chatapp.dynamic.model

import com.google.gson.annotations.SerializedName
import com.zenlemex.chatapp.friends.model.Angel
import com.zenlemex.chatapp.friends.model.FamiliarRankBean
import com.zenlemex.chatapp.friends.model.UserVideo
import com.zenlemex.chatapp.model.response.FamilyCreateResponse

/**
 * 类描述： 发现——用户信息
 */

class DynamicUserInfo(
    @SerializedName("momentPic")
    val momentPic: List<String>,// 发现——朋友圈图片
    @SerializedName("intimacy")
    val intimacy: List<FamiliarRankBean>,// 亲密度数据
    @SerializedName("angel")
    val angel: Angel,// 告白天使
    @SerializedName("charmLevel")
    val charmLevel: Int?,// 	魅力等级
    @SerializedName("wealthLevel")
    val wealthLevel: Int?,// 	财富等级
    @SerializedName("family")
    val family: FamilyCreateResponse?,// 家族
    @SerializedName(value = "isPlaying")
    var isPlaying: Boolean = false,
    @SerializedName("rid")
    var rid: String = "",
    @SerializedName("dvArr")
    val dvArr: List<UserVideo>?,
) {
    /**
     * True only when both levels are present and non-zero; e.g. charmLevel 3 with wealthLevel null
     * or 0 gives false.
     */
    val hasValidLevels: Boolean
        get() = charmLevel != null && wealthLevel != null && charmLevel != 0 && wealthLevel != 0
}
