/*
 * Resolves a component's image file in two steps. addComponentImageInfo maps a type to an image
 * id, and addImageFile maps that image id to a file name. A caller resolves a type by passing the
 * result of getComponentImageId to getImageFile. All four methods lock on this instance.
 */
package com.samsung.android.gearoplugin.activity.wearablesettings.datamodels;

import com.samsung.android.gearoplugin.watchface.common.WFLog;

import java.util.ArrayList;
import java.util.HashMap;

public class ComponentImage {
    public final static String TAG = ComponentImage.class.getSimpleName();

    /**
     * A list rather than a map, so duplicate types are kept but only the first one added is ever
     * returned.
     */
    private ArrayList<ComponentImageInfo> mComponentImageInfo = new ArrayList<>();
    private HashMap<String, String> mImageFiles = new HashMap<>();

    public static class ComponentImageInfo {
        public String mType;
        public String mImageId;

        public ComponentImageInfo(String type, String imageId) {
            mType = type;
            mImageId = imageId;
        }
    }

    public synchronized void addComponentImageInfo(String type, String imageId) {
        mComponentImageInfo.add(new ComponentImageInfo(type, imageId));
    }

    /**
     * Scans in insertion order and returns the first id registered for the type, or null with an
     * error log.
     */
    public synchronized String getComponentImageId(String type) {
        for (ComponentImageInfo compomentImage : mComponentImageInfo) {
            if (compomentImage.mType.equals(type)) {
                return compomentImage.mImageId;
            }
        }

        WFLog.e(TAG, "getComponentImageId() - It is not found the matched component image ID.");
        return null;
    }

    /**
     * A repeated image id replaces the file name stored earlier.
     */
    public synchronized void addImageFile(String imageId, String fileName) {
        mImageFiles.put(imageId, fileName);
    }

    public synchronized String getImageFile(String imageId) {
        if (mImageFiles != null) {
            return mImageFiles.get(imageId);
        }

        WFLog.e(TAG, "getImageFile() - It is not found the matched image.");
        return null;
    }
}
