package com.zenlemex.chatapp.model;

/**
 * A reward to show: the ids of the tasks it is for, separated by commas.
 */
public class RewardShowBean {
    public String taskIds;
}
