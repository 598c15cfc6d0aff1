/*
 * Abstract callback base in which every method has a default: the void hooks do nothing, the three
 * Map-returning methods return null and k() returns false, so a subclass overrides only the hooks
 * it needs.
 */
package com.geetest.sdk.Bind;

import java.util.Map;

import org.json.JSONObject;

public abstract class CaptchaListener {

    public void d() {

    }

    public void b(int statusCode) {

    }

    public void c(String msg) {

    }

    public void e(String msg) {

    }

    public void f(JSONObject result) {

    }

    public void i(boolean isSuccess, String msg) {

    }

    public void g(JSONObject data) {

    }

    public void h(String result) {

    }

    public Map<String, String> a() {

        return null;

    }

    public Map<String, String> j() {

        return null;

    }

    public Map<String, String> l() {

        return null;

    }

    public boolean k() {
        return false;
    }

}
