/*
 * Mutable holder for one clock entry's package name, class name, display name and screen value,
 * all null when built with the no-argument constructor. Each getter returns the value last stored
 * by the constructor or its setter.
 */
package com.samsung.android.hostmanager.wearablesettings;

public class SettingsItemStyleClockListItem {

    String mPackageName = null;
    String mClassName = null;
    String mDisplayName = null;
    String mScreen = null;

    public SettingsItemStyleClockListItem() {
    }

    /**
     * Arguments map in order onto package, class, display name and screen.
     */
    public SettingsItemStyleClockListItem(String packageName, String className, String displayName, String screen) {
        mPackageName = packageName;
        mClassName = className;
        mDisplayName = displayName;
        mScreen = screen;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getClassName() {
        return mClassName;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public String getScreen() {
        return mScreen;
    }

    public void setPackageName(String packageName) {
        this.mPackageName = packageName;
    }

    public void setClassName(String className) {
        this.mClassName = className;
    }

    public void setDisplayName(String displayName) {
        this.mDisplayName = displayName;
    }

    public void setScreen(String screen) {
        this.mScreen = screen;
    }
}
