package com.gj.basemodule.common;

/**
 * The app configuration the server hands out.
 */
public class AppConfig {

    /**
     * One shared config whose defaults hold until its public fields are overwritten.
     */
    private static AppConfig instance = new AppConfig();

    /** The anti-fraud tips bar: shown once per cycle of cycleDay days. */
    public TreatWarnning treatWarnning = new TreatWarnning();
    /** Whether calls take their camera frames through the SenseTime beauty filter. */
    public boolean useSenseBeauty;

    /** Whether the feed (plaza) tab is shown. */
    public boolean showDynamic = true;
    /** The smallest avatar: "width,height". */
    public String headPicSize = "500,500";
    /** How many videos a user may have. */
    public int videoNum = 6;
    /** The app store's review ("check") mode: some features are kept from the reviewer. */
    public boolean checkMode;

    public boolean isCheckMode() {
        return checkMode;
    }

    public static AppConfig getInstance() {
        return instance;
    }

    public boolean showDynamicModel() {
        return showDynamic;
    }

    public static class TreatWarnning {
        /**
         * 0 by default.
         */
        public int cycleDay;
    }
}
