package com.zenlemex.chatapp.friends.model

/**
 * The user's video-call statistics: calls taken and their minutes.
 */
class StatisticsBean {
    /**
     * Both counts stay 0 when the server leaves them out.
     */
    var videoCallNum: Int = 0
    var videoCallMinutes: Int = 0
}
