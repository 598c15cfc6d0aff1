package com.zenlemex.chatapp.match.model

/**
 * The user's matching state: matches left today and users liked so far.
 */
class MatchConfig {
    /**
     * Both counts are 0 until values are set.
     */
    var remainNum: Int = 0
    var likedNum: Int = 0
}
