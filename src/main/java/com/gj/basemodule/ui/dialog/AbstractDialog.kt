/*
 * Base dialog fragment that inflates a custom view or a layout, makes the window transparent with
 * a gravity and size chosen by subclasses, then runs initViews, initListeners and initData in that
 * order. Showing goes through DialogHelper, or through showSafely, which uses the top activity
 * only if it is started. A destroy flag cancels a pending or open dialog, and the dismiss listener
 * runs in onDestroy.
 */
package com.gj.basemodule.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import com.blankj.utilcode.util.ActivityUtils
import java.util.HashMap

abstract class AbstractDialog : DialogFragment() {

    protected open fun isCanceledOnTouchOutside(): Boolean = true

    /**
     * When true, onViewCreated dismisses at once and DialogHelper's deferred show is skipped.
     */
    private var isDestroyDialog: Boolean = false
    /**
     * Runs from onDestroy, after the fragment is torn down, not at the moment dismiss is
     * requested.
     */
    private var mListener: (() -> Unit)? = null
    /**
     * Built lazily by findCachedView and emptied in onDestroyView, so views of an old hierarchy
     * are not returned.
     */
    private var cachedViews: HashMap<Int, View?>? = null


    /**
     * Returns a manager only when the top activity is a FragmentActivity that is at least STARTED.
     * Otherwise it returns null, so a stopped activity is never used.
     */
    private fun getActiveFragmentManager(): FragmentManager? {
        val topActivity = ActivityUtils.getTopActivity()
        if (topActivity != null && topActivity is FragmentActivity && topActivity.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            return topActivity.supportFragmentManager
        }
        return null
    }

    fun showFromFragment(fragment: Fragment, tag: String? = null) {
        DialogHelper.showFromFragment(fragment, this, tag)
    }

    fun showFromActivity(activity: FragmentActivity, tag: String? = null) {
        DialogHelper.showFromActivity(activity, this, tag)
    }

    fun showIn(manager: FragmentManager) {
        // Passes the fragment's own tag, which is null unless it was added with one before.
        show(manager, tag)
    }

    /**
     * 安全地在当前Activity的生命周期内显示Dialog。
     * @return 如果成功显示返回true，否则返回false。
     */
    fun showSafely(): Boolean {
        val fm = getActiveFragmentManager()
        if (fm != null) {
            showIn(fm)
            return true
        }
        return false
    }

    override fun dismiss() {
        try {
            // Does nothing below CREATED. dismissAllowingStateLoss avoids the exception a normal
            // dismiss throws after the host has saved state, and any other exception is printed
            // and swallowed.
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
                dismissAllowingStateLoss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    protected open fun isDialogCancelable(): Boolean {
        return isCancelable
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A non-null createCustomView result wins over inflating getLayoutResId.
        return createCustomView() ?: inflater.inflate(getLayoutResId(), container, false)
    }

    protected abstract fun getLayoutResId(): Int

    open fun createCustomView(): View? = null

    override fun onDestroy() {
        super.onDestroy()
        mListener?.invoke()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        releaseResources()
        clearViewCache()
    }

    protected open fun releaseResources() {
        // 空实现，由子类重写
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A dialog flagged before its view existed closes here, before window setup or the init
        // hooks run.
        if (isDestroyDialog) {
            dismiss()
            return
        }

        dialog?.window?.let { window ->

            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            window.decorView.setBackgroundColor(Color.TRANSPARENT)

            val params = window.attributes

            params.gravity = getDialogGravity()
            params.width = getDialogWidth()
            params.height = getDialogHeight()

            // Reassigning the attributes pushes the new gravity and size to the window.
            // configureWindow runs afterwards, so it can override them.
            window.attributes = params

            configureWindow(window)
        }

        dialog?.let {
            it.setCancelable(isDialogCancelable())
            it.setCanceledOnTouchOutside(isCanceledOnTouchOutside())
        }

        // With the base isDialogCancelable this re-applies isCancelable unchanged.
        setCancelable(isDialogCancelable())
        initViews()
        initListeners()
        initData()
    }

    protected open fun initViews() {
        // 空实现，由子类重写
    }

    protected open fun initListeners() {
        // 空实现，由子类重写
    }

    protected open fun initData() {
        // 空实现，由子类重写
    }

    protected open fun configureWindow(window: Window) {
        // 空实现，由子类重写
    }

    fun getIsDestroyDialog() = isDestroyDialog

    fun setIsDestroyDialog(destroy: Boolean) {
        this.isDestroyDialog = destroy
        if (isDestroyDialog) {
            dismiss()
        }
    }

    fun setDismissListener(listener: () -> Unit) {
        this.mListener = listener
    }


    protected open fun getDialogGravity(): Int = Gravity.CENTER
    protected open fun getDialogWidth(): Int = ViewGroup.LayoutParams.WRAP_CONTENT
    protected open fun getDialogHeight(): Int = ViewGroup.LayoutParams.WRAP_CONTENT


    open fun clearViewCache() {
        cachedViews?.clear()
    }


    open fun findCachedView(viewId: Int): View? {
        if (cachedViews == null) {
            cachedViews = HashMap()
        }
        // Checks the map first, then findViewById on the current view. Only found views are
        // stored, so a missing id is searched again on the next call, and null is returned when no
        // view exists.
        return cachedViews!![viewId] ?: view?.findViewById<View>(viewId)?.also {
            cachedViews!![viewId] = it
        }
    }
}
