package com.gj.basemodule.common;

/**
 * The app configuration the server hands out.
 */
public class AppConfig {

    private static AppConfig instance = new AppConfig();

    /** The anti-fraud tips bar: shown once per cycle of cycleDay days. */
    public TreatWarnning treatWarnning = new TreatWarnning();

    /** The app-store review mode: fewer tabs, no rewards or web jumps. */
    public boolean checkMode;
    /** Whether the feed (plaza) tab is shown. */
    public boolean showDynamic = true;

    public static AppConfig getInstance() {
        return instance;
    }

    public boolean isCheckMode() {
        return checkMode;
    }

    public boolean showDynamicModel() {
        return showDynamic;
    }

    public static class TreatWarnning {
        public int cycleDay;
    }
}
