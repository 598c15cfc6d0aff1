package com.zenlemex.login.model;

/**
 * The per-user configuration the server hands out after login.
 */
public class MFConfig {

    private static MFConfig instance = new MFConfig();

    /** The anti-fraud prompt window: "cycleDays,timesPerDay". */
    public String treatWin;

    /** Whether the goddess ranking is shown beside the rich one. */
    public boolean goddessRank;

    public static MFConfig getInstance() {
        return instance;
    }
}
