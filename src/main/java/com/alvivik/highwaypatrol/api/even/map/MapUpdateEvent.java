/*
 * Carries two LatLng values and nothing else; the constructor sets both once, start point first,
 * then marker point.
 */
package com.alvivik.highwaypatrol.api.even.map;

import com.amap.api.maps.model.LatLng;

/**
 * 更新地图上的当前位置标记：startLatLng 为上一点，markerLatLng 为新位置
 */
public class MapUpdateEvent {
    private LatLng startLatLng;
    private LatLng markerLatLng;

    public MapUpdateEvent(LatLng startLatLng, LatLng markerLatLng) {
        this.startLatLng = startLatLng;
        this.markerLatLng = markerLatLng;
    }

    public LatLng getStartLatLng() {
        return startLatLng;
    }

    public LatLng getMarkerLatLng() {
        return markerLatLng;
    }
}
