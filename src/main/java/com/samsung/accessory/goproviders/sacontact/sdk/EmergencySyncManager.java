/*
 * Loads the user's emergency contacts from the contacts provider. getAllEmergencyData first
 * queries a dedicated emergency URI for rows whose default_emergency is 2 or 3. If that query or
 * its reading throws, it replaces the result with getEmergencyGroupData, which reads the members
 * of the ICE group through a Groups URI. Both methods return lists sorted by display name and
 * build each entry by refilling one EmergencyContacts object and cloning it.
 */
package com.samsung.accessory.goproviders.sacontact.sdk;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.samsung.accessory.goproviders.sacontact.sdk.datamodel.EmergencyContacts;
import com.samsung.accessory.goproviders.sacontact.utils.SAContactB2LogUtil;

import java.util.ArrayList;

public class EmergencySyncManager {
    private static final String DEFAULT_EMERGENCY = "default_emergency";
    private static final String TAG = "SAEmergencySyncManager";
    private final Uri EMERGENCY_CONTACTS_URI = Uri.parse("content://com.android.contacts/emergency");
    /**
     * Column set for the emergency URI; default_emergency is also used in the where clause below.
     */
    private String[] mEmergencyContactProjectionSamsungDevice = {"_id", "display_name", "number", DEFAULT_EMERGENCY};
    private String[] mEmergencyGroupContactProjection = {"_id", "display_name", "data1"};
    /**
     * Builds groups/title/ICE/contacts under the Groups URI, with emergency=1 and defaultId=0 as
     * query parameters. Only the fallback reads it.
     */
    private Uri mEmergencyGroupUri = ContactsContract.Groups.CONTENT_URI.buildUpon().appendEncodedPath("title").appendEncodedPath("ICE").appendEncodedPath("contacts")
                .appendQueryParameter("emergency", "1").appendQueryParameter("defaultId", "0").build();
    private Context mContext;

    public EmergencySyncManager(Context context) {
        SAContactB2LogUtil.I(TAG, "EmergencySyncManager constructor");
        this.mContext = context;
    }

    /**
     * Returns contacts whose default_emergency is 2 or 3, sorted by display_name. A null cursor
     * yields an empty list without the fallback. An exception discards any entries already read
     * and returns the group list instead, and a cursor that was opened is closed only after the
     * fallback has finished.
     */
    public ArrayList<EmergencyContacts> getAllEmergencyData() {
        SAContactB2LogUtil.secI(TAG, "getAllEmergencyData adding where clause to fetch default emergency 2 or 3 ");
        ArrayList<EmergencyContacts> emergencyContactList = new ArrayList<>();
        Cursor cursor = null;
        try {
            try {
                cursor = this.mContext.getContentResolver().query(this.EMERGENCY_CONTACTS_URI, this.mEmergencyContactProjectionSamsungDevice, "default_emergency = 2 OR default_emergency = 3 ", null, "display_name");
                if (cursor != null) {
                    SAContactB2LogUtil.secI(TAG, "Cursur count: " + cursor.getCount());
                    // One object is refilled for each row and cloned into the list, so each entry
                    // keeps its own values.
                    EmergencyContacts emergencyContacts = new EmergencyContacts();
                    while (cursor.moveToNext()) {
                        emergencyContacts.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                        emergencyContacts.setName(cursor.getString(cursor.getColumnIndex("display_name")));
                        emergencyContacts.setNumber(cursor.getString(cursor.getColumnIndex("number")));
                        emergencyContacts.setDefaultEmergency(cursor.getString(cursor.getColumnIndex(DEFAULT_EMERGENCY)));
                        emergencyContactList.add(emergencyContacts.clone());
                    }
                }
            } catch (Exception e) {
                SAContactB2LogUtil.E(TAG, "getAllEmergencyData, SQLiteException :" + e.getMessage());
                emergencyContactList = getEmergencyGroupData();
            }
        } catch (Throwable t) {
            if (cursor != null) {
                cursor.close();
            }
            throw t;
        }
        if (cursor != null) {
            cursor.close();
        }
        return emergencyContactList;
    }

    /**
     * Reads the members of the ICE group and takes each number from data1; defaultEmergency is
     * never set on these entries. Exceptions are logged, and the entries read before the failure
     * are returned.
     */
    private ArrayList<EmergencyContacts> getEmergencyGroupData() {
        SAContactB2LogUtil.I(TAG, "getEmergencyGroupData");
        ArrayList<EmergencyContacts> emergencyContactList = new ArrayList<>();
        Cursor cursor = null;
        try {
            try {
                cursor = this.mContext.getContentResolver().query(this.mEmergencyGroupUri, this.mEmergencyGroupContactProjection, null, null, "display_name");
                if (cursor != null) {
                    SAContactB2LogUtil.secI(TAG, "Cursor count: " + cursor.getCount());
                    EmergencyContacts emergencyContacts = new EmergencyContacts();
                    while (cursor.moveToNext()) {
                        emergencyContacts.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                        emergencyContacts.setName(cursor.getString(cursor.getColumnIndex("display_name")));
                        emergencyContacts.setNumber(cursor.getString(cursor.getColumnIndex("data1")));
                        emergencyContactList.add(emergencyContacts.clone());
                    }
                }
            } catch (Exception e) {
                SAContactB2LogUtil.E(TAG, "getEmergencyGroupData, SQLiteException :" + e.getMessage());
            }
        } catch (Throwable t) {
            if (cursor != null) {
                cursor.close();
            }
            throw t;
        }
        if (cursor != null) {
            cursor.close();
        }
        return emergencyContactList;
    }
}
