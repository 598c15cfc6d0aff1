/*
 * Shows the first page of one feed tab and decides which row plays its video. The tab id comes
 * from the arguments set in newInstance, and the DynamicListBinder holds the play index. After
 * loading, the first video row plays; each time scrolling stops, choosePlayItem moves play to the
 * first fully visible video row. Loading also records the highest dynamic id as seen in
 * AppLocalConfig. Resume, pause and view destruction are passed on to the binder's playback.
 */
package com.zenlemex.chatapp.dynamic.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gj.basemodule.network.ResponseObserver
import com.gj.basemodule.prefs.AppLocalConfig
import com.tianliao2025.liaotian.R
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.zenlemex.chatapp.dynamic.activity.DynamicDetailActivity
import com.zenlemex.chatapp.dynamic.model.DynamicBean
import com.zenlemex.chatapp.dynamic.viewbinder.DynamicListBinder
import com.zenlemex.chatapp.feed.repository.DynamicRepository
import com.zenlemex.chatapp.markers.EmptyMarkerThree
import com.zenlemex.chatapp.friends.otheruser.fragment.OtherInfoActivity
import com.zenlemex.chatapp.video.listener.DynamicClickListener
import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter
import org.greenrobot.eventbus.EventBus

/**
 * One feed tab: the tab's dynamics from the server. The first video row that shows whole plays.
 */
class DynamicListFragment : Fragment(), DynamicClickListener {

    private val items = Items()
    private val adapter = MultiTypeAdapter(items)
    private lateinit var binder: DynamicListBinder
    private lateinit var layoutManager: LinearLayoutManager

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // requireArguments throws when the fragment was not made through newInstance.
        val tabId = requireArguments().getInt(KEY_TAB_ID)
        binder = DynamicListBinder(requireActivity(), this, tabId)
        adapter.register(DynamicBean::class.java, binder)
        val recyclerView = inflater.inflate(R.layout.fragment_dynamic_list, container, false) as RecyclerView
        layoutManager = LinearLayoutManager(context)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Play moves only once scrolling settles, not on every scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    choosePlayItem()
                }
            }
        })
        // Only page 1 with PAGE_SIZE rows is requested; no further pages are loaded.
        DynamicRepository.getInstance().getDynamicList(tabId, 1, PAGE_SIZE)
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : ResponseObserver<List<DynamicBean>>() {
                override fun onNext(list: List<DynamicBean>) {
                    items.clear()
                    items.addAll(list)
                    // An empty page gives null, so nothing is recorded. Example: ids 40, 55 and 52
                    // give seen 55; a stored 50 becomes 55, and if the server's newest is 55 the
                    // marker event is posted.
                    list.maxOfOrNull { it.id }?.let { seen ->
                        val config = AppLocalConfig.getInstance()
                        // The stored id is only ever raised, never lowered by an older page.
                        if (seen > config.localDynamicId) config.localDynamicId = seen
                        // The newest dynamic is now seen: the new-feed dot goes.
                        if (seen >= config.maxDynamicId) EventBus.getDefault().post(EmptyMarkerThree())
                    }
                    // indexOfFirst gives -1 when there is no video, the same value as NO_POSITION,
                    // so nothing plays.
                    binder.setPlayIndex(list.indexOfFirst { it.isVideo })
                    adapter.notifyDataSetChanged()
                }
            })
        return recyclerView
    }

    /** The first row that shows whole and has a video becomes the playing one. */
    private fun choosePlayItem() {
        var index = RecyclerView.NO_POSITION
        // Both bounds are -1 when no row is fully visible; the range then holds only -1, which the
        // i >= 0 check skips. Example: rows 2 to 4 fully visible and row 3 a video give index 3.
        for (i in layoutManager.findFirstCompletelyVisibleItemPosition()..layoutManager.findLastCompletelyVisibleItemPosition()) {
            // The cast holds because DynamicBean is the only type registered with the adapter.
            if (i >= 0 && (items[i] as DynamicBean).isVideo) {
                index = i
                break
            }
        }
        // A scroll that ends on the same playing row leaves the binder untouched.
        if (index != binder.getPlayIndex()) {
            binder.setPlayIndex(index)
            binder.refreshCurrentItem()
        }
    }

    override fun onDynamicClick(dynamic: DynamicBean) {
        // The binder receives the tapped dynamic before the detail screen is started.
        binder.switchPlayer(dynamic)
        DynamicDetailActivity.start(requireContext(), dynamic.id.toString())
    }

    override fun onAvatarClick(uid: String) {
        OtherInfoActivity.start(requireContext(), uid)
    }

    override fun onResume() {
        super.onResume()
        binder.resumePlayback()
        // The player may come back from a screen it was handed to: the playing row takes its view back.
        if (binder.getPlayIndex() != RecyclerView.NO_POSITION) binder.refreshCurrentItem()
    }

    override fun onPause() {
        super.onPause()
        binder.pausePlayback()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binder.stopPlayback()
    }

    companion object {
        private const val KEY_TAB_ID = "tabId"
        private const val PAGE_SIZE = 20

        /**
         * Stores the tab id in arguments so it survives the fragment being recreated.
         */
        fun newInstance(tabId: Int) = DynamicListFragment().apply {
            arguments = Bundle().apply { putInt(KEY_TAB_ID, tabId) }
        }
    }
}
