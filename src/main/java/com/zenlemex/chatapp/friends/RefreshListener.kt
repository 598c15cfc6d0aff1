package com.zenlemex.chatapp.friends

/** Listens to a friends list page's reloads. */
interface RefreshListener {
    /**
     * Both are no-ops by default, so listeners override only what they need.
     */
    fun onRefreshStart() {}

    fun onRefreshEnd() {}
}
