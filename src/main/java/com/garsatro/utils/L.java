/*
 * Logs a throwable at error level under the fixed tag garsatro, with its toString as the message.
 */
package com.garsatro.utils;

import android.util.Log;

/**
 * Log of the toolkit.
 */
public class L {

    private static final String TAG = "garsatro";

    public static void e(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }
}
