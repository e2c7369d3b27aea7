/*
 * Null-tolerant string checks; blank text is treated like null throughout.
 */
package com.alvivik.highwaypatrol.util;

/**
 * 字符串工具
 */
public class StringUtil {

    /** null 或去掉首尾空白后为空 */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    /** 能否解析为小数 */
    public static boolean isDouble(String str) {
        if (isEmpty(str)) {
            return false;
        }
        try {
            // Accepts anything Double.parseDouble does after trimming, such as "1e3" or "NaN".
            Double.parseDouble(str.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** 解析为小数，无法解析时为 0 */
    public static double convertToDouble(String str) {
        // 0 comes back both for "0" and for text that does not parse, so callers cannot tell them
        // apart.
        return isDouble(str) ? Double.parseDouble(str.trim()) : 0;
    }
}
