/*
 * Holds one complication's location and id, plus a shortcut class name that starts at a fixed
 * default and can be replaced. Every getter and setter writes an info log line with the value it
 * handles.
 */
package com.samsung.android.hostmanager.wearablesettings.datamodels;

import com.samsung.android.hostmanager.log.Log;

/**
 *
 * Complication
 *
 */

public class Complication {
    private static final String TAG = "Complication";

    private String mLocation = "";
    private String mID = "";
    /**
     * Unlike location and id, this value is not set by the constructor and keeps its default until
     * setShortcutAppClassName is called.
     */
    private String mShortcutAppClassName = "com.samsung.shealth";

    /**
     * Both arguments replace the empty-string defaults, even when null.
     */
    public Complication(String location, String iD) {
        mLocation = location;
        mID = iD;
    }

    public String getLocation() {
        // Logging here means each read adds a log line, so calling it in tight loops fills the
        // log.
        Log.i(TAG, "Complication - getLocation() : " + mLocation);
        return mLocation;
    }

    public String getID() {
        Log.i(TAG, "Complication - getID() : " + mID);
        return mID;
    }

    public void setID(String iD) {
        Log.i(TAG, "Complication - setID() : " + iD);
        mID = iD;
    }

    public String getShortcutAppClassName() {
        Log.i(TAG, "getShortcutAppClassName() : " + mShortcutAppClassName);
        return mShortcutAppClassName;
    }

    public void setShortcutAppClassName(String shortcutAppClassName) {
        Log.i(TAG, "setShortcutAppClassName() : " + shortcutAppClassName);
        this.mShortcutAppClassName = shortcutAppClassName;
    }
}
