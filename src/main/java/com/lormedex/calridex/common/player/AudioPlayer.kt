/*
 * Each play call releases any current MediaPlayer and prepares a new one asynchronously for the
 * given address. Start, completion and error go to one optional listener, and the player is
 * released before completion or an error is reported.
 */
package com.lormedex.calridex.common.player

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri

/**
 * Plays one audio address at a time over MediaPlayer.
 */
class AudioPlayer internal constructor(private val context: Context) {

    private var mediaPlayer: MediaPlayer? = null
    private var listener: AudioPlayListener? = null

    /**
     * True from play until stop or release, including while the player is still preparing, not
     * only while sound is coming out.
     */
    val isPlaying: Boolean
        get() = mediaPlayer != null

    fun setOnPlayListener(listener: AudioPlayListener?) {
        this.listener = listener
    }

    fun play(url: String?) {
        stop()
        val player = MediaPlayer()
        mediaPlayer = player
        player.setOnPreparedListener {
            it.start()
            listener?.onPlayStart()
        }
        player.setOnCompletionListener {
            stop()
            listener?.onPlayComplete()
        }
        player.setOnErrorListener { _, what, extra ->
            stop()
            listener?.onPlayError(IllegalStateException("MediaPlayer error $what/$extra"))
            // Returning true marks the error handled, so MediaPlayer does not then call the
            // completion listener as well.
            true
        }
        try {
            player.setDataSource(context, Uri.parse(url))
            player.prepareAsync()
        } catch (e: Exception) {
            stop()
            listener?.onPlayError(e)
        }
    }

    fun stop() {
        mediaPlayer?.release()
        mediaPlayer = null
    }

    fun release() {
        stop()
        listener = null
    }
}
