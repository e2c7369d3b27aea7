/*
 * Logs a throwable at error level under the given tag, using its message as the log text.
 */
package com.android.baseline.util.crash;

import android.util.Log;

/**
 * 日志
 */
public class LogUtil {

    public static void e(String tag, Throwable tr) {
        Log.e(tag, tr.getMessage(), tr);
    }
}
