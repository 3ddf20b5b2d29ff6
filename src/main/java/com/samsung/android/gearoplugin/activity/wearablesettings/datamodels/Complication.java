/*
 * Holds a complication's location and id, an optional D-day time string and a shortcut app class
 * name; every getter and setter logs its value at info level.
 */
package com.samsung.android.gearoplugin.activity.wearablesettings.datamodels;

import com.samsung.android.gearoplugin.watchface.common.WFLog;

public class Complication {
    private static final String TAG = Complication.class.getSimpleName();
    /**
     * Set only by the constructor; there is no setter, so the location is fixed after creation.
     */
    private String mLocation = "";
    private String mID = "";
    /**
     * Starts null and stays so until setUTC_D_day is called, so callers of the getter must allow
     * for null.
     */
    private String mUTC_Time_D_day = null; 
    /**
     * Default that is used until setShortcutAppClassName replaces it.
     */
    private String mShortcutAppClassName = "com.samsung.shealth";

    public Complication(String location, String id) {
        this.mLocation = location;
        this.mID = id;
    }

    public String getLocation() {
        WFLog.i(TAG, "Complication - getLocation() : " + mLocation);
        return mLocation;
    }
    
    public String getID() {
        WFLog.i(TAG, "Complication - getID() : " + mID);
        return mID;
    }
    public void setID(String id) {
        WFLog.i(TAG, "Complication - setID() : " + id);
        this.mID = id;
    }
    public String getUTC_D_day() {
        WFLog.i(TAG, "Complication - getUTC_D_day() : " + mUTC_Time_D_day);
        return mUTC_Time_D_day;
    }
    
    public void setUTC_D_day(String Time) {
        WFLog.i(TAG, "Complication - setUTC_D_day() : " + Time);
        this.mUTC_Time_D_day = Time;
    }
    public String getShortcutAppClassName() {
        WFLog.i(TAG, "getShortcutAppClassName() : " + mShortcutAppClassName);
        return mShortcutAppClassName;
    }

    public void setShortcutAppClassName(String shortcutAppClassName) {
        WFLog.i(TAG, "setShortcutAppClassName() : " + shortcutAppClassName);
        this.mShortcutAppClassName = shortcutAppClassName;
    }
}
