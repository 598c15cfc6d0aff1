package com.gj.basemodule.listener;

/**
 * What a host tells its child pages (OnUpdateListener).
 */
public enum VisibleUpdateState {
    /** The host was left: stop what plays. */
    STOP,
    /** The host is shown again. */
    VISIBLE,
    /** The host's tab was tapped while shown. */
    CLICK_AGAIN
}
