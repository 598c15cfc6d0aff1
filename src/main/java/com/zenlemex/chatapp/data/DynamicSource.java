package com.zenlemex.chatapp.data;

/**
 * The feed's shared state: whether a dynamic is being published.
 */
public class DynamicSource {

    private static final DynamicSource instance = new DynamicSource();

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
}
