package com.gj.basemodule.ui.dialog

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Holds dialog shows queued while their activity is not in front, and runs them in order when that
 * activity resumes. The queue of an activity that is destroyed first is dropped.
 */
object ScreenResumeResultDispatcher {

    /**
     * Activities are keys until they resume or are destroyed; both events remove the entry.
     */
    private val dialogShowQueues = HashMap<FragmentActivity, MutableList<() -> Unit>>()

    fun addDialogShowQueue(activity: FragmentActivity, show: () -> Unit) {
        // A destroyed activity never resumes, so its show would never run and its entry would
        // never be cleared.
        if (activity.lifecycle.currentState == Lifecycle.State.DESTROYED) {
            return
        }
        // One observer per activity; later shows join the existing queue.
        dialogShowQueues[activity]?.let {
            it.add(show)
            return
        }
        dialogShowQueues[activity] = mutableListOf(show)
        // An observer added to an already resumed activity is brought up to that state at once, so
        // its queue runs right away.
        activity.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_RESUME || event == Lifecycle.Event.ON_DESTROY) {
                    source.lifecycle.removeObserver(this)
                    // The queue is removed before the shows run, so a show queued from inside one
                    // starts a fresh queue.
                    val shows = dialogShowQueues.remove(activity)
                    if (event == Lifecycle.Event.ON_RESUME) {
                        shows?.forEach { it() }
                    }
                }
            }
        })
    }
}
