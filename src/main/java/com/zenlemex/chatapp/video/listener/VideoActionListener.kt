package com.zenlemex.chatapp.video.listener

/**
 * A row asks for its video to play: in place, or at its position in the list.
 */
interface VideoActionListener {
    /**
     * The url here may be null; the one passed to onPlayAt is never null.
     */
    fun onPlay(url: String?)

    fun onPlayAt(position: Int, url: String)
}
