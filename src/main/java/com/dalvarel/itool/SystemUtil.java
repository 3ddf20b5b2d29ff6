package com.dalvarel.itool;

/**
 * Small text helpers.
 */
public class SystemUtil {
    /**
     * True for null or empty text.
     */
    public static boolean isTxtEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
