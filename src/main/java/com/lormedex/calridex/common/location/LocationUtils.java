package com.lormedex.calridex.common.location;

import android.content.Context;
import android.location.LocationManager;

import androidx.core.location.LocationManagerCompat;

/**
 * Whether the device can give a location.
 */
public final class LocationUtils {

    private LocationUtils() {
    }

    /** The location service is switched on. */
    public static boolean isLocationServiceEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // getSystemService may return null; that counts as the service being off.
        return manager != null && LocationManagerCompat.isLocationEnabled(manager);
    }

    /** A provider that gives fixes (GPS or network) is on. */
    public static boolean isLocationProviderEnabled(Context context) {
        // Either GPS or network being on is enough; no other provider is looked at.
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }
}
