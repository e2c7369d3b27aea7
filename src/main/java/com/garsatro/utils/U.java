package com.garsatro.utils;

import android.content.Context;
import android.widget.Toast;

import java.util.regex.Pattern;

/**
 * Small helpers of the toolkit. For int values 0 counts as "not set" (no resource, no colour, no
 * task id).
 */
public class U {

    public static boolean isNull(Object o) {
        return o == null;
    }

    public static boolean notNull(Object o) {
        return o != null;
    }

    public static boolean isNull(int i) {
        return i == 0;
    }

    public static boolean notNull(int i) {
        return i != 0;
    }

    public static void showToast(Context context, String text) {
        if (context != null && text != null)
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * The string resource formatted with the arguments.
     */
    public static String format(Context context, int resId, Object... args) {
        return context.getResources().getString(resId, args);
    }

    /**
     * Splits on the literal separator into at most limit pieces; null for null text.
     */
    public static String[] split(String text, String separator, int limit) {
        if (text == null)
            return null;
        return text.split(Pattern.quote(separator), limit);
    }
}
