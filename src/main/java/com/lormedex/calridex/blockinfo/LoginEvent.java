package com.lormedex.calridex.blockinfo;

/**
 * Posted on EventBus once a user has signed in.
 */
public class LoginEvent {
}
