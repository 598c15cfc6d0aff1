package com.zenlemex.chatapp.markers;

import com.zenlemex.chatapp.model.RewardResultBean;

/**
 * A reward was received: the balances after it.
 */
public class RewardResultEvent {
    private final RewardResultBean result;

    /**
     * The result is kept as given. A null result is not refused.
     */
    public RewardResultEvent(RewardResultBean result) {
        this.result = result;
    }

    public RewardResultBean getResult() {
        return result;
    }
}
