/*
 * Holds one TimeZoneInfo: an ID, an optional image file name and an ordered list of ColorSet
 * entries. Each ColorSet is built from an ID, an opacity and color component strings, and can be
 * found again by ID.
 */
package com.samsung.android.gearoplugin.activity.wearablesettings.datamodels;

import com.samsung.android.gearoplugin.watchface.common.WFLog;

import java.util.ArrayList;

public class TimeZoneInfo {
    private static final String TAG = TimeZoneInfo.class.getSimpleName();

    private String mId;
    private String mImageFileName;
    private ArrayList<ColorSet> mColorSetList = null;

    public TimeZoneInfo(String id) {
        mId = id;
        // Null until setImageFileName is called.
        mImageFileName = null;

        if (mColorSetList == null) {
            mColorSetList = new ArrayList<>();
        }
    }

    public String getId() {
        return mId;
    }

    public String getImageFileName() {
        return mImageFileName;
    }

    public void setImageFileName(String imageFileName) {
        mImageFileName = imageFileName;
    }

    public void addColorSet(String colorSetId, int opacity, String r, String g, String b, String a) {
        mColorSetList.add(new ColorSet(colorSetId, opacity, r, g, b, a));
    }

    public int getColorSetListSize() {
        return mColorSetList != null ? mColorSetList.size() : 0;
    }

    public ArrayList<ColorSet> getColorSetList() {
        // Returns the live list, so additions through it change this object.
        return mColorSetList;
    }

    public ColorSet getColorSet(String id) {

        // A linear scan returns the first ColorSet whose ID matches; an unknown ID logs an error
        // and yields null.
        for (ColorSet colorSet : mColorSetList) {
            if (colorSet.getColorSetId().equals(id))
                return colorSet;
        }
        WFLog.e(TAG, "getColorSet() - id : " + id);
        return null;
    }

}
