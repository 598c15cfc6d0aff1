/*
 * Checks which callback AMapLocationManager picks for each start and what it does with a fix. The
 * first test walks through refused permissions, then a disabled location service, then a fix read
 * from the AMapLocationClient.FIX_PREFS store. That fix must reach the callback, UserInfoConfig
 * and the server's record for user 10001. The second test shows that stopping and starting again,
 * with a resumed activity's lifecycle as owner, still delivers exactly one fix. Permissions and
 * location state are driven through Robolectric's shadows.
 */
package com.lormedex.calridex.common.location;

import static com.tianliao2025.stub.ApiServerRule.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.LocationManager;

import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;

import com.amap.api.location.AMapLocationClient;
import com.gj.basemodule.model.UserInfoConfig;
import com.google.gson.JsonObject;
import com.tianliao2025.stub.ApiServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AMapLocationManagerTest {

    @Rule
    public ApiServerRule api = new ApiServerRule();

    private final List<String> calls = new ArrayList<>();

    /**
     * Every outcome appends one string, so a test can compare the whole sequence of calls in
     * order.
     */
    private final LocationCallback callback = new LocationCallback() {
        @Override
        public void onLocationSuccess(LocationInfo info) {
            calls.add("fix " + info.getLatitude() + "," + info.getLongitude());
        }

        @Override
        public void onPermissionDenied() {
            calls.add("denied");
        }

        @Override
        public void onLocationServiceDisabled() {
            calls.add("service off");
        }

        @Override
        public void onLocationFailed(int errorCode, String errorInfo) {
            calls.add("failed " + errorCode);
        }
    };

    @Test
    public void aFixIsKeptAndReachesTheServerAndRefusalsReachTheirCallbacks() {
        Application app = ApplicationProvider.getApplicationContext();
        ShadowLocationManager locationManager = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // A null lifecycle builds the manager with no owner, unlike the second test.
        AMapLocationManager manager = new AMapLocationManager(callback, null);

        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // With both location permissions refused, the start ends in onPermissionDenied.
        manager.startLocating();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        locationManager.setLocationEnabled(false);
        // Permissions granted but location off gives onLocationServiceDisabled, so the list holds
        // both outcomes in that order.
        manager.startLocating();
        assertEquals(List.of("denied", "service off"), calls);
        calls.clear();

        locationManager.setLocationEnabled(true);
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The fix is read from these shared preferences as strings under latitude and longitude;
        // commit() writes synchronously, so the start below sees it.
        app.getSharedPreferences(AMapLocationClient.FIX_PREFS, Context.MODE_PRIVATE).edit()
                .putString("latitude", "30.25").putString("longitude", "120.16").commit();
        manager.startLocating();
        // The report to the server finishes later, so the looper runs until the user's record has
        // a location.
        idleUntil(() -> api.server.user("10001").has("location"));

        assertEquals(List.of("fix 30.25,120.16"), calls);
        // The fix is also copied into the app-wide UserInfoConfig.
        assertEquals(30.25, UserInfoConfig.getInstance().latitude, 0);
        JsonObject location = api.server.user("10001").getAsJsonObject("location");
        assertEquals(120.16, location.get("longitude").getAsDouble(), 0);
        assertEquals(30.25, location.get("latitude").getAsDouble(), 0);
    }

    @Test
    public void aStartAfterAStopStillDeliversTheFix() {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        app.getSharedPreferences(AMapLocationClient.FIX_PREFS, Context.MODE_PRIVATE).edit()
                .putString("latitude", "30.25").putString("longitude", "120.16").commit();
        FragmentActivity owner = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The lifecycle of an activity that has already been set up owns the manager here.
        AMapLocationManager manager = new AMapLocationManager(callback, owner.getLifecycle());

        manager.startLocating();
        // The stop in between must not cancel the restart, and the list below expects one fix, not
        // two.
        manager.stopLocating();
        manager.startLocating();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("fix 30.25,120.16"), calls);
    }
}
