/*
 * Renders a ranking in a RecyclerView through one RankAdapter, and onViewCreated picks one of two
 * paths. When the arguments carry EXTRA_KEY, it reads the RankList stored under that key, as
 * RankFragmentFactory puts it there, and shows it with no network call. Otherwise it subscribes to
 * loadRank(), which subclasses such as RoomRankFragment override. Both paths end in show, which
 * swaps the adapter's list and toggles the empty marker.
 */
package com.lormedex.calridex.fragments.ranking

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gj.basemodule.g.ImageLoader
import com.gj.basemodule.network.ResponseObserver
import com.lormedex.calridex.model.RankList
import com.lormedex.calridex.model.RankUser
import com.tianliao2025.liaotian.R
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.Observable

/**
 * A ranking page: one row per user (rank, avatar, nickname, value). It shows the ranking handed
 * in its arguments, or the one that loadRank() fetches.
 */
open class RankListFragment : Fragment() {

    /**
     * Created with the fragment, so it outlives a recreated view; onViewCreated attaches it to
     * each new list.
     */
    private val adapter = RankAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_rank_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val list = view.findViewById<RecyclerView>(R.id.rank_list)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        val key = arguments?.getString(EXTRA_KEY)
        if (key != null) {
            // A missing RankList or a null all list is shown as an empty ranking.
            show((arguments?.getSerializable(key) as RankList?)?.all)
            return
        }
        // The base loadRank returns null, so without an override nothing is subscribed and no rows
        // appear; the subscription is disposed at the view's ON_DESTROY, so onNext cannot reach a
        // destroyed view.
        loadRank()?.`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(viewLifecycleOwner, Lifecycle.Event.ON_DESTROY)))
            ?.subscribe(object : ResponseObserver<List<RankUser>>() {
                override fun onNext(users: List<RankUser>) {
                    show(users)
                }
            })
    }

    protected open fun loadRank(): Observable<List<RankUser>>? = null

    private fun show(users: List<RankUser>?) {
        adapter.users = users ?: emptyList()
        adapter.notifyDataSetChanged()
        // The empty marker shows only when the list ended up with no users, null input included.
        view?.findViewById<View>(R.id.rank_empty)?.visibility = if (adapter.users.isEmpty()) View.VISIBLE else View.GONE
    }

    private class RankAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var users: List<RankUser> = emptyList()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_rank, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val user = users[position]
            val item = holder.itemView
            // The rank is the 1-based position, e.g. the first user shows 1, so the list must
            // already be in ranking order.
            item.findViewById<TextView>(R.id.tvRank).text = (position + 1).toString()
            item.findViewById<TextView>(R.id.tvNickname).text = user.nickname
            item.findViewById<TextView>(R.id.tvValue).text = user.value.toString()
            ImageLoader.getInstance().displayUrlImage(item.context, item.findViewById<ImageView>(R.id.ivAvatar), user.headPic)
        }

        override fun getItemCount() = users.size
    }

    companion object {
        const val EXTRA_KEY = "extra_rank_key"
    }
}
