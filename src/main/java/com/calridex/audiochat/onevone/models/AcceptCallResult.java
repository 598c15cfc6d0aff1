package com.calridex.audiochat.onevone.models;

import com.calridex.audiochat.onevone.viewmodel.TrtcCallingImpl;

import java.io.Serializable;

/**
 * A call between two users: pushed to the callee as "requestCall" (the caller and the price), and
 * answered to an accept (and pushed to the caller as "onAcceptCall") with the room to enter.
 */
public class AcceptCallResult implements Serializable {
    /** The other user. */
    public String uid;
    /**
     * The other user's profile, which the call screens show.
     */
    public String nickname;
    public String headPic;
    /** The other user's intro video. */
    public String dvUrl;
    /** The price per minute, for the caller. */
    public long price;
    /** 2 video, 1 voice. */
    public int rtcType;
    public String source;
    public int logId;
    public int roomId;

    /**
     * True only for TrtcCallingImpl.TYPE_VIDEO_CALL; every other rtcType counts as voice.
     */
    public boolean isVideo() {
        return rtcType == TrtcCallingImpl.TYPE_VIDEO_CALL;
    }
}
