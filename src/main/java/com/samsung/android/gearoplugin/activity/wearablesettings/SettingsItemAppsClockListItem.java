/*
 * Value holder for one entry of an apps or clock list: id, location, package name, display name,
 * screen and screen name, all set by the constructor.
 */
package com.samsung.android.gearoplugin.activity.wearablesettings;

public class SettingsItemAppsClockListItem {
    private String mID = null;
    private String mLocation = null;
    private String mPackageName = null;
    private String mDisplayName = null;
    private String mScreen = null;
    private String mScreenName = null;

    /**
     * Arguments are stored as given, with no checks, so any of them may be null and its getter
     * then returns null.
     */
    public SettingsItemAppsClockListItem(String _ID, String _Location, String _PackageName, String _DisplayName, String _Screen, String _ScreenName) {
        mID = _ID;
        mLocation = _Location;
        mPackageName = _PackageName;
        mDisplayName = _DisplayName;
        mScreen = _Screen;
        mScreenName = _ScreenName;
    }

    public String getID() {
        return mID;
    }

    public void setID(String _ID) {
        this.mID = _ID;
    }

    public String getLocation() {
        return mLocation;
    }

    public void setLocation(String _Location) {
        this.mLocation = _Location;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public void setPackageName(String _PackageName) {
        this.mPackageName = _PackageName;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public void setDisplayName(String _DisplayName) {
        this.mDisplayName = _DisplayName;
    }

    /**
     * Screen has no setter, so it keeps the value given to the constructor.
     */
    public String getScreen() {
        return mScreen;
    }

    public String getScreenName() {
        return mScreenName;
    }

    /**
     * The parameter shadows the field of the same name, which is why the assignment needs the this
     * prefix.
     */
    public void setScreenName(String mScreenName) {
        this.mScreenName = mScreenName;
    }
}
