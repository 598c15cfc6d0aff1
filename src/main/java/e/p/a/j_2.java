package e.p.a;

import lib.core.util.log.LogUtils;

/**
 * The app's logger under its short name: m writes a message, c an object.
 */
public final class j_2 {

    private j_2() {
    }

    public static void m(String msg) {
        LogUtils.d("Logger", msg);
    }

    public static void c(Object value) {
        LogUtils.d("Logger", String.valueOf(value));
    }
}
