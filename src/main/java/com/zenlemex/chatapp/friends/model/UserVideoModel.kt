package com.zenlemex.chatapp.friends.model

/**
 * A user's videos, as the server lists them.
 */
data class UserVideoModel(val dvArr: List<AlbumBean>?)
