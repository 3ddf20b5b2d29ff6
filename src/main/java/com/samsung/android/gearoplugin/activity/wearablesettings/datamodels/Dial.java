/*
 * Describes one dial: an id, a group name, a preview name and a color. The group and preview
 * accessors log every call, and the color object is fixed for the dial's lifetime.
 */
package com.samsung.android.gearoplugin.activity.wearablesettings.datamodels;

import com.samsung.android.gearoplugin.watchface.common.WFLog;

public class Dial {
    private final static String TAG = Dial.class.getSimpleName();
    /**
     * Null until setID runs, unlike the group and preview, which start as "".
     */
    private String mID;
    private String mGroup = "";
    private String mPreview = "";
    /**
     * Final and only returned by getColor, so callers change the dial's color by modifying this
     * ColorItem in place.
     */
    private final ColorItem mColor = new ColorItem("88", "88", "88", "255");

    public String getGroup() {
        WFLog.i(TAG, "getGroup() : " + mGroup);
        return mGroup;
    }

    public void setGroup(String group) {
        WFLog.i(TAG, "setGroup() : " + group);
        mGroup = group;
    }

    public String getPreview() {
        WFLog.i(TAG, "getPreview() : " + mPreview);
        return mPreview;
    }

    public void setPreview(String previewName) {
        WFLog.i(TAG, "setPreview() : " + previewName);
        mPreview = previewName;
    }

    public ColorItem getColor() {
        return mColor;
    }

    public String getID() {
        return mID;
    }

    public void setID(String ID) {
        this.mID = ID;
    }
}
