package com.samsung.android.hostmanager.utils;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;

import com.samsung.android.hostmanager.provider.Settings;

import java.util.ArrayList;

/**
 * The SOS emergency contacts and the SOS / fall-detection switches. An SOS contact is the _id of
 * a phone-number row of the phone's contacts (ContactsContract.Data); the list of those ids is
 * kept in the host manager's settings provider, as are the switches the watch sync reads.
 */
public class SOSUtil {
    private static final String TAG = SOSUtil.class.getSimpleName();
    private static final String KEY_SOS_CONTACT_IDS = "sos_contact_ids";
    private static final String KEY_SOS = "safety_enable";
    private static final String KEY_FALL_DETECTION = "pref_fall_detection_enable";
    private static final String KEY_SEND_HELP = "send_help_enable";
    private static final String PHONE_SELECTION = ContactsContract.Data._ID + " = ? AND "
            + ContactsContract.Data.MIMETYPE + " = ?";

    /** Name and number of one SOS contact, filled by getUpdatedDataFromContact. */
    public static class SoSRawContact {
        public String _name;
        public String _number;
    }

    public static ArrayList<String> getSOSContact_Ids(Context context) {
        ArrayList<String> ids = new ArrayList<>();
        String stored = Settings.System.getString(context, KEY_SOS_CONTACT_IDS, "");
        for (String id : TextUtils.split(stored, ",")) {
            if (!id.isEmpty()) {
                ids.add(id);
            }
        }
        return ids;
    }

    private static void saveIds(Context context, ArrayList<String> ids) {
        Settings.System.putString(context, KEY_SOS_CONTACT_IDS, TextUtils.join(",", ids));
    }

    public static int getSOSContactSize(Context context) {
        return getSOSContact_Ids(context).size();
    }

    public static void addSOSContact(Context context, String id) {
        ArrayList<String> ids = getSOSContact_Ids(context);
        if (id != null && !ids.contains(id)) {
            ids.add(id);
            saveIds(context, ids);
        }
    }

    public static void removeSOSContact(Context context, String id) {
        ArrayList<String> ids = getSOSContact_Ids(context);
        if (ids.remove(id)) {
            saveIds(context, ids);
        }
    }

    /** Drops the ids whose phone rows are gone from the contacts, as the list is kept by row id. */
    public static void migrationData(Context context) {
        for (String id : getSOSContact_Ids(context)) {
            if (isPhoneRowGone(context, id)) {
                Log.d(TAG, "migrationData: drops " + id);
                removeSOSContact(context, id);
            }
        }
    }

    /** True only when the contacts query succeeds and finds no phone row for this id. */
    private static boolean isPhoneRowGone(Context context, String id) {
        try (Cursor cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                new String[] {ContactsContract.Data._ID}, PHONE_SELECTION,
                new String[] {id, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE}, null)) {
            return cursor != null && cursor.getCount() == 0;
        } catch (RuntimeException e) {
            Log.e(TAG, "isPhoneRowGone " + e);
            return false;
        }
    }

    private static String queryPhoneRow(Context context, String id, String column) {
        try (Cursor cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                new String[] {column}, PHONE_SELECTION,
                new String[] {id, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "queryPhoneRow " + e);
        }
        return null;
    }

    /** Fills name and number of the phone row id; false when the row no longer exists. */
    public static boolean getUpdatedDataFromContact(Context context, String id, SoSRawContact contact) {
        try (Cursor cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                new String[] {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER}, PHONE_SELECTION,
                new String[] {id, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                contact._name = cursor.getString(0);
                contact._number = cursor.getString(1);
                return true;
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "getUpdatedDataFromContact " + e);
        }
        return false;
    }

    public static String getRawContactID(Context context, String id) {
        return queryPhoneRow(context, id, ContactsContract.Data.RAW_CONTACT_ID);
    }

    public static String getContactID(Context context, String id) {
        return queryPhoneRow(context, id, ContactsContract.Data.CONTACT_ID);
    }

    /** The phone row of a raw contact just written by addNewContactForSoS. */
    public static String findLastIdFromNewRawContact(Context context, String rawContactId) {
        String id = null;
        try (Cursor cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                new String[] {ContactsContract.Data._ID},
                ContactsContract.Data.RAW_CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?",
                new String[] {rawContactId, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE},
                ContactsContract.Data._ID)) {
            while (cursor != null && cursor.moveToNext()) {
                id = cursor.getString(0);
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "findLastIdFromNewRawContact " + e);
        }
        return id;
    }

    /** True when an SOS contact already has this number (spaces and dashes aside). */
    public static boolean isContactExist(Context context, String number) {
        String wanted = number == null ? "" : number.replaceAll("[\\s-]", "");
        SoSRawContact contact = new SoSRawContact();
        for (String id : getSOSContact_Ids(context)) {
            if (getUpdatedDataFromContact(context, id, contact) && contact._number != null
                    && contact._number.replaceAll("[\\s-]", "").equals(wanted)) {
                return true;
            }
        }
        return false;
    }

    /** Writes a new raw contact with this name and mobile number; results[0].uri is the raw contact. */
    public static ContentProviderResult[] addNewContactForSoS(Context context, String name, String number) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name).build());
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, number)
                .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE).build());
        try {
            return context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
        } catch (Exception e) {
            Log.e(TAG, "addNewContactForSoS " + e);
            return null;
        }
    }

    /** Changes the name and the number of an SOS contact in the phone's contacts. */
    public static void updateContactInPhone(Context context, String id, String rawId, String name, String number) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        ops.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
                .withSelection(ContactsContract.Data.RAW_CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?",
                        new String[] {rawId, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE})
                .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name).build());
        ops.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
                .withSelection(PHONE_SELECTION, new String[] {id, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE})
                .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, number).build());
        try {
            context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
        } catch (Exception e) {
            Log.e(TAG, "updateContactInPhone " + e);
        }
    }

    public static void setSOSOnOff(Context context, boolean isOn) {
        Settings.System.putInt(context, KEY_SOS, isOn ? 1 : 0);
    }

    public static boolean isSOSTurnOn(Context context) {
        return Settings.System.getInt(context, KEY_SOS, 0) == 1;
    }

    public static void setFallDetectOnOff(Context context, boolean isOn) {
        Settings.System.putInt(context, KEY_FALL_DETECTION, isOn ? 1 : 0);
    }

    public static boolean isFallDetectTurnOn(Context context) {
        return Settings.System.getInt(context, KEY_FALL_DETECTION, 0) == 1;
    }

    public static void setSendHelpOnOff(Context context, boolean isOn) {
        Settings.System.putInt(context, KEY_SEND_HELP, isOn ? 1 : 0);
    }
}
