// Stand-in for AMap navigation's com.amap.api.navi.view.RouteOverLay (not served here): draws a calculated
// route on an AMap as one line, and takes it off again.
package com.amap.api.navi.view;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

public class RouteOverLay {
    private static final int ROUTE_COLOR = Color.rgb(0x2C, 0x7C, 0xF6);

    private final AMap map;
    private final AMapNaviPath path;
    private Polyline line;

    public RouteOverLay(AMap map, AMapNaviPath path, Context context) {
        this.map = map;
        this.path = path;
    }

    /** Traffic colouring: the stand-in has no traffic data, so the route keeps one colour either way. */
    public void setTrafficLine(boolean enabled) {
    }

    public void addToMap() {
        if (path == null || line != null) {
            return;
        }
        PolylineOptions options = new PolylineOptions().width(20).color(ROUTE_COLOR);
        for (NaviLatLng point : path.getCoordList()) {
            options.add(new LatLng(point.getLatitude(), point.getLongitude()));
        }
        line = map.addPolyline(options);
    }

    public void removeFromMap() {
        if (line != null) {
            line.remove();
            line = null;
        }
    }
}
