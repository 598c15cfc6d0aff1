package com.calridex.audiochat.onevone.models;

/**
 * A call's end as the server measured it: who called, how long (seconds), the kind of stop (0
 * hung up, 1 the other side hung up, 2 the same with a fee), its cause, the record to keep
 * (msgType 0 the call time, 1 the caller's message) and the intimacy it brought.
 */
public class OVOStopCallModel {
    public int useReward;
    public int logId;
    public int type;
    public String extra;
    public int msgType;
    public String msg;
    public String fromUid;
    /**
     * Seconds as the server counted them, not the local call timer.
     */
    public long duration;
    public int intimacy;
    public int intimacyLevel;
    public int nextIntimacy;
}
