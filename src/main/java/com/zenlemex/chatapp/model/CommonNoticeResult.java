package com.zenlemex.chatapp.model;

/**
 * A push on the "mfCommonNotice" command: its data's type (1: a new dress-up notice).
 */
public class CommonNoticeResult {
    public CommonNoticeResultData data;

    public static class CommonNoticeResultData {
        /**
         * An int, so it is 0 when never set.
         */
        public int type;
    }
}
