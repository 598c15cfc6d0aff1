/*
 * Holds the parameters of one captcha registration: the app id and app key fixed at construction,
 * the language, an optional callback and extra JSON data. parseRegisterReply stores the success,
 * challenge and gt fields of a server reply into a settings object of type l. Most getters just
 * read back from that settings object, so their values depend on it having been filled first.
 * readStream and getCookies are helpers that turn an input stream into text and the cookies in
 * i0.b into a single string.
 */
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

public class CaptchaRequest {
    public Boolean l;
    String i;
    private final String appId;
    private final String appKey;
    private final l settings;
    private String lang;
    private Callback callback;
    /**
     * Starts empty and is returned by n() as the same list object, not a copy.
     */
    private List<String> h;
    /**
     * Starts as an empty object; setExtraData stores whatever it is given, including null.
     */
    private JSONObject extraData = new JSONObject();
    private CookieManager j;
    private CookieManager cookies;
    private String e;

    public CaptchaRequest(String appId, String appKey, String lang) {
        // 初始化数据
        this.h = new ArrayList<>();
        this.appId = appId;
        this.appKey = appKey;
        this.lang = lang;
        this.settings = new l();
    }

    /**
     * Decodes the stream as UTF-8 line by line and appends "\n" after each line, so "a\r\nb"
     * becomes "a\nb\n". The stream is closed in finally. A null stream or any exception gives "",
     * and partial text is discarded on error.
     */
    public static String readStream(InputStream is) {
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
    private URL toUrl(String api) {
        try {
            return new URL(api);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Accepts either {"data":{...}} or the same fields at top level, and requires success,
     * challenge and gt. Returns null for an empty object or any missing field, though settings may
     * already hold values set before the failure. Returns the input object, not the inner data.
     */
    public JSONObject parseRegisterReply(JSONObject json) {
        try {
            if (json.length() > 0) {
                // If "data" exists but is not an object, getJSONObject throws and the method
                // returns null.
                if (json.has("data")) {
                    JSONObject data = json.getJSONObject("data");
                    settings.b(data.getInt("success"));
                    settings.k(data.getString("challenge"));
                    settings.h(data.getString("gt"));
                } else {
                    settings.b(json.getInt("success"));
                    settings.k(json.getString("challenge"));
                    settings.h(json.getString("gt"));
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
        return settings.u();
    }

    public String getAppId() {
        return appId;
    }

    public String e() {
        return settings.t();
    }

    public String getChallenge() {
        return settings.m();
    }

    public CookieManager g() {
        return settings.a();
    }

    public CookieManager h() {
        return settings.e();
    }

    /**
     * Reads the cookie manager in i0.b, caches it in cookies, and joins each cookie's toString
     * with ";" and no space. An empty store gives "".
     */
    public String getCookies() {
        cookies = i0.b;
        return TextUtils.join(";", cookies.getCookieStore().getCookies());
    }

    public void setTimeout(int timeout) {
    }

    /**
     * Returns null until setCallback has been called.
     */
    public Callback getCallback() {
        return this.callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public l getSettings() {
        return settings;
    }

    public String l() {
        return settings.q();
    }

    public String getLang() {
        return this.lang;
    }

    public List<String> n() {
        return this.h;
    }

    public JSONObject getExtraData() {
        return extraData;
    }

    public void setExtraData(JSONObject extraData) {
        this.extraData = extraData;
    }

    public String p() {
        return settings.v();
    }

    public String q() {
        return settings.i();
    }

    public String r() {
        return settings.o();
    }

    public boolean isSuccess() {
        return this.settings.s() == 1;
    }

    public String getGt() {
        return settings.g();
    }

    public String getAppKey() {
        return appKey;
    }

    public boolean w() {
        return settings.l();
    }

    public interface Callback {
        void e(String s, String uri);
    }
}
