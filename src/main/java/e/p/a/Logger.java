package e.p.a;

import lib.core.util.log.LogUtils;

/**
 * The app's logger: log writes a message, logValue an object.
 */
public final class Logger {

    private Logger() {
    }

    /**
     * Both methods log at debug level under the single tag "Logger".
     */
    public static void log(String msg) {
        LogUtils.d("Logger", msg);
    }

    /**
     * String.valueOf turns null into "null".
     */
    public static void logValue(Object value) {
        LogUtils.d("Logger", String.valueOf(value));
    }
}
