package com.zenlemex.chatapp.friends.model

/**
 * The server's answer to a batch of greetings: the greeting sent to each user and the coins it
 * cost; a completed task, or where to recharge when the coins ran out.
 */
class PickupResult {
    /**
     * Lists default to empty so that callers can iterate without null checks when a field is
     * absent.
     */
    var ids: List<String> = emptyList()
    var messages: List<MessageBean> = emptyList()
    var totalCoin: Long = 0
    var taskIds: String? = null
    var rechargeImg: String? = null
    var rechargeUrl: String? = null

    class MessageBean {
        var uid: String? = null
        var nickname: String? = null
        var content: String? = null
    }
}
