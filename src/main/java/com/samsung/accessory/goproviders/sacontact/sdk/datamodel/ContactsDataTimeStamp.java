package com.samsung.accessory.goproviders.sacontact.sdk.datamodel;

/**
 * A contact id with its last-updated time, read from the phone's contacts.
 */
public class ContactsDataTimeStamp implements Cloneable {
    private String mContactId;
    private long mUpdatedTimeStamp;

    public String getContactId() {
        return mContactId;
    }

    public void setContactId(String value) {
        mContactId = value;
    }

    public long getUpdatedTimeStamp() {
        return mUpdatedTimeStamp;
    }

    public void setUpdatedTimeStamp(long value) {
        mUpdatedTimeStamp = value;
    }

    @Override
    public ContactsDataTimeStamp clone() {
        try {
            return (ContactsDataTimeStamp) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
