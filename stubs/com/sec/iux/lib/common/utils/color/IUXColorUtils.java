/*
 * Stand-in for IUXColorUtils of the phone maker's IUX colour library (not served by any registry): the colour
 * arithmetic that the watch-face colour screens call, written from those calls. Hue is 0..360, saturation and
 * value 0..1, as in android.graphics.Color.
 */
package com.sec.iux.lib.common.utils.color;

import android.graphics.Color;

public class IUXColorUtils {
    public static void colorToHSV(int color, float[] hsv) {
        Color.colorToHSV(color, hsv);
    }

    public static float[] getHSVFromColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        return hsv;
    }

    public static int HSVToColor(float[] hsv) {
        return Color.HSVToColor(hsv);
    }

    /** The colour with red, green and blue scaled by the weight; alpha stays. */
    public static int multipleColorValue(int color, float weight) {
        return Color.argb(Color.alpha(color), scale(Color.red(color), weight), scale(Color.green(color), weight),
                scale(Color.blue(color), weight));
    }

    /** Channel-wise sum of two colours, each channel at most 255. */
    public static int addColorColor(int a, int b) {
        return Color.argb(Math.min(255, Color.alpha(a) + Color.alpha(b)), Math.min(255, Color.red(a) + Color.red(b)),
                Math.min(255, Color.green(a) + Color.green(b)), Math.min(255, Color.blue(a) + Color.blue(b)));
    }

    /** The colour's red, green and blue under the given alpha (0..255). */
    public static int combinAlphaIntoIntColor(int alpha, int color) {
        return (Math.max(0, Math.min(255, alpha)) << 24) | (color & 0x00FFFFFF);
    }

    /** Squared distance of two colours in RGB space. */
    public static double colorDistance_rgb_sqaure2(int a, int b) {
        double dr = Color.red(a) - Color.red(b);
        double dg = Color.green(a) - Color.green(b);
        double db = Color.blue(a) - Color.blue(b);
        return dr * dr + dg * dg + db * db;
    }

    private static int scale(int channel, float weight) {
        return Math.max(0, Math.min(255, Math.round(channel * weight)));
    }
}
