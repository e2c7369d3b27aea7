/*
 * Turns Wi-Fi off after a successful fix while the screen is off and mobile data is available, and
 * turns it back on after a failed fix when Wi-Fi is not connected. The closedByMe flag links the
 * two callbacks, so only Wi-Fi this delegate disabled is re-enabled, and initOnServiceStarted
 * clears it for each service run.
 */
package com.alvivik.highwaypatrol.service;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;

/**
 * 息屏时若手机数据网络可用且定位成功，关闭Wifi以省电；之后定位失败而Wifi未连接时，重新打开由本代理关闭的Wifi
 */
public class WifiAutoCloseDelegate implements IWifiAutoCloseDelegate {
    /**
     * 本代理是否关闭过Wifi（只重新打开自己关闭的）
     */
    private boolean closedByMe = false;

    @Override
    public boolean isUseful(Context context) {
        // Both the permission and a WifiManager are required; without either the delegate reports
        // itself not useful.
        return context.checkCallingOrSelfPermission(Manifest.permission.CHANGE_WIFI_STATE) == PackageManager.PERMISSION_GRANTED
                && wifiManager(context) != null;
    }

    @Override
    public void initOnServiceStarted(Context context) {
        closedByMe = false;
    }

    @Override
    public void onLocateFail(Context context, int errorCode, boolean isScreenOn, boolean isWifiConnected) {
        WifiManager wifiManager = wifiManager(context);
        if (closedByMe && !isWifiConnected && wifiManager != null) {
            wifiManager.setWifiEnabled(true);
            // Cleared so that further failures leave Wi-Fi alone until this delegate has closed it
            // again.
            closedByMe = false;
        }
    }

    @Override
    public void onLocateSuccess(Context context, boolean isScreenOn, boolean isMobileAva) {
        WifiManager wifiManager = wifiManager(context);
        if (!isScreenOn && isMobileAva && wifiManager != null && wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(false);
            closedByMe = true;
        }
    }

    private WifiManager wifiManager(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }
}
