package com.gj.basemodule.model;

/**
 * A server reply: its code and message.
 */
public class Result {
    /**
     * Any field the reply lacks stays at 0 or null.
     */
    public int code;
    public String msg;
}
