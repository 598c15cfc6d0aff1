/*
 * Makes AudioPlayer instances; its constructor is internal to the module.
 */
package com.lormedex.calridex.common.player

import android.content.Context

class AudioPlayerFactory {
    companion object {
        fun create(context: Context): AudioPlayer = AudioPlayer(context)
    }
}
