package com.zenlemex.chatapp.match

import com.gj.basemodule.network.ResponseObserver
import com.tianliao2025.liaotian.R
import com.zenlemex.chatapp.match.model.VideoDateActionRequest
import tv.zenlemex.core.util.AccountUtils

/**
 * Records a speed-dating action once the server accepted it, with a tip when asked.
 */
class VideoDateActionObserver(
    private val request: VideoDateActionRequest,
    private val showTips: Boolean
) : ResponseObserver<VideoDateActionRequest>() {
    /**
     * The answer t goes unused. The request given at construction is recorded, and an error
     * records nothing.
     */
    override fun onNext(t: VideoDateActionRequest) {
        request.recordSuccess()
        if (showTips) {
            AccountUtils.showToastById(R.string.video_speed_dating_has_closed)
        }
    }
}
