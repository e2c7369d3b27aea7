/*
 * Static helpers for ZHD handheld positioning: a model check for supported devices, parsing of
 * NMEA GGA sentences into WGS-84 points, and the minimum-distance rule for uploading a point. They
 * also convert WGS-84 or Baidu coordinates into AMap's. A received line goes through parseGGA and
 * then convertGpsToGaoDeLatLng. Distances between points come from calculateLineDistance and are
 * checked with isNeedUploadPoint.
 */
package com.alvivik.highwaypatrol.location.zhd;

import android.content.Context;
import android.os.Build;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

/**
 * Positions of ZHD GNSS handhelds: which devices have one, NMEA GGA sentences to points, the
 * upload distance rule, and conversions into AMap's (GCJ-02) coordinates.
 */
public class NmeaDataUtil {

    /**
     * 两次上传位置的最小距离间隔（米）
     */
    private static final double MIN_UPLOAD_DISTANCE = 5;

    private static final double PI = Math.PI;
    private static final double X_PI = PI * 3000.0 / 180.0;
    /**
     * EARTH_A and EARTH_EE size the ellipsoid that convertGpsToGaoDeLatLng uses to turn its
     * computed offsets into degrees.
     */
    private static final double EARTH_A = 6378245.0;
    private static final double EARTH_EE = 0.00669342162296594323;

    /**
     * The ZHD handhelds the device code knows by model: Qpad, Qmini, iHand 19/20, EFT H2.
     */
    public static boolean isZHDCorsDevice() {
        String model = Build.MODEL;
        return model != null && (model.contains("QPad") || model.contains("Qmini")
                || model.contains("iHand19") || model.contains("iHand20") || model.contains("EFT_H2"));
    }

    /**
     * A latitude or longitude that is a fix: above 0 (no fix reads 0).
     */
    public static boolean isValidLatlng(double value) {
        return value > 0;
    }

    /**
     * Distance in metres.
     */
    public static float calculateLineDistance(LatLng start, LatLng end) {
        return AMapUtils.calculateLineDistance(start, end);
    }

    public static boolean isNeedUploadPoint(double distance) {
        // The test is strictly greater than: 5.0 m gives false and 5.1 m gives true.
        return distance > MIN_UPLOAD_DISTANCE;
    }

    /**
     * Baidu (BD-09) to AMap (GCJ-02) coordinates.
     */
    public static LatLng convertBaiDuToGaoDeLatLng(Context context, LatLng latLng) {
        // Removes the fixed offsets, then works in polar form: it subtracts a small radius term
        // that depends on y and an angle term that depends on x. The latitude is taken from the
        // sine and the longitude from the cosine.
        double x = latLng.longitude - 0.0065;
        double y = latLng.latitude - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        return new LatLng(z * Math.sin(theta), z * Math.cos(theta));
    }

    /**
     * GNSS (WGS-84) to AMap (GCJ-02) coordinates; points outside China are not shifted.
     */
    public static LatLng convertGpsToGaoDeLatLng(LatLng latLng) {
        double lat = latLng.latitude;
        double lng = latLng.longitude;
        // Bounding-box test: a point outside the box is returned as the same object, unshifted.
        if (lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271)
            return latLng;
        // Both offsets are polynomial-plus-sine series in the point's distance from 105°E, 35°N.
        double dLat = transformLat(lng - 105.0, lat - 35.0);
        double dLng = transformLng(lng - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * PI;
        double magic = Math.sin(radLat);
        magic = 1 - EARTH_EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        // Divides by the meridian radius for latitude. For longitude it divides by the parallel's
        // radius, which shrinks with cos(latitude), so the same offset becomes more degrees of
        // longitude further from the equator.
        dLat = (dLat * 180.0) / ((EARTH_A * (1 - EARTH_EE)) / (magic * sqrtMagic) * PI);
        dLng = (dLng * 180.0) / (EARTH_A / sqrtMagic * Math.cos(radLat) * PI);
        return new LatLng(lat + dLat, lng + dLng);
    }

    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * PI) + 40.0 * Math.sin(y / 3.0 * PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * PI) + 320 * Math.sin(y * PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLng(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * PI) + 40.0 * Math.sin(x / 3.0 * PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * PI) + 300.0 * Math.sin(x / 30.0 * PI)) * 2.0 / 3.0;
        return ret;
    }

    /**
     * The WGS-84 point of a GGA sentence ($GPGGA, $GNGGA, ...) with a fix and a good checksum;
     * null for any other line.
     */
    public static LatLng parseGGA(String sentence) {
        // Rejects null, lines not starting with '$', and lines whose type at index 3 is not GGA.
        // Any two-letter talker, such as GP or GN, is accepted.
        if (sentence == null || !sentence.startsWith("$") || sentence.length() < 7
                || !sentence.startsWith("GGA", 3))
            return null;
        int star = sentence.indexOf('*');
        if (star > 0) {
            int sum = 0;
            // The checksum is the XOR of every character between '$' and '*', compared with the
            // hex after '*'. A mismatch or unreadable hex returns null. A line without '*' is
            // parsed with no check.
            for (int i = 1; i < star; i++)
                sum ^= sentence.charAt(i);
            try {
                if (Integer.parseInt(sentence.substring(star + 1).trim(), 16) != sum)
                    return null;
            } catch (NumberFormatException e) {
                return null;
            }
            sentence = sentence.substring(0, star);
        }
        String[] fields = sentence.split(",", -1);
        // Field 6 is the fix quality; an empty value or 0 means no fix, so the method returns
        // null.
        if (fields.length < 7 || fields[6].isEmpty() || fields[6].equals("0"))
            return null;
        try {
            // Example: "4807.038" with 2 degree digits gives 48 + 7.038/60 = 48.1173, and
            // "01131.000" with 3 gives 11 + 31/60 = 11.5167. Empty or short fields throw, and the
            // catch turns that into null.
            double lat = toDegrees(fields[2], 2);
            double lng = toDegrees(fields[4], 3);
            if ("S".equals(fields[3]))
                lat = -lat;
            if ("W".equals(fields[5]))
                lng = -lng;
            return new LatLng(lat, lng);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * "ddmm.mmmm" (degree digits given) to degrees.
     */
    private static double toDegrees(String value, int degreeDigits) {
        double degrees = Double.parseDouble(value.substring(0, degreeDigits));
        double minutes = Double.parseDouble(value.substring(degreeDigits));
        return degrees + minutes / 60.0;
    }
}
