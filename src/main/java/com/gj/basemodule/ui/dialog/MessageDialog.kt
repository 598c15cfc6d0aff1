/*
 * Thin wrapper whose Builder forwards message and cancelable to a CommonDialog.AlertBuilder and
 * returns its dialog, keeping every other default.
 */
package com.gj.basemodule.ui.dialog

import android.content.Context

/**
 * A plain message alert, built on [CommonDialog].
 */
object MessageDialog {

    class Builder(context: Context) {
        private val builder = CommonDialog.AlertBuilder(context)

        fun message(messageRes: Int) = apply { builder.setMessage(messageRes) }
        fun cancelable(flag: Boolean) = apply { builder.setCancelable(flag) }
        fun create(): CommonDialog = builder.create()
    }
}
