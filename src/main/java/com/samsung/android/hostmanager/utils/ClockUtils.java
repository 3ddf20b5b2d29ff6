package com.samsung.android.hostmanager.utils;

/**
 * Watch-face helpers of the host manager.
 */
public class ClockUtils {
    private static final String IMAGE_EXTENSION = ".png";

    /** The Gear S3 family (S3 and its "C" name). */
    public static boolean isSolis(String modelName) {
        return "Gear C".equals(modelName) || "Gear S3".equals(modelName);
    }

    public static boolean isGearSport(String modelName) {
        return "Gear Sport".equals(modelName);
    }

    /** "a.png" with "_24h" gives "a_24h.png"; null for a name without ".png". */
    public static String addPostFix(String filePath, String imagePostFix) {
        if (filePath == null) {
            return null;
        }
        int index = filePath.indexOf(IMAGE_EXTENSION);
        if (index < 0) {
            return null;
        }
        return filePath.substring(0, index) + imagePostFix + IMAGE_EXTENSION;
    }
}
