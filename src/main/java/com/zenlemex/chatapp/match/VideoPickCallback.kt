package com.zenlemex.chatapp.match

import com.yanzhenjie.album.AlbumFile
import com.zenlemex.chatapp.match.repository.VideoSettingRepository

/**
 * A video pick's result as the view model takes it: the picked video's path (the gallery gives no cover), or a
 * failure (the pick was cancelled).
 */
interface VideoPickCallback : VideoSettingRepository.VideoPickListener {
    fun onPickSuccess(videoPath: String?, coverPath: String?)

    fun onPickFailed()

    override fun onVideosPicked(result: ArrayList<AlbumFile>) {
        // Only the first picked video counts. An empty result passes a null path, and the cover is
        // always null.
        onPickSuccess(result.firstOrNull()?.path, null)
    }

    /**
     * The reason for the cancel is dropped.
     */
    override fun onPickCancelled(result: String) {
        onPickFailed()
    }
}
