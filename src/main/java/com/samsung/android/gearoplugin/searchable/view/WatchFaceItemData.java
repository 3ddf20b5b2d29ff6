package com.samsung.android.gearoplugin.searchable.view;

/**
 * A watch face of the search results: its name, package and preview image name.
 */
public class WatchFaceItemData {
    public final String watchFaceName;
    public final String packageName;
    public final String imageName;

    public WatchFaceItemData(String watchFaceName, String packageName, String imageName) {
        this.watchFaceName = watchFaceName;
        this.packageName = packageName;
        this.imageName = imageName;
    }
}
