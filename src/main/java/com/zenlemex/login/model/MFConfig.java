package com.zenlemex.login.model;

/**
 * The per-user configuration the server hands out after login.
 */
public class MFConfig {

    private static MFConfig instance = new MFConfig();

    /** The anti-fraud prompt window: "cycleDays,timesPerDay". */
    public String treatWin;

    /** The chat plaza is offered. */
    public boolean chatOfMsgList;

    public static MFConfig getInstance() {
        return instance;
    }
}
