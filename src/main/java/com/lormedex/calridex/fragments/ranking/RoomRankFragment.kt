/*
 * Feeds RankListFragment a room ranking fetched through UserRepository, using the room id and type
 * that newInstance stores in the arguments.
 */
package com.lormedex.calridex.fragments.ranking

import android.os.Bundle
import com.gj.basemodule.network.UrlConstants
import com.lormedex.calridex.data.repository.UserRepository
import com.lormedex.calridex.model.RankUser
import io.reactivex.Observable

/**
 * A chat room's ranking of one type (rich, charm, intimacy), loaded from the server.
 */
class RoomRankFragment : RankListFragment() {

    /**
     * Reads both values from the arguments at load time; a fragment built without newInstance
     * passes null for each.
     */
    override fun loadRank(): Observable<List<RankUser>> = UserRepository.getInstance()
        .getRoomRank(UrlConstants.CHAT_ROOM_RANK, arguments?.getString(EXTRA_ROOM_ID), arguments?.getString(EXTRA_TYPE))

    companion object {
        private const val EXTRA_TYPE = "type"
        private const val EXTRA_ROOM_ID = "roomId"

        // A null roomId is stored as such and reaches getRoomRank as null.
        fun newInstance(type: String, roomId: String?): RoomRankFragment {
            val fragment = RoomRankFragment()
            val args = Bundle()
            args.putString(EXTRA_TYPE, type)
            args.putString(EXTRA_ROOM_ID, roomId)
            fragment.arguments = args
            return fragment
        }
    }
}
