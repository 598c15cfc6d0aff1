package com.calridex.audiochat.onevone.models;

/**
 * The server's answer to this user's call request ("onRequestCall" push): errno "0" when the
 * callee is being rung, "101" when the coins don't cover the callee's price, else a refusal with
 * its message.
 */
public class OnRequestCall {
    /**
     * errno is a string, so it is compared with "0" and "101" as text, not as numbers.
     */
    public String errno;
    public String msg;
    public Data data;

    public static class Data {
        private int logId;
        private String source;
        /** 0 for a video call, 1 for a voice call. */
        private int type;
        /** The room's media: 2 video, 1 voice. */
        private int rtcType;
        private int vipLevel;
        private int mbId;
        /** The callee's price per minute. */
        private int fee;

        public int getLogId() {
            return logId;
        }

        public String getSource() {
            return source;
        }

        public int getType() {
            return type;
        }

        public int getRtcType() {
            return rtcType;
        }

        public int getVipLevel() {
            return vipLevel;
        }

        public int getMbId() {
            return mbId;
        }

        public int getFee() {
            return fee;
        }
    }
}
