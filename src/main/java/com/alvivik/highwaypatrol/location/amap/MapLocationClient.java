/*
 * Wraps an AMap client for continuous high-accuracy positioning, whose results go straight to the
 * listener given at construction. init must run first: it creates the client from the application
 * context and starts it. The start, stop and destroy methods do nothing while no client exists.
 * After destoryLocationClient the client is gone, so only a new init restarts positioning.
 */
package com.alvivik.highwaypatrol.location.amap;

import android.content.Context;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * 高德连续定位：init 创建并开始定位，结果交给传入的监听
 */
public class MapLocationClient {
    private Context context;
    private AMapLocationListener listener;
    private AMapLocationClient locationClient;

    public MapLocationClient(Context context, AMapLocationListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void init() {
        locationClient = new AMapLocationClient(context.getApplicationContext());
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Continuous mode: results keep arriving until stopLocationClient or destoryLocationClient
        // is called.
        option.setOnceLocation(false);
        locationClient.setLocationOption(option);
        locationClient.setLocationListener(listener);
        locationClient.startLocation();
    }

    public void startLocationClient() {
        if (locationClient != null) {
            locationClient.startLocation();
        }
    }

    public void stopLocationClient() {
        if (locationClient != null) {
            locationClient.stopLocation();
        }
    }

    public void destoryLocationClient() {
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
    }
}
