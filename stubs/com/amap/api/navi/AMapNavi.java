// Stand-in for AMap navigation's com.amap.api.navi.AMapNavi (not served here; the route service can't be
// reached): one shared engine. A drive route is the straight legs from the start through the way points to
// the end; its length is measured with AMapUtils and its time taken at 60 km/h. The answer reaches the
// listeners on the main looper: onCalculateRouteSuccess, or onCalculateRouteFailure with START_POINT_ERROR or
// END_POINT_ERROR when a point is missing.
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AMapNavi {
    public static final int START_POINT_ERROR = 3;
    public static final int END_POINT_ERROR = 6;

    private static final int CONGESTION = 1;
    private static final int AVOID_SPEED = 2;
    private static final int COST = 4;
    private static final int HIGH_SPEED = 8;
    private static final int MULTIPLE_ROUTE = 16;
    private static final double METRES_PER_SECOND = 60000 / 3600.0;

    private static AMapNavi instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<AMapNaviListener> listeners = new CopyOnWriteArrayList<>();
    private AMapNaviPath naviPath;
    private int routeId;

    private AMapNavi() {
    }

    /**
     * The context is ignored in this stub; the SDK engine needs it.
     */
    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) {
            instance = new AMapNavi();
        }
        return instance;
    }

    public void addAMapNaviListener(AMapNaviListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeAMapNaviListener(AMapNaviListener listener) {
        listeners.remove(listener);
    }

    /** The route preferences as one strategy number (a flag each). */
    public int strategyConvert(boolean avoidCongestion, boolean avoidSpeed, boolean avoidCost, boolean prioritiseHighSpeed, boolean multipleRoute) {
        // Each flag gets its own bit and they are ORed together, so the numbers differ from the
        // SDK's, which maps each combination to its own strategy code.
        return (avoidCongestion ? CONGESTION : 0) | (avoidSpeed ? AVOID_SPEED : 0) | (avoidCost ? COST : 0)
                | (prioritiseHighSpeed ? HIGH_SPEED : 0) | (multipleRoute ? MULTIPLE_ROUTE : 0);
    }

    /**
     * The strategy is only stored in the path and never changes the route, whereas the SDK plans
     * the route by it.
     */
    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints, final int strategy) {
        if (from == null || from.isEmpty()) {
            answerFailure(START_POINT_ERROR);
            return false;
        }
        if (to == null || to.isEmpty()) {
            answerFailure(END_POINT_ERROR);
            return false;
        }
        final List<NaviLatLng> points = new ArrayList<>();
        points.add(from.get(0));
        if (wayPoints != null) {
            points.addAll(wayPoints);
        }
        points.add(to.get(0));
        double length = 0;
        for (int i = 1; i < points.size(); i++) {
            length += AMapUtils.calculateLineDistance(toLatLng(points.get(i - 1)), toLatLng(points.get(i)));
        }
        final int allLength = (int) Math.round(length);
        final int id = ++routeId;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                naviPath = new AMapNaviPath(points, allLength, (int) Math.round(allLength / METRES_PER_SECOND), strategy);
                for (AMapNaviListener listener : listeners) {
                    listener.onCalculateRouteSuccess(new int[]{id});
                }
            }
        });
        return true;
    }

    public AMapNaviPath getNaviPath() {
        return naviPath;
    }

    public void destroy() {
        synchronized (AMapNavi.class) {
            if (instance == this) {
                instance = null;
            }
        }
        listeners.clear();
        naviPath = null;
    }

    private void answerFailure(final int code) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (AMapNaviListener listener : listeners) {
                    listener.onCalculateRouteFailure(code);
                }
            }
        });
    }

    private static LatLng toLatLng(NaviLatLng point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }
}
