/*
 * Process-wide store for the patrol's position state and track points, reached through
 * getInstance, which creates the single instance lazily under the class lock. The current position
 * and the first-location flag are plain fields with unsynchronized accessors. Every method that
 * touches the track list is synchronized on the instance. Points enter through
 * addIntoLocationInfoList and leave as map points through getAllLatLngList, which builds a new
 * list in insertion order.
 */
package com.alvivik.highwaypatrol.location.amap;

import com.amap.api.maps.model.LatLng;
import com.alvivik.highwaypatrol.model.LocationInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 巡查轨迹的共享状态：当前位置、是否首次定位、已记录的轨迹点（来自服务器保存的轨迹）
 */
public class MapLocationManager {
    private static MapLocationManager instance;

    private boolean zhdCorsEnable = false;
    private String checkId;
    private double curLatitude;
    private double curLongitude;
    private boolean isFirstLocation = true;
    /**
     * This list is never handed out; callers only ever see copies converted to LatLng.
     */
    private final List<LocationInfo> locationInfoList = new ArrayList<>();

    private MapLocationManager() {
    }

    public static synchronized MapLocationManager getInstance() {
        if (instance == null) {
            instance = new MapLocationManager();
        }
        return instance;
    }

    /**
     * 是否使用中海达CORS定位
     */
    public void setZHDCorsEnable(boolean enable) {
        this.zhdCorsEnable = enable;
    }

    public String getCheckId() {
        return checkId;
    }

    public double getCurLatitude() {
        return curLatitude;
    }

    public void setCurLatitude(double curLatitude) {
        this.curLatitude = curLatitude;
    }

    public double getCurLongitude() {
        return curLongitude;
    }

    public void setCurLongitude(double curLongitude) {
        this.curLongitude = curLongitude;
    }

    public boolean isFirstLocation() {
        return isFirstLocation;
    }

    public void setFirstLocation(boolean firstLocation) {
        isFirstLocation = firstLocation;
    }

    /**
     * 轨迹点的新列表（调用方可以修改它）
     */
    public synchronized List<LatLng> getAllLatLngList() {
        List<LatLng> list = new ArrayList<>();
        for (LocationInfo info : locationInfoList) {
            list.add(new LatLng(info.getLatitude(), info.getLongitude()));
        }
        return list;
    }

    public synchronized void clearAllLocationInfoListPoint() {
        locationInfoList.clear();
    }

    public synchronized void addIntoLocationInfoList(List<LocationInfo> list) {
        // A null list is ignored. Points are appended after the existing ones, and duplicates are
        // kept.
        if (list != null) {
            locationInfoList.addAll(list);
        }
    }
}
