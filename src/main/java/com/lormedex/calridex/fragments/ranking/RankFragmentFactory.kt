package com.lormedex.calridex.fragments.ranking

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lormedex.calridex.model.RankList

/**
 * Makes the page of a ranking already loaded; key names the ranking in the page's arguments.
 */
object RankFragmentFactory {

    @JvmStatic
    fun create(rankList: RankList?, key: String): Fragment {
        // The same key is the value of EXTRA_KEY and the name under which the list is stored. For
        // example, "rich" gives {extra_rank_key: "rich", rich: list}.
        val fragment = RankListFragment()
        val args = Bundle()
        args.putString(RankListFragment.EXTRA_KEY, key)
        args.putSerializable(key, rankList)
        fragment.arguments = args
        return fragment
    }
}
