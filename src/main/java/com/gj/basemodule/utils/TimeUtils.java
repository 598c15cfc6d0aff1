package com.gj.basemodule.utils;

import com.tianliao2025.liaotian.R;

import java.util.Calendar;

/**
 * Date helpers on the device's local time.
 */
public final class TimeUtils {

    private TimeUtils() {
    }

    /** A duration in seconds as mm:ss, or h:mm:ss from an hour on. */
    public static String formatDuration(long seconds) {
        // Example: 3725 gives h=1, m=2, s=5, shown as 1:02:05; 125 gives 02:05.
        long h = seconds / 3600;
        long m = seconds / 60 % 60;
        long s = seconds % 60;
        // Locale.US keeps the digits ASCII whatever the device language.
        return h > 0 ? String.format(java.util.Locale.US, "%d:%02d:%02d", h, m, s)
                : String.format(java.util.Locale.US, "%02d:%02d", m, s);
    }

    /** Whether the time falls on today's date. */
    public static boolean isToday(long millis) {
        // Half-open range: from midnight today up to, but not including, midnight tomorrow.
        return millis >= getTimeMillis(0) && millis < getTimeMillis(1);
    }

    /** The start (00:00) of the day that lies the given number of days from today. */
    public static long getTimeMillis(int days) {
        Calendar calendar = Calendar.getInstance();
        // Truncates to local midnight, then moves whole days; negative days go back.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTimeInMillis();
    }

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * The day each month's new sign begins. CONSTELLATIONS[i] is the sign that begins in month i,
     * with Capricorn (begun in December) at 0.
     */
    private static final int[] CONSTELLATION_START = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
    private static final int[] CONSTELLATIONS = {
            R.string.constellation_capricorn, R.string.constellation_aquarius, R.string.constellation_pisces,
            R.string.constellation_aries, R.string.constellation_taurus, R.string.constellation_gemini,
            R.string.constellation_cancer, R.string.constellation_leo, R.string.constellation_virgo,
            R.string.constellation_libra, R.string.constellation_scorpio, R.string.constellation_sagittarius};

    /** The string resource of the constellation of a birthday (month 1-12, day of month). */
    public static int getConstellation(int month, int day) {
        // A day before the month's start date still belongs to the previous sign. Example: January
        // 10 gives 0 (Capricorn), January 25 gives 1, and December 25 gives 12, which % 12 wraps
        // to Capricorn. A month outside 1-12 throws.
        int index = day < CONSTELLATION_START[month - 1] ? month - 1 : month;
        return CONSTELLATIONS[index % 12];
    }

    /** The time, now, of the date that lies the given number of years ago. */
    public static long getDateOfAge(int years) {
        Calendar calendar = Calendar.getInstance();
        // Calendar.add clamps, so going back from February 29 lands on February 28 in a non-leap
        // year.
        calendar.add(Calendar.YEAR, -years);
        return calendar.getTimeInMillis();
    }

    /** Whether the two times fall on the same date. */
    public static boolean isSameDay(java.util.Date first, java.util.Date second) {
        Calendar a = Calendar.getInstance();
        a.setTime(first);
        Calendar b = Calendar.getInstance();
        b.setTime(second);
        // Compares in the device's time zone; year plus day-of-year identifies one date.
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
