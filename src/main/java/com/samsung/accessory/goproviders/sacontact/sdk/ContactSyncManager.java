/*
 * Reads contact data from the Android contacts provider so it can be sent to a sync peer. It can
 * list changed contacts, raw contacts, data rows and the device owner's profile.
 * getAllContactsData decides which contacts to report, using static maps of each contact's last
 * seen times-contacted and starred values shared by every instance. A contact whose
 * times-contacted value alone changed is left out, and its id is kept in a skipped list that is
 * stored in shared preferences. A later resume sync adds those ids back into its query. getData
 * reads the image raw contact id from a map that setHashmapForRepresentPhoto builds, so that
 * method has to run first; otherwise every entry gets a null image raw contact id. Profile reads
 * go through a loader chosen from the provider version and whether an account exists.
 */
package com.samsung.accessory.goproviders.sacontact.sdk;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.samsung.accessory.goproviders.sacontact.sdk.datamodel.ContactsDataTimeStamp;
import com.samsung.accessory.goproviders.sacontact.sdk.datamodel.DataTableEntries;
import com.samsung.accessory.goproviders.sacontact.sdk.datamodel.ProfileData;
import com.samsung.accessory.goproviders.sacontact.sdk.datamodel.RawContactsData;
import com.samsung.accessory.goproviders.sacontact.utils.SAContactB2Constants;
import com.samsung.accessory.goproviders.sacontact.utils.SAContactB2LogUtil;
import com.samsung.accessory.goproviders.sacontact.utils.SAContactTelephonyUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class ContactSyncManager {

    private static final String TAG = "SAContactSyncManager";
    /**
     * Shared by all instances and keyed by numeric contact id, this holds the TIMES_CONTACTED
     * value seen on the last pass. initialize fills it, and getAllContactsData fills it during
     * incremental passes. The new value is compared with it to spot contacts whose only change is
     * the call count.
     */
    private static HashMap<Integer, Integer> mContactId_TimeContactedMap = new HashMap(0);
    /**
     * Keyed like the times-contacted map, this holds the last seen STARRED value; the skip rule in
     * getAllContactsData needs it to be unchanged.
     */
    private static HashMap<Integer, Integer> mContactId_FavouritesMap = new HashMap(0);
    private Context mContext;
    /**
     * Contact ids, as strings, left out of an incremental sync. This stays null when the
     * constructor does not read preferences; every use checks for null, so skip tracking then does
     * nothing.
     */
    private ArrayList<String> mSkippedContacts;
    /**
     * Holds -1 when there is nothing to report. When an incremental pass skipped contacts and
     * reported none, it holds the newest update timestamp of that pass.
     */
    private long mLastSkippedContactsUpdateTime = -1;
    private boolean mIsAndroidSdkBelow18 = true;
    private boolean mIsHostSamsung = true;
    // valid raw contact id selection string
    private static final String STRING_QUERY_HAS_PHONE_NUMBER_OR_EMAIL =
            " AND ( contact_id in (select _id from contacts where has_phone_number = 1) OR "
                    + ContactsContract.RawContacts._ID + " in (select "
                    + ContactsContract.Data.RAW_CONTACT_ID + " from data where mimetype_id = 1) ) ";

    /**
     * Read once in the constructor from the "ProfileProviderVersion" meta-data of package
     * com.osp.app.signin. It is 0 when the package or its meta-data is absent, so it is fixed for
     * the life of the instance.
     */
    private final float SAProviderVersion;
    /**
     * Rows of one aggregate contact share a lookup key, so this sort keeps them next to each other
     * in the result.
     */
    private static final String OERDER_BY_DATA_TABLE
            = ContactsContract.Data.LOOKUP_KEY + " DESC";

    /**
     * Cached by getProfileDataLoader and replaced only when account presence no longer matches the
     * cached loader's type.
     */
    private BaseProfileLoader mProfileDataLoader;

    /**
     * Sets the platform flags, loads persisted skipped ids, and reads the profile provider version
     * that later picks the profile loader.
     */
    public ContactSyncManager(Context context, boolean isHostSamsung,
            boolean isAndroidSdkBelow18) {
        mContext = context;
        ApplicationInfo applicationInfo = null;
        SAContactB2LogUtil.secI(TAG, "ContactSyncManager constructor");
        mIsAndroidSdkBelow18 = isAndroidSdkBelow18;
        mIsHostSamsung = isHostSamsung;
        // Preferences are read unless both flags are true. In that case mSkippedContacts stays
        // null and skipped-contact tracking is off for this instance.
        if (!(mIsAndroidSdkBelow18 && mIsHostSamsung)) {
            readDataFromSharedPreference();
        }
        try {
            // A missing package raises NameNotFoundException, which is ignored here;
            // applicationInfo then stays null and the version falls to 0.
            applicationInfo = mContext.getPackageManager().getApplicationInfo("com.osp.app.signin",
                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
        }

        if (applicationInfo != null) {
            Bundle data = applicationInfo.metaData;
            if (data != null) {
                SAProviderVersion = data.getFloat("ProfileProviderVersion", 0f);
            } else {
                SAProviderVersion = 0f;
            }
        } else {
            SAProviderVersion = 0f;
        }
    }

    /**
     * Version 1.1 or above counts as supported: 1.0 or the default 0 gives false, and 1.1 or 2.0
     * gives true.
     */
    private boolean isSAProfileProviderSupported() {
        SAContactB2LogUtil.secI(TAG, "isSAProfileProviderSupported : "
                + SAProviderVersion + " " + (SAProviderVersion >= 1.1f));
        if (SAProviderVersion >= 1.1f) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Checks the account on every call, so the loader follows accounts added or removed between
     * calls. With a supported provider, an account selects SAProfileLoader and no account selects
     * ContactsProfileLoader. A cached loader of the wrong kind is swapped and one of the right
     * kind is reused.
     */
    private BaseProfileLoader getProfileDataLoader() {
        String samsungAccountName = "com.osp.app.signin";
        boolean isExistSamsungAccount = false;
        Account[] samsungAccounts =
                AccountManager.get(mContext.getApplicationContext())
                        .getAccountsByType(samsungAccountName);
        // Any account of type com.osp.app.signin counts; how many there are and which one does not
        // matter.
        if (samsungAccounts.length > 0) {
            isExistSamsungAccount = true;
        }
        SAContactB2LogUtil.secI(TAG, "getProfileDataLoader(), isExistSamsungAccount: "
                + isExistSamsungAccount);
        if (isSAProfileProviderSupported()) {
            if (mProfileDataLoader == null) {
                if (!isExistSamsungAccount) {
                    mProfileDataLoader = new ContactsProfileLoader(mContext);
                } else {
                    mProfileDataLoader = new SAProfileLoader(mContext);
                }
            } else if (mProfileDataLoader instanceof SAProfileLoader) {
                if (!isExistSamsungAccount) {
                    mProfileDataLoader = new ContactsProfileLoader(mContext);
                }
            } else {
                if (isExistSamsungAccount) {
                    mProfileDataLoader = new SAProfileLoader(mContext);
                }
            }
        } else {
            // SAProviderVersion is final, so an instance that reaches this branch once always
            // does. Only ContactsProfileLoader is ever created for it, once, and then reused.
            if (mProfileDataLoader == null) {
                mProfileDataLoader = new ContactsProfileLoader(mContext);
            }
        }
        return mProfileDataLoader;
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller affect the skip tracking.
     */
    public ArrayList<String> getmSkippedContacts() {
        return mSkippedContacts;
    }

    /**
     * Returns the value set by the last getAllContactsData call: -1 or the newest timestamp of a
     * pass where all contacts were skipped.
     */
    public long getmLastUpdateTime() {
        return mLastSkippedContactsUpdateTime;
    }

    /**
     * Columns for raw contact lookups by id; creation time is not needed there.
     */
    private static final String[] RAWCONTACTS_PROJECTION = new String[] {
            ContactsContract.CommonDataKinds.Phone._ID,
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID
    };

    /**
     * Adds the "creation_time" column, which getRawContactsData filters and sorts on for
     * incremental reads.
     */
    private static final String[] RAWCONTACTS_PROJECTION_SAMSUNG_DEVICE = new String[] {
            ContactsContract.CommonDataKinds.Phone._ID,
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
            "creation_time",
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
    };
    /**
     * Columns getAllContactsData needs: id and update timestamp to report, plus times-contacted
     * and starred for the skip rule.
     */
    private static String[] CONTACTS_PROJECTION = new String[] {
            ContactsContract.Contacts._ID,
            ContactsContract.Contacts.CONTACT_LAST_UPDATED_TIMESTAMP,
            ContactsContract.Contacts.TIMES_CONTACTED,
            ContactsContract.Contacts.STARRED
    };

    /**
     * Every column getData copies into a DataTableEntries, including the provider's
     * "name_raw_contact_id" column.
     */
    private static final String[] PROJECTION_DATA_TABLE = new String[] {
            ContactsContract.Data.MIMETYPE,
            ContactsContract.Data.CONTACT_ID,
            ContactsContract.Data.RAW_CONTACT_ID,
            ContactsContract.Data.STARRED,
            ContactsContract.Data.IS_PRIMARY,
            ContactsContract.Data.IS_SUPER_PRIMARY,
            ContactsContract.Data.DATA1,
            ContactsContract.Data.DATA2,
            ContactsContract.Data.DATA3,
            ContactsContract.Data.DATA4,
            ContactsContract.Data.DATA5,
            ContactsContract.Data.DATA6,
            ContactsContract.Data.DATA7,
            ContactsContract.Data.DATA8,
            ContactsContract.Data.DATA9,
            ContactsContract.Data.DATA15,
            ContactsContract.Data.PHOTO_ID,
            "name_raw_contact_id"
    };

    /**
     * Seeds both static maps with the current times-contacted and starred values of every contact
     * that has a phone number or a mimetype_id 1 data row. A later incremental getAllContactsData
     * can then tell call-count-only changes apart on its first pass.
     */
    private void initialize() {
        SAContactB2LogUtil.secI(TAG, "initialize()...");
        String[] likelyContactProjection = new String[] {
                ContactsContract.Contacts._ID,
                ContactsContract.Contacts.TIMES_CONTACTED,
                ContactsContract.Contacts.STARRED
        };
        try (Cursor cursor = mContext.getContentResolver().query(
                SAContactB2Constants.CONTACTS_URI, likelyContactProjection,
                "("
                        + ContactsContract.Contacts.HAS_PHONE_NUMBER + " = 1"
                        + " OR " + ContactsContract.Contacts._ID + " in (select "
                        + ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " from raw_contacts where "
                        + ContactsContract.RawContacts._ID + " in (select "
                        + ContactsContract.Data.RAW_CONTACT_ID + " from data where mimetype_id = 1)))",
                null, null);
        ) {
            if (cursor != null) {
                // Puts the cursor before the first row so the moveToNext loop starts at row 0.
                cursor.moveToPosition(-1);
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(cursor
                            .getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                    int time_contacted = cursor.getInt(cursor
                            .getColumnIndexOrThrow(ContactsContract.Contacts.TIMES_CONTACTED));
                    int startred = cursor.getInt(cursor
                            .getColumnIndexOrThrow(ContactsContract.Contacts.STARRED));
                    // Duplicate ids overwrite earlier entries, so each contact keeps the values of
                    // its last row.
                    mContactId_TimeContactedMap.put(id, time_contacted);
                    mContactId_FavouritesMap.put(id, startred);
                }
            } else {
                SAContactB2LogUtil.W(TAG, "initialize Cursor is null");
            }
        } catch (Exception e) {
            // On failure the maps keep whatever rows were read before the exception.
            SAContactB2LogUtil.E(TAG, "Error: " + e.getMessage(), e);
        }
    }

    /**
     * Returns the profile contact's last update timestamp. It returns 0 when the cursor is null or
     * has no profile row.
     */
    public long getProfileUpdateTime() {
        SAContactB2LogUtil.secI(TAG, "getProfileUpdateTime");
        String[] rawProfileQueryProjection = new String[] {
                ContactsContract.Profile.CONTACT_LAST_UPDATED_TIMESTAMP
        };
        Cursor cursor = mContext.getContentResolver().query(ContactsContract.Profile.CONTENT_URI,
                rawProfileQueryProjection, null, null, null);

        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    return cursor.getLong(cursor.getColumnIndexOrThrow(
                            ContactsContract.Profile.CONTACT_LAST_UPDATED_TIMESTAMP));
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }

    /**
     * With isMoreDataAvailable, returns only raw contacts created after mLastUpdateTime; otherwise
     * returns all of them. Both modes exclude deleted rows and rows with no display name, and keep
     * only those passing the phone-or-mimetype filter. Results are newest first. On error it
     * returns whatever rows were read.
     */
    public ArrayList<RawContactsData> getRawContactsData(boolean isMoreDataAvailable,
            long mLastUpdateTime) {
        SAContactB2LogUtil.I(TAG, "getRawContactsData updated ->"
                + isMoreDataAvailable + " mLastUpdateTime--> " + mLastUpdateTime);
        ArrayList<RawContactsData> rawContactsList = new ArrayList<RawContactsData>();
        String selection1 = "";
        String[] selectionArgs = {
                String.valueOf(mLastUpdateTime)
        };
        try {
            // The "?" is bound to mLastUpdateTime. For example, 1000 keeps raw contacts whose
            // creation_time is 1001 or later.
            if (isMoreDataAvailable) {
                selection1 = "creation_time"
                        + " >? AND  "
                        + ContactsContract.RawContacts.DELETED
                        + " =0  AND ( "
                        + ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " is not null OR "
                        + ContactsContract.RawContacts.DISPLAY_NAME_ALTERNATIVE + " is not null ) "
                        + STRING_QUERY_HAS_PHONE_NUMBER_OR_EMAIL;

            } else {
                // The full query has no placeholder, so the arguments must be null to match it.
                selectionArgs = null;
                selection1 =
                        ContactsContract.RawContacts.DELETED + " =0  AND ( "
                                + ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
                                + " is not null OR " + ContactsContract.RawContacts.DISPLAY_NAME_ALTERNATIVE
                                + " is not null ) " + STRING_QUERY_HAS_PHONE_NUMBER_OR_EMAIL;
            }
            try (Cursor cursorRawContactData = mContext.getContentResolver().query(
                    SAContactB2Constants.RAW_CONTACTS_URI,
                    RAWCONTACTS_PROJECTION_SAMSUNG_DEVICE, selection1, selectionArgs,
                    "creation_time"
                            + " DESC")
            ) {
                if (cursorRawContactData != null) {
                    SAContactB2LogUtil.I(TAG, "size ofcursor getRawContactsData-->"
                            + cursorRawContactData.getCount());
                    // One object is filled per row and cloned into the list. Without the clone,
                    // every list entry would be the same object holding the last row's values.
                    RawContactsData rawContactsData = new RawContactsData();
                    while (cursorRawContactData.moveToNext()) {
                        // Ids are read as int and turned into strings by concatenation with "", so
                        // 42 becomes "42".
                        String rawContactId = "" + cursorRawContactData.getInt(cursorRawContactData
                                .getColumnIndexOrThrow(ContactsContract.RawContacts._ID));
                        String contactId = "" + cursorRawContactData.getInt(cursorRawContactData
                                .getColumnIndexOrThrow(ContactsContract.Data.CONTACT_ID));
                        long creation_time = cursorRawContactData.getLong(cursorRawContactData
                                .getColumnIndexOrThrow("creation_time"));
                        String displayName =
                                cursorRawContactData
                                        .getString(cursorRawContactData
                                                .getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));

                        rawContactsData.setRawContactId(rawContactId);
                        rawContactsData.setContactId(contactId);
                        rawContactsData.setDisplayName(displayName);
                        rawContactsData.setCreation_time(creation_time);
                        rawContactsList.add(rawContactsData.clone());
                    }
                }
            }
        } catch (Exception e) {
            SAContactB2LogUtil.E(TAG, "Error: " + e.getMessage(), e);
        }

        return rawContactsList;
    }

    /**
     * sb holds comma-separated contact ids. They are first turned into raw contact ids that have a
     * phone or email row, then those raw contacts are read. The result has no creation time. An
     * empty list is returned when no raw contact qualifies or the query fails.
     */
    public ArrayList<RawContactsData> getUpdatedRawContactsDataUsingContactIds(StringBuilder sb) {
        SAContactB2LogUtil.secI(TAG, "getUpdatedRawContactsDataUsingContactIds sb-> "
                + sb.toString());
        ArrayList<RawContactsData> rawContactsList = new ArrayList<RawContactsData>();
        StringBuilder validRawContactIds = getValidRawContactIds(sb);
        SAContactB2LogUtil.secI(TAG, "getValidRawContactIds: " + validRawContactIds.toString());

        if (validRawContactIds != null && validRawContactIds.length() > 0) {
            // Unlike getRawContactsData, this does not append the phone-or-mimetype filter,
            // because getValidRawContactIds already limited the ids to raw contacts with phone or
            // email rows.
            String selection = ContactsContract.RawContacts.DELETED + " =0  AND ( "
                    + ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " is not null OR "
                    + ContactsContract.RawContacts.DISPLAY_NAME_ALTERNATIVE + " is not null )" +
                    " AND " + ContactsContract.RawContacts._ID + " in ( "
                    + validRawContactIds.toString() + "  )";
            SAContactB2LogUtil.secI(TAG,
                    "getUpdatedRawContactsDataUsingContactIds selection-> " + selection);
            try (Cursor cursorRawContactData = mContext.getContentResolver().query(
                    SAContactB2Constants.RAW_CONTACTS_URI,
                    RAWCONTACTS_PROJECTION, selection, null, null)
            ) {
                if (cursorRawContactData != null) {
                    SAContactB2LogUtil.secI(TAG,
                            "size of cursor getUpdatedRawContactsDataUsingContactIds-->"
                                    + cursorRawContactData.getCount());
                    // Reused and cloned per row for the same reason as in getRawContactsData.
                    RawContactsData rawContactsData = new RawContactsData();
                    while (cursorRawContactData.moveToNext()) {
                        String rawContactId = "" + cursorRawContactData.getInt(cursorRawContactData
                                .getColumnIndexOrThrow(ContactsContract.RawContacts._ID));
                        String contactId = "" + cursorRawContactData.getInt(cursorRawContactData
                                .getColumnIndexOrThrow(ContactsContract.Data.CONTACT_ID));
                        String displayName =
                                cursorRawContactData
                                        .getString(cursorRawContactData
                                                .getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));
                        rawContactsData.setContactId(contactId);
                        rawContactsData.setDisplayName(displayName);
                        rawContactsData.setRawContactId(rawContactId);
                        rawContactsList.add(rawContactsData.clone());
                    }
                }
            } catch (Exception e) {
                SAContactB2LogUtil.E(TAG, "Error: " + e.getMessage(), e);
            }

        } else {
            SAContactB2LogUtil.secW(TAG, "getValidRawContactIds: builder is empty");
        }
        return rawContactsList;
    }

    /**
     * Returns the raw contact ids, comma-joined, of phone or email data rows belonging to the
     * given contact ids. The contents of sb go into the SQL text unchanged, so they must already
     * be a valid comma-separated id list. The builder is empty when nothing matches or the query
     * fails.
     */
    public StringBuilder getValidRawContactIds(StringBuilder sb) {
        SAContactB2LogUtil.secI(TAG, "getValidRawContactIds");
        StringBuilder builder = new StringBuilder();
        String selection = ContactsContract.Data.CONTACT_ID + " in (" + sb.toString() + ") "
                + " AND "
                + " (" + ContactsContract.Data.MIMETYPE + " = '"
                + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "' OR "
                + ContactsContract.Data.MIMETYPE + " = '"
                + ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE + "' ) ";

        String[] projection = {
                ContactsContract.Data.RAW_CONTACT_ID
        };
        SAContactB2LogUtil.secI(TAG, "selection: " + selection);
        try (Cursor cursor = mContext.getContentResolver().query(
                ContactsContract.Data.CONTENT_URI,
                projection, selection, null, OERDER_BY_DATA_TABLE);
        ) {
            if (cursor != null && cursor.getCount() > 0) {
                // Starts as "" so the first row is always added. After that, a row is dropped only
                // when it repeats the id of the row just before it: 5, 5, 7 gives "5,7".
                String id = "";
                while (cursor.moveToNext()) {
                    String raw_contact_id = cursor.getString(cursor
                            .getColumnIndexOrThrow(ContactsContract.Data.RAW_CONTACT_ID));
                    if (id != null && id.equals(raw_contact_id)) {
                        continue;
                    }
                    if (builder.length() == 0) {
                        builder.append(raw_contact_id);
                    } else {
                        builder.append("," + raw_contact_id);
                    }
                    id = raw_contact_id;
                }

            } else {
                SAContactB2LogUtil.secW(TAG, "getValidRawContactIds, Cursor null or empry");

            }
        } catch (Exception e) {
            SAContactB2LogUtil.E(TAG, "Error: " + e.getMessage(), e);
        }

        return builder;
    }

    /**
     * Returns contact ids with their update timestamps, newest first. A full read returns every
     * contact with a phone number or a mimetype_id 1 data row. An incremental read returns only
     * contacts updated after mLastUpdateTime and drops those whose only change is their call
     * count. A resume sync also brings back ids skipped earlier.
     */
    public ArrayList<ContactsDataTimeStamp> getAllContactsData(boolean isMoreDataAvailable,
            long mLastUpdateTime, boolean isResumeSync) {
        SAContactB2LogUtil.secI(TAG, "getAllContactsData updated: " + isMoreDataAvailable
                + ", mLastUpdateTime--> " + mLastUpdateTime);
        ArrayList<ContactsDataTimeStamp> contactsIdlist = new ArrayList<ContactsDataTimeStamp>();
        // Reset on each call so a value from an earlier pass is never reported for this one.
        mLastSkippedContactsUpdateTime = -1;
        String selection1 = "";
        String[] selectionArgs = {
                String.valueOf(mLastUpdateTime)
        };

        if (isMoreDataAvailable) {
            if (isResumeSync) {
                // Reading the ids also clears the skipped list and saves it empty. Ids not skipped
                // again this pass are therefore not carried forward.
                String skippedStringIds = readSkippedIds();
                String concatString = (skippedStringIds.equals("")) ?
                        ""
                        : ContactsContract.Contacts._ID + " in (" + skippedStringIds + ") OR ";
                // Earlier skipped ids are OR-ed with the timestamp test, so they come back even if
                // not updated since. For skipped "12,40" this gives "(_id in (12,40) OR
                // contact_last_updated_timestamp >? ) AND (...)".
                selection1 = "(" + concatString + " " + ContactsContract
                        .Contacts.CONTACT_LAST_UPDATED_TIMESTAMP
                        + " >? ) "
                        + "AND "
                        + "(has_phone_number = 1 OR _id in (select contact_id from raw_contacts where _id in (select raw_contact_id from data where mimetype_id = 1)))";
            } else {
                selection1 = ContactsContract.Contacts.CONTACT_LAST_UPDATED_TIMESTAMP
                        + " >?  AND "
                        + "(has_phone_number = 1 OR _id in (select contact_id from raw_contacts where _id in (select raw_contact_id from data where mimetype_id = 1)))";
            }
        } else {
            selection1 = "(has_phone_number = 1 OR _id in (select contact_id from raw_contacts where _id in (select raw_contact_id from data where mimetype_id = 1)))";
            // The full read has no placeholder, so the arguments are dropped to match it.
            selectionArgs = null;
        }
        Cursor cursor = null;
        // set once any contact has been skipped
        boolean allContactsTracked = false;
        try {
            cursor =
                    mContext.getContentResolver()
                            .query(SAContactB2Constants.CONTACTS_URI,
                                    CONTACTS_PROJECTION, selection1,
                                    selectionArgs,
                                    ContactsContract.Contacts.CONTACT_LAST_UPDATED_TIMESTAMP
                                            + " DESC");
            if (cursor != null) {
                SAContactB2LogUtil.secI(TAG, "size of cursor getAllContactsData-->"
                        + cursor.getCount());
                ContactsDataTimeStamp contactsDataTimeStamp =
                        new ContactsDataTimeStamp();
                while (cursor.moveToNext()) {
                    String contactId = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));

                    long contactLastUpdatedTimestamp = cursor.getLong(cursor
                            .getColumnIndexOrThrow(ContactsContract.Contacts.CONTACT_LAST_UPDATED_TIMESTAMP));

                    int time_contacted = cursor.getInt(cursor
                            .getColumnIndexOrThrow(ContactsContract.Contacts.TIMES_CONTACTED));

                    int startred = cursor.getInt(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.STARRED));

                    // An id that does not parse stays -1, so the map checks and updates below use
                    // key -1.
                    int id = -1;
                    try {
                        id = Integer.valueOf(contactId);
                    } catch (NumberFormatException e) {
                        SAContactB2LogUtil.E(TAG, "getAllContactsData NumberFormatException: "
                                + e.getMessage());
                    }

                    boolean sync = true;
                    // The skip rule and the map updates apply only to incremental reads; a full
                    // read reports every row.
                    if (isMoreDataAvailable) {
                        SAContactB2LogUtil.secI(TAG, "id: " + id + ", Times contacted: "
                                + mContactId_TimeContactedMap.get(id) + ", time_contacted: "
                                + time_contacted + ", sync: " + sync + " FavouritesMap.get(id)->"
                                + mContactId_FavouritesMap.get(id)
                                + " starred->" + startred);

                        // A contact is skipped only if it is already in both maps, its
                        // times-contacted changed and its starred flag did not. Example: maps hold
                        // 7→3 and 7→0, and the row has 4 contacts and starred 0, so it is skipped.
                        // If starred were 1, or id 7 were unknown, it would be synced.
                        if (mContactId_TimeContactedMap.containsKey(id)
                                && mContactId_TimeContactedMap.get(id) != time_contacted
                                && mContactId_FavouritesMap.containsKey(id)
                                && mContactId_FavouritesMap.get(id) == startred) {
                            sync = false;
                            allContactsTracked = true;
                            if (mSkippedContacts != null && !mSkippedContacts.contains(contactId)) {
                                mSkippedContacts.add(contactId);
                            }
                        }

                        // Stored whether skipped or not, so the next pass compares against these
                        // values.
                        mContactId_TimeContactedMap.put(id, time_contacted);
                        mContactId_FavouritesMap.put(id, startred);
                    }

                    if (sync) {
                        // A contact synced now is dropped from the skipped list so a later resume
                        // does not send it again.
                        if (isMoreDataAvailable && mSkippedContacts != null
                                && mSkippedContacts.contains(contactId)) {
                            mSkippedContacts.remove(contactId);
                        }
                        contactsDataTimeStamp.setContactId(contactId);
                        contactsDataTimeStamp
                                .setUpdatedTimeStamp(contactLastUpdatedTimestamp);
                        // One object is reused and cloned per row so each list entry keeps its own
                        // id and timestamp.
                        contactsIdlist.add(contactsDataTimeStamp.clone());
                    } else {
                        SAContactB2LogUtil.secI(TAG, "Skipped contact id: " + contactId);
                    }
                }

                // The skipped list is saved only when this pass skipped something.
                if (allContactsTracked) {
                    setSharedPreference();
                    if (isMoreDataAvailable) {
                        if (contactsIdlist.size() == 0) {
                            SAContactB2LogUtil.I(TAG, "Contact list is zero");
                            // The cursor is sorted by update time descending, so its first row
                            // holds the newest timestamp of the pass. That value is kept when
                            // every row was skipped.
                            if (cursor.moveToFirst()) {
                                mLastSkippedContactsUpdateTime =
                                        cursor.getLong(cursor
                                                .getColumnIndexOrThrow(ContactsContract.Contacts.CONTACT_LAST_UPDATED_TIMESTAMP));
                            } else {
                                mLastSkippedContactsUpdateTime = -1;
                            }
                        } else {
                            mLastSkippedContactsUpdateTime = -1;
                        }
                        SAContactB2LogUtil.I(TAG, "mLastSkippedContactsUpdateTime: "
                                + mLastSkippedContactsUpdateTime);
                    }
                }
            }
        } catch (Exception e) {
            // Errors are printed and the ids gathered before the failure are still returned.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return contactsIdlist;
    }

    /**
     * Joins the skipped ids with commas, for example ["12","40"] gives "12,40". It then clears the
     * list and saves the empty state. It returns "" when the list is null or empty, and with a
     * null list nothing is saved.
     */
    private String readSkippedIds() {

        String skippedStringIds = "";
        if (mSkippedContacts != null && mSkippedContacts.size() > 0) {
            for (int i = 0; i < mSkippedContacts.size(); i++) {
                if (i == 0) {
                    skippedStringIds = mSkippedContacts.get(i);
                } else {
                    skippedStringIds += "," + mSkippedContacts.get(i);
                }
            }
        }

        if (mSkippedContacts != null) {
            mSkippedContacts.clear();
        }

        setSharedPreference();

        return skippedStringIds;
    }

    /**
     * Gets the profile summary from the current loader. If the loader returns null, it builds one
     * whose display name is the device phone number. It returns null when no number is available
     * either.
     */
    public ProfileData getProfileRepresentData() {
        SAContactB2LogUtil.I(TAG, "getProfileRepresentData()");
        ProfileData profileData = getProfileDataLoader().getProfileRepresentData();
        if (profileData == null) {
            SAContactB2LogUtil
                    .secI(
                            TAG,
                            "getProfileRepresentData: profileData is null. creating empty profileRepresentData");
            String phoneNumber = getDisplayNumber();

            if (!TextUtils.isEmpty(phoneNumber)) {
                profileData = new ProfileData();
                profileData.setDisplayName(phoneNumber);
                SAContactB2LogUtil.secI(TAG, "Empty profileRepresentData created");

            } else {
                SAContactB2LogUtil.secW(TAG, "Cannot create profileRepresentData.");
            }
        }
        return profileData;
    }

    /**
     * A null selection reads the profile's data rows, and any other selection reads the general
     * Data table with selectionArgs. Each row becomes a cloned DataTableEntries. The image raw
     * contact id comes from imageRawContactIdMap by contact id. On error, rows read so far are
     * returned.
     */
    public ArrayList<DataTableEntries> getData(String _selection, String[] selectionArgs) {
        ArrayList<DataTableEntries> dataList = new ArrayList<>();
        Uri uri;

        if (_selection == null) {
            uri = Uri.withAppendedPath(ContactsContract.Profile.CONTENT_URI,
                    ContactsContract.Contacts.Data.CONTENT_DIRECTORY);
        } else {
            uri = ContactsContract.Data.CONTENT_URI;
        }

        try (Cursor cursorData = mContext.getContentResolver().query(
                uri, PROJECTION_DATA_TABLE,
                _selection, selectionArgs, OERDER_BY_DATA_TABLE);
        ) {
            if (cursorData != null) {
                SAContactB2LogUtil.I(TAG, "size of cursor getData-->"
                        + cursorData.getCount());
                // Cloned per row so each list entry keeps its own values.
                DataTableEntries dataTableEntries = new DataTableEntries();
                while (cursorData.moveToNext()) {
                    dataTableEntries.setmMIMEtype(cursorData.getString(cursorData
                            .getColumnIndexOrThrow(ContactsContract.Data.MIMETYPE)));
                    dataTableEntries.setmRawContactId(cursorData
                            .getString(cursorData.getColumnIndexOrThrow(ContactsContract.Data.RAW_CONTACT_ID)));
                    dataTableEntries.setmStarred(cursorData.getInt(cursorData
                            .getColumnIndexOrThrow(ContactsContract.Data.STARRED)));
                    dataTableEntries.setmIsPrimary(cursorData.getInt(cursorData
                            .getColumnIndexOrThrow(ContactsContract.Data.IS_PRIMARY)));
                    dataTableEntries.setmIsSuperPrimary(cursorData.getInt(cursorData
                            .getColumnIndexOrThrow(ContactsContract.Data.IS_SUPER_PRIMARY)));
                    // These columns are all in PROJECTION_DATA_TABLE, so getColumnIndex finds them
                    // just as getColumnIndexOrThrow would.
                    dataTableEntries.setMdata1(cursorData.getString(cursorData.getColumnIndex(
                            ContactsContract.Data.DATA1)));
                    dataTableEntries.setMdata2(cursorData.getString(cursorData.getColumnIndex(
                            ContactsContract.Data.DATA2)));
                    dataTableEntries.setMdata3(cursorData.getString(cursorData.getColumnIndex(
                            ContactsContract.Data.DATA3)));
                    dataTableEntries.setMdata4(cursorData.getString(cursorData.getColumnIndex(
                            ContactsContract.Data.DATA4)));
                    dataTableEntries.setMdata5(cursorData.getString(cursorData.getColumnIndex(
                            ContactsContract.Data.DATA5)));
                    dataTableEntries.setMdata6(cursorData.getString(cursorData.getColumnIndex(
                            ContactsContract.Data.DATA6)));
                    dataTableEntries.setMdata7(cursorData.getString(cursorData.getColumnIndex(
                            ContactsContract.Data.DATA7)));
                    dataTableEntries.setMdata8(cursorData.getString(cursorData.getColumnIndex(
                            ContactsContract.Data.DATA8)));
                    dataTableEntries.setMdata9(cursorData.getString(cursorData.getColumnIndex(
                            ContactsContract.Data.DATA9)));
                    dataTableEntries.setMdata9(cursorData.getString(cursorData.getColumnIndex(
                            ContactsContract.Data.DATA9)));
                    // DATA15 is read as a blob, unlike the other data columns, which are read as
                    // strings.
                    dataTableEntries.setMdata15(cursorData.getBlob(cursorData.getColumnIndex(
                            ContactsContract.Data.DATA15)));

                    dataTableEntries
                            .setmPhotoId(cursorData
                                    .getInt(cursorData.getColumnIndex(
                                            ContactsContract.Data.PHOTO_ID)));
                    String contactId = cursorData.getString(cursorData.getColumnIndexOrThrow(ContactsContract.Data.CONTACT_ID));
                    dataTableEntries.setmContactId(contactId);
                    // Before setHashmapForRepresentPhoto has run, the map is null and get throws.
                    // The catch turns that into a null image raw contact id instead of failing the
                    // whole read.
                    try {
                        dataTableEntries.setImageRawContactId(imageRawContactIdMap.get(contactId));
                    } catch (NullPointerException e) {
                        dataTableEntries.setImageRawContactId(null);

                    }
                    dataTableEntries.setDisplayRawContactId(cursorData
                            .getString(cursorData
                                    .getColumnIndex("name_raw_contact_id")));
                    dataList.add(dataTableEntries.clone());
                }
            }
        } catch (Exception e) {
            SAContactB2LogUtil.E(TAG, "Error: " + e.getMessage(), e);
        }

        return dataList;
    }

    /**
     * Returns the profile's data rows from the current loader. When it gives an empty list and a
     * phone number is known, two rows are added to that same list. One is a structured name row
     * with the number in data2, the given-name column. The other is a phone row with the number in
     * data1.
     */
    public ArrayList<DataTableEntries> getProfileData() {
        SAContactB2LogUtil.I(TAG, "getProfileData() ");
        ArrayList<DataTableEntries> dataTableEntries =
                getProfileDataLoader().getProfileData();
        if (dataTableEntries.isEmpty()) {
            SAContactB2LogUtil.secI(TAG,
                    "dataTableEntries is empty. creating empty profile data");
            String phoneNumber = getDisplayNumber();

            if (!TextUtils.isEmpty(phoneNumber)) {
                DataTableEntries dataTableEntryNamePhone = new DataTableEntries();
                dataTableEntryNamePhone
                        .setmMIMEtype(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
                dataTableEntryNamePhone
                        .setMdata2(phoneNumber);
                DataTableEntries dataTableEntryPhone = new DataTableEntries();
                dataTableEntryPhone
                        .setmMIMEtype(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                dataTableEntryPhone
                        .setMdata1(phoneNumber);
                dataTableEntries.add(dataTableEntryNamePhone);
                dataTableEntries.add(dataTableEntryPhone);
                SAContactB2LogUtil.secI(TAG, "Empty profile data created.");

            } else {
                SAContactB2LogUtil.secW(TAG, "Cannot create Empty profile data.");
            }
        }

        return dataTableEntries;
    }

    /**
     * Maps contact id to the raw contact id owning the contact's photo row. It stays null until
     * setHashmapForRepresentPhoto builds it.
     */
    private HashMap<String, String> imageRawContactIdMap = null;

    /**
     * Builds a fresh map on each call. It gathers every contact's PHOTO_ID, then looks up the Data
     * rows whose _id is one of those ids, mapping each row's contact id to its raw contact id.
     * When one contact has several photo rows, the last row read wins.
     */
    public void setHashmapForRepresentPhoto() {
        SAContactB2LogUtil.I(TAG, "setHashmapForRepresentPhoto() ");
        imageRawContactIdMap =
                new HashMap<String, String>();
        ArrayList<Integer> photoIdsList = new ArrayList<Integer>();
        String selectionNotNull = ContactsContract.Contacts.PHOTO_ID + " is NOT NULL ";
        try (Cursor cursor = mContext.getContentResolver().query(
                ContactsContract.Contacts.CONTENT_URI,
                new String[] {
                        ContactsContract.Contacts.PHOTO_ID
                }, selectionNotNull, null, null);
            ) {
            while (cursor != null && cursor.moveToNext()) {
                photoIdsList.add(cursor.getInt(cursor
                        .getColumnIndex(ContactsContract.Contacts.PHOTO_ID)));
            }
        } catch (Exception e) {
            SAContactB2LogUtil.E(TAG, "Error: " + e.getMessage(), e);
        }

        // Sorting gives each batch ascending ids; a batch is never empty because a batch is sent
        // at the same step that its last id is added.
        Collections.sort(photoIdsList);
        StringBuilder whereClause = new StringBuilder();
        String[] projectionData = {
                ContactsContract.Data.RAW_CONTACT_ID,
                ContactsContract.Data.CONTACT_ID
        };
        whereClause.append(ContactsContract.RawContacts._ID + " in (");
        int sizeOfQuery = 500;
        // A batch is sent after index 500, 1000, 1500 and so on, and after the last id. With 1201
        // ids, the first batch holds indices 0 to 500, which is 501 ids. The second holds 501 to
        // 1000 and the third 1001 to 1200. An empty list sends no query.
        for (int i = 0; i < photoIdsList.size(); i++) {

            whereClause.append(photoIdsList.get(i));
            if ((i != 0 && i % sizeOfQuery == 0
                    || i == photoIdsList.size() - 1)) {
                whereClause.append(")");

                try (Cursor cursorPhotoTable = mContext.getContentResolver().query(
                        ContactsContract.Data.CONTENT_URI,
                        projectionData, whereClause.toString(), null, null);
                ) {
                    if (cursorPhotoTable != null) {
                        while (cursorPhotoTable.moveToNext()) {
                            String rawContactId =
                                    cursorPhotoTable.getString(cursorPhotoTable
                                            .getColumnIndexOrThrow(ContactsContract.Data.RAW_CONTACT_ID));
                            String contactId =
                                    cursorPhotoTable.getString(cursorPhotoTable
                                            .getColumnIndexOrThrow(ContactsContract.Data.CONTACT_ID));
                            imageRawContactIdMap.put(contactId, rawContactId);
                        }
                    }
                } catch (Exception e) {
                    SAContactB2LogUtil.E(TAG, "Error: " + e.getMessage(), e);
                }
                // Starts the next batch's clause after a query, so ids from one batch are not
                // repeated in the next.
                whereClause = new StringBuilder();
                whereClause.append(ContactsContract.RawContacts._ID + " in (");
            } else {
                whereClause.append(", ");
            }
        }
    }

    /**
     * Loads skipped ids from the "contact_id" string set. The list order is whatever the set
     * gives, so the order from before saving is not kept. A missing set gives an empty list, never
     * null.
     */
    private void readDataFromSharedPreference() {
        SAContactB2LogUtil.secF(TAG, "readDataFromSharedPreference() ");
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("skipped_contacts_preference", 0);
        Set<String> set = sharedPreferences.getStringSet("contact_id", null);
        if (mSkippedContacts != null) {
            mSkippedContacts.clear();
        }
        if (set != null) {
            mSkippedContacts = new ArrayList<>(set);
        } else {
            mSkippedContacts = new ArrayList<>();
        }
    }

    /**
     * Saves the in-memory skipped list as a string set, so duplicate ids collapse. apply writes in
     * the background. A null list saves nothing and leaves the old value.
     */
    private void setSharedPreference() {
        try {
            SharedPreferences sharedPreferences = mContext.getSharedPreferences("skipped_contacts_preference", 0);
            if (mSkippedContacts != null) {
                Set<String> set = new HashSet<>(mSkippedContacts);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putStringSet("contact_id", set);
                editor.apply();
            }
        } catch (Exception e) {
            SAContactB2LogUtil.E(TAG, "Exception at saving shared preference: " +
                    e.getMessage());
        }
    }

    /**
     * Deletes the stored skipped ids only; the in-memory list is left unchanged.
     */
    private void resetSkippedContacts() {
        SAContactB2LogUtil.I(TAG,
                "resetSkippedContacts removing shared preference");
        try {
            SharedPreferences sharedPreferences =
                    mContext.getSharedPreferences("skipped_contacts_preference", 0);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.remove("contact_id");
            editor.apply();
        } catch (Exception e) {
            SAContactB2LogUtil.E(TAG, "Exception at saving shared preference: " +
                    e.getMessage());
        }
    }

    /**
     * Tries index 0, then index 1 if that gives null or an empty string. It returns the second
     * result as is, so the caller can still get null or "".
     */
    private String getDisplayNumber() {
        SAContactB2LogUtil.secF(TAG, "getDisplayNumber()");
        SAContactTelephonyUtil saContactTelephonyUtil = new SAContactTelephonyUtil();
        String phoneNumber = saContactTelephonyUtil.getListDisplayNumber(0);
        if (phoneNumber == null || TextUtils.isEmpty(phoneNumber)) {
            phoneNumber = saContactTelephonyUtil.getListDisplayNumber(1);
        }
        return phoneNumber;
    }
}
