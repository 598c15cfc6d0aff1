/*
 * Stand-in for the Geetest captcha SDK, which no registry serves: the captcha core behind the
 * app's wrapper CaptchaWrapper, with only the members that the wrapper calls. It keeps the settings it is
 * given and fetches the register reply over HTTP; the captcha window and the verification are the
 * SDK's own part, so the flow calls (start, dismiss, close, reset...) change nothing here.
 */
package com.geetest.sdk.Bind;

import android.content.Context;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;

public class O00000o0 {
    private final Context context;
    private final O00000Oo window = new O00000Oo();
    private JSONObject config;
    private boolean debug;
    private boolean token;
    private int retryTimes;
    private int protocol;
    private String apiServer;
    private com.geetest.sdk.c delegate;

    public O00000o0(Context context) {
        this.context = context.getApplicationContext();
    }

    public void p() {
    }

    public void N() {
    }

    public void v() {
    }

    public void F() {
    }

    public void J() {
    }

    public void H() {
    }

    public O00000Oo y() {
        return window;
    }

    /** Starts a verification for gt and challenge; the stand-in has no captcha window to open. */
    public void f(Context context, String gt, String challenge, String api, CaptchaListener listener) {
    }

    /** GETs the register reply at api; null when it cannot be read as JSON. */
    public JSONObject o(String api) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(api).openConnection();
            try {
                return new JSONObject(CaptchaRequest.readStream(connection.getInputStream()));
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }

    public int M() {
        return retryTimes;
    }

    public int O() {
        return protocol;
    }

    public void s(JSONObject config) {
        this.config = config;
    }

    /** Whether a verification window is showing: never, here. */
    public boolean L() {
        return false;
    }

    public void t(boolean debug) {
        this.debug = debug;
    }

    public void l(boolean token) {
        this.token = token;
    }

    public void i(com.geetest.sdk.c delegate) {
        this.delegate = delegate;
    }

    public void d(int retryTimes) {
        this.retryTimes = retryTimes;
    }

    public void q(int protocol) {
        this.protocol = protocol;
    }

    /** Hands on the server's answer to a verification; there is no verification to finish here. */
    public void j(String json, Integer tip, String serverCode) {
    }

    public void e(Context context, String apiServer) {
        this.apiServer = apiServer;
    }
}
