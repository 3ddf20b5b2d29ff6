/*
 * Holds one time zone entry's id, an optional image file name and an ordered list of ColorSet
 * records. Color sets are appended through addColorSet and found by id with a linear scan that
 * returns the first match, so duplicate ids are accepted but only the earliest is reachable.
 * getColorSetList hands out the live list, so changes a caller makes show up here.
 */
package com.samsung.android.hostmanager.wearablesettings.datamodels;

import com.samsung.android.hostmanager.aidl.ColorSet;
import com.samsung.android.hostmanager.utils.Log;

import java.util.ArrayList;

public class TimeZoneInfo {
    private static final String TAG = TimeZoneInfo.class.getSimpleName();

    private String mId;
    private String mImageFileName;
    private ArrayList<ColorSet> mColorSetList = null;

    public TimeZoneInfo(String id) {
        mId = id;
        mImageFileName = null;
        if(mColorSetList == null) {
            mColorSetList = new ArrayList<ColorSet>();
        } else {
            mColorSetList.clear();
        }
    }

    public String getId() {
        return mId;
    }

    /**
     * Until this is called the file name stays null.
     */
    public void setImageFileName(String fileName) {
        mImageFileName = fileName;
    }

    public String getImageFileName() {
        return mImageFileName;
    }

    public void addColorSet(String setId, int status, String image, String gps, String primaryColor, String secondaryColor) {
        mColorSetList.add(new ColorSet(setId, status, image, gps, primaryColor, secondaryColor));
    }

    public int getColorSetListSize() {
        return (mColorSetList != null) ? mColorSetList.size() : 0;
    }

    public ArrayList<ColorSet> getColorSetList() {
        return mColorSetList;
    }

    /**
     * Logs the requested id and returns null when no set matches.
     */
    public ColorSet getColorSet(String setId) {
        for(ColorSet colorSet : mColorSetList) {
            if(colorSet.getColorSetId().equals(setId)) {
                return colorSet;
            }
        }

        Log.e(TAG, "getColorSet() - id : " + setId);
        return null;
    }
}
