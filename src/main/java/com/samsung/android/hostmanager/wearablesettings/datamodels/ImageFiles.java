/*
 * Ties an id to image file names keyed by string, kept in insertion order. Putting a key again
 * replaces its value but keeps the key's original position. The accessor methods lock on the
 * instance, but mImageFileName is public, and ComplicationImages writes to it directly without
 * that lock.
 */
package com.samsung.android.hostmanager.wearablesettings.datamodels;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ImageFiles {
    public static final String NONE = "none";

    public String mImageFilesID;
    public LinkedHashMap<String, String> mImageFileName = new LinkedHashMap<>();

    public ImageFiles(String id) {
        mImageFilesID = id;
    }

    public ImageFiles(String id, String key, String imageFileName) {
        mImageFilesID = id;
        mImageFileName.put(key, imageFileName);
    }

    public synchronized void addImageFileName(String key, String imageFileName) {
        mImageFileName.put(key, imageFileName);
    }

    public synchronized String getImageFileName(String key) {
        return mImageFileName.get(key);
    }

    /**
     * Copies the values into a new list in key insertion order, and returns an empty list when
     * there are no entries.
     */
    public synchronized ArrayList<String> getAllImageFileName() {
        ArrayList<String> fileName = new ArrayList<>();
        for(String key : mImageFileName.keySet()) {
            fileName.add(mImageFileName.get(key));
        }
        return fileName;
    }
}
