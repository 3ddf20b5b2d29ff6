package com.samsung.accessory.goproviders.sacontact.sdk.datamodel;

/**
 * How the owner profile shows on the watch: display name and the ids of its name row and photo.
 */
public class ProfileData {
    private String mDisplayName;
    private String mDisplayName_id;
    private String mDisplayPhoto_id;

    public String getDisplayName() {
        return mDisplayName;
    }

    public void setDisplayName(String value) {
        mDisplayName = value;
    }

    public String getDisplayName_id() {
        return mDisplayName_id;
    }

    public void setDisplayName_id(String value) {
        mDisplayName_id = value;
    }

    public String getDisplayPhoto_id() {
        return mDisplayPhoto_id;
    }

    public void setDisplayPhoto_id(String value) {
        mDisplayPhoto_id = value;
    }
}
