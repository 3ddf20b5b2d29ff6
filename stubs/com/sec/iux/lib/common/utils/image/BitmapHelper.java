/*
 * Stand-in for BitmapHelper of the phone maker's IUX library (not served by any registry), written from the
 * colour-centric crop screens' calls.
 */
package com.sec.iux.lib.common.utils.image;

public class BitmapHelper {
    /**
     * The factor by which a width x height picture is divided so that the square root of its
     * area becomes optimizedSize: 1000 x 1000 with 100 gives 10. Below 1 the picture is smaller.
     */
    public static float fineScaleOptionValueBySquareRootSize(int width, int height, int optimizedSize) {
        return (float) (Math.sqrt((double) width * height) / optimizedSize);
    }
}
