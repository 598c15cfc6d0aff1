/*
 * Vibrates the device for a given number of milliseconds.
 */
package tv.zenlemex.core.util;

import android.content.Context;
import android.os.Vibrator;

/**
 * A short vibration as feedback.
 */
public final class VibrateUtils {

    private VibrateUtils() {
    }

    public static void vibrate(Context context, long millis) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // If there is no vibrator service, nothing happens.
        if (vibrator != null) {
            vibrator.vibrate(millis);
        }
    }
}
