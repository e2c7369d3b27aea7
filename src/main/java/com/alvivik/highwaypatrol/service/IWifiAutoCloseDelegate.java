/*
 * Declares the callbacks through which PatrolTrackService hands location results to a Wi-Fi
 * delegate; the service calls isUseful first and calls the other methods only when it returned
 * true.
 */
package com.alvivik.highwaypatrol.service;

import android.content.Context;

public interface IWifiAutoCloseDelegate {
    /**
     * @return 是否可用
     */
    boolean isUseful(Context context);

    void initOnServiceStarted(Context context);

    void onLocateFail(Context context, int errorCode, boolean isScreenOn, boolean isWifiConnected);

    /**
     * @param isMobileAva 手机数据网络是否可用
     */
    void onLocateSuccess(Context context, boolean isScreenOn, boolean isMobileAva);

}
