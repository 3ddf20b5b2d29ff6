package com.samsung.accessory.goproviders.sacontact.sdk.datamodel;

/**
 * The id, cached name and date of one call-log row, as a sync pass compares them.
 */
public class CallLogsInfo {
    private final String mId;
    private final String mCachedName;
    private final long mDate;

    public CallLogsInfo(String id, String cachedName, long date) {
        mId = id;
        mCachedName = cachedName;
        mDate = date;
    }

    public String getId() {
        return mId;
    }

    public String getCachedName() {
        return mCachedName;
    }

    public long getDate() {
        return mDate;
    }
}
