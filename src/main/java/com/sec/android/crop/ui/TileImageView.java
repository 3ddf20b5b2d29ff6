package com.sec.android.crop.ui;

/**
 * Tiled view of a large picture in the crop screen. So far holds the screen size that
 * GalleryUtils.initialize hands it, which bounds the tiles it needs.
 */
public class TileImageView {
    private static int sDisplayWidth;
    private static int sDisplayHeight;

    public static void setDisplaySize(int width, int height) {
        sDisplayWidth = width;
        sDisplayHeight = height;
    }
}
