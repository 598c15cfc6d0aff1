/*
 * Holds one O00000o0 built from the constructor's Context and exposes it through short-named
 * methods that pass their arguments and return values through unchanged. getVersion alone answers
 * from a constant.
 */
package com.geetest.sdk.Bind;

import android.content.Context;

import org.json.JSONObject;

/**
 * O00000o0 的包装类
 */
public class CaptchaWrapper {

    /**
     * Each wrapper owns one O00000o0, and every method except getVersion forwards straight to it.
     */
    private O00000o0 core;

    /**
     * core is assigned only here, so each wrapper keeps the same object for its whole life.
     */
    public CaptchaWrapper(Context context) {
        core = new O00000o0(context);
    }

    /**
     * Answers without calling core, so it returns the same string at any point in the wrapper's
     * life.
     */
    public String getVersion() {
        return "3.5.7.4";
    }

    public void a() {
        core.p();
    }

    public void b() {
        core.N();
    }

    public void c() {
        core.v();
    }

    public O00000Oo d() {
        return core.y();
    }

    public void e(Context context, String gt, String challenge, String api, CaptchaListener listener) {
        core.f(context, gt, challenge, api, listener);
    }

    public JSONObject f(String api) {
        return core.o(api);
    }

    public int g() {
        return core.M();
    }

    public int i() {
        return core.O();
    }

    public void j() {
        core.F();
    }

    public void k() {
        core.J();
    }

    public void l() {
        core.H();
    }

    public void setConfig(JSONObject config) {
        core.s(config);
    }

    public boolean n() {
        return core.L();
    }

    public void setDebug(boolean isDebug) {
        core.t(isDebug);
    }

    public void p(boolean token) {
        core.l(token);
    }

    public void setDelegate(com.geetest.sdk.c delegate) {
        core.i(delegate);
    }

    public void setRetryTimes(int retryTimes) {
        core.d(retryTimes);
    }

    public void setProtocol(int protocol) {
        core.q(protocol);
    }

    /**
     * tip is a boxed Integer, so null is accepted here and passed on as is.
     */
    public void t(String json, Integer tip, String serverCode) {
        core.j(json, tip, serverCode);
    }

    public void setApiServer(Context context, String apiServer) {
        core.e(context, apiServer);
    }
}
