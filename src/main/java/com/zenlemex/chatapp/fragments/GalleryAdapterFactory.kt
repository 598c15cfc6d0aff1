/*
 * Creates the fragment's GalleryPagerAdapter, routing its play requests to fragment.playVideo and
 * its tap toggles to the fragment's shared player.
 */
package com.zenlemex.chatapp.fragments

import com.zenlemex.chatapp.adapter.GalleryPagerAdapter

/**
 * 创建GalleryPagerAdapter
 */
internal val GalleryAdapterFactory = { fragment: VideoAndImageDisplayFragment ->
    GalleryPagerAdapter(
        { videoUrl, holder ->
            fragment.playVideo(videoUrl, holder)
        },
        { isVideo, onPause, onResume ->
            // 检查是否是视频页面
            if (isVideo) {
                // A null player fails this check and takes the resume branch, where resume is
                // skipped but onResume still runs.
                if (fragment.player?.isPlaying == true) {
                    fragment.player?.pause()
                    onPause()
                } else {
                    fragment.player?.resume()
                    onResume()
                }
            }
        }
    )
}
