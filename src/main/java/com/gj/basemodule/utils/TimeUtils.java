package com.gj.basemodule.utils;

import java.util.Calendar;

/**
 * Date helpers on the device's local time.
 */
public final class TimeUtils {

    private TimeUtils() {
    }

    /** Whether the time falls on today's date. */
    public static boolean isToday(long millis) {
        return millis >= getTimeMillis(0) && millis < getTimeMillis(1);
    }

    /** The start (00:00) of the day that lies the given number of days from today. */
    public static long getTimeMillis(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTimeInMillis();
    }

    /** Whether the two times fall on the same date. */
    public static boolean isSameDay(java.util.Date first, java.util.Date second) {
        Calendar a = Calendar.getInstance();
        a.setTime(first);
        Calendar b = Calendar.getInstance();
        b.setTime(second);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
