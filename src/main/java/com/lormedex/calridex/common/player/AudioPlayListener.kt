package com.lormedex.calridex.common.player

/**
 * What an [AudioPlayer] tells while it plays; [Adapter] lets a caller take only what it needs.
 */
interface AudioPlayListener {
    fun onPlayStart()

    fun onPlayComplete()

    fun onPlayError(e: Exception)

    /**
     * Open, with empty bodies, so a caller overrides only the callbacks it needs.
     */
    open class Adapter : AudioPlayListener {
        override fun onPlayStart() {}

        override fun onPlayComplete() {}

        override fun onPlayError(e: Exception) {}
    }
}
