/*
 * Stand-in for the Geetest captcha SDK, which no registry serves: the captcha window that the core
 * hands out. The window is the device's part; the stand-in draws none.
 */
package com.geetest.sdk.Bind;

public class O00000Oo {
}
