package com.samsung.accessory.goproviders.sacontact.utils;

import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;

import com.samsung.accessory.goproviders.sacontact.db.SAContactDBContract;

/**
 * The URIs whose changes start a sync to the watch, and the kinds of file that the provider sends.
 */
public final class SAContactB2Constants {
    public static final Uri LOGS_URI = CallLog.Calls.CONTENT_URI;
    public static final Uri URI_RAW_CONTACTS = ContactsContract.RawContacts.CONTENT_URI;
    public static final Uri URI_EMERGENCY_CONTACTS = Uri.parse("content://com.android.contacts/emergency");
    /** The phone's "show message logs" option in the call log, read by LogsSyncManager. */
    public static final Uri SHOW_MESSAGE_LOGS_URI = android.provider.Settings.System.getUriFor("show_message_logs");
    /** Marks an intent that asks for the cache DB to be brought in step with the contacts. */
    public static final Uri URI_CACHE_DB_CONTACTS = Uri.withAppendedPath(SAContactDBContract.AUTHORITY_URI, "sync");
    public static final Uri CONTACTS_URI = ContactsContract.Contacts.CONTENT_URI;
    public static final Uri RAW_CONTACTS_URI = ContactsContract.RawContacts.CONTENT_URI;

    private static final String[] FILE_TYPES = {
            SAContactB2ContactFile.mJsonFileNameContact, SAContactB2ContactFile.mJsonFileNameEmergency,
            SAContactB2ContactFile.mJsonFileNameLog, SAContactB2ContactFile.mJsonFileProfile};

    private SAContactB2Constants() {
    }

    /** The kind of a file from its name, e.g. "SALogsJSONFile" for .../SALogsJSONFileUpload12.dat, or null. */
    public static String getFileType(String filePath) {
        if (filePath == null) {
            return null;
        }
        String name = filePath.substring(filePath.lastIndexOf('/') + 1);
        for (String type : FILE_TYPES) {
            if (name.startsWith(type)) {
                return type;
            }
        }
        return null;
    }
}
