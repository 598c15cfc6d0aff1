package com.calridex.audiochat.onevone.e;

/**
 * Event posted on the app's event bus; it carries nothing.
 */
public class DismissDialogEvent {
}
