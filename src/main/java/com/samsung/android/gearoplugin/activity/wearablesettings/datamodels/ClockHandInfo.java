/*
 * Holds the layout data for one clock-hand type: positioned hand entries looked up by numeric id,
 * and a file-name map created on first use. Both are filled one entry at a time by the
 * synchronized add methods.
 */
package com.samsung.android.gearoplugin.activity.wearablesettings.datamodels;

import com.samsung.android.hostmanager.aidl.ImageInfo;
import java.util.ArrayList;

public class ClockHandInfo {
    public static final String TAG = "ClockHandInfo";
    private String mType;
    public ArrayList<ClockHandPos> mClockHandPosList = new ArrayList<>();
    public ImageFiles mClockHandImageFiles;

    public ClockHandInfo(String type) {
        this.mType = type;
    }

    public String getType() {
        return mType;
    }

    /**
     * Adds a numeric id to ImageInfo's left and top values, so positions can be found by id.
     */
    public static class ClockHandPos extends ImageInfo {
        public int mId;

        public ClockHandPos(int id, int left, int top) {
            super(left, top);
            mId = id;
        }
    }

    public synchronized void addClockHandPos(int id, int left, int top) {
        mClockHandPosList.add(new ClockHandPos(id, left, top));
    }

    /**
     * Returns a new ImageInfo holding the left and top of the first entry with this id, or null if
     * there is none. Adding does not reject duplicate ids, so a later entry with the same id is
     * never returned.
     */
    public synchronized ImageInfo getImageInfo(int id) {
        if(mClockHandPosList == null) {
            return null;
        }

        for(ClockHandPos pos : mClockHandPosList) {
            if(pos.mId == id) {
                return new ImageInfo(pos.mLeft, pos.mTop);
            }
        }
        return null;
    }

    /**
     * The first call creates the ImageFiles with "none" as its first argument and this key and
     * value. Later calls add to the existing object.
     */
    public synchronized void addClockHandImageFiles(String key, String value) {
        if(mClockHandImageFiles == null) {
            mClockHandImageFiles = new ImageFiles("none", key, value);
        } else {
            mClockHandImageFiles.addImageFileName(key, value);
        }
    }

    public synchronized String getClockHandImageFiles(String key) {
        if(mClockHandImageFiles == null) {
            return null;
        }

        return mClockHandImageFiles.getImageFileName(key);
    }
}
