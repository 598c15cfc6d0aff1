package com.gj.basemodule.utils;

/**
 * The timer config that the auto-call timer runs with around calls: the one the app set up.
 */
public final class CallTimerUtils {

    private CallTimerUtils() {
    }

    /**
     * Returns whatever TimerManager holds now; nothing is cached here.
     */
    public static TimerManager.Config getConfig() {
        return TimerManager.getInstance().getConfig();
    }
}
