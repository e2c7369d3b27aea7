/*
 * Static helpers built on the Context: dp-to-pixel conversion, screen size, the installed
 * package's version, regex checks on strings, current time as text and the telephony device id.
 * The version and device id lookups return 0 or an empty string instead of throwing.
 */
package com.alvivik.highwaypatrol.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * 常用工具：尺寸、屏幕、版本、校验、时间、设备号
 */
public class MyUtil {

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to nearest for positive values: 3dp at density 1.5
        // gives 4.5 + 0.5 = 5.0, so 5 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static int getLocalVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // 0 here and the empty string below stand for a package lookup that failed.
        return info == null ? 0 : info.versionCode;
    }

    public static String getLocalVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** 11 位手机号 */
    public static boolean isMobileNO(String mobiles) {
        // Exactly 11 digits: a leading 1, a second digit from 3 to 9, then nine more digits.
        return mobiles != null && Pattern.matches("^1[3-9]\\d{9}$", mobiles);
    }

    /** 全为数字 */
    public static boolean HasDigit(String content) {
        // Needs at least one digit and nothing else, so an empty string fails.
        return content != null && Pattern.matches("^\\d+$", content);
    }

    /** 整数 */
    public static boolean isInteger(String str) {
        return str != null && Pattern.matches("^[-+]?\\d+$", str);
    }

    /** 数字（整数或小数） */
    public static boolean isNumber(String str) {
        // Fraction digits are required after a point: "-1.5" passes, but ".5" and "1." fail.
        return str != null && Pattern.matches("^[-+]?\\d+(\\.\\d+)?$", str);
    }

    /** date 不晚于 now 时为 true */
    public static boolean compareData(Date now, Date date) {
        // Equal instants give true; date must not be null.
        return !date.after(now);
    }

    /** 当前时间，yyyy-MM-dd HH:mm:ss */
    public static String dateTime() {
        return getSystemsTime("yyyy-MM-dd HH:mm:ss");
    }

    /** 按格式取当前时间 */
    public static String getSystemsTime(String format) {
        // A new SimpleDateFormat is made on each call, using the device's default locale and time
        // zone.
        return new SimpleDateFormat(format).format(new Date());
    }

    /** 设备号，取不到时为空串 */
    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String deviceId = tm == null ? null : tm.getDeviceId();
            return deviceId == null ? "" : deviceId;
        } catch (SecurityException e) {
            return "";
        }
    }
}
