package com.zenlemex.chatapp.markers;

/**
 * Event posted on the app's event bus; it carries nothing.
 */
public class OneKeyFindConfirmEvent {
}
