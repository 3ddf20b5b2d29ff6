/*
 * Read-only record of one clock entry: an id, a package, a display name, an image file, a target
 * background, a target location and a list of hidden locations, all set once by the constructor.
 */
package com.samsung.android.gearoplugin.activity.wearablesettings.datamodels;

import java.util.ArrayList;

public class ClockExtraInfo {
    /**
     * Removes every literal "&#x200b;" from the display name. A null display name leaves
     * mDisplayName null. The hide-locations list is stored as the caller's instance, not a copy.
     */
    public ClockExtraInfo(String ID, String packageName, String displayName, String imageFileName, String targetBG, String targetLocation, ArrayList<String> hideLocations) {
        mID = ID;
        mPackageName = packageName;
        if(displayName != null) {
            mDisplayName = displayName.replace("&#x200b;","");
        }
        mImageFileName = imageFileName;
        mTargetBG = targetBG;
        mTargetLocation = targetLocation;
        mHideLocations = hideLocations;
    }

    private String mID, mPackageName, mDisplayName, mImageFileName, mTargetBG, mTargetLocation;

    public String getID() {
        return mID;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public String getImageFileName() {
        return mImageFileName;
    }

    public String getTargetBG() {
        return mTargetBG;
    }

    public String getTargetLocation() {
        return mTargetLocation;
    }

    public ArrayList<String> getHideLocations() {
        return mHideLocations;
    }

    private ArrayList<String> mHideLocations;
}
