/*
 * Tells whether a service of a given class is listed among the running services that
 * ActivityManager reports; an unavailable manager or list gives false.
 */
package com.alvivik.highwaypatrol.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 应用工具
 */
public class AppUtil {

    /** 指定类名的服务是否在运行 */
    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            // Matches the full class name from the service's ComponentName, so className must be
            // fully qualified; the first match ends the scan.
            if (info.service != null && className.equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
