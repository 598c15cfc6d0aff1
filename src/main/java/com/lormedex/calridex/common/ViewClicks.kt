package com.lormedex.calridex.common

import android.view.View

/** Sets this view's click listener. */
fun View.trackedClickListener(action: (View) -> Unit) = setOnClickListener { action(it) }
