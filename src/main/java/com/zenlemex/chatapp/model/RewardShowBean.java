package com.zenlemex.chatapp.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A reward the server hands out (a red envelope): what it holds and the tasks it pays for.
 */
public class RewardShowBean {
    /** The task ids, comma separated. */
    public String taskIds;
    /**
     * The reward items; ChatNormalServiceImpl shows each one as its name, then "×" and its num.
     */
    public List<RewardList> list = new ArrayList<>();

    public static class RewardList {
        public String name;
        public String icon;
        public int num;
    }
}
