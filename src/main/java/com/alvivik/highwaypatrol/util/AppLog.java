/*
 * Forwards error messages to logcat, turning a null message into the text "null".
 */
package com.alvivik.highwaypatrol.util;

import android.util.Log;

/**
 * 日志
 */
public class AppLog {

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
