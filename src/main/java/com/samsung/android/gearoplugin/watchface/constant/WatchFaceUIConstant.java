package com.samsung.android.gearoplugin.watchface.constant;

/**
 * UI constants of the watch-face screens.
 */
public class WatchFaceUIConstant {
    /** Screen width in dp from which the wide (tablet / unfolded) layouts are used. */
    public static final int DEVICE_LAYOUT_SW523 = 523;

    /** Set when a screen is opened from the manage fragment. */
    public static boolean IS_FROM_WF_MANAGE_FRAGMENT = false;
}
