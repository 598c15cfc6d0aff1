/*
 * Stand-in for the Geetest captcha SDK, which no registry serves: the cookie store shared by the
 * captcha's requests.
 */
package com.geetest.sdk;

import java.net.CookieManager;

public class i0 {
    public static CookieManager b = new CookieManager();
}
