package com.zenlemex.chatapp.data;

import android.app.Activity;
import android.content.Context;

import com.zenlemex.chatapp.j.j.DynamicPublisher;
import com.zenlemex.chatapp.video.DynamicVideoPlayManager;

/**
 * The feed's shared state: whether a dynamic is being published, and the video player that a
 * list hands on to the screen it opens.
 */
public class DynamicSource {

    private static final DynamicSource instance = new DynamicSource();

    /**
     * Static, so the player a list sets here is still there for the screen it opens.
     */
    public static DynamicVideoPlayManager sharedPlayManager;

    private boolean publishing;

    public static DynamicSource getInstance() {
        return instance;
    }

    public boolean isPublishing() {
        return publishing;
    }

    /** A publish has started; a second one waits until it ends. */
    public void onPublishStart() {
        publishing = true;
    }

    /** The publish has ended, successfully or not. */
    public void onPublishEnd() {
        publishing = false;
    }

    /** Publishes again the last publish that failed (nothing when none did). */
    public void republish(Context context) {
        // The context must be an Activity, or the cast throws; publishing is marked only when the
        // publisher reports a new start.
        if (DynamicPublisher.getInstance().republish((Activity) context)) {
            onPublishStart();
        }
    }

    /** The screen that publishes is gone: nothing is being published any more. */
    public void release() {
        // Clears the flag whatever state a publish was in.
        publishing = false;
    }
}
