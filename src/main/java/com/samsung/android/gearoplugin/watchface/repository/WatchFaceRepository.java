package com.samsung.android.gearoplugin.watchface.repository;

/**
 * The single repository instance of the watch-face screens; the category list creates it when its view is built.
 * It holds nothing yet: the view models read the watch's data through WFModelManager.
 */
public class WatchFaceRepository {
    private static WatchFaceRepository sInstance;

    public static synchronized WatchFaceRepository getInstance() {
        if (sInstance == null) {
            sInstance = new WatchFaceRepository();
        }
        return sInstance;
    }
}
