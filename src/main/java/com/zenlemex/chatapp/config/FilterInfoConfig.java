package com.zenlemex.chatapp.config;

/**
 * A list filter the user set: the age range (18 to 80 when unset) and the condition type
 * (0 any user, 1 online users). The video-dating pages share one.
 */
public class FilterInfoConfig {

    public static final int MIN_AGE = 18;
    public static final int MAX_AGE = 80;
    public static final int CONDITION_ANY = 0;
    public static final int CONDITION_ONLINE = 1;

    /**
     * The one instance the video-dating pages share; a change on one page shows on the others.
     */
    private static final FilterInfoConfig videoInstance = new FilterInfoConfig();

    public boolean hasCondition;
    public int minAge = MIN_AGE;
    public int maxAge = MAX_AGE;
    public int conditionType = CONDITION_ANY;

    public static FilterInfoConfig getVideoInstance() {
        return videoInstance;
    }

    public boolean isFiltering() {
        // Any value off its default counts, so a narrowed age range filters even with condition 0.
        return hasCondition || minAge != MIN_AGE || maxAge != MAX_AGE || conditionType != CONDITION_ANY;
    }

    public void set(int minAge, int maxAge, int conditionType) {
        this.minAge = minAge;
        this.maxAge = maxAge;
        this.conditionType = conditionType;
        // hasCondition follows only the condition type; the ages are checked on their own in
        // isFiltering.
        hasCondition = conditionType != CONDITION_ANY;
    }

    public void reset() {
        set(MIN_AGE, MAX_AGE, CONDITION_ANY);
    }
}
