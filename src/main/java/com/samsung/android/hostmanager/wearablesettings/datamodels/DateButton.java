/*
 * Holds a date button's id, color and image file name, read and replaced through accessors; the id
 * and file-name getters log each value they return.
 */
package com.samsung.android.hostmanager.wearablesettings.datamodels;

import com.samsung.android.hostmanager.aidl.Color;
import com.samsung.android.hostmanager.log.Log;

/**
 *
 * Date Button
 *
 */
public class DateButton {
    private static final String TAG = "DateButton";

    private String mId = "";
    /**
     * The constructor always assigns mColor, so this initial color is replaced by whatever
     * argument is passed, including null.
     */
    private Color mColor = new Color("88", "88", "88", "255");
    private String mImageFileName = "";

    public DateButton(String datebuttonId, Color color, String imageFileName) {
        mId = datebuttonId;
        mColor = color;
        mImageFileName = imageFileName;
    }

    public String getId() {
        Log.i(TAG, "getDateButtonId() : " + mId);
        return mId;
    }

    public void setId(String datebuttonId) {
        this.mId = datebuttonId;
    }

    /**
     * Returns the stored Color object itself, so changes made through it affect this button.
     */
    public Color getColor() {
        return mColor;
    }

    public void setColor(Color color) {
        this.mColor = color;
    }

    public String getImageFileName() {
        Log.i(TAG, "getImageFileName() : " + mImageFileName);
        return mImageFileName;
    }

    public void setImageFileName(String imageFileName) {
        this.mImageFileName = imageFileName;
    }

}
