package com.geetest.sdk.Bind;

import android.content.Context;

import org.json.JSONObject;

/**
 * O00000o0 的包装类
 */
public class c_2 {

    /**
     * Each wrapper owns one O00000o0, and every method except h forwards straight to it.
     */
    private O00000o0 a;

    public c_2(Context context) {
        a = new O00000o0(context);
    }

    /**
     * Fixed string, independent of the wrapped object's state.
     */
    public String h() {
        return "3.5.7.4";
    }

    public void a() {
        a.p();
    }

    public void b() {
        a.N();
    }

    public void c() {
        a.v();
    }

    public O00000Oo d() {
        return a.y();
    }

    public void e(Context context, String gt, String challenge, String api, b_2 listener) {
        a.f(context, gt, challenge, api, listener);
    }

    public JSONObject f(String api) {
        return a.o(api);
    }

    public int g() {
        return a.M();
    }

    public int i() {
        return a.O();
    }

    public void j() {
        a.F();
    }

    public void k() {
        a.J();
    }

    public void l() {
        a.H();
    }

    public void m(JSONObject config) {
        a.s(config);
    }

    public boolean n() {
        return a.L();
    }

    public void o(boolean isDebug) {
        a.t(isDebug);
    }

    public void p(boolean token) {
        a.l(token);
    }

    public void q(com.geetest.sdk.c_2 delegate) {
        a.i(delegate);
    }

    public void r(int retryTimes) {
        a.d(retryTimes);
    }

    public void s(int protocol) {
        a.q(protocol);
    }

    /**
     * tip is a boxed Integer and is passed on unchanged.
     */
    public void t(String json, Integer tip, String serverCode) {
        a.j(json, tip, serverCode);
    }

    public void u(Context context, String apiServer) {
        a.e(context, apiServer);
    }
}
