package com.samsung.accessory.goproviders.sacontact.db;

import android.net.Uri;

/**
 * Names of the contacts cache DB (SAContacts.db) served by SAContactDBProvider, and the column sets
 * that SAContactDBManager reads from it and from the phone's contacts provider.
 */
public final class SAContactDBContract {
    public static final String AUTHORITY = "com.samsung.GearN.sacontacts";
    public static final Uri AUTHORITY_URI = Uri.parse("content://" + AUTHORITY);

    private static final String[] VIEW_COLUMNS = {
            "contact_id", "display_name", "display_name_alt", "name_raw_contact_id", "photo_id", "photo_file_id",
            "starred", "is_primary", "is_super_primary", "mimetype", "data_version", "data1", "data2", "data3",
            "data4", "data5", "data6", "data7", "data8", "data9", "data10", "data11", "data12", "data13", "data14",
            "data15"};

    public static final String[] PROJECTION_RAW_CONTACTS = {
            "raw_contact_id", "contact_id", "display_name", "contact_last_updated_timestamp"};
    public static final String[] PROJECTION_DATA = concat(new String[] {"data_id", "raw_contact_id"}, VIEW_COLUMNS);
    public static final String[] PROJECTION_CONTACTS_FROM_CONTACTSDB = {"_id", "contact_last_updated_timestamp"};
    public static final String[] PROJECTION_VIEWDATA_FROM_CONTACTSDB = concat(new String[] {"_id", "raw_contact_id"}, VIEW_COLUMNS);
    public static final String[] PROJECTION_VIEWDATA_FROM_SACOTNACTS = PROJECTION_DATA;
    public static final String[] PROJECTION_DATA_COMPARE_FROM_COTNACTS = {"raw_contact_id", "_id"};
    public static final String[] PROJECTION_DATA_COMPARE_FROM_SACOTNACTS = {"raw_contact_id", "data_id"};
    public static final String[] PROJECTION_PHOTO_DATA_FROM_SACOTNACTS = {
            "data_id", "raw_contact_id", "mimetype", "data_version", "data15"};

    private SAContactDBContract() {
    }

    private static String[] concat(String[] first, String[] second) {
        String[] all = new String[first.length + second.length];
        System.arraycopy(first, 0, all, 0, first.length);
        System.arraycopy(second, 0, all, first.length, second.length);
        return all;
    }

    public static final class RawContacts {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, "raw_contacts");
    }

    public static final class Data {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, "data");
    }
}
