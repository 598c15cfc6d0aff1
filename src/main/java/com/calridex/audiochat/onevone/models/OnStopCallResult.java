package com.calridex.audiochat.onevone.models;

/**
 * A stop push ("stopCall" from the other side, "onStopCall" for this user's hang-up).
 */
public class OnStopCallResult {
    /**
     * The same shape serves both stop pushes.
     */
    public OVOStopCallModel data;
}
