package com.lormedex.calridex.blockinfo;

import com.zenlemex.chatapp.model.RewardShowBean;

/**
 * A reward to show in the main screen's start-up dialog queue.
 */
public class RewardShowEvent {
    private final RewardShowBean bean;
    private final boolean task;

    /**
     * @param task true: the task reward dialog for bean.taskIds; false: the red envelope with its list
     */
    public RewardShowEvent(RewardShowBean bean, boolean task) {
        // bean is kept by reference, so later changes to it are seen by whoever receives the
        // event.
        this.bean = bean;
        this.task = task;
    }

    public RewardShowBean getBean() {
        return bean;
    }

    public boolean isTask() {
        return task;
    }
}
