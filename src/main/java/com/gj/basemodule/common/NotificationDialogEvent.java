package com.gj.basemodule.common;

/**
 * Event posted on the app's event bus; it carries nothing.
 */
public class NotificationDialogEvent {
}
