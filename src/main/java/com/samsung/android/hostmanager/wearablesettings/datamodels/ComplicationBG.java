/*
 * Holds a complication background's id and image file name, read and replaced through accessors;
 * the getters log each value they return.
 */
package com.samsung.android.hostmanager.wearablesettings.datamodels;

import com.samsung.android.hostmanager.log.Log;

/**
 *
 * Complication Background
 *
 */
public class ComplicationBG {
    private static final String TAG = "ComplicationBG";

    private String mId = "";
    private String mImageFileName = "";

    /**
     * Both arguments replace the empty-string defaults, null included.
     */
    public ComplicationBG(String id, String imageFileName) {
        mId = id;
        mImageFileName = imageFileName;
    }

    public String getId() {
        Log.i(TAG, "ComplicationBG - getId() : " + mId);
        return mId;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public String getImageFileName() {
        Log.i(TAG, "ComplicationBG - getImageFileName() : " + mImageFileName);
        return mImageFileName;
    }

    /**
     * Unlike the getter, the setters write no log line.
     */
    public void setImageFileName(String imageFileName) {
        this.mImageFileName = imageFileName;
    }
}
