package com.zenlemex.chatapp.match.model

import tv.common.core.network.request.BaseRequest

/**
 * A speed-dating action ("start" or "stop"), with the user it is aimed at if any; the server
 * answers with the action it recorded.
 */
class VideoDateActionRequest(var action: String = "stop", var targetId: String? = null) : BaseRequest()
