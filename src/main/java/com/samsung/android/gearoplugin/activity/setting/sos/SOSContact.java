package com.samsung.android.gearoplugin.activity.setting.sos;

import java.util.Comparator;

/**
 * One row of the SOS contact list (name, number, phone row id, raw contact id), so the lists can
 * be sorted together.
 */
public class SOSContact {
    /** By name, ignoring case; rows without a name come last. */
    public static final Comparator<SOSContact> ALPHABETICAL_ORDER = (a, b) -> {
        if (a.mName == null || b.mName == null) {
            return a.mName == null ? (b.mName == null ? 0 : 1) : -1;
        }
        return a.mName.compareToIgnoreCase(b.mName);
    };

    private final String mName;
    private final String mNumber;
    private final String mContactId;
    private final String mRawContactId;

    public SOSContact(String name, String number, String contactId, String rawContactId) {
        mName = name;
        mNumber = number;
        mContactId = contactId;
        mRawContactId = rawContactId;
    }

    public String getContactName() {
        return mName;
    }

    public String getContactNumber() {
        return mNumber;
    }

    public String getContactID() {
        return mContactId;
    }

    public String getRAWcontactID() {
        return mRawContactId;
    }
}
