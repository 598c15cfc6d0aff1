/*
 * Shows the hot tab of video dating. It inflates the video-date layout and shows the tab
 * description only when one was set. It asks for the first page of tab 7's users with a new
 * FilterInfoConfig rather than the saved video filter. The users are drawn through
 * VideoDateFragment.showUsers, and the request is disposed with the view.
 */
package com.zenlemex.chatapp.live.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.gj.basemodule.base.BaseFragment
import com.gj.basemodule.network.ResponseObserver
import com.tianliao2025.liaotian.R
import com.zenlemex.chatapp.config.FilterInfoConfig
import com.zenlemex.chatapp.friends.FriendsRepository
import com.zenlemex.chatapp.match.fragment.VideoDateFragment
import com.zenlemex.chatapp.match.model.UserInfo
import io.reactivex.disposables.Disposable

/**
 * The hot tab of video dating (tab id 7): its users as rows under the tab's description; the
 * video filter does not apply.
 */
class HomeHotFragment : BaseFragment() {

    private var tabDesc: String? = null
    private var request: Disposable? = null

    /**
     * Read only in onViewCreated, so a call after the view exists does not change the text shown.
     */
    fun setTabDesc(desc: String?) {
        tabDesc = desc
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_video_date, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.tvTabDesc).apply {
            text = tabDesc
            visibility = if (tabDesc.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        FriendsRepository.getInstance()
            .fetchVideoDateUsers(TAB_HOT, 1, FilterInfoConfig())
            .subscribe(object : ResponseObserver<List<UserInfo>>() {
                override fun onSubscribe(d: Disposable) {
                    // Kept so that onDestroyView can cancel a request that is still running.
                    request = d
                }

                override fun onNext(users: List<UserInfo>) {
                    // The fragment's view is null once it has been destroyed, so a late result is
                    // dropped rather than drawn.
                    this@HomeHotFragment.view?.let { VideoDateFragment.showUsers(it, users) }
                }
            })
    }

    override fun onDestroyView() {
        request?.dispose()
        super.onDestroyView()
    }

    companion object {
        const val TAB_HOT = 7
    }
}
