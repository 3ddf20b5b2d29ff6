/*
 * Stand-in for ColorExtractor of the phone maker's IUX colour library (not served by any registry), written from
 * the colour-centric crop screens' calls: the dominant colours of a picture, most frequent first.
 */
package com.sec.iux.lib.color_system.color_extractor;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Collections;

public class ColorExtractor {
    /** A colour of a picture. */
    public static class DominantColorResult {
        private final int mColor;

        public DominantColorResult(int color) {
            mColor = color;
        }

        public int getColor() {
            return mColor;
        }
    }

    /**
     * Groups the opaque pixels by colour (4 bits a channel) and returns the groups' mean colours,
     * the largest group first; at most maxCount of them, none for a picture without opaque pixels.
     */
    public static DominantColorResult[] extract(Bitmap bitmap, int maxCount) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] count = new int[4096];
        long[][] sum = new long[4096][3];
        for (int pixel : pixels) {
            if ((pixel >>> 24) < 128) {
                continue;
            }
            int r = (pixel >> 16) & 0xFF;
            int g = (pixel >> 8) & 0xFF;
            int b = pixel & 0xFF;
            int bin = ((r >> 4) << 8) | ((g >> 4) << 4) | (b >> 4);
            count[bin]++;
            sum[bin][0] += r;
            sum[bin][1] += g;
            sum[bin][2] += b;
        }
        ArrayList<Integer> bins = new ArrayList<>();
        for (int i = 0; i < count.length; i++) {
            if (count[i] > 0) {
                bins.add(i);
            }
        }
        Collections.sort(bins, (a, b) -> count[b] - count[a]);
        int n = Math.min(maxCount, bins.size());
        DominantColorResult[] results = new DominantColorResult[n];
        for (int i = 0; i < n; i++) {
            int bin = bins.get(i);
            int c = count[bin];
            int color = 0xFF000000 | (int) (sum[bin][0] / c) << 16 | (int) (sum[bin][1] / c) << 8 | (int) (sum[bin][2] / c);
            results[i] = new DominantColorResult(color);
        }
        return results;
    }
}
