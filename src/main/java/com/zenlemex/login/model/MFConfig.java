package com.zenlemex.login.model;

/**
 * The per-user configuration the server hands out after login.
 */
public class MFConfig {

    private static MFConfig instance = new MFConfig();

    /** The anti-fraud prompt window: "cycleDays,timesPerDay". */
    public String treatWin;
    /** The signature that lets this user into call rooms. */
    public String userSig;
    /** The one-minute video reward is available, and the same reward pending the current call. */
    public boolean vdReward;
    public boolean vdRewardShadow;

    public static MFConfig getInstance() {
        return instance;
    }
}
