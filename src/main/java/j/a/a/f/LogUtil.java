package j.a.a.f;

import lib.core.util.log.LogUtils;

/**
 * The app's logger as the main screen calls it; hands on to LogUtils.
 */
public final class LogUtil {

    private LogUtil() {
    }

    public static void d(String tag, String msg) {
        LogUtils.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        LogUtils.e(tag, msg);
    }

    public static void i(String tag, String msg) {
        LogUtils.i(tag, msg);
    }

    /**
     * With keep, this goes to LogUtils.log instead of LogUtils.d.
     */
    public static void d(String tag, String msg, boolean keep) {
        LogUtils.log(tag, msg, keep);
    }

    public static void i(String tag, String msg, boolean keep) {
        LogUtils.i(tag, msg, keep);
    }

    public static void e(String tag, String msg, boolean keep) {
        LogUtils.e(tag, msg);
    }
}
