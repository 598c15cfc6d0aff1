package com.zenlemex.chatapp.friends.model

/** The users near enough for a zero-distance greeting. */
class ZeroMatchBean {
    /**
     * Empty by default, so a missing field means no users.
     */
    var uids: List<String> = emptyList()
}
