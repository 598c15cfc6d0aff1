package com.gj.basemodule.utils;

/**
 * Small helpers on values.
 */
public final class Utils {

    private Utils() {
    }

    /** "true" or "1" (any case) is true; anything else, null included, false. */
    public static boolean strBool(String value) {
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }
}
