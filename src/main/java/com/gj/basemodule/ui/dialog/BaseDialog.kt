package com.gj.basemodule.ui.dialog

import android.app.Dialog
import android.content.Context
import android.view.Window

/**
 * Base of the app's window dialogs: no title bar; subclasses give the content and window size.
 */
open class BaseDialog(context: Context) : Dialog(context) {

    init {
        // requestWindowFeature must come before any content is set, which is why it runs in init.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
    }
}
