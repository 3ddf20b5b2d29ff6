/*
 * Plain holder for one list entry's string attributes: an id, a location, a package name and a
 * display name, plus a fifth value taken only at construction. The getters and setters read and
 * replace fields directly with no checks, so any field may be null.
 */
package com.samsung.android.hostmanager.wearablesettings;

public class SettingsItemAppsClockListItem {
    private String mID = null;
    private String mLocation = null;
    private String mPackageName = null;
    private String mDisplayName = null;
    private String mScreen = null;

    /**
     * The last argument, url, is kept in mScreen, which has no accessor here; the other four
     * arguments map one to one onto fields of matching meaning.
     */
    public SettingsItemAppsClockListItem(String id, String location, String packageName, String displayName, String url) {
        mID = id;
        mLocation = location;
        mPackageName = packageName;
        mDisplayName = displayName;
        mScreen = url;
    }

    public String getID() {
        return mID;
    }

    public String getLocation() {
        return mLocation;
    }

    public String getPackageName(){
        return mPackageName;
    }

    public String getDisplayName(){
        return mDisplayName;
    }

    public void setID(String value){
         mID = value;
    }

    public void setLocation(String value){
        mLocation = value;
    }

    public void setPackageName(String value){
         mPackageName = value;
    }

        public void setDisplayName(String value){
        mDisplayName = value;
    }
}
