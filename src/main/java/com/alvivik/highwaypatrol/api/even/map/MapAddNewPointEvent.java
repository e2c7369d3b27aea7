/*
 * Carries one LatLng, set in the constructor and read back unchanged through getNewLatLng.
 */
package com.alvivik.highwaypatrol.api.even.map;

import com.amap.api.maps.model.LatLng;

/**
 * 轨迹新增一个定位点
 */
public class MapAddNewPointEvent {
    private LatLng newLatLng;

    public MapAddNewPointEvent(LatLng newLatLng) {
        this.newLatLng = newLatLng;
    }

    public LatLng getNewLatLng() {
        return newLatLng;
    }
}
