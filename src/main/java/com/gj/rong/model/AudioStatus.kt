package com.gj.rong.model

/**
 * Where a voice clip is: none, recording, recorded, playing or paused.
 */
enum class AudioStatus {
    /**
     * Ordinals follow this order, so an entry added in the middle shifts all later ones.
     */
    NONE, RECORDING, RECORDED, PLAYING, PAUSED
}
