package com.calridex.audiochat.onevone.models;

/**
 * The server's warning that the caller's coins no longer cover the next minute.
 */
public class OnMissCoinResult {
    /**
     * Only a display text; no amount comes with the warning.
     */
    public String msg;
}
