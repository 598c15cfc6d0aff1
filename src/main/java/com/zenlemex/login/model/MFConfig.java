package com.zenlemex.login.model;

/**
 * The per-user configuration the server hands out after login.
 */
public class MFConfig {

    private static MFConfig instance = new MFConfig();

    /** The anti-fraud prompt window: "cycleDays,timesPerDay". */
    public String treatWin;
    /** 1: a female user needs real-person auth to publish. */
    public int doorType;

    public static MFConfig getInstance() {
        return instance;
    }
}
