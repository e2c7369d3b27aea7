/*
 * Logs to logcat under a fixed or a given tag. log2File also appends a timestamped line to a
 * per-day file on external storage.
 */
package com.alvivik.highwaypatrol.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日志；log2File 同时追加到 highwaypatrol/log/ 下当天的日志文件
 */
public class LogUtils {
    private static final String TAG = "highwaypatrol";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /**
     * Synchronized so concurrent calls append whole lines one after another to the same file.
     */
    public static synchronized void log2File(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
        File dir = new File(Environment.getExternalStorageDirectory(), "highwaypatrol/log");
        if (!dir.exists() && !dir.mkdirs()) {
            // If the directory cannot be created, the line reaches logcat only.
            return;
        }
        // One Date feeds both the file name and the line's time, so an entry written at midnight
        // lands in the file whose date matches its stamp.
        Date now = new Date();
        File file = new File(dir, new SimpleDateFormat("yyyy-MM-dd").format(now) + ".log");
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(new SimpleDateFormat("HH:mm:ss").format(now) + " " + tag + ": " + msg + "\n");
        } catch (IOException e) {
            Log.e(TAG, e.toString());
        }
    }
}
