/*
 * Holds one date button's id, color and image file name. The constructor sets all three, and
 * setters can change them later; getId and getImageFileName log the value they return.
 */
package com.samsung.android.gearoplugin.activity.wearablesettings.datamodels;

import com.samsung.android.gearoplugin.watchface.common.WFLog;

public class DateButton {
    private final static String TAG = DateButton.class.getSimpleName();
    private String mId = "";
    /**
     * The constructor always overwrites this default with whatever ColorItem it is given, null
     * included.
     */
    private ColorItem mColor = new ColorItem("88", "88", "88", "255");
    private String mImageFileName = "";

    public DateButton(String id, ColorItem colorItem, String imageFileName) {
        super();
        mId = id;
        mColor = colorItem;
        mImageFileName = imageFileName;
    }

    public String getId() {
        WFLog.i(TAG, "getDateButtonId() : " + mId);
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public ColorItem getColor() {
        return mColor;
    }

    public void setColor(ColorItem color) {
        this.mColor = color;
    }

    public String getImageFileName() {
        WFLog.i(TAG, "getImageFileName() : " + mImageFileName);
        return mImageFileName;
    }

    public void setImageFileName(String imageFileName) {
        mImageFileName = imageFileName;
    }
}
