/*
 * Carries two LatLng points and a Bitmap, all stored as passed, without copies.
 */
package com.alvivik.highwaypatrol.api.even.map;

import android.graphics.Bitmap;

import com.amap.api.maps.model.LatLng;

/**
 * 在 latLng 处画出位置标记，图标为 markerBitmap
 */
public class MapMarkerEvent {
    private LatLng startLatLng;
    private LatLng latLng;
    /**
     * The Bitmap is shared with the sender, so recycling it before the receiver draws leaves the
     * receiver with a bitmap that can no longer be drawn.
     */
    private Bitmap markerBitmap;

    public MapMarkerEvent(LatLng startLatLng, LatLng latLng, Bitmap markerBitmap) {
        this.startLatLng = startLatLng;
        this.latLng = latLng;
        this.markerBitmap = markerBitmap;
    }

    public LatLng getStartLatLng() {
        return startLatLng;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public Bitmap getMarkerBitmap() {
        return markerBitmap;
    }
}
