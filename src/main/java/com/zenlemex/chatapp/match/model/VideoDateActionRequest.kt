package com.zenlemex.chatapp.match.model

import com.gj.basemodule.prefs.AppLocalConfig
import tv.common.core.network.request.BaseRequest

/**
 * A speed-dating action ("start" or "stop"), with the user it is aimed at if any; the server
 * answers with the action it recorded.
 */
class VideoDateActionRequest(var action: String = "stop", var targetId: String? = null) : BaseRequest() {

    /** Keeps the accepted action as the speed-dating status: 1 started, 0 stopped. */
    fun recordSuccess() {
        // Any action other than "start", including the default "stop", records 0.
        AppLocalConfig.getInstance().videoSpeedDatingStatus = if (action == "start") 1 else 0
    }
}
