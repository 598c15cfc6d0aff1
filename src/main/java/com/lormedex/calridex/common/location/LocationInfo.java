/*
 * A plain mutable pair of latitude and longitude with getters and setters; both stay 0.0 until
 * set.
 */
package com.lormedex.calridex.common.location;

/**
 * A location fix.
 */
public class LocationInfo {
    private double latitude;
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
