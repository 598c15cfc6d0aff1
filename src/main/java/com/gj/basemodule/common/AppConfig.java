package com.gj.basemodule.common;

/**
 * The app configuration the server hands out.
 */
public class AppConfig {

    private static AppConfig instance = new AppConfig();

    /** The anti-fraud tips bar: shown once per cycle of cycleDay days. */
    public TreatWarnning treatWarnning = new TreatWarnning();

    public static AppConfig getInstance() {
        return instance;
    }

    public static class TreatWarnning {
        public int cycleDay;
    }
}
