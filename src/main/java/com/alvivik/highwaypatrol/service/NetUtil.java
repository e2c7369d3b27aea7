/*
 * Reports whether mobile data is available and whether Wi-Fi is connected. It looks up the system
 * ConnectivityManager on every call, through a lazily created singleton.
 */
package com.alvivik.highwaypatrol.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具
 */
public class NetUtil {
    private static NetUtil instance;

    private NetUtil() {
    }

    /**
     * Synchronized so that two threads calling at the same moment cannot each create a separate
     * instance.
     */
    public static synchronized NetUtil getInstance() {
        if (instance == null) {
            instance = new NetUtil();
        }
        return instance;
    }

    /**
     * 手机数据网络是否可用
     */
    public boolean isMobileAva(Context context) {
        NetworkInfo info = networkInfo(context, ConnectivityManager.TYPE_MOBILE);
        // Mobile uses isAvailable while Wi-Fi uses isConnected, so this check can return true even
        // when no mobile connection is actually up.
        return info != null && info.isAvailable();
    }

    /**
     * 是否已连接Wifi
     */
    public boolean isWifiCon(Context context) {
        NetworkInfo info = networkInfo(context, ConnectivityManager.TYPE_WIFI);
        return info != null && info.isConnected();
    }

    private NetworkInfo networkInfo(Context context, int type) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // If the ConnectivityManager is missing or there is no network of the given type, this
        // returns null, which both public checks turn into false.
        return cm == null ? null : cm.getNetworkInfo(type);
    }
}
