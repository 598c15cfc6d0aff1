package com.zenlemex.chatapp.model;

/**
 * Event posted on the app's event bus; it carries nothing.
 */
public class LoadMFConfigSuccessEvent {
}
