/*
 * Holds one TXVodPlayer per video item that has a view. Assigning videos stops and drops every
 * current player, then starts a player for each item, each muted and looping. pause, resume and
 * stop act on every current player.
 */
package com.zenlemex.chatapp.friends

import com.tencent.rtmp.TXVodPlayer
import com.tencent.rtmp.ui.TXCloudVideoView

/** Plays the videos handed to it, muted and looping, each in its own view; a new list replaces the old. */
class VideoPlayerManager {
    private val players = mutableListOf<TXVodPlayer>()

    var videos: List<VideoItem> = emptyList()
        set(value) {
            // Old players are stopped with the last frame cleared before the new list is set.
            stop(true)
            field = value
            for (item in value) {
                // Items without a view get no player, so there can be fewer players than items.
                val view = item.videoView ?: continue
                val player = TXVodPlayer(view.context)
                player.setPlayerView(view)
                player.setMute(true)
                player.setLoop(true)
                player.startPlay(item.videoUrl)
                players.add(player)
            }
        }

    fun stop(clearLastFrame: Boolean) {
        players.forEach { it.stopPlay(clearLastFrame) }
        // Once cleared, pause and resume do nothing until a new list is assigned.
        players.clear()
    }

    fun pause() = players.forEach { it.pause() }

    fun resume() = players.forEach { it.resume() }

    class VideoItem {
        var videoUrl: String? = null
        var videoView: TXCloudVideoView? = null
    }
}
