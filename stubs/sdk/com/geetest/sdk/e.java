/*
 * Stand-in for the Geetest captcha SDK, which no registry serves: a class that the app uses only
 * as a lock.
 */
package com.geetest.sdk;

public class e {
}
