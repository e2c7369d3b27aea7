/*
 * Maps AMapNavi route-calculation error codes to user messages; only start-point and end-point
 * errors are named, and every other code gets the generic text.
 */
package com.alvivik.highwaypatrol.ui.route.control;

import com.amap.api.navi.AMapNavi;

/**
 * 算路失败的错误码说明
 */
public class ErrorInfo {

    public static String getError(int errorCode) {
        switch (errorCode) {
            case AMapNavi.START_POINT_ERROR:
                return "起点错误，请确认已定位成功";
            case AMapNavi.END_POINT_ERROR:
                return "终点错误，请重新选择桩号";
            default:
                return "未知错误";
        }
    }
}
