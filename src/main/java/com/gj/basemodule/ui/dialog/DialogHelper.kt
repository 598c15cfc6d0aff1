/*
 * Shows an AbstractDialog right away when the host activity is at least STARTED, and otherwise
 * queues a show closure for that activity with ScreenResumeResultDispatcher. Both entry points
 * share deferredShow, which rechecks the destroy flag when the closure finally runs.
 */
package com.gj.basemodule.ui.dialog

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle

object DialogHelper {

    /**
     * 延迟显示Dialog的操作
     */
    private fun deferredShow(
        dialog: AbstractDialog,
        fragmentManager: FragmentManager,
        tag: String?
    ): () -> Unit = {
        if (!dialog.getIsDestroyDialog()) {
            // Checked at run time, not at queue time, so a setIsDestroyDialog(true) in between
            // cancels the queued show.
            dialog.show(fragmentManager, tag)
        }
    }

    /**
     * 智能显示Dialog（适用于Fragment）
     * @param fragment 调用方所在的Fragment
     * @param dialog 要显示的Dialog
     * @param tag Dialog的标签
     */
    fun showFromFragment(fragment: Fragment, dialog: AbstractDialog, tag: String? = null) {
        val activity = fragment.activity
        // With no FragmentActivity host, such as a detached fragment, the call does nothing.
        if (activity != null && activity is FragmentActivity) {
            if (activity.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                // Activity在前台，直接显示
                dialog.show(activity.supportFragmentManager, tag)
            } else {
                // Activity不在前台，使用延迟队列
                ScreenResumeResultDispatcher.addDialogShowQueue(
                    activity,
                    deferredShow(dialog, activity.supportFragmentManager, tag)
                )
            }
        }
    }

    /**
     * 智能显示Dialog（适用于Activity）
     * @param activity 调用方所在的Activity
     * @param dialog 要显示的Dialog
     * @param tag Dialog的标签
     */
    fun showFromActivity(activity: FragmentActivity, dialog: AbstractDialog, tag: String? = null) {
        // Same state rule as showFromFragment. STARTED also covers resumed, so a visible but
        // paused activity shows the dialog directly.
        if (activity.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            // Activity在前台，直接显示
            dialog.show(activity.supportFragmentManager, tag)
        } else {
            // Activity不在前台，使用延迟队列
            ScreenResumeResultDispatcher.addDialogShowQueue(
                activity,
                deferredShow(dialog, activity.supportFragmentManager, tag)
            )
        }
    }
}
