/*
 * Base activity that asks the AMap SDK for one high-accuracy fix when it is created and keeps the
 * result in the protected longitude and latitude fields for subclasses. onCreate builds and starts
 * the client. The SDK then calls onLocationChanged on this activity, and onDestroy releases the
 * client. Reading the fields before that callback has succeeded gives 0.
 */
package com.alvivik.highwaypatrol.location.amap;

import android.os.Bundle;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.android.baseline.framework.ui.activity.BasicActivity;

/**
 * 定位界面基类：进入时取一次高精度定位，保存经纬度（longitude、latitude）供子类使用
 */
public class LocationActivity extends BasicActivity implements AMapLocationListener {
    private static final String TAG = LocationActivity.class.getSimpleName();
    /** 当前经度，未定位时为 0 */
    protected double longitude;
    /** 当前纬度，未定位时为 0 */
    protected double latitude;
    private AMapLocationClient locationClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        locationClient = new AMapLocationClient(this);
        locationClient.setLocationListener(this);
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // In once mode the client stops after one result, so the fields are not refreshed as the
        // device moves.
        option.setOnceLocation(true);
        option.setOnceLocationLatest(true);
        locationClient.setLocationOption(option);
        locationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        if (location == null) {
            return;
        }
        // Error code 0 is the SDK's success. On any other code the fields keep their previous
        // values, which are 0 if no fix has arrived yet.
        if (location.getErrorCode() == 0) {
            longitude = location.getLongitude();
            latitude = location.getLatitude();
        } else {
            Log.e(TAG, "location error " + location.getErrorCode() + ": " + location.getErrorInfo());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (locationClient != null) {
            locationClient.onDestroy();
        }
    }
}
