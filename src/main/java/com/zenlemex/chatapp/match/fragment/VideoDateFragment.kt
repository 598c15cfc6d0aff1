/*
 * Loads the first page of video-date users for this tab through FriendsRepository and draws them
 * as rows with the companion's showUsers. A load runs when the view is created and again whenever
 * onUpdate reports CLICK_AGAIN. Each load cancels the previous one held in request, and
 * onDestroyView cancels any load still pending. The optional RefreshListener is told when each
 * load starts, and when it ends on either success or error.
 */
package com.zenlemex.chatapp.match.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.gj.basemodule.base.BaseFragment
import com.gj.basemodule.listener.OnUpdateListener
import com.gj.basemodule.listener.VisibleUpdateState
import com.gj.basemodule.network.ResponseObserver
import com.tianliao2025.liaotian.R
import com.zenlemex.chatapp.config.FilterInfoConfig
import com.zenlemex.chatapp.friends.FriendsRepository
import com.zenlemex.chatapp.friends.RefreshListener
import com.zenlemex.chatapp.match.model.UserInfo
import io.reactivex.disposables.Disposable

/**
 * A video-dating tab: its users from the server, within the video filter, as rows; a tap on the
 * tab again loads them anew.
 */
open class VideoDateFragment(
    private val refreshListener: RefreshListener?,
    private val tabId: Int
) : BaseFragment(), OnUpdateListener {

    /**
     * The subscription of the latest load, kept so that a newer refresh or the view's destruction
     * can cancel it.
     */
    private var request: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_video_date, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        refreshData()
    }

    /** Loads the tab's first page again, with the filter as it is now. */
    fun refreshData() {
        // onUpdate may call this before the view exists or after it is gone; with no view there
        // are no rows to fill, so nothing is requested.
        if (view == null) {
            return
        }
        // Cancels a load still running, so that an older reply can't arrive last and overwrite
        // newer rows.
        request?.dispose()
        refreshListener?.onRefreshStart()
        // The filter is read at call time, so a changed video filter takes effect on the next
        // refresh.
        FriendsRepository.getInstance()
            .fetchVideoDateUsers(tabId, 1, FilterInfoConfig.getVideoInstance())
            .subscribe(object : ResponseObserver<List<UserInfo>>() {
                override fun onSubscribe(d: Disposable) {
                    request = d
                }

                override fun onNext(users: List<UserInfo>) {
                    // The view can be destroyed between request and reply; rows are then skipped,
                    // but the listener still ends its refresh.
                    view?.let { showUsers(it, users) }
                    refreshListener?.onRefreshEnd()
                }

                override fun onError(e: Throwable) {
                    // Keeps the base observer's error handling and still ends the refresh, so the
                    // indicator doesn't keep spinning.
                    super.onError(e)
                    refreshListener?.onRefreshEnd()
                }
            })
    }

    override fun onUpdate(state: VisibleUpdateState) {
        if (state == VisibleUpdateState.CLICK_AGAIN) {
            refreshData()
        }
    }

    override fun onDestroyView() {
        request?.dispose()
        super.onDestroyView()
    }

    companion object {
        /** Shows one row for each user (nickname, age and city, online), or the empty text. */
        fun showUsers(root: View, users: List<UserInfo>) {
            val list = root.findViewById<LinearLayout>(R.id.llUsers)
            // Clears the rows of an earlier load first, so repeated refreshes don't pile up
            // duplicate rows.
            list.removeAllViews()
            root.findViewById<View>(R.id.tvEmpty).visibility = if (users.isEmpty()) View.VISIBLE else View.GONE
            for (user in users) {
                val row = LayoutInflater.from(root.context).inflate(R.layout.item_video_date_user, list, false)
                row.findViewById<TextView>(R.id.tvNickname).text = user.nickname
                // A null city is formatted as an empty string.
                row.findViewById<TextView>(R.id.tvUserInfo).text =
                    root.context.getString(R.string.video_date_row, user.age, user.city ?: "")
                row.findViewById<View>(R.id.tvOnline).visibility = if (user.isOnline) View.VISIBLE else View.GONE
                list.addView(row)
            }
        }
    }
}
