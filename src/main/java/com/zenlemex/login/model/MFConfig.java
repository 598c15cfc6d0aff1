package com.zenlemex.login.model;

/**
 * The per-user configuration the server hands out after login.
 */
public class MFConfig {

    private static MFConfig instance = new MFConfig();

    /** The anti-fraud prompt window: "cycleDays,timesPerDay". */
    public String treatWin;

    public static MFConfig getInstance() {
        return instance;
    }

    // What the main screen reads.
    /** URL of the base-info file (the profile fields and their options). */
    public String baseInfo;
    /** The anti-fraud notice's picture and its web page. */
    public String treatPic;
    public String treatH5;
    /** true: no floating new-message avatar over the tabs. */
    public boolean showMsgRemind;
    /** Whether the Q&A quiz is offered. */
    public boolean showQuiz;
    /** Seconds between automatic call attempts. */
    public int autoCallInterval;
}
