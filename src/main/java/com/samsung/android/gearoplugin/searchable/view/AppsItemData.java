package com.samsung.android.gearoplugin.searchable.view;

import android.graphics.Bitmap;

/**
 * A watch app row of the search results (view type 1001), or the "more" row (1005).
 */
public class AppsItemData {
    public final String appName;
    public final String packageName;
    public final Bitmap imageBitmap;
    public final int viewType;

    public AppsItemData(String appName, String packageName, Bitmap imageBitmap, int viewType) {
        this.appName = appName;
        this.packageName = packageName;
        this.imageBitmap = imageBitmap;
        this.viewType = viewType;
    }
}
