package com.lormedex.calridex.blockinfo;

import com.zenlemex.chatapp.model.RewardShowBean;

/**
 * Posted on EventBus to show a reward (the tasks of the bean) to the user.
 */
public class RewardShowEvent {

    public RewardShowBean bean;
    public boolean immediately;

    public RewardShowEvent(RewardShowBean bean, boolean immediately) {
        this.bean = bean;
        this.immediately = immediately;
    }
}
