/*
 * Debounce shared by every caller in the process: one timestamp covers all buttons.
 */
package com.alvivik.highwaypatrol.util;

import android.os.SystemClock;

/**
 * 防止重复点击
 */
public class ClickEventUtils {
    private static final long MIN_CLICK_INTERVAL = 500;
    /**
     * Starting at minus the interval lets the first click pass: at now = 0, 0 − (−500) = 500 is
     * not below 500.
     */
    private static long lastClickTime = -MIN_CLICK_INTERVAL;

    /** 距上次点击不足 MIN_CLICK_INTERVAL 毫秒时为 true，这次点击应丢弃 */
    public static synchronized boolean needRaiseClickEvent() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_CLICK_INTERVAL) {
            return true;
        }
        // Only accepted clicks move the timestamp: clicks at 1000, 1300 and 1600 ms give pass,
        // drop, pass.
        lastClickTime = now;
        return false;
    }
}
