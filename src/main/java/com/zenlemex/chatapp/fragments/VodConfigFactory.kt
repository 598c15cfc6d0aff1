/*
 * Creates a fresh TXVodPlayConfig that caches videos under the app's internal files directory,
 * keeping at most 10 cached items.
 */
package com.zenlemex.chatapp.fragments

import com.tencent.rtmp.TXVodPlayConfig
import tv.zenlemex.core.util.AccountUtils as UIUtils

/**
 * 创建视频播放配置
 */
internal val VodConfigFactory = {
    TXVodPlayConfig().apply {
        cacheFolderPath = UIUtils.getContext().filesDir.absolutePath + "/videoCache"
        maxCacheItems = 10
    }
}
