/*
 * Builds the app's alert window. AlertBuilder collects settings, and create() either inflates the
 * standard title, message and two-button layout or uses the caller's own view, then styles the
 * window. Every setter returns the builder for chaining, and the alias setters (confirm, positive,
 * cancel, negative) write the same fields as their originals. Each create() makes a fresh
 * CommonDialog and does not show it; the caller shows it.
 */
package com.gj.basemodule.ui.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import com.gj.basemodule.R
import tv.zenlemex.core.util.AccountUtils

/**
 * The app's alert: a title, a message and cancel/confirm buttons, or a caller's own content view,
 * on a rounded white window. Built with [AlertBuilder]; either button closes it before its listener runs.
 */
class CommonDialog private constructor(context: Context) : BaseDialog(context) {

    /**
     * Nothing is read until create(), so setters may come in any order. The defaults give a
     * cancelable, dimmed dialog with no title row, a centred message and both buttons.
     */
    class AlertBuilder(private val context: Context) {
        private var contentView: View? = null
        private var title: CharSequence? = null
        private var message: CharSequence? = null
        private var messageGravity = Gravity.CENTER
        /**
         * 0 keeps the layout's own message size; only positive values are applied.
         */
        private var textSizePx = 0f
        private var positiveText: CharSequence? = null
        private var negativeText: CharSequence? = null
        private var positiveListener: View.OnClickListener? = null
        private var negativeListener: View.OnClickListener? = null
        private var cancelable = true
        private var canceledOnTouchOutside = true
        private var dimEnabled = true
        private var cornerRadius = 12f
        /**
         * Any value not above 0 falls back to the default width in create().
         */
        private var width = 0
        /**
         * A value of 0 or less leaves the confirm button enabled from the start.
         */
        private var timeout = 0L
        private var singleButton = false

        fun setContentView(view: View) = apply { contentView = view }
        fun setTitle(titleRes: Int) = apply { title = context.getText(titleRes) }
        fun setMessage(messageRes: Int) = apply { message = context.getText(messageRes) }
        fun setMessage(text: CharSequence) = apply { message = text }
        fun setGravity(gravity: Int) = apply { messageGravity = gravity }
        fun setMessageGravity(gravity: Int) = setGravity(gravity)

        /** Message text size in pixels. */
        fun setTextSize(px: Float) = apply { textSizePx = px }
        fun setPositiveText(textRes: Int) = apply { positiveText = context.getText(textRes) }
        fun setPositiveText(text: CharSequence) = apply { positiveText = text }
        fun setConfirmText(textRes: Int) = setPositiveText(textRes)
        fun setConfirmText(text: CharSequence) = setPositiveText(text)
        fun setNegativeText(textRes: Int) = apply { negativeText = context.getText(textRes) }
        fun setCancelText(text: CharSequence) = apply { negativeText = text }
        fun setPositiveListener(listener: View.OnClickListener) = apply { positiveListener = listener }
        fun setConfirmListener(listener: View.OnClickListener) = setPositiveListener(listener)
        fun setOnConfirmListener(listener: View.OnClickListener) = setPositiveListener(listener)
        fun setPositiveButton(listener: View.OnClickListener) = setPositiveListener(listener)
        fun setNegativeListener(listener: View.OnClickListener) = apply { negativeListener = listener }
        fun setCancelListener(listener: View.OnClickListener) = setNegativeListener(listener)
        fun setNegativeButton(listener: View.OnClickListener) = setNegativeListener(listener)
        fun setCancelable(flag: Boolean) = apply { cancelable = flag }
        fun setCanceledOnTouchOutside(flag: Boolean) = apply { canceledOnTouchOutside = flag }
        fun setDimEnabled(flag: Boolean) = apply { dimEnabled = flag }

        /** Corner radius of the window in dp. */
        fun setCornerRadius(dp: Float) = apply { cornerRadius = dp }

        /** Window width in pixels; 280 dp when not set. */
        fun setWidth(px: Int) = apply { width = px }

        /** The confirm button answers only after this many milliseconds. */
        fun setTimeout(millis: Long) = apply { timeout = millis }

        /** Only the confirm button. */
        fun setSingleButton(flag: Boolean) = apply { singleButton = flag }

        fun build(): CommonDialog = create()

        fun create(): CommonDialog {
            val dialog = CommonDialog(context)
            // A caller's content view replaces the whole standard layout, so the title, message,
            // button texts, listeners, single-button and timeout settings have no effect then.
            // Content can be set after the constructor because BaseDialog already requested the
            // no-title feature, which Android requires before any content is set.
            dialog.setContentView(contentView ?: createAlertView(dialog))
            dialog.setCancelable(cancelable)
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside)
            // With no window, no background, size or dim change is made.
            dialog.window?.let { window ->
                window.setBackgroundDrawable(GradientDrawable().apply {
                    setColor(Color.WHITE)
                    // this@AlertBuilder is needed because inside the GradientDrawable apply block
                    // the bare name cornerRadius would be the drawable's own property. The
                    // builder's value is in dp and is converted to pixels here.
                    this.cornerRadius = AccountUtils.dp2px(this@AlertBuilder.cornerRadius).toFloat()
                })
                // Only the width is fixed; the height wraps the content.
                window.setLayout(if (width > 0) width else AccountUtils.dp2px(280f),
                    ViewGroup.LayoutParams.WRAP_CONTENT)
                if (!dimEnabled) {
                    // Clearing the flag leaves the screen behind the dialog at full brightness.
                    window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                }
            }
            return dialog
        }

        private fun createAlertView(dialog: CommonDialog): View {
            // Inflated with no parent; the dialog's window becomes its parent when it is set as
            // content.
            val view = LayoutInflater.from(context).inflate(R.layout.dialog_common, null)
            val tvTitle = view.findViewById<TextView>(R.id.tvTitle)
            tvTitle.text = title
            // A null title hides the row entirely, while a null message still shows an empty
            // message view.
            tvTitle.visibility = if (title == null) View.GONE else View.VISIBLE
            val tvMessage = view.findViewById<TextView>(R.id.tvMessage)
            tvMessage.text = message
            tvMessage.gravity = messageGravity
            if (textSizePx > 0) {
                tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx)
            }
            val tvCancel = view.findViewById<TextView>(R.id.tvCancel)
            // A null text keeps the text the layout gives the button.
            negativeText?.let { tvCancel.text = it }
            tvCancel.visibility = if (singleButton) View.GONE else View.VISIBLE
            tvCancel.setOnClickListener {
                // Dismiss comes first, so the dialog is already dismissed when the listener runs.
                // A null listener makes the tap a plain close.
                dialog.dismiss()
                negativeListener?.onClick(it)
            }
            val tvConfirm = view.findViewById<TextView>(R.id.tvConfirm)
            positiveText?.let { tvConfirm.text = it }
            tvConfirm.setOnClickListener {
                dialog.dismiss()
                positiveListener?.onClick(it)
            }
            if (timeout > 0) {
                // A disabled button ignores taps. postDelayed on the button re-enables it, so a
                // timeout of 3000 lets confirm work three seconds after the runnable is posted.
                tvConfirm.isEnabled = false
                tvConfirm.postDelayed({ tvConfirm.isEnabled = true }, timeout)
            }
            return view
        }
    }
}
