// Stand-in for AMap's com.amap.api.maps.model.Marker (not served here): a marker an AMap keeps until it is removed.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

public final class Marker {
    private final AMap map;
    private final MarkerOptions options;

    public Marker(AMap map, MarkerOptions options) {
        this.map = map;
        this.options = options;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public MarkerOptions getOptions() {
        return options;
    }

    public boolean isVisible() {
        return options.isVisible();
    }

    public void remove() {
        map.removeMarker(this);
    }
}
