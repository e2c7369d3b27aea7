/*
 * Stores one track point as a latitude/longitude pair of doubles; both default to 0.0 until set,
 * so an unset point cannot be told apart from coordinates 0, 0.
 */
package com.alvivik.highwaypatrol.model;

import java.io.Serializable;

/**
 * 轨迹点
 */
public class LocationInfo implements Serializable {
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
