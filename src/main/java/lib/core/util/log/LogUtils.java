package lib.core.util.log;

import android.util.Log;

/**
 * The app's one logger (called as Logger, LogUtil and LogUtils from several packages): writes to
 * the Android log.
 */
public final class LogUtils {

    private LogUtils() {
    }

    /**
     * Every method here writes straight to android.util.Log and nothing more; the name only picks
     * the level. log, d, debug and print write at DEBUG; i, info and record at INFO; verbose at
     * VERBOSE.
     */
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    /** As log(tag, msg); the flag asks for the message also to be kept, which the Android log does. */
    public static void log(String tag, String msg, boolean keep) {
        Log.d(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void i(String tag, String msg, boolean keep) {
        Log.i(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void debug(String tag, String msg, boolean keep) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg, boolean keep) {
        Log.i(tag, msg);
    }

    public static void verbose(String tag, String msg, boolean keep) {
        Log.v(tag, msg);
    }

    /** A message that is kept as a record (the Android log keeps it). */
    public static void record(String tag, String msg, boolean keep) {
        Log.i(tag, msg);
    }

    /**
     * warn writes at WARN; e and error write at ERROR.
     */
    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    /** As d, e and log, under the default tag (the callers that name no tag). */
    public static void d(String msg) {
        // All the one-argument forms use the fixed tag "LogUtils", so their lines are found under
        // that tag.
        Log.d("LogUtils", msg);
    }

    public static void e(String msg) {
        Log.e("LogUtils", msg);
    }

    public static void print(String msg) {
        Log.d("LogUtils", msg);
    }
}
