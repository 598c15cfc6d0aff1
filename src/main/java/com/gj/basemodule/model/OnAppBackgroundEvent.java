package com.gj.basemodule.model;

/**
 * Event posted on the app's event bus; it carries nothing.
 */
public class OnAppBackgroundEvent {
}
