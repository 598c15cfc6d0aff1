/*
 * A two-column grid of recommended users. On the first onResume it calls onLazyInit and then load,
 * which fetches page 1 of getFriends and replaces the adapter's items, telling refreshListener
 * when the reload starts and ends. onVisibleDelayed runs from onResume while userVisibleHint is
 * true, and from setUserVisibleHint(true) once the fragment is resumed. FriendsFragmentBase drives
 * the hint and the tab hooks.
 */
package com.zenlemex.chatapp.friends.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gj.basemodule.network.ResponseObserver
import com.tianliao2025.liaotian.R
import com.zenlemex.chatapp.friends.FriendsRepository
import com.zenlemex.chatapp.friends.RefreshListener
import com.zenlemex.chatapp.friends.model.FriendsUserBean

/**
 * A page of the friends tab: the grid of users the server recommends. It loads when first shown
 * (onLazyInit), and tells subclasses each time it is shown (onVisibleDelayed).
 */
open class FriendInternalFragment(private val refreshListener: RefreshListener?, val tab: Int) : Fragment() {
    protected val TAG: String = javaClass.simpleName
    lateinit var recyclerView: RecyclerView
    val adapter = FriendsAdapter()
    private var lazyInited = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The layout's root must be a RecyclerView, or this cast throws.
        recyclerView = inflater.inflate(R.layout.fragment_friend_internal, container, false) as RecyclerView
        recyclerView.layoutManager = GridLayoutManager(context, 2)
        recyclerView.adapter = adapter
        return recyclerView
    }

    override fun onResume() {
        super.onResume()
        // The flag is set before the calls, so onLazyInit and load run once per fragment instance.
        // A recreated view reuses the same adapter and its items.
        if (!lazyInited) {
            lazyInited = true
            onLazyInit()
            load()
        }
        // The hint defaults to true, so onVisibleDelayed runs on every resume unless the hint was
        // turned off.
        if (userVisibleHint) {
            onVisibleDelayed()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Only when resumed: a hint set earlier is picked up by onResume instead, so the hook is
        // not called before the fragment resumes.
        if (isVisibleToUser && isResumed) {
            onVisibleDelayed()
        }
    }

    private fun load() {
        refreshListener?.onRefreshStart()
        // Always page 1. onRefreshEnd is called from onNext, after the new items are in place.
        FriendsRepository.getInstance().getFriends(1).subscribe(object : ResponseObserver<List<FriendsUserBean>>() {
            override fun onNext(t: List<FriendsUserBean>) {
                // The whole list is replaced, not appended to, and notifyDataSetChanged redraws
                // every cell.
                adapter.items.clear()
                adapter.items.addAll(t)
                adapter.notifyDataSetChanged()
                refreshListener?.onRefreshEnd()
            }
        })
    }

    open fun onLazyInit() {}

    open fun onVisibleDelayed() {}

    open fun onTabSelected() {}

    open fun onTabUnselected() {}

    class FriendsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Typed as Any, but onBindViewHolder casts every item to FriendsUserBean, so only those
         * can be added.
         */
        val items = mutableListOf<Any>()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_friend_recommend, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            holder.itemView.findViewById<TextView>(R.id.tvFriendName).text = (items[position] as FriendsUserBean).nickname
        }

        override fun getItemCount() = items.size
    }
}
