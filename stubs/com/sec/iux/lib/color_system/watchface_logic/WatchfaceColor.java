/*
 * Stand-in for WatchfaceColor of the phone maker's IUX colour library (not served by any registry), written from
 * the watch-face colour screens' calls.
 */
package com.sec.iux.lib.color_system.watchface_logic;

public class WatchfaceColor {
    /** Saturation below which a colour counts as a grey. */
    private static final float GRAYSCALE_SATURATION = 0.1f;

    /** Whether an HSV colour (saturation 0..1) is a grey, which has no hue to tint with. */
    public static boolean checkGrayscale(float[] hsv) {
        return hsv[1] < GRAYSCALE_SATURATION;
    }
}
