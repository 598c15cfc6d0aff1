/*
 * Loads one live room's ranking list into the shared RankListFragment, using the room id and rank
 * type that newInstance stores in the arguments.
 */
package com.zenlemex.chatapp.live.fragments

import android.os.Bundle
import com.gj.basemodule.network.UrlConstants
import com.lormedex.calridex.data.repository.UserRepository
import com.lormedex.calridex.fragments.ranking.RankListFragment
import com.lormedex.calridex.model.RankUser
import io.reactivex.Observable

/**
 * A live room's ranking for one period (day, week, all), loaded from the server.
 */
class LiveRankFragment : RankListFragment() {

    /**
     * Without arguments both values are null, and they reach getRoomRank as they are.
     */
    override fun loadRank(): Observable<List<RankUser>> = UserRepository.getInstance()
        .getRoomRank(UrlConstants.LIVE_RANK, arguments?.getString("rid"), arguments?.getString("rankType"))

    companion object {
        @JvmStatic
        fun newInstance(rid: String?, rankType: String?): LiveRankFragment {
            val fragment = LiveRankFragment()
            val args = Bundle()
            args.putString("rid", rid)
            args.putString("rankType", rankType)
            fragment.arguments = args
            return fragment
        }
    }
}
