/*
 * Shifts a latitude/longitude pair between the systems named WGS and GCJ. The forward conversion
 * takes the point's offset from latitude 35 and longitude 105, runs it through two
 * polynomial-and-sine terms, and scales the results into degree shifts using the ellipsoid radii
 * at that latitude. The reverse conversion calls the forward one once instead of solving it. Two
 * helpers decide, from a country code or the device manufacturer, whether conversion applies.
 */
package com.samsung.accessory.goproviders.utils;

import android.os.Build;

import com.samsung.android.hostmanager.log.Log;

public class LocationCoordinateUtils {
    private final static double SEMI_MAJOR_AXIS = 6378245.0;

    private static final double ECCENTRICITY_SQUARED = 0.00669342162296594323;

    static private String TAG = "LocationCoordinateUtils";

    /**
     * At x = 0, y = 0 every sine and square-root term is zero, so this returns -100; here the sine
     * terms use both x and y, while in tLon they use only x.
     */
    private static double tLat(double x, double y) {
        return -100.0D + 2.0D * x + 3.0D * y + 0.2D * y * y + 0.1D * x * y + 0.2D * Math.sqrt((x > 0.0D) ? x : -x) + 2.0D * (20.0D * Math.sin(6.0D * x * Math.PI) + 20.0D * Math.sin(2.0D * x * Math.PI)) / 3.0D + 2.0D * (20.0D * Math.sin(y * Math.PI) + 40.0D * Math.sin(y / 3.0D * Math.PI)) / 3.0D + 2.0D * (160.0D * Math.sin(y / 12.0D * Math.PI) + 320.0D * Math.sin(y * Math.PI / 30.0D)) / 3.0D;
    }

    private static double tLon(double x, double y) {
        return 300.0D + x + 2.0D * y + 0.1D * x * x + 0.1D * x * y + 0.1D * Math.sqrt((x > 0.0D) ? x : -x) + 2.0D * (20.0D * Math.sin(6.0D * x * Math.PI) + 20.0D * Math.sin(2.0D * x * Math.PI)) / 3.0D + 2.0D * (20.0D * Math.sin(x * Math.PI) + 40.0D * Math.sin(x / 3.0D * Math.PI)) / 3.0D + 2.0D * (150.0D * Math.sin(x / 12.0D * Math.PI) + 300.0D * Math.sin(x / 30.0D * Math.PI)) / 3.0D;
    }

    public static double[] convertWGSToGCJ(double latitude, double longitude) {
        return convertWGSToGCJ(new double[]{latitude, longitude});
    }

    /**
     * Reads only index 0 (latitude) and index 1 (longitude), so a shorter array throws
     * ArrayIndexOutOfBoundsException; the result is a new array.
     */
    public static double[] convertWGSToGCJ(double[] wgLoc) {
        // Latitude in radians; ellipseFactor is 1 - e² sin²(lat) and sqrtEllipseFactor its square
        // root, reused by both radius terms below.
        double radLatitude = wgLoc[0] / 180.0D * Math.PI;
        double ellipseFactor = 1.0D - ECCENTRICITY_SQUARED * Math.sin(radLatitude) * Math.sin(radLatitude);
        double sqrtEllipseFactor = Math.sqrt(ellipseFactor);
        // Offsets from the reference point; for latitude 39 and longitude 116 they are x = 11 and
        // y = 4.
        double x = wgLoc[1] - 105.0;
        double y = wgLoc[0] - 35.0;
        // deltaLatitude and deltaLongitude turn the metre-scale shifts into degrees of latitude and longitude.
        double deltaLatitude = (180.0D * tLat(x, y)) / (SEMI_MAJOR_AXIS * (1.0D - ECCENTRICITY_SQUARED) / (ellipseFactor * sqrtEllipseFactor) * Math.PI);
        // cos(radLatitude) nears zero at the poles, so deltaLongitude grows without bound there.
        double deltaLongitude = (180.0D * tLon(x, y)) / (SEMI_MAJOR_AXIS / sqrtEllipseFactor * Math.cos(radLatitude) * Math.PI);
        return new double[]{wgLoc[0] + deltaLatitude, wgLoc[1] + deltaLongitude};
    }

    public static double[] convertGCJtoWGS(double latitude, double longitude) {
        return convertGCJtoWGS(new double[]{latitude, longitude});
    }

    /**
     * Subtracts the forward shift taken at the input point: 2·gc − (gc + d(gc)) = gc − d(gc),
     * which matches the true inverse only as far as the shift changes little between the two
     * points.
     */
    public static double[] convertGCJtoWGS(double[] gcLoc) {
        double[] converted = convertWGSToGCJ(gcLoc);
        return new double[]{
                gcLoc[0] * 2.0D - converted[0],
                gcLoc[1] * 2.0D - converted[1]};
    }

    /**
     * Returns true if the given country code is "CN", ignoring case.
     */
    public static boolean isCNCode(String countryCode) {
        Log.i(TAG, "code " + countryCode);
        return "CN".equalsIgnoreCase(countryCode);
    }

    /**
     * True only when Build.MANUFACTURER equals the single string below, ignoring case; the value
     * is logged on each call.
     */
    public static boolean isNeedWGSConvert() {
        String manufacturer = Build.MANUFACTURER;
        Log.i(TAG, "manufacturer: " + manufacturer);
        return "huawei".equalsIgnoreCase(manufacturer);
    }
}
