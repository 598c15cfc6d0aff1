package com.zenlemex.chatapp.model;

/**
 * The socket push "onNewTaskReward": a task was completed and its reward is ready.
 */
public class NewTaskRewardResult {
    public Data data;

    public static class Data {
        /**
         * The completed task's id; 0 when never set.
         */
        public int taskId;
    }
}
