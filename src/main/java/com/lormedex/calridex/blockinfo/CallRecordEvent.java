package com.lormedex.calridex.blockinfo;

/**
 * A finished call to record in the conversation with the other user: who called whom, its text (the
 * call time or the caller's message), the kind of call and the caller's badges, and the intimacy
 * it brought.
 */
public class CallRecordEvent {
    public final String fromUid;
    public final String toUid;
    public final String text;
    public final boolean video;
    public final boolean message;
    public final int vipLevel;
    public final int mbId;
    public final String extra;
    public final int intimacy;
    public final int intimacyLevel;
    public final int nextIntimacy;

    /**
     * Eleven positional arguments, with runs of the same type: three Strings, two booleans, then
     * ints. Swapping two of them still compiles, so keep the field order.
     */
    public CallRecordEvent(String fromUid, String toUid, String text, boolean video, boolean message, int vipLevel,
                           int mbId, String extra, int intimacy, int intimacyLevel, int nextIntimacy) {
        this.fromUid = fromUid;
        this.toUid = toUid;
        this.text = text;
        this.video = video;
        this.message = message;
        this.vipLevel = vipLevel;
        this.mbId = mbId;
        this.extra = extra;
        this.intimacy = intimacy;
        this.intimacyLevel = intimacyLevel;
        this.nextIntimacy = nextIntimacy;
    }
}
