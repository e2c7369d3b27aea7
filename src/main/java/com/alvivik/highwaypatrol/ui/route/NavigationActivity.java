/*
 * Shows the route already calculated on the shared AMapNavi instance on a MapView, centred on its
 * start, with total distance and time; without a calculated path it shows a toast and closes. The
 * MapView receives the saved state and each lifecycle call forwarded from this activity.
 */
package com.alvivik.highwaypatrol.ui.route;

import android.os.Bundle;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.view.RouteOverLay;
import com.android.baseline.framework.ui.activity.BasicActivity;
import com.android.baseline.framework.ui.activity.annotations.ViewInject;
import com.alvivik.highwaypatrol.R;

/**
 * 导航：沿桩号导航页在同一导航实例上算好的路线导航；"gps" 为 true 时跟随本机定位
 */
public class NavigationActivity extends BasicActivity {

    @ViewInject(R.id.navi_info)
    private TextView naviInfo;
    @ViewInject(R.id.navi_map)
    private MapView mapView;

    private Bundle savedState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Kept for afterSetContentView, which hands it to MapView.onCreate once the injected
        // mapView is available.
        savedState = savedInstanceState;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);
    }

    @Override
    protected void afterSetContentView() {
        super.afterSetContentView();
        setTitleBar(true, "导航", false);
        // Runs before the early return so that onResume, onPause and onDestroy still act on a
        // created map when the page finishes at once.
        mapView.onCreate(savedState);
        AMapNaviPath path = AMapNavi.getInstance(getApplicationContext()).getNaviPath();
        if (path == null) {
            showToast("请先桩号算路");
            finish();
            return;
        }
        AMap aMap = mapView.getMap();
        aMap.setMyLocationEnabled(getIntent().getBooleanExtra("gps", false));
        new RouteOverLay(aMap, path, this).addToMap();
        NaviLatLng start = path.getStartPoint();
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(start.getLatitude(), start.getLongitude()), 16f));
        // Length is divided as metres and time as seconds: 12345 and 250 read as 12.3 km and 4
        // minutes, and under 60 seconds still shows 1 minute.
        naviInfo.setText(String.format("全程%.1f公里，约%d分钟", path.getAllLength() / 1000f, Math.max(1, path.getAllTime() / 60)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
}
