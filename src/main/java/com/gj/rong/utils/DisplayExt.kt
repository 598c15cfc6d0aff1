package com.gj.rong.utils

import tv.zenlemex.core.util.AccountUtils

/** Density-independent pixels to whole pixels on this screen. */
fun dpToPx(dp: Int): Int = AccountUtils.dp2px(dp.toFloat())
