package com.samsung.accessory.goproviders.sacontact.datamodel;

/**
 * One raw contact: its id, its contact's id, its display name and its creation or last-updated time.
 */
public class SAContactB2RawContactEntity {
    private final String mRawContactId;
    private final String mContactId;
    private final String mDisplayName;
    private final long mCreationTime;

    public SAContactB2RawContactEntity(String rawContactId, String contactId, String displayName) {
        this(rawContactId, contactId, displayName, 0L);
    }

    public SAContactB2RawContactEntity(String rawContactId, String contactId, String displayName, long creationTime) {
        mRawContactId = rawContactId;
        mContactId = contactId;
        mDisplayName = displayName;
        mCreationTime = creationTime;
    }

    public String getRawContactId() {
        return mRawContactId;
    }

    public String getContactId() {
        return mContactId;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public long getCreationTime() {
        return mCreationTime;
    }
}
