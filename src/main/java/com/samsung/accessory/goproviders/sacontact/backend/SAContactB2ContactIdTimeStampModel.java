package com.samsung.accessory.goproviders.sacontact.backend;

/**
 * A contact id with the time it was last updated, as the contact scan lists them.
 */
public class SAContactB2ContactIdTimeStampModel {
    private final long mLastUpdatedTimeStamp;
    private final String mContactId;

    public SAContactB2ContactIdTimeStampModel(long lastUpdatedTimeStamp, String contactId) {
        mLastUpdatedTimeStamp = lastUpdatedTimeStamp;
        mContactId = contactId;
    }

    public long getLastUpdatedTimeStamp() {
        return mLastUpdatedTimeStamp;
    }

    public String getContactId() {
        return mContactId;
    }
}
