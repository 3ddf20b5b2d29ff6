/*
 * Maps keys to image file names under one ID and keeps them in the order keys were first added, so
 * the full list of names follows that order. The add, get and list methods lock on the instance.
 */
package com.samsung.android.gearoplugin.activity.wearablesettings.datamodels;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

public class ImageFiles {
    public static final String NONE = "none";
    public String mImageFilesID;   /* ImageFilesID */
    /**
     * Putting an existing key replaces its name but keeps the key's original position in the
     * order.
     */
    public LinkedHashMap<String, String> mImageFileName = new LinkedHashMap<String, String>();

    public ImageFiles(String id) {
        mImageFilesID = id;
    }

    public ImageFiles(String id, String key, String name) {
        mImageFilesID = id;
        mImageFileName.put(key, name);
    }

    public synchronized void addImageFileName(String key, String name) {
        mImageFileName.put(key, name);
    }

    public synchronized String getImageFileName(String key) {
        // Returns null for a key that was never added.
        return mImageFileName.get(key);
    }

    public synchronized ArrayList<String> getAllImageFileName() {
        ArrayList<String> imageList = new ArrayList<String>();
        Set<String> key = mImageFileName.keySet();

        for (Iterator<String> it = key.iterator(); it.hasNext();) {
            String k = it.next();
            imageList.add(mImageFileName.get(k));
        }
        return imageList;
    }
}
