/*
 * Stand-in for the SenseTime effects module's model state (sensetime.senseme.com.effects), which
 * no registry serves: whether the effect models are in place. The app sets it once its model
 * download has finished; nothing else does.
 */
package sensetime.senseme.com.effects.utils;

public final class SenseModelUtils {

    public static boolean isModelReady;

    private SenseModelUtils() {
    }
}
