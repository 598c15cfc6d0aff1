/*
 * Non-cancelable warning dialog of a fixed 285 by 180 dp that shows a string resource in its text
 * view. The confirm button dismisses it and then calls the optional complete listener. It keeps a
 * second view cache of its own, which replaces the base one through the overridden cache methods.
 */
package com.gj.basemodule.ui.dialog

import android.view.View
import android.widget.TextView
import com.gj.basemodule.R
import tv.zenlemex.core.util.AccountUtils
import java.util.HashMap

class CheatingWarningDialog : AbstractDialog() {

    private lateinit var titleTv: TextView
    private lateinit var btnConfirm: TextView

    private var viewCache: HashMap<Int, View?>? = null
    private var completeListener: (() -> Boolean)? = null

    fun getCompleteListener() = completeListener

    fun setCompleteListener(completeListener: (() -> Boolean)?) {
        this.completeListener = completeListener
    }

    /**
     * Fixed size in dp replaces the base WRAP_CONTENT width and height.
     */
    override fun getDialogWidth(): Int = AccountUtils.dp2px(285f)

    override fun getDialogHeight(): Int = AccountUtils.dp2px(180f)

    override fun getLayoutResId(): Int = R.layout.dialog_cheating_warning

    override fun initViews() {
        super.initViews()
        view?.run {
            titleTv = findViewById<TextView>(R.id.tv_text)
            btnConfirm = findViewById<TextView>(R.id.btn_confirm)
            // Dismiss is requested before the listener runs, so the listener sees a dialog already
            // asked to close.
            btnConfirm.setOnClickListener {
                dismiss()
                completeListener?.invoke()
            }

            titleTv.text = getString(R.string.cheating_warning_text)
        }
    }


    override fun clearViewCache() {
        viewCache?.clear()
    }


    override fun findCachedView(viewId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        return viewCache!![viewId] ?: view?.findViewById<View>(viewId)?.also {
            viewCache!![viewId] = it
        }
    }

    /**
     * Both are false, so back presses and outside taps cannot close it; only confirm or a call to
     * dismiss can.
     */
    override fun isDialogCancelable(): Boolean = false

    override fun isCanceledOnTouchOutside(): Boolean = false

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }


}
