/*
 * SDK stand-in for the AMap location client. The fix is a setting: the SharedPreferences
 * "amap_location", keys "latitude" and "longitude" (strings), and optionally "errorCode" (int) with
 * "errorInfo". With no fix set the client answers error code 4. The fix is delivered on the main
 * thread after startLocation; a one-shot client then stops.
 */
package com.amap.api.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    public static final String FIX_PREFS = "amap_location";

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    /** The app showed (and the user agreed to) the SDK's privacy terms; the stand-in needs neither. */
    public static void updatePrivacyShow(Context context, boolean shown, boolean contains) {
    }

    public static void updatePrivacyAgree(Context context, boolean agreed) {
    }

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    public boolean isStarted() {
        return started;
    }

    public void startLocation() {
        started = true;
        main.post(this::deliver);
    }

    public void stopLocation() {
        started = false;
        main.removeCallbacksAndMessages(null);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void deliver() {
        if (!started) {
            return;
        }
        SharedPreferences fix = context.getSharedPreferences(FIX_PREFS, Context.MODE_PRIVATE);
        String latitude = fix.getString("latitude", null);
        String longitude = fix.getString("longitude", null);
        int code = fix.getInt("errorCode", latitude == null || longitude == null ? 4 : 0);
        AMapLocation location = new AMapLocation(code, fix.getString("errorInfo", code == 0 ? "success" : "no location fix"));
        if (code == 0) {
            location.setLatitude(Double.parseDouble(latitude));
            location.setLongitude(Double.parseDouble(longitude));
        }
        if (option.isOnceLocation()) {
            started = false;
        } else {
            main.postDelayed(this::deliver, option.getInterval());
        }
        if (listener != null) {
            listener.onLocationChanged(location);
        }
    }
}
