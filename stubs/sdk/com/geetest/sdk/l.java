/*
 * Stand-in for the Geetest captcha SDK, which no registry serves: the captcha settings of one
 * verification, with only the members that the app calls. The register reply fills success,
 * challenge and gt; the other values are set by SDK parts that are not here and stay empty.
 */
package com.geetest.sdk;

import java.net.CookieManager;

public class l {
    private int success;
    private String challenge;
    private String gt;
    private String api1;
    private String api2;
    private String lang;
    private String validate;
    private String secCode;
    private String userAgent;
    private boolean offline;
    private final CookieManager api1Cookies = new CookieManager();
    private final CookieManager api2Cookies = new CookieManager();

    /** Sets success. */
    public void b(int success) {
        this.success = success;
    }

    /** Sets challenge. */
    public void k(String challenge) {
        this.challenge = challenge;
    }

    /** Sets gt. */
    public void h(String gt) {
        this.gt = gt;
    }

    public int s() {
        return success;
    }

    /** Challenge. */
    public String m() {
        return challenge;
    }

    /** Gt. */
    public String g() {
        return gt;
    }

    public String u() {
        return api1;
    }

    public String t() {
        return api2;
    }

    public String q() {
        return lang;
    }

    public String v() {
        return validate;
    }

    public String i() {
        return secCode;
    }

    public String o() {
        return userAgent;
    }

    public boolean l() {
        return offline;
    }

    public CookieManager a() {
        return api1Cookies;
    }

    public CookieManager e() {
        return api2Cookies;
    }
}
