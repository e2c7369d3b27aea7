/*
 * Reports whether the screen is interactive through PowerManager, using one stateless shared
 * instance that asks the system again on every call.
 */
package com.alvivik.highwaypatrol.service;

import android.content.Context;
import android.os.PowerManager;

/**
 * 屏幕状态工具
 */
public class PowerManagerUtil {
    private static PowerManagerUtil instance;

    private PowerManagerUtil() {
    }

    public static synchronized PowerManagerUtil getInstance() {
        if (instance == null) {
            instance = new PowerManagerUtil();
        }
        return instance;
    }

    /**
     * 屏幕是否亮着
     */
    public boolean isScreenOn(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A missing power service counts as screen off.
        return pm != null && pm.isInteractive();
    }
}
