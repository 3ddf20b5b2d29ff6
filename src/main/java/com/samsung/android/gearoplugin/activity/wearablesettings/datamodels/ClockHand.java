/*
 * Describes one selectable clock-hand set: an id, a group used to pick it, a preview name, hour,
 * minute and second textures, reverse and overlap settings, and lists of arcs and extra hand
 * images. It is filled through the setters and by changing the objects and lists that the getters
 * return. ClockHands later looks it up by group or by id.
 */
package com.samsung.android.gearoplugin.activity.wearablesettings.datamodels;

import com.samsung.android.gearoplugin.activity.clocks.GLArc;
import com.samsung.android.gearoplugin.watchface.common.WFLog;

import java.util.ArrayList;

public class ClockHand {

    private static final String TAG = ClockHand.class.getSimpleName();

    private String mClockHandId = "";
    private String mGroup = "";
    private String mPreview = "";

    /**
     * All three textures are created empty up front, so their getters never return null. Callers
     * set names on the returned objects.
     */
    private ClockTexture mHour = new ClockTexture();
    /**
     * Both reverse values start at -1 and keep it until setHourReverse or setMinReverse is called.
     * Nothing here checks the range.
     */
    private int mHourReverse = -1;
    private boolean mHourBarOverlap = false;
    private ClockTexture mMin = new ClockTexture();
    private int mMinReverse = -1;
    private ClockTexture mSec = new ClockTexture();
    /**
     * These lists have no add method, so callers fill them through the live lists that the getters
     * return.
     */
    private ArrayList<GLArc> mArcList = new ArrayList<>();
    private ArrayList<ExtraHandImage> mExtraHandImageList = new ArrayList<>();
    /**
     * Unlike the textures, this starts as null and stays null until setImageFileList is called.
     */
    private ImageFiles mImageFileList;

    public String getClockHandId() {
        WFLog.i(TAG,"getClockHandId() : " + mClockHandId);
        return mClockHandId;
    }

    public String getGroup() {
        return mGroup;
    }

    public void setGroup(String state) {
        WFLog.i(TAG,"setGroup() : " + state);
        mGroup = state;
    }

    public String getPreview() {
        WFLog.i(TAG,"getPreview() : " + mPreview);
        return mPreview;
    }

    public void setPreview(String state) {
        WFLog.i(TAG,"setPreview() : " + state);
        mPreview = state;
    }

    public ClockTexture getHourTexture() {
        return mHour;
    }

    public ClockTexture getMinTexture() {
        return mMin;
    }

    public ClockTexture getSecTexture() {
        return mSec;
    }

    public ImageFiles getImageFileList() {
        return mImageFileList;
    }

    public void setImageFileList(ImageFiles imageFiles) {
        mImageFileList = imageFiles;
    }

    public ArrayList<GLArc> getArcList() {
        return mArcList;
    }

    public ArrayList<ExtraHandImage> getExtraHandImageList() {
        return mExtraHandImageList;
    }

    public boolean getHourBarOverlap() {
        return mHourBarOverlap;
    }

    public void setHourBarOverlap(boolean hourBarOverlap) {
        this.mHourBarOverlap = hourBarOverlap;
    }

    public int getHourReverse() {
        return mHourReverse;
    }

    public void setHourReverse(int mHourReverse) {
        this.mHourReverse = mHourReverse;
    }

    public int getMinReverse() {
        return mMinReverse;
    }

    public void setMinReverse(int mMinReverse) {
        this.mMinReverse = mMinReverse;
    }

    public void setId(String id){
        WFLog.i(TAG, "setId() : " + id);
        mClockHandId = id;
    }
}
