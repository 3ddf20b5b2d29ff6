/*
 * Stand-in for WatchfaceColor of the phone maker's IUX colour library (not served by any registry), written from
 * the watch-face colour screens' calls.
 */
package com.sec.iux.lib.color_system.watchface_logic;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.sec.iux.lib.color_system.color_extractor.ColorExtractor;

import java.util.Arrays;

public class WatchfaceColor {
    /** Saturation below which a colour counts as a grey. */
    private static final float GRAYSCALE_SATURATION = 0.1f;

    /** Whether an HSV colour (saturation 0..1) is a grey, which has no hue to tint with. */
    public static boolean checkGrayscale(float[] hsv) {
        return hsv[1] < GRAYSCALE_SATURATION;
    }

    /** Colours of a watch face's palette and of its fluid and dot patterns. */
    private static final int GENERAL_COLOR_COUNT = 4;
    private static final int PATTERN_COLOR_COUNT = 3;

    /** The picture's dominant colours, the largest share first, or null for an empty picture. */
    public static ColorExtractor.DominantColorResult[] getWatchfaceDominantColors(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ColorExtractor.DominantColorResult[] results = ColorExtractor.extract(bitmap, GENERAL_COLOR_COUNT);
        return results.length == 0 ? null : results;
    }

    /** count colours from the dominant ones, repeating them when the picture has fewer. */
    private static int[] pick(ColorExtractor.DominantColorResult[] results, int count) {
        int[] colors = new int[count];
        for (int i = 0; i < count; i++) {
            colors[i] = results[i % results.length].getColor();
        }
        return colors;
    }

    /** The palette of the face: the dominant colours, the largest share first. */
    public static int[] calculateGeneralWatchfaceColor(ColorExtractor.DominantColorResult[] results) {
        return pick(results, GENERAL_COLOR_COUNT);
    }

    /** The fluid pattern's colours: the three most dominant. */
    public static int[] calculateFluidPatternColor(ColorExtractor.DominantColorResult[] results) {
        return pick(results, PATTERN_COLOR_COUNT);
    }

    /** The dot pattern's colours: three dominant ones, the most saturated first. */
    public static int[] calculateDotPatternColor(ColorExtractor.DominantColorResult[] results) {
        Integer[] colors = Arrays.stream(pick(results, PATTERN_COLOR_COUNT)).boxed().toArray(Integer[]::new);
        Arrays.sort(colors, (a, b) -> Float.compare(saturation(b), saturation(a)));
        return Arrays.stream(colors).mapToInt(Integer::intValue).toArray();
    }

    private static float saturation(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        return hsv[1];
    }
}
