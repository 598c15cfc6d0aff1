package com.lormedex.calridex.model

import java.io.Serializable

/**
 * The goddess and rich rankings as the server returns them.
 */
class RankDataBean(val goddessRank: RankList?, val richRank: RankList?) : Serializable

/** One ranking: its users from the first place down. */
class RankList(val all: List<RankUser>?) : Serializable

/** A ranked user with the value the ranking counts (coins, charm, intimacy). */
class RankUser(val uid: String?, val nickname: String?, val headPic: String?, val value: Long) : Serializable
