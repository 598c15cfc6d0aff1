package com.gj.basemodule.model;

/**
 * How often a recommendation was shown today, and whether the user turned it off.
 */
public class RecommendConfigBean {
    public boolean isNoShow;
    public long time;
    /**
     * Counts showings on the day in time. A new day starts over.
     */
    public int count;
}
