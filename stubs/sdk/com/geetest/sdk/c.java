/*
 * Stand-in for the Geetest captcha SDK, which no registry serves: the listener that the app hands
 * to the captcha core; the app calls none of its members.
 */
package com.geetest.sdk;

public class c {
}
