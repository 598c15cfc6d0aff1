package com.geetest.sdk.Bind;

import android.text.TextUtils;

import com.geetest.sdk.i0;
import com.geetest.sdk.l;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.CookieManager;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Holds the app id, key and language for one request. Most getters read from the l object created
 * in the constructor.
 */
public class a_2 {
    public Boolean l;
    String i;
    private final String a;
    private final String b;
    private final l c;
    private String d;
    private a_3 f;
    private List<String> h;
    private JSONObject g = new JSONObject();
    private CookieManager j;
    private CookieManager k;
    private String e;

    public a_2(String appId, String appKey, String lang) {
        // 初始化数据
        this.h = new ArrayList<>();
        this.a = appId;
        this.b = appKey;
        this.d = lang;
        this.c = new l();
    }

    /**
     * Reads the whole stream as UTF-8, ending every line with "\n", including the last. Closes the
     * stream and returns "" for null input or any read failure.
     */
    public static String b(InputStream is) {
        if (is != null) {
            try {

                StringBuilder sb = new StringBuilder();
                try {
                    BufferedReader bufferedReader = new BufferedReader(new
                            InputStreamReader(is, "utf-8"));
                    String line = null;
                    while ((line = bufferedReader.readLine()) != null) {
                        sb.append(line);
                        sb.append("\n");
                    }
                } finally {
                    is.close();
                }
                return sb.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return "";
    }

    /**
     * Returns null when the string is not a valid URL.
     */
    private URL v(String api) {
        try {
            return new URL(api);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Accepts either {"data":{...}} or the same fields at top level, and requires success,
     * challenge and gt. Returns null for an empty object or any missing field, though c may
     * already hold values set before the failure. Returns the input object, not the inner data.
     */
    public JSONObject a(JSONObject json) {
        try {
            if (json.length() > 0) {
                if (json.has("data")) {
                    JSONObject data = json.getJSONObject("data");
                    c.b(data.getInt("success"));
                    c.k(data.getString("challenge"));
                    c.h(data.getString("gt"));
                } else {
                    c.b(json.getInt("success"));
                    c.k(json.getString("challenge"));
                    c.h(json.getString("gt"));
                }
                return json;
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String c() {
        return c.u();
    }

    public String d() {
        return a;
    }

    public String e() {
        return c.t();
    }

    public String f() {
        return c.m();
    }

    public CookieManager g() {
        return c.a();
    }

    public CookieManager h() {
        return c.e();
    }

    /**
     * Cookies come from the shared i0.b store and are joined with ";" and no spaces.
     */
    public String i() {
        k = i0.b;
        return TextUtils.join(";", k.getCookieStore().getCookies());
    }

    public void z(int timeout) {
    }

    public a_3 j() {
        return this.f;
    }

    public void x(a_3 callback) {
        this.f = callback;
    }

    public l k() {
        return c;
    }

    public String l() {
        return c.q();
    }

    public String m() {
        return this.d;
    }

    public List<String> n() {
        return this.h;
    }

    public JSONObject o() {
        return g;
    }

    public void y(JSONObject extraData) {
        this.g = extraData;
    }

    public String p() {
        return c.v();
    }

    public String q() {
        return c.i();
    }

    public String r() {
        return c.o();
    }

    /**
     * True only when the stored value is exactly 1.
     */
    public boolean s() {
        return this.c.s() == 1;
    }

    public String t() {
        return c.g();
    }

    public String u() {
        return b;
    }

    public boolean w() {
        return c.l();
    }

    public interface a_3 {
        void e(String s, String uri);
    }
}
