/*
 * Keeps the app's own contact store, reached through the SAContactDBContract provider, in step
 * with the Android contacts provider, and reads both stores back. The reader methods query either
 * store and turn rows into SAContactB2RawContactEntity, DataTableEntries or PhotoData lists.
 * processInsert, processDelete and processUpdate take raw contact ids, read the matching rows and
 * write ContentProviderOperation batches to the "com.samsung.GearN.sacontacts" authority.
 * processUpdate merges the two stores' data rows with a CursorJoiner and hands each pairing to the
 * makeOperationFor helpers, which add an insert, a delete or an update. One shared instance holds
 * the Context set by initializing, which the query and sync methods need first, and a contact-id
 * to raw-contact-id map that setHashmapForRepresentPhoto must fill before getDataFromSAContactDB
 * can attach image raw contact ids.
 */
package com.samsung.accessory.goproviders.sacontact.db;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.CursorJoiner;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.samsung.accessory.goproviders.GoProviderApplication;
import com.samsung.accessory.goproviders.sacontact.datamodel.SAContactB2RawContactEntity;
import com.samsung.accessory.goproviders.sacontact.sdk.datamodel.DataTableEntries;
import com.samsung.accessory.goproviders.sacontact.sdk.datamodel.PhotoData;
import com.samsung.accessory.goproviders.sacontact.utils.SAContactB2LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * The private constructor and getInstance allow only one instance, so mContext and
 * imageRawContactIdMap are shared by every caller. Calls that overlap on different threads share
 * that state with no locking beyond getInstance.
 */
public class SAContactDBManager
{
    private static final String TAG = "SAContactsDBManager";
    /**
     * Null until initializing runs, and the query and sync methods use it without a null check;
     * deleteAll alone may fill it from GoProviderApplication.getAppContext when it is still null.
     */
    private Context mContext = null;
    private static SAContactDBManager sInstance = null;
    /**
     * Upper bound, in characters, on each comma-separated id chunk that getContactsIdArray cuts
     * from a long id list; each chunk then goes into its own IN clause and its own raw contacts
     * query.
     */
    private static final int SQL_STATEMENT_SIZE_THRESHOLD = 500000;
    /**
     * processDelete closes a chunk at every index that is a positive multiple of this value, so
     * the first chunk holds 51 ids, later full chunks hold 50, and the last holds whatever
     * remains.
     */
    private static final int MAX_DELETE_COUNT = 50;
    /**
     * Maps a contact_id to a raw_contact_id for the SA data rows whose data_id equals some raw
     * contact's photo_id. It is built by setHashmapForRepresentPhoto and read by
     * getDataFromSAContactDB, which treats a null map the same as a missing key.
     */
    private HashMap<String, String> imageRawContactIdMap = null;

    private SAContactDBManager()
    {
    }

    /**
     * Returns the instance of SAContactDBManager
     * @return SAContactDBManager
     */
    public static synchronized SAContactDBManager getInstance()
    {
        // The method is synchronized, so two threads calling at the same moment cannot each create
        // and keep a separate instance.
        if(sInstance == null)
        {
            sInstance = new SAContactDBManager();
        }
        return sInstance;
    }

    /**
     * Sets the context
     */
    public void initializing(Context context)
    {
        // Must run before the query and sync methods, which call mContext.getContentResolver()
        // directly. Calling it again replaces the context used by every later call on the shared
        // instance.
        SAContactB2LogUtil.I(TAG, "initializing()");
        this.mContext = context;
    }

    /**
     * Return raw contact data from SAContacts DB
     */
    public ArrayList<SAContactB2RawContactEntity> getRawContactsFromSAContactDB(long lastUpdateTime){
        ArrayList<SAContactB2RawContactEntity> rawContacts = new ArrayList<>();

        String selection = null;
        String[] selectionArgs = null;

        // A positive time keeps only rows updated strictly after it; zero or a negative value
        // leaves selection null and reads every raw contact row in the SA store.
        if (lastUpdateTime > 0) {
            selection = "contact_last_updated_timestamp >?";
            selectionArgs = new String[] {String.valueOf(lastUpdateTime)};
        }

        Cursor cursor = null;

        try {
            // Rows come back newest first by contact_last_updated_timestamp, and the list keeps
            // that order because nothing re-sorts it afterwards.
            cursor = mContext.getContentResolver().query(SAContactDBContract.RawContacts.CONTENT_URI,
                    SAContactDBContract.PROJECTION_RAW_CONTACTS, selection, selectionArgs,
                    "contact_last_updated_timestamp DESC");

            if(cursor!=null){
                while(cursor.moveToNext()){
                    String raw_contacts_id = cursor.getString(cursor.getColumnIndexOrThrow("raw_contact_id"));
                    String contact_id = cursor.getString(cursor.getColumnIndexOrThrow("contact_id"));
                    String display_name = cursor.getString(cursor.getColumnIndexOrThrow("display_name"));
                    long contact_last_updated = cursor.getLong(cursor.getColumnIndexOrThrow("contact_last_updated_timestamp"));
                    rawContacts.add(new SAContactB2RawContactEntity(raw_contacts_id, contact_id, display_name, contact_last_updated));
                }
            }
        }catch(Exception e){
            // Any failure, a missing column included, is only printed. Rows read before it are
            // still returned, so the caller cannot tell a partial list from a complete one.
            e.printStackTrace();
        }finally{
            if(cursor!=null){
                cursor.close();
            }
        }

        return rawContacts;
    }

    /**
     * Return data from SAContacts DB
     */
    public ArrayList<DataTableEntries> getDataFromSAContactDB(String selection, String[] selectionArgs) {
        ArrayList<DataTableEntries> dataContacts = new ArrayList<>();

        Cursor cursor = null;

        try {
            // selection and selectionArgs go to the SA provider unchanged; a null selection reads
            // every data row.
            cursor = mContext.getContentResolver().query(SAContactDBContract.Data.CONTENT_URI,
                    SAContactDBContract.PROJECTION_DATA, selection, selectionArgs, null);

            if(cursor != null) {
                // One holder is refilled for every row and a clone of it is added to the list.
                // Each field, the image raw contact id included, therefore has to be set on every
                // row, or the previous row's value would stay in the holder.
                DataTableEntries tableEntries = new DataTableEntries();
                while(cursor.moveToNext()){
                    try {
                        tableEntries.setmMIMEtype(cursor.getString(cursor.getColumnIndexOrThrow("mimetype")));
                        tableEntries.setmRawContactId(cursor.getString(cursor.getColumnIndexOrThrow("raw_contact_id")));
                        tableEntries.setmStarred(cursor.getInt(cursor.getColumnIndexOrThrow("starred")));
                        tableEntries.setmIsPrimary(cursor.getInt(cursor.getColumnIndexOrThrow("is_primary")));
                        tableEntries.setmIsSuperPrimary(cursor.getInt(cursor.getColumnIndexOrThrow("is_super_primary")));
                        tableEntries.setMdata1(cursor.getString(cursor.getColumnIndex("data1")));
                        tableEntries.setMdata2(cursor.getString(cursor.getColumnIndex("data2")));
                        tableEntries.setMdata3(cursor.getString(cursor.getColumnIndex("data3")));
                        tableEntries.setMdata4(cursor.getString(cursor.getColumnIndex("data4")));
                        tableEntries.setMdata5(cursor.getString(cursor.getColumnIndex("data5")));
                        tableEntries.setMdata6(cursor.getString(cursor.getColumnIndex("data6")));
                        tableEntries.setMdata7(cursor.getString(cursor.getColumnIndex("data7")));
                        tableEntries.setMdata8(cursor.getString(cursor.getColumnIndex("data8")));
                        tableEntries.setMdata9(cursor.getString(cursor.getColumnIndex("data9")));
                        tableEntries.setMdata15(cursor.getBlob(cursor.getColumnIndex("data15")));
                        tableEntries.setmContactId(cursor.getString(cursor.getColumnIndexOrThrow("contact_id")));
                        try {
                            int photoId = cursor.getInt(cursor.getColumnIndex("photo_id"));
                            tableEntries.setmPhotoId(photoId);
                            // Reset before the photo check, so a row without a photo never keeps
                            // the image raw contact id of the row before it.
                            tableEntries.setImageRawContactId(null);
                            SAContactB2LogUtil.secI(TAG, "getDataFromSAContactDB photoId = " + photoId);
                            // Only a positive photo_id triggers the lookup, keyed by this row's
                            // contact_id. A contact missing from the map gets null from get. A
                            // null map, when setHashmapForRepresentPhoto has not run, throws
                            // NullPointerException, which the catch below also turns into null.
                            if (photoId > 0) {
                                try {
                                    String raw_contacts_id = imageRawContactIdMap.get(
                                            cursor.getString(cursor.getColumnIndexOrThrow("contact_id")));
                                    tableEntries.setImageRawContactId(raw_contacts_id);
                                } catch (NullPointerException npe) {
                                    tableEntries.setImageRawContactId(null);
                                }
                            }
                        } catch (Exception e) {
                            // A failure while reading photo_id leaves the image raw contact id
                            // null but keeps the row; processing goes on to name_raw_contact_id
                            // and the clone.
                            tableEntries.setImageRawContactId(null);
                            e.printStackTrace();
                        }

                        tableEntries.setDisplayRawContactId(cursor.getString(cursor.getColumnIndex("name_raw_contact_id")));

                        dataContacts.add(tableEntries.clone());
                    } catch (Exception e){
                        // A failure on any other column ends the whole loop, not just this row:
                        // rows already added are returned and every later row is skipped.
                        e.printStackTrace();
                        break;
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }

        return dataContacts;
    }

    /**
     * Returns all the contacts from the contacts DB
     *
     * @param lastUpdatedTSForContacts Time stamp
     * @return List of raw contacts
     */
    public ArrayList<SAContactB2RawContactEntity> getRawContactsFromContactDB(long lastUpdatedTSForContacts) {

        ArrayList<SAContactB2RawContactEntity> rawContactsFromContactDB = new ArrayList<>();

        String selection = null;
        String[] selectionArgs = null;

        // A positive timestamp limits the result to contacts updated strictly after it; otherwise
        // every contact that meets the base condition is read.
        if(lastUpdatedTSForContacts > 0) {
            // Keeps contacts that have a phone number, or whose raw contacts own a data row with
            // mimetype_id 1. The same base condition is repeated in the else branch without the
            // time bound.
            selection = "(has_phone_number = 1 OR _id IN (SELECT contact_id FROM raw_contacts WHERE _id IN (SELECT raw_contact_id FROM data WHERE mimetype_id = 1)))";
            selection = selection + " AND " + "contact_last_updated_timestamp" + " >? ";
            selectionArgs = new String[] {String.valueOf(lastUpdatedTSForContacts)};
        } else {
            selection = "(has_phone_number = 1 OR _id IN (SELECT contact_id FROM raw_contacts WHERE _id IN (SELECT raw_contact_id FROM data WHERE mimetype_id = 1)))";
        }

        Cursor cursor = null;

        // contactIds becomes a parenthesised id list such as "(5,9,12)", and contactTimeHashMap
        // maps each id string to that contact's last-updated time, for use by
        // getRawContactsFromContactsId.
        StringBuilder contactIds = new StringBuilder();
        HashMap<String, Long> contactTimeHashMap = new HashMap<>(0);

        try {
            // This query goes to the platform contacts provider, not to the SA store. Its
            // newest-first order is not kept, because the final list is re-sorted below.
            cursor = mContext.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                    SAContactDBContract.PROJECTION_CONTACTS_FROM_CONTACTSDB, selection, selectionArgs,
                    ContactsContract.Contacts.CONTACT_LAST_UPDATED_TIMESTAMP + " DESC");

            // With a null cursor or no rows, contactIds stays empty, the raw contact lookup below
            // is skipped and an empty list is returned.
            if(cursor!=null && cursor.getCount() > 0){
                contactIds.append("(");
                while(cursor.moveToNext()){
                    String _id = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                    long contactUpdatedTS = cursor.getLong(cursor.getColumnIndexOrThrow("contact_last_updated_timestamp"));
                    // The last row gets no trailing comma, so the list stays valid inside an IN
                    // clause; three rows with ids 5, 9 and 12 give "(5,9,12)".
                    if(cursor.isLast()){
                        contactIds.append(_id);
                    }else{
                        contactIds.append(_id + ",");
                    }
                    // Keyed by the id text, which getRawContactsFromContactsId later matches
                    // against the contact_id text read from raw contacts.
                    contactTimeHashMap.put(_id, contactUpdatedTS);
                }
                contactIds.append(")");
            }
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            if(cursor!=null)
                cursor.close();
        }

        String input = contactIds.toString();
        SAContactB2LogUtil.I(TAG, "getRawContactsFromContactDB contactIds = " + input);

        if(!TextUtils.isEmpty(input)) {
            // The list returned here replaces the empty one created above, and the sort below runs
            // on it.
            rawContactsFromContactDB = getRawContactsFromContactsId(input, contactTimeHashMap);
        }

        // Sort the contacts in the descending order
        Collections.sort(rawContactsFromContactDB, new Comparator<SAContactB2RawContactEntity>() {
            @Override
            public int compare(SAContactB2RawContactEntity raw1, SAContactB2RawContactEntity raw2) {
                // A larger getCreationTime sorts first and equal values compare as 0.
                // Collections.sort is stable, so entities with equal times keep the order in which
                // the chunked raw contact queries produced them.
                if(raw1.getCreationTime() > raw2.getCreationTime()) {
                    return -1;
                }
                else if (raw1.getCreationTime() == raw2.getCreationTime()) {
                    return 0;
                }
                else {
                    return 1;
                }
            }
        });

        return rawContactsFromContactDB;
    }

    /**
     * Return raw contact data from the contacts DB
     */
    private ArrayList<SAContactB2RawContactEntity> getRawContactsFromContactsId(String mContactIds, HashMap<String, Long> contactTimeHashMap){
        ArrayList<SAContactB2RawContactEntity> rawContactsFromContactsId = new ArrayList<>();

        Cursor cursor = null;

        // The id list is split into chunks, each wrapped in parentheses again, and one raw
        // contacts query runs per chunk; results from all chunks are appended in chunk order.
        String[] arrayString = getContactsIdArray(mContactIds).toArray(new String[0]);
        for(int i=0; i < arrayString.length; i++){
            // deleted=0 leaves out raw contacts marked as deleted. The chunk is joined into the
            // SQL text directly rather than passed as bound arguments.
            String selection = ContactsContract.RawContacts.DELETED + "=0 AND " +
                    ContactsContract.RawContacts.CONTACT_ID + " IN " + arrayString[i];
            try {
                cursor = mContext.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI,
                        new String[]{"_id", "display_name", "contact_id"}, selection, null, null );
                if(cursor!=null){
                    while(cursor.moveToNext()){
                        String _id = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.RawContacts._ID));
                        String contactId = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.RawContacts.CONTACT_ID));
                        String dispName = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY));
                        long lastUpdatedTimestamp = 0;

                        // A contact id that is absent from the map keeps timestamp 0.
                        if(contactTimeHashMap.containsKey(contactId))
                            lastUpdatedTimestamp = contactTimeHashMap.get(contactId);

                        rawContactsFromContactsId.add(new SAContactB2RawContactEntity(_id, contactId, dispName, lastUpdatedTimestamp));
                    }
                }

            }catch(Exception e){
                // A failed chunk is printed and skipped; the loop goes on with the next chunk, so
                // the result can lack the raw contacts of that chunk only.
                e.printStackTrace();
            }finally{
                // cursor is reused across chunks, so it is closed at the end of each iteration,
                // before the next query replaces it.
                if(cursor!=null){
                    cursor.close();
                }
            }
        }

        return  rawContactsFromContactsId;
    }

    /**
     * Return string array with length less than SQL_STATEMENT_SIZE_THRESHOLD
     * @return Array list of string
     */
    private ArrayList<String> getContactsIdArray(String longString){
        ArrayList<String> contactsIds = new ArrayList<>();

        // Expects the "(a,b,c)" form built by getRawContactsFromContactDB: the outer parentheses
        // are dropped here and put back around each chunk.
        longString = longString.substring(1, longString.length()-1);

        // The added trailing comma means the last id also ends at a comma, so every chunk, the
        // final one included, can be cut at a comma.
        longString = longString + ',';
        int segment_marker = 0;

        // Each pass takes the longest run from segment_marker that ends at a comma within
        // SQL_STATEMENT_SIZE_THRESHOLD characters, so no chunk cuts an id in two.
        while(segment_marker < longString.length()){
            // we'll create a new substring that goes from our current index to one
            // before our lastIndexOf ',' to cut out the commas.
            int splitAt = TextUtils.lastIndexOf(longString, ',', segment_marker, segment_marker + SQL_STATEMENT_SIZE_THRESHOLD);
            // For example, "(5,9,12)" becomes "5,9,12,". The last comma in the first window is at
            // index 6, so the chunk is "(5,9,12)" and segment_marker moves to 7, the string
            // length, which ends the loop.
            contactsIds.add("(" + longString.substring(segment_marker, splitAt) + ")");
            // the next segment should start with the character following the index of
            // the lastIndexOf ','.
            segment_marker = splitAt + 1;
        }

        return contactsIds;
    }

    /**
     * Process the newly added contacts
     */
    public void processInsert(ArrayList<String> rawContactIds) {

        SAContactB2LogUtil.I(TAG, "processInsert");

        // Builds "(a,b,c)" from the raw contact ids, with no comma after the last one.
        StringBuilder contactIds = new StringBuilder(); ;

        contactIds.append("(");
        for(int i=0; i< rawContactIds.size(); i++){
            if(i == rawContactIds.size()-1)
                contactIds.append(rawContactIds.get(i));
            else
                contactIds.append(rawContactIds.get(i) + ",");
        }

        contactIds.append(")");

        // The ids are joined into the SQL text, not bound as arguments.
        String selection = "raw_contact_id IN " + contactIds.toString();
        SAContactB2LogUtil.secI(TAG, "processInsert selection = "+selection);
        Cursor cursor = null;

        try {
            // Sorting by raw_contact_id keeps each raw contact's data rows next to each other,
            // which insertWithApplyBatch needs in order to emit one raw contact insert per id.
            cursor = mContext.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                    SAContactDBContract.PROJECTION_VIEWDATA_FROM_CONTACTSDB, selection, null, "raw_contact_id");

            if (cursor != null)
            {
                // The cursor is only read here; closing it stays with this method's finally block.
                insertWithApplyBatch(cursor);
            }
        }catch (Exception e){
            // Any failure that insertWithApplyBatch does not catch itself, such as a missing
            // column, is printed and the method returns normally.
            e.printStackTrace();
        }finally {
            if(cursor != null)
            {
                cursor.close();
            }
        }

    }

    /**
     * Process the deleted contacts
     */
    public void processDelete(ArrayList<String> rawContactIds) {

        // Collects the ids of the current chunk; it is replaced with a new builder after each
        // flush.
        StringBuilder mRawContactsId = new StringBuilder();
        String selection;

        ArrayList<ContentProviderOperation> operationList = new ArrayList<>();

        // An empty rawContactIds list runs no batch at all.
        for(int i=0; i < rawContactIds.size();i++)
        {
            // An id is followed by a comma unless it is the last one or its index is a positive
            // multiple of MAX_DELETE_COUNT; in those cases the chunk is closed and deleted. With
            // 120 ids the flushes happen at indexes 50, 100 and 119, deleting 51, 50 and 19 ids.
            if(!(i == rawContactIds.size()-1) && !(i > 0 && (i % MAX_DELETE_COUNT == 0)))
            {
                mRawContactsId.append(rawContactIds.get(i) + ",");
            }
            else
            {
                mRawContactsId.append(rawContactIds.get(i));
                // The id is appended without a comma in this branch, so the IN list closes
                // cleanly.
                selection = "raw_contact_id IN (" + mRawContactsId.toString() + ")";
                SAContactB2LogUtil.secI(TAG, "processDelete selection = "+selection);

                // Each chunk becomes a single delete on the SA raw contacts table, selected by
                // raw_contact_id. It is applied at once as its own batch of one operation.
                operationList.add(ContentProviderOperation.newDelete(SAContactDBContract.RawContacts.CONTENT_URI)
                        .withSelection(selection, null)
                        .build());

                // Apply the delete operations
                try {
                    if (operationList.size() > 0) {
                        SAContactB2LogUtil.secF(TAG, "processDelete operationList.size() = "+operationList.size());
                        // Sent to the "com.samsung.GearN.sacontacts" authority, the same one every
                        // batch in this class targets.
                        mContext.getContentResolver().applyBatch("com.samsung.GearN.sacontacts", operationList);
                    }
                } catch (RemoteException e) {
                    // A failed chunk is only logged; the later chunks still run.
                    SAContactB2LogUtil.E(TAG, String.format("%s: %s", e.toString(), e.getMessage()));
                } catch (OperationApplicationException e) {
                    SAContactB2LogUtil.E(TAG, String.format("%s: %s", e.toString(), e.getMessage()));
                } finally {
                    // The list is emptied and a new id builder started whether or not the batch
                    // succeeded, so a failed chunk is never sent again with the next one.
                    operationList.clear();
                    mRawContactsId=new StringBuilder();
                }
            }

        }
    }

    /**
     * Process the updated contacts
     */
    public void processUpdate(ArrayList<String> rawContactIds) {

        SAContactB2LogUtil.I(TAG, "processUpdate ");

        StringBuilder contactIds = new StringBuilder(); ;

        contactIds.append("(");
        for(int i=0; i< rawContactIds.size(); i++){
            if(i == rawContactIds.size()-1)
                contactIds.append(rawContactIds.get(i));
            else
                contactIds.append(rawContactIds.get(i) + ",");
        }

        contactIds.append(")");

        // Contacts-side rows are limited to the seven mimetypes bound through seven placeholders
        // from contactMimeType; the count of ? marks and the count of array entries must stay
        // equal.
        String contactData_selection = "raw_contact_id IN " + contactIds.toString() + " AND " + "mimetype in (" + "?" + "," + "?" + "," + "?" + "," + "?" + "," + "?" + "," + "?" + "," + "?" + ")";
        // The SA side has no mimetype filter. Any SA data row of these raw contacts with no
        // matching key on the contacts side therefore comes out as RIGHT below and is deleted.
        String SAContectData_selection = "raw_contact_id IN " + contactIds.toString();

        String contactMimeType[] = new String[] {"vnd.android.cursor.item/photo",
                "vnd.android.cursor.item/name",
                "vnd.android.cursor.item/phone_v2",
                "vnd.android.cursor.item/email_v2",
                "vnd.android.cursor.item/organization",
                "vnd.sec.cursor.item/samsung_easysignup",
                "vnd.android.cursor.item/profile_relation"};

        SAContactB2LogUtil.secI(TAG, "processUpdate selection = "+contactData_selection);
        Cursor cContacts = null;
        Cursor cSAContacts = null;

        try {
            // Both cursors are sorted by raw contact id and then by data row id (_id on the
            // contacts side, data_id on the SA side). CursorJoiner needs both cursors in the same
            // ascending order of the columns it compares, so these ORDER BY clauses and the two
            // compare projections must change together.
            cContacts = mContext.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                    SAContactDBContract.PROJECTION_VIEWDATA_FROM_CONTACTSDB, contactData_selection, contactMimeType,
                    "raw_contact_id, _id");

            cSAContacts = mContext.getContentResolver().query(SAContactDBContract.Data.CONTENT_URI,
                    SAContactDBContract.PROJECTION_VIEWDATA_FROM_SACOTNACTS, SAContectData_selection, null,
                    "raw_contact_id, data_id");

            // If either query returns null, nothing is written.
            if(cContacts!=null && cSAContacts!=null)
            {
                SAContactB2LogUtil.secF(TAG, "processUpdate cContacts = " + cContacts.getCount() + ", cSAContacts = " + cSAContacts.getCount());
                // The joiner walks both cursors once and, for each result, leaves the cursors on
                // the row or rows that result reports; the makeOperationFor helpers read those
                // current rows.
                CursorJoiner joiner = new CursorJoiner(
                        cContacts,
                        SAContactDBContract.PROJECTION_DATA_COMPARE_FROM_COTNACTS,
                        cSAContacts,
                        SAContactDBContract.PROJECTION_DATA_COMPARE_FROM_SACOTNACTS);

                ArrayList<ContentProviderOperation> operationList = null;
                for (CursorJoiner.Result joinerResult : joiner) {
                    // The list is created on demand, so a flush below can set it to null and the
                    // next result starts a fresh one.
                    if (null == operationList)
                        operationList = new ArrayList<>();

                    switch (joinerResult) {
                        case LEFT:
                            // handle case where a row in cContacts is unique
                            operationList = makeOperationForinsert(cContacts, operationList);
                            break;
                        case RIGHT:
                            // handle case where a row in cSAContacts is unique
                            operationList = makeOperationForDelete(cSAContacts, operationList);
                            break;
                        case BOTH:
                            // handle case where a row with the same key is in both cursors
                            operationList = makeOperationForUpdate(cContacts, cSAContacts, operationList);
                            break;
                    }
                    // Once 400 or more operations are pending they are applied as one batch. A
                    // failure is logged and those operations are dropped, not retried.
                    if ((operationList != null) && (operationList.size() >= 400)) {
                        SAContactB2LogUtil.I(TAG, "CursorJoiner applyBatch (2)");
                        try {
                            mContext.getContentResolver().applyBatch("com.samsung.GearN.sacontacts", operationList);
                        } catch (RemoteException e) {
                            SAContactB2LogUtil.E(TAG, String.format("%s: %s", e.toString(), e.getMessage()));
                        } catch (OperationApplicationException e) {
                            SAContactB2LogUtil.E(TAG, String.format("%s: %s", e.toString(), e.getMessage()));
                        }

                        operationList = null;
                    }
                }
                // apply the rest
                if(operationList!=null) {
                    try {
                        SAContactB2LogUtil.secF(TAG, "CursorJoiner applyBatch size = " + operationList.size());
                        // An empty list is skipped, for instance when every BOTH pairing matched
                        // and no insert or delete came up.
                        if (operationList.size() > 0) {
                            mContext.getContentResolver().applyBatch("com.samsung.GearN.sacontacts", operationList);
                        }
                    } catch (RemoteException e) {
                        SAContactB2LogUtil.E(TAG, String.format("%s: %s", e.toString(), e.getMessage()));
                    } catch (OperationApplicationException e) {
                        SAContactB2LogUtil.E(TAG, String.format("%s: %s", e.toString(), e.getMessage()));
                    }
                }
            }
        }catch (Exception e){
            // Any other failure, such as a missing column, is printed and stops the merge; batches
            // applied before it stay applied.
            e.printStackTrace();
        }finally{
            if(cContacts != null)
            {
                cContacts.close();
            }
            if(cSAContacts != null)
            {
                cSAContacts.close();
            }
        }
    }

    /**
     * Add the contacts to the application databases from the contacts DB
     */
    private void insertWithApplyBatch(Cursor cursor) {

        SAContactB2LogUtil.I(TAG, "insertWithApplyBatch cursor's count : " + cursor.getCount());
        String lastRawId = null;
        ArrayList<ContentProviderOperation> operationList = null;

        while (cursor.moveToNext()) {
            String mRawContactId = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Data.RAW_CONTACT_ID));
            SAContactB2LogUtil.I(TAG, "insertWithApplyBatch rawContactId: " + mRawContactId);

            // Created again on demand after each flush sets it to null.
            if(null == operationList){
                operationList = new ArrayList<>();
            }

            // A raw contact row is inserted only when raw_contact_id differs from the previous
            // row's. This relies on the cursor being grouped by raw contact id, as the ORDER BY in
            // processInsert makes it; an id that showed up again later would get a second insert.
            if(!mRawContactId.equals(lastRawId)) {
                lastRawId = mRawContactId;

                // The raw contact insert is added before this row's data insert, so within a batch
                // it comes ahead of its data rows.
                ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(SAContactDBContract.RawContacts.CONTENT_URI);

                builder.withValue("raw_contact_id", mRawContactId);
                builder.withValue("contact_id", cursor.getString(cursor.getColumnIndexOrThrow("contact_id")));
                builder.withValue("display_name", cursor.getString(cursor.getColumnIndexOrThrow("display_name")));
                builder.withValue("display_name_alt", cursor.getString(cursor.getColumnIndexOrThrow("display_name_alt")));
                builder.withValue("name_raw_contact_id", cursor.getString(cursor.getColumnIndexOrThrow("name_raw_contact_id")));
                // photo_id, photo_file_id and starred are copied as strings from the contacts row.
                builder.withValue("photo_id", cursor.getString(cursor.getColumnIndexOrThrow("photo_id")));
                builder.withValue("photo_file_id", cursor.getString(cursor.getColumnIndexOrThrow("photo_file_id")));
                builder.withValue("starred", cursor.getString(cursor.getColumnIndexOrThrow("starred")));
                // The SA timestamp is the time of this sync, not a value read from the contacts
                // provider.
                builder.withValue("contact_last_updated_timestamp", System.currentTimeMillis());

                operationList.add(builder.build());
            }
            String mMimeType = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Data.MIMETYPE));
            // RawContacts._ID is the same "_id" column name as Data._ID, so on this Data cursor it
            // reads the data row's own id, which is stored as data_id.
            String mDataId = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.RawContacts._ID));

            SAContactB2LogUtil.secI(TAG, "insertWithApplyBatch dataId : " + mDataId + ", mimetype: " + mMimeType);

            ContentProviderOperation.Builder builder = null;

            // Each known mimetype copies its own set of data columns. A row of any other mimetype
            // adds no data insert, though if it is a raw contact's first row, that raw contact's
            // row is still inserted above.
            if(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(mMimeType)){
                builder = ContentProviderOperation.newInsert(SAContactDBContract.Data.CONTENT_URI);
                builder.withValue("raw_contact_id", mRawContactId);
                builder.withValue("data_id", mDataId);
                builder.withValue("is_primary", cursor.getString(cursor.getColumnIndexOrThrow("is_primary")));
                builder.withValue("is_super_primary", cursor.getString(cursor.getColumnIndexOrThrow("is_super_primary")));
                builder.withValue("mimetype", mMimeType);
                builder.withValue("data2", cursor.getString(cursor.getColumnIndexOrThrow("data2")));
                builder.withValue("data3", cursor.getString(cursor.getColumnIndexOrThrow("data3")));
                builder.withValue("data4", cursor.getString(cursor.getColumnIndexOrThrow("data4")));
                builder.withValue("data5", cursor.getString(cursor.getColumnIndexOrThrow("data5")));
                builder.withValue("data6", cursor.getString(cursor.getColumnIndexOrThrow("data6")));
                builder.withValue("data7", cursor.getString(cursor.getColumnIndexOrThrow("data7")));
                builder.withValue("data8", cursor.getString(cursor.getColumnIndexOrThrow("data8")));
                builder.withValue("data9", cursor.getString(cursor.getColumnIndexOrThrow("data9")));
                operationList.add(builder.build());
            }else if(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(mMimeType)){
                builder = ContentProviderOperation.newInsert(SAContactDBContract.Data.CONTENT_URI);
                builder.withValue("raw_contact_id", mRawContactId);
                builder.withValue("data_id", mDataId);
                builder.withValue("is_primary", cursor.getString(cursor.getColumnIndexOrThrow("is_primary")));
                builder.withValue("is_super_primary", cursor.getString(cursor.getColumnIndexOrThrow("is_super_primary")));
                builder.withValue("mimetype", mMimeType);
                builder.withValue("data1", cursor.getString(cursor.getColumnIndexOrThrow("data1")));
                builder.withValue("data2", cursor.getString(cursor.getColumnIndexOrThrow("data2")));
                builder.withValue("data3", cursor.getString(cursor.getColumnIndexOrThrow("data3")));
                builder.withValue("data4", cursor.getString(cursor.getColumnIndexOrThrow("data4")));
                operationList.add(builder.build());
            }else if(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE.equals(mMimeType)){
                builder = ContentProviderOperation.newInsert(SAContactDBContract.Data.CONTENT_URI);
                builder.withValue("raw_contact_id", mRawContactId);
                builder.withValue("data_id", mDataId);
                builder.withValue("is_primary", cursor.getString(cursor.getColumnIndexOrThrow("is_primary")));
                builder.withValue("is_super_primary", cursor.getString(cursor.getColumnIndexOrThrow("is_super_primary")));
                builder.withValue("mimetype", mMimeType);
                builder.withValue("data1", cursor.getString(cursor.getColumnIndexOrThrow("data1")));
                builder.withValue("data2", cursor.getString(cursor.getColumnIndexOrThrow("data2")));
                builder.withValue("data3", cursor.getString(cursor.getColumnIndexOrThrow("data3")));
                operationList.add(builder.build());
            }else if(ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE.equals(mMimeType)){
                builder = ContentProviderOperation.newInsert(SAContactDBContract.Data.CONTENT_URI);
                builder.withValue("raw_contact_id", mRawContactId);
                builder.withValue("data_id", mDataId);
                builder.withValue("is_primary", cursor.getString(cursor.getColumnIndexOrThrow("is_primary")));
                builder.withValue("is_super_primary", cursor.getString(cursor.getColumnIndexOrThrow("is_super_primary")));
                builder.withValue("mimetype", mMimeType);
                builder.withValue("data1", cursor.getString(cursor.getColumnIndexOrThrow("data1")));
                builder.withValue("data4", cursor.getString(cursor.getColumnIndexOrThrow("data4")));
                builder.withValue("data5", cursor.getString(cursor.getColumnIndexOrThrow("data5")));
                builder.withValue("data6", cursor.getString(cursor.getColumnIndexOrThrow("data6")));
                operationList.add(builder.build());
            }else if(ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE.equals(mMimeType)){
                builder = ContentProviderOperation.newInsert(SAContactDBContract.Data.CONTENT_URI);
                builder.withValue("raw_contact_id", mRawContactId);
                builder.withValue("data_id", mDataId);
                builder.withValue("is_primary", cursor.getString(cursor.getColumnIndexOrThrow("is_primary")));
                builder.withValue("is_super_primary", cursor.getString(cursor.getColumnIndexOrThrow("is_super_primary")));
                builder.withValue("mimetype", mMimeType);
                builder.withValue("data14", cursor.getString(cursor.getColumnIndexOrThrow("data14")));
                // The photo itself travels as the data15 blob, read with getBlob rather than
                // getString.
                builder.withValue("data15", cursor.getBlob(cursor.getColumnIndexOrThrow("data15")));
                operationList.add(builder.build());
            }else if("vnd.sec.cursor.item/samsung_easysignup".equals(mMimeType)){
                builder = ContentProviderOperation.newInsert(SAContactDBContract.Data.CONTENT_URI);
                builder.withValue("raw_contact_id", mRawContactId);
                builder.withValue("data_id", mDataId);
                builder.withValue("is_primary", cursor.getString(cursor.getColumnIndexOrThrow("is_primary")));
                builder.withValue("is_super_primary", cursor.getString(cursor.getColumnIndexOrThrow("is_super_primary")));
                builder.withValue("mimetype", mMimeType);
                builder.withValue("data2", cursor.getString(cursor.getColumnIndexOrThrow("data2")));
                operationList.add(builder.build());
            }else if("vnd.android.cursor.item/profile_relation".equals(mMimeType)){
                builder = ContentProviderOperation.newInsert(SAContactDBContract.Data.CONTENT_URI);
                builder.withValue("raw_contact_id", mRawContactId);
                builder.withValue("data_id", mDataId);
                builder.withValue("is_primary", cursor.getString(cursor.getColumnIndexOrThrow("is_primary")));
                builder.withValue("is_super_primary", cursor.getString(cursor.getColumnIndexOrThrow("is_super_primary")));
                builder.withValue("mimetype", mMimeType);
                builder.withValue("data2", cursor.getString(cursor.getColumnIndexOrThrow("data2")));
                builder.withValue("data3", cursor.getString(cursor.getColumnIndexOrThrow("data3")));
                operationList.add(builder.build());
            }

            // Each row adds at most two operations, so a flush happens at 400 or 401 pending
            // operations. A raw contact insert and its data inserts can land in different batches.
            if ((operationList != null) && (operationList.size() >= 400)) {
                SAContactB2LogUtil.I(TAG, "processInsert applyBatch (2)");
                try {
                    mContext.getContentResolver().applyBatch("com.samsung.GearN.sacontacts", operationList);
                } catch (RemoteException e) {
                    // A failed batch is logged and its operations are dropped; the loop goes on
                    // with the next rows.
                    SAContactB2LogUtil.E(TAG, String.format("%s: %s", e.toString(), e.getMessage()));
                } catch (OperationApplicationException e) {
                    SAContactB2LogUtil.E(TAG, String.format("%s: %s", e.toString(), e.getMessage()));
                }

                operationList = null;
            }
        }
        // apply the rest
        if(operationList!=null) {
            // Whatever is left after the last flush is applied here. An empty cursor leaves the
            // list null, so nothing is sent.
            SAContactB2LogUtil.I(TAG, "processInsert applyBatch (1)");
            try {
                mContext.getContentResolver().applyBatch("com.samsung.GearN.sacontacts", operationList);
            } catch (RemoteException e) {
                SAContactB2LogUtil.E(TAG, String.format("%s: %s", e.toString(), e.getMessage()));
            } catch (OperationApplicationException e) {
                SAContactB2LogUtil.E(TAG, String.format("%s: %s", e.toString(), e.getMessage()));
            }
        }

    }

    /**
     * @return List of operations
     */
    private ArrayList<ContentProviderOperation> makeOperationForinsert(Cursor cursor, ArrayList<ContentProviderOperation> operationList) {

        // Reads the contacts cursor's current row, as placed by the CursorJoiner in processUpdate,
        // and appends at most one SA data insert. Unlike insertWithApplyBatch it never adds a raw
        // contact row.
        String mMimeType = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Data.MIMETYPE));
        String mDataId = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Data._ID));
        String mRawContactId = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Data.RAW_CONTACT_ID));

        SAContactB2LogUtil.I(TAG, "makeOperationForinsert mimetype = " + mMimeType + ", data id =" + mDataId);

        ContentProviderOperation.Builder builder = null;

        // The columns copied for each mimetype are the same as in insertWithApplyBatch; a mimetype
        // not listed returns the list unchanged.
        if(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(mMimeType)){
            builder = ContentProviderOperation.newInsert(SAContactDBContract.Data.CONTENT_URI);
            builder.withValue("raw_contact_id", mRawContactId);
            builder.withValue("data_id", mDataId);
            builder.withValue("is_primary", cursor.getString(cursor.getColumnIndexOrThrow("is_primary")));
            builder.withValue("is_super_primary", cursor.getString(cursor.getColumnIndexOrThrow("is_super_primary")));
            builder.withValue("mimetype", mMimeType);
            builder.withValue("data2", cursor.getString(cursor.getColumnIndexOrThrow("data2")));
            builder.withValue("data3", cursor.getString(cursor.getColumnIndexOrThrow("data3")));
            builder.withValue("data4", cursor.getString(cursor.getColumnIndexOrThrow("data4")));
            builder.withValue("data5", cursor.getString(cursor.getColumnIndexOrThrow("data5")));
            builder.withValue("data6", cursor.getString(cursor.getColumnIndexOrThrow("data6")));
            builder.withValue("data7", cursor.getString(cursor.getColumnIndexOrThrow("data7")));
            builder.withValue("data8", cursor.getString(cursor.getColumnIndexOrThrow("data8")));
            builder.withValue("data9", cursor.getString(cursor.getColumnIndexOrThrow("data9")));
            operationList.add(builder.build());
        }else if(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(mMimeType)){
            builder = ContentProviderOperation.newInsert(SAContactDBContract.Data.CONTENT_URI);
            builder.withValue("raw_contact_id", mRawContactId);
            builder.withValue("data_id", mDataId);
            builder.withValue("is_primary", cursor.getString(cursor.getColumnIndexOrThrow("is_primary")));
            builder.withValue("is_super_primary", cursor.getString(cursor.getColumnIndexOrThrow("is_super_primary")));
            builder.withValue("mimetype", mMimeType);
            builder.withValue("data1", cursor.getString(cursor.getColumnIndexOrThrow("data1")));
            builder.withValue("data2", cursor.getString(cursor.getColumnIndexOrThrow("data2")));
            builder.withValue("data3", cursor.getString(cursor.getColumnIndexOrThrow("data3")));
            builder.withValue("data4", cursor.getString(cursor.getColumnIndexOrThrow("data4")));
            operationList.add(builder.build());
        }else if(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE.equals(mMimeType)){
            builder = ContentProviderOperation.newInsert(SAContactDBContract.Data.CONTENT_URI);
            builder.withValue("raw_contact_id", mRawContactId);
            builder.withValue("data_id", mDataId);
            builder.withValue("is_primary", cursor.getString(cursor.getColumnIndexOrThrow("is_primary")));
            builder.withValue("is_super_primary", cursor.getString(cursor.getColumnIndexOrThrow("is_super_primary")));
            builder.withValue("mimetype", mMimeType);
            builder.withValue("data1", cursor.getString(cursor.getColumnIndexOrThrow("data1")));
            builder.withValue("data2", cursor.getString(cursor.getColumnIndexOrThrow("data2")));
            builder.withValue("data3", cursor.getString(cursor.getColumnIndexOrThrow("data3")));
            operationList.add(builder.build());
        }else if(ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE.equals(mMimeType)){
            builder = ContentProviderOperation.newInsert(SAContactDBContract.Data.CONTENT_URI);
            builder.withValue("raw_contact_id", mRawContactId);
            builder.withValue("data_id", mDataId);
            builder.withValue("is_primary", cursor.getString(cursor.getColumnIndexOrThrow("is_primary")));
            builder.withValue("is_super_primary", cursor.getString(cursor.getColumnIndexOrThrow("is_super_primary")));
            builder.withValue("mimetype", mMimeType);
            builder.withValue("data1", cursor.getString(cursor.getColumnIndexOrThrow("data1")));
            builder.withValue("data4", cursor.getString(cursor.getColumnIndexOrThrow("data4")));
            builder.withValue("data5", cursor.getString(cursor.getColumnIndexOrThrow("data5")));
            builder.withValue("data6", cursor.getString(cursor.getColumnIndexOrThrow("data6")));
            operationList.add(builder.build());
        }else if(ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE.equals(mMimeType)){
            builder = ContentProviderOperation.newInsert(SAContactDBContract.Data.CONTENT_URI);
            builder.withValue("raw_contact_id", mRawContactId);
            builder.withValue("data_id", mDataId);
            builder.withValue("is_primary", cursor.getString(cursor.getColumnIndexOrThrow("is_primary")));
            builder.withValue("is_super_primary", cursor.getString(cursor.getColumnIndexOrThrow("is_super_primary")));
            builder.withValue("mimetype", mMimeType);
            builder.withValue("data14", cursor.getString(cursor.getColumnIndexOrThrow("data14")));
            builder.withValue("data15", cursor.getBlob(cursor.getColumnIndexOrThrow("data15")));
            operationList.add(builder.build());
        }else if("vnd.sec.cursor.item/samsung_easysignup".equals(mMimeType)){
            builder = ContentProviderOperation.newInsert(SAContactDBContract.Data.CONTENT_URI);
            builder.withValue("raw_contact_id", mRawContactId);
            builder.withValue("data_id", mDataId);
            builder.withValue("is_primary", cursor.getString(cursor.getColumnIndexOrThrow("is_primary")));
            builder.withValue("is_super_primary", cursor.getString(cursor.getColumnIndexOrThrow("is_super_primary")));
            builder.withValue("mimetype", mMimeType);
            builder.withValue("data2", cursor.getString(cursor.getColumnIndexOrThrow("data2")));
            operationList.add(builder.build());
        }else if("vnd.android.cursor.item/profile_relation".equals(mMimeType)){
            builder = ContentProviderOperation.newInsert(SAContactDBContract.Data.CONTENT_URI);
            builder.withValue("raw_contact_id", mRawContactId);
            builder.withValue("data_id", mDataId);
            builder.withValue("is_primary", cursor.getString(cursor.getColumnIndexOrThrow("is_primary")));
            builder.withValue("is_super_primary", cursor.getString(cursor.getColumnIndexOrThrow("is_super_primary")));
            builder.withValue("mimetype", mMimeType);
            builder.withValue("data2", cursor.getString(cursor.getColumnIndexOrThrow("data2")));
            builder.withValue("data3", cursor.getString(cursor.getColumnIndexOrThrow("data3")));
            operationList.add(builder.build());
        }

        // Returns the same list it was given, with any new operation appended.
        return operationList;
    }

    /**
     * @return List of operations
     */
    private ArrayList<ContentProviderOperation> makeOperationForDelete(Cursor cursor, ArrayList<ContentProviderOperation> operationList) {
        // Uses data_id from the SA cursor's current row; the delete removes every SA data row with
        // that data_id.
        String mDataId = cursor.getString(cursor.getColumnIndexOrThrow("data_id"));
        SAContactB2LogUtil.I(TAG, "makeOperationForDelete dataId = "+mDataId);
        operationList.add(ContentProviderOperation.newDelete(SAContactDBContract.Data.CONTENT_URI)
                .withSelection("data_id = ?", new String[]{mDataId})
                .build());
        return operationList;
    }

    /**
     * @return List of operations
     */
    private ArrayList<ContentProviderOperation> makeOperationForUpdate(Cursor contactsCursor, Cursor saContactsCursor, ArrayList<ContentProviderOperation> operationList){
        SAContactB2LogUtil.I(TAG, "makeOperationForUpdate");
        // Both cursors sit on rows the CursorJoiner matched by key. The raw-contact columns
        // carried on each data row are compared first, then the data columns for the row's
        // mimetype.
        String mContactsContactId = contactsCursor.getString(contactsCursor.getColumnIndexOrThrow(ContactsContract.RawContacts.CONTACT_ID));
        String mSAContactsContactId = saContactsCursor.getString(saContactsCursor.getColumnIndexOrThrow("contact_id"));
        String mContactsDisplayName = contactsCursor.getString(contactsCursor.getColumnIndexOrThrow("display_name"));
        String mSAContactsDisplayName = saContactsCursor.getString(saContactsCursor.getColumnIndexOrThrow("display_name"));
        String mContactsDisplayNameAlt = contactsCursor.getString(contactsCursor.getColumnIndexOrThrow("display_name_alt"));
        String mSAContactsDisplayNameAlt = saContactsCursor.getString(saContactsCursor.getColumnIndexOrThrow("display_name_alt"));
        String mContactsNameRawId = contactsCursor.getString(contactsCursor.getColumnIndexOrThrow("name_raw_contact_id"));
        String mSAContactsNameRawId = saContactsCursor.getString(saContactsCursor.getColumnIndexOrThrow("name_raw_contact_id"));
        String mContactsPhotoId = contactsCursor.getString(contactsCursor.getColumnIndexOrThrow("photo_id"));
        String mSAContactsPhotoId = saContactsCursor.getString(saContactsCursor.getColumnIndexOrThrow("photo_id"));
        String mContactsPhotoFileId = contactsCursor.getString(contactsCursor.getColumnIndexOrThrow("photo_file_id"));
        String mSAContactsPhotoFileId = saContactsCursor.getString(saContactsCursor.getColumnIndexOrThrow("photo_file_id"));
        String mContactsStared = contactsCursor.getString(contactsCursor.getColumnIndexOrThrow("starred"));
        String mSAContactsStared = saContactsCursor.getString(saContactsCursor.getColumnIndexOrThrow("starred"));

        // TextUtils.equals counts two nulls as equal and a null against a value as different, so a
        // column that is null on both sides counts as unchanged.
        boolean isRawContactDataModified = !(TextUtils.equals(mContactsContactId, mSAContactsContactId)
                && TextUtils.equals(mContactsDisplayName, mSAContactsDisplayName)
                && TextUtils.equals(mContactsDisplayName, mSAContactsDisplayName)
                && TextUtils.equals(mContactsDisplayNameAlt, mSAContactsDisplayNameAlt)
                && TextUtils.equals(mContactsNameRawId, mSAContactsNameRawId)
                && TextUtils.equals(mContactsPhotoId, mSAContactsPhotoId)
                && TextUtils.equals(mContactsPhotoFileId, mSAContactsPhotoFileId)
                && TextUtils.equals(mContactsStared, mSAContactsStared));

        // Runs for every matched data row whose raw-contact columns differ, so a raw contact with
        // several matched data rows gets one identical update per row in the batch.
        if(isRawContactDataModified) {
            String mRawContactId = contactsCursor.getString(contactsCursor.getColumnIndexOrThrow(ContactsContract.Data.RAW_CONTACT_ID));

            // Writes the contacts-side values into the SA raw contact row with this raw_contact_id
            // and stamps the current time as its last-updated time.
            ContentProviderOperation.Builder updateOperation = ContentProviderOperation.newUpdate(SAContactDBContract.RawContacts.CONTENT_URI)
                    .withSelection("raw_contact_id" + " = " + "?", new String[]{(mRawContactId)});
            updateOperation.withValue("raw_contact_id", mRawContactId);
            updateOperation.withValue("contact_id", mContactsContactId);
            updateOperation.withValue("display_name", mContactsDisplayName);
            updateOperation.withValue("display_name_alt", mContactsDisplayNameAlt);
            updateOperation.withValue("name_raw_contact_id", mContactsNameRawId);
            updateOperation.withValue("photo_id", mContactsPhotoId);
            updateOperation.withValue("photo_file_id", mContactsPhotoFileId);
            updateOperation.withValue("starred", mContactsStared);
            updateOperation.withValue("contact_last_updated_timestamp", System.currentTimeMillis());
            operationList.add(updateOperation.build());
        }

        // is_primary and is_super_primary are read once here and then compared, or only written,
        // per mimetype below.
        String mMimeType = contactsCursor.getString(contactsCursor.getColumnIndexOrThrow(ContactsContract.Data.MIMETYPE));
        String mContactsIsPrimary = contactsCursor.getString(contactsCursor.getColumnIndexOrThrow("is_primary"));
        String mSAContactsIsPrimary = saContactsCursor.getString(saContactsCursor.getColumnIndexOrThrow("is_primary"));
        String mContactsIsSuperPrimary = contactsCursor.getString(contactsCursor.getColumnIndexOrThrow("is_super_primary"));
        String mSAContactsIsSuperPrimary = saContactsCursor.getString(saContactsCursor.getColumnIndexOrThrow("is_super_primary"));

        SAContactB2LogUtil.I(TAG, "makeOperationForUpdate mimetype = " + mMimeType);

        ContentProviderOperation.Builder updateOperation = null;

        boolean isDataModified = false;
        // For each mimetype only the columns that insertWithApplyBatch copies are compared and, if
        // any differ, rewritten. The SA row is selected by data_id equal to the contacts row's
        // _id, and mimetype itself is never rewritten.
        if(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(mMimeType)){

            String mContactsData2 = contactsCursor.getString(contactsCursor.getColumnIndexOrThrow("data2"));
            String mSAContactsData2 = saContactsCursor.getString(saContactsCursor.getColumnIndexOrThrow("data2"));
            String mContactsData3 = contactsCursor.getString(contactsCursor.getColumnIndexOrThrow("data3"));
            String mSAContactsData3 = saContactsCursor.getString(saContactsCursor.getColumnIndexOrThrow("data3"));
            String mContactsData4 = contactsCursor.getString(contactsCursor.getColumnIndexOrThrow("data4"));
            String mSAContactsData4 = saContactsCursor.getString(saContactsCursor.getColumnIndexOrThrow("data4"));
            String mContactsData5 = contactsCursor.getString(contactsCursor.getColumnIndexOrThrow("data5"));
            String mSAContactsData5 = saContactsCursor.getString(saContactsCursor.getColumnIndexOrThrow("data5"));
            String mContactsData6 = contactsCursor.getString(contactsCursor.getColumnIndexOrThrow("data6"));
            String mSAContactsData6 = saContactsCursor.getString(saContactsCursor.getColumnIndexOrThrow("data6"));
            String mContactsData7 = contactsCursor.getString(contactsCursor.getColumnIndexOrThrow("data7"));
            String mSAContactsData7 = saContactsCursor.getString(saContactsCursor.getColumnIndexOrThrow("data7"));
            String mContactsData8 = contactsCursor.getString(contactsCursor.getColumnIndexOrThrow("data8"));
            String mSAContactsData8 = saContactsCursor.getString(saContactsCursor.getColumnIndexOrThrow("data8"));
            String mContactsData9 = contactsCursor.getString(contactsCursor.getColumnIndexOrThrow("data9"));
            String mSAContactsData9 = saContactsCursor.getString(saContactsCursor.getColumnIndexOrThrow("data9"));

            isDataModified = !(TextUtils.equals(mContactsIsPrimary, mSAContactsIsPrimary)
                    && TextUtils.equals(mContactsIsSuperPrimary, mSAContactsIsSuperPrimary)
                    && TextUtils.equals(mContactsData2, mSAContactsData2)
                    && TextUtils.equals(mContactsData3, mSAContactsData3)
                    && TextUtils.equals(mContactsData4, mSAContactsData4)
                    && TextUtils.equals(mContactsData5, mSAContactsData5)
                    && TextUtils.equals(mContactsData6, mSAContactsData6)
                    && TextUtils.equals(mContactsData7, mSAContactsData7)
                    && TextUtils.equals(mContactsData8, mSAContactsData8)
                    && TextUtils.equals(mContactsData9, mSAContactsData9));

            if(isDataModified) {

                String mRawContactId = contactsCursor.getString(contactsCursor.getColumnIndexOrThrow(ContactsContract.Data.RAW_CONTACT_ID));
                String mDataId = contactsCursor.getString(contactsCursor.getColumnIndexOrThrow(ContactsContract.Data._ID));

                updateOperation = ContentProviderOperation.newUpdate(SAContactDBContract.Data.CONTENT_URI)
                        .withSelection("data_id" + " = " + "?", new String[]{(mDataId)});

                updateOperation.withValue("raw_contact_id", mRawContactId);
                updateOperation.withValue("is_primary", mContactsIsPrimary);
                updateOperation.withValue("is_super_primary", mContactsIsSuperPrimary);
                updateOperation.withValue("data2", mContactsData2);
                updateOperation.withValue("data3", mContactsData3);
                updateOperation.withValue("data4", mContactsData4);
                updateOperation.withValue("data5", mContactsData5);
                updateOperation.withValue("data6", mContactsData6);
                updateOperation.withValue("data7", mContactsData7);
                updateOperation.withValue("data8", mContactsData8);
                updateOperation.withValue("data9", mContactsData9);
                operationList.add(updateOperation.build());
            }

        }else if(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(mMimeType)){

            String mContactsData1 = contactsCursor.getString(contactsCursor.getColumnIndexOrThrow("data1"));
            String mSAContactsData1 = saContactsCursor.getString(saContactsCursor.getColumnIndexOrThrow("data1"));
            String mContactsData2 = contactsCursor.getString(contactsCursor.getColumnIndexOrThrow("data2"));
            String mSAContactsData2 = saContactsCursor.getString(saContactsCursor.getColumnIndexOrThrow("data2"));
            String mContactsData3 = contactsCursor.getString(contactsCursor.getColumnIndexOrThrow("data3"));
            String mSAContactsData3 = saContactsCursor.getString(saContactsCursor.getColumnIndexOrThrow("data3"));
            String mContactsData4 = contactsCursor.getString(contactsCursor.getColumnIndexOrThrow("data4"));
            String mSAContactsData4 = saContactsCursor.getString(saContactsCursor.getColumnIndexOrThrow("data4"));

            isDataModified = !(TextUtils.equals(mContactsIsPrimary, mSAContactsIsPrimary)
                    && TextUtils.equals(mContactsIsSuperPrimary, mSAContactsIsSuperPrimary)
                    && TextUtils.equals(mContactsData1, mSAContactsData1)
                    && TextUtils.equals(mContactsData2, mSAContactsData2)
                    && TextUtils.equals(mContactsData3, mSAContactsData3)
                    && TextUtils.equals(mContactsData4, mSAContactsData4));

            if(isDataModified) {

                String mRawContactId = contactsCursor.getString(contactsCursor.getColumnIndexOrThrow(ContactsContract.Data.RAW_CONTACT_ID));
                String mDataId = contactsCursor.getString(contactsCursor.getColumnIndexOrThrow(ContactsContract.Data._ID));

                updateOperation = ContentProviderOperation.newUpdate(SAContactDBContract.Data.CONTENT_URI)
                        .withSelection("data_id" + " = " + "?", new String[]{(mDataId)});

                updateOperation.withValue("raw_contact_id", mRawContactId);
                updateOperation.withValue("is_primary", mContactsIsPrimary);
                updateOperation.withValue("is_super_primary", mContactsIsSuperPrimary);
                updateOperation.withValue("data1", mContactsData1);
                updateOperation.withValue("data2", mContactsData2);
                updateOperation.withValue("data3", mContactsData3);
                updateOperation.withValue("data4", mContactsData4);
                operationList.add(updateOperation.build());
            }

        }else if(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE.equals(mMimeType)){

            String mContactsData1 = contactsCursor.getString(contactsCursor.getColumnIndexOrThrow("data1"));
            String mSAContactsData1 = saContactsCursor.getString(saContactsCursor.getColumnIndexOrThrow("data1"));
            String mContactsData2 = contactsCursor.getString(contactsCursor.getColumnIndexOrThrow("data2"));
            String mSAContactsData2 = saContactsCursor.getString(saContactsCursor.getColumnIndexOrThrow("data2"));
            String mContactsData3 = contactsCursor.getString(contactsCursor.getColumnIndexOrThrow("data3"));
            String mSAContactsData3 = saContactsCursor.getString(saContactsCursor.getColumnIndexOrThrow("data3"));

            isDataModified = !(TextUtils.equals(mContactsIsPrimary, mSAContactsIsPrimary)
                    && TextUtils.equals(mContactsIsSuperPrimary, mSAContactsIsSuperPrimary)
                    && TextUtils.equals(mContactsData1, mSAContactsData1)
                    && TextUtils.equals(mContactsData2, mSAContactsData2)
                    && TextUtils.equals(mContactsData3, mSAContactsData3));

            if(isDataModified) {

                String mRawContactId = contactsCursor.getString(contactsCursor.getColumnIndexOrThrow(ContactsContract.Data.RAW_CONTACT_ID));
                String mDataId = contactsCursor.getString(contactsCursor.getColumnIndexOrThrow(ContactsContract.Data._ID));

                updateOperation = ContentProviderOperation.newUpdate(SAContactDBContract.Data.CONTENT_URI)
                        .withSelection("data_id" + " = " + "?", new String[]{(mDataId)});

                updateOperation.withValue("raw_contact_id", mRawContactId);
                updateOperation.withValue("is_primary", mContactsIsPrimary);
                updateOperation.withValue("is_super_primary", mContactsIsSuperPrimary);
                updateOperation.withValue("data1", mContactsData1);
                updateOperation.withValue("data2", mContactsData2);
                updateOperation.withValue("data3", mContactsData3);
                operationList.add(updateOperation.build());
            }

        }else if(ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE.equals(mMimeType)){

            String mContactsData1 = contactsCursor.getString(contactsCursor.getColumnIndexOrThrow("data1"));
            String mSAContactsData1 = saContactsCursor.getString(saContactsCursor.getColumnIndexOrThrow("data1"));
            String mContactsData4 = contactsCursor.getString(contactsCursor.getColumnIndexOrThrow("data4"));
            String mSAContactsData4 = saContactsCursor.getString(saContactsCursor.getColumnIndexOrThrow("data4"));

            String mContactsData5 = contactsCursor.getString(contactsCursor.getColumnIndexOrThrow("data5"));
            String mSAContactsData5 = saContactsCursor.getString(saContactsCursor.getColumnIndexOrThrow("data5"));
            String mContactsData6 = contactsCursor.getString(contactsCursor.getColumnIndexOrThrow("data6"));
            String mSAContactsData6 = saContactsCursor.getString(saContactsCursor.getColumnIndexOrThrow("data6"));

            isDataModified = !(TextUtils.equals(mContactsIsPrimary, mSAContactsIsPrimary)
                    && TextUtils.equals(mContactsIsSuperPrimary, mSAContactsIsSuperPrimary)
                    && TextUtils.equals(mContactsData1, mSAContactsData1)
                    && TextUtils.equals(mContactsData4, mSAContactsData4)
                    && TextUtils.equals(mContactsData5, mSAContactsData5)
                    && TextUtils.equals(mContactsData6, mSAContactsData6));

            if(isDataModified) {

                String mRawContactId = contactsCursor.getString(contactsCursor.getColumnIndexOrThrow(ContactsContract.Data.RAW_CONTACT_ID));
                String mDataId = contactsCursor.getString(contactsCursor.getColumnIndexOrThrow(ContactsContract.Data._ID));

                updateOperation = ContentProviderOperation.newUpdate(SAContactDBContract.Data.CONTENT_URI)
                        .withSelection("data_id" + " = " + "?", new String[]{(mDataId)});

                updateOperation.withValue("raw_contact_id", mRawContactId);
                updateOperation.withValue("is_primary", mContactsIsPrimary);
                updateOperation.withValue("is_super_primary", mContactsIsSuperPrimary);
                updateOperation.withValue("data1", mContactsData1);
                updateOperation.withValue("data4", mContactsData4);
                updateOperation.withValue("data5", mContactsData5);
                updateOperation.withValue("data6", mContactsData6);
                operationList.add(updateOperation.build());
            }

        }else if(ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE.equals(mMimeType)){

            String mContactsData14 = contactsCursor.getString(contactsCursor.getColumnIndexOrThrow("data14"));
            String mSAContactsData14 = saContactsCursor.getString(saContactsCursor.getColumnIndexOrThrow("data14"));
            byte[] mContactsData15 = contactsCursor.getBlob(contactsCursor.getColumnIndexOrThrow("data15"));
            byte[] mSAContactsData15 = saContactsCursor.getBlob(saContactsCursor.getColumnIndexOrThrow("data15"));

            // Arrays.equals compares the photo blobs byte by byte and counts two null blobs as
            // equal.
            isDataModified = !(TextUtils.equals(mContactsIsPrimary, mSAContactsIsPrimary)
                    && TextUtils.equals(mContactsIsSuperPrimary, mSAContactsIsSuperPrimary)
                    && TextUtils.equals(mContactsData14, mSAContactsData14)
                    && Arrays.equals(mContactsData15, mSAContactsData15));

            if(isDataModified) {

                String mRawContactId = contactsCursor.getString(contactsCursor.getColumnIndexOrThrow(ContactsContract.Data.RAW_CONTACT_ID));
                String mDataId = contactsCursor.getString(contactsCursor.getColumnIndexOrThrow(ContactsContract.Data._ID));

                updateOperation = ContentProviderOperation.newUpdate(SAContactDBContract.Data.CONTENT_URI)
                        .withSelection("data_id" + " = " + "?", new String[]{(mDataId)});

                updateOperation.withValue("raw_contact_id", mRawContactId);
                updateOperation.withValue("is_primary", mContactsIsPrimary);
                updateOperation.withValue("is_super_primary", mContactsIsSuperPrimary);
                updateOperation.withValue("data14", mContactsData14);
                updateOperation.withValue("data15", mContactsData15);
                operationList.add(updateOperation.build());
            }

        }else if("vnd.sec.cursor.item/samsung_easysignup".equals(mMimeType)){
            String mContactsData2 = contactsCursor.getString(contactsCursor.getColumnIndexOrThrow("data2"));
            String mSAContactsData2 = saContactsCursor.getString(saContactsCursor.getColumnIndexOrThrow("data2"));

            // For this mimetype and for profile_relation, the primary flags are not compared but
            // are still written whenever data2, or for profile_relation data2 or data3, differs.
            isDataModified = !(TextUtils.equals(mContactsData2,mSAContactsData2));
            if(isDataModified) {

                String mRawContactId = contactsCursor.getString(contactsCursor.getColumnIndexOrThrow(ContactsContract.Data.RAW_CONTACT_ID));
                String mDataId = contactsCursor.getString(contactsCursor.getColumnIndexOrThrow(ContactsContract.Data._ID));

                updateOperation = ContentProviderOperation.newUpdate(SAContactDBContract.Data.CONTENT_URI)
                        .withSelection("data_id" + " = " + "?", new String[]{(mDataId)});

                updateOperation.withValue("raw_contact_id", mRawContactId);
                updateOperation.withValue("is_primary", mContactsIsPrimary);
                updateOperation.withValue("is_super_primary", mContactsIsSuperPrimary);
                updateOperation.withValue("data2", mContactsData2);
                operationList.add(updateOperation.build());
            }
        }else if("vnd.android.cursor.item/profile_relation".equals(mMimeType)){
            String mContactsData2 = contactsCursor.getString(contactsCursor.getColumnIndexOrThrow("data2"));
            String mSAContactsData2 = saContactsCursor.getString(saContactsCursor.getColumnIndexOrThrow("data2"));
            String mContactsData3 = contactsCursor.getString(contactsCursor.getColumnIndexOrThrow("data3"));
            String mSAContactsData3 = saContactsCursor.getString(saContactsCursor.getColumnIndexOrThrow("data3"));

            isDataModified = !(TextUtils.equals(mContactsData2, mSAContactsData2) && TextUtils.equals(mContactsData3, mSAContactsData3));
            if(isDataModified) {

                String mRawContactId = contactsCursor.getString(contactsCursor.getColumnIndexOrThrow(ContactsContract.Data.RAW_CONTACT_ID));
                String mDataId = contactsCursor.getString(contactsCursor.getColumnIndexOrThrow(ContactsContract.Data._ID));

                updateOperation = ContentProviderOperation.newUpdate(SAContactDBContract.Data.CONTENT_URI)
                        .withSelection("data_id" + " = " + "?", new String[]{(mDataId)});

                updateOperation.withValue("raw_contact_id", mRawContactId);
                updateOperation.withValue("is_primary", mContactsIsPrimary);
                updateOperation.withValue("is_super_primary", mContactsIsSuperPrimary);
                updateOperation.withValue("data2", mContactsData2);
                updateOperation.withValue("data3", mContactsData3);
                operationList.add(updateOperation.build());
            }
        }

        // A mimetype not listed above adds only the raw contact update, if one was needed.
        return operationList;
    }

    /**
    * Return the images data from the database
    * @return arraylist of photodata
    *
    */
    public ArrayList<PhotoData> getPhotoData(String selection, String[] selectionArgs){
        ArrayList<PhotoData> photoData = new ArrayList<>();

        SAContactB2LogUtil.I(TAG, "getPhotoData");
        Cursor cursor = null;

        try {
            // There is no catch here: a failed query or a missing column propagates to the caller,
            // after the finally block has closed the cursor.
            cursor = mContext.getContentResolver().query(SAContactDBContract.Data.CONTENT_URI,
                    SAContactDBContract.PROJECTION_PHOTO_DATA_FROM_SACOTNACTS, selection, selectionArgs, null);

            if(cursor != null){
                // One PhotoData holder is refilled for every row and a clone of it is added; all
                // five fields are set on each row, so none carries over.
                PhotoData data = new PhotoData();

                while (cursor.moveToNext()) {
                    int dataVersion =  cursor.getInt(cursor.getColumnIndexOrThrow("data_version"));
                    // raw_contact_id and data_id are read as numbers and stored on the PhotoData
                    // as their decimal strings.
                    long rawContactId = cursor.getLong(cursor.getColumnIndexOrThrow(ContactsContract.Data.RAW_CONTACT_ID));
                    long dataId = cursor.getLong(cursor.getColumnIndexOrThrow("data_id"));
                    SAContactB2LogUtil.I(TAG, "Photo sync required rawContactId: " + rawContactId + ", dataVersion: " + dataVersion +", dataId: "+dataId);

                    data.setMimetype(cursor.getString(cursor.getColumnIndexOrThrow("mimetype")));
                    data.setRawContactId(String.valueOf(rawContactId));
                    data.setDataId(String.valueOf(dataId));
                    data.setData15(cursor.getBlob(cursor.getColumnIndex("data15")));
                    data.setDataVersion(dataVersion);

                    photoData.add(data.clone());
                }
            }
        }finally {
            if(cursor!=null){
                cursor.close();
            }
        }

        return photoData;
    }

    /**
     * Clears all the data in db
     */
    public void reset() {
        // Two separate provider calls, raw_contacts first; if the first call throws, the data
        // table is not cleared.
        deleteAll("raw_contacts");
        deleteAll("data");
    }

    private void deleteAll(String tableName){
        // The table to clear is named in the bundle passed to the provider's "clear_table" call;
        // the Bundle that call returns is ignored.
        Bundle parms = new Bundle();
        parms.putString("table_name", tableName);
        // Falls back to the application context and keeps it in mContext for later calls. If that
        // is null too, the method returns without clearing and without raising an error.
        if(mContext == null) {
            SAContactB2LogUtil.secF(TAG, "deleteAll mContext is null");
            mContext = GoProviderApplication.getAppContext();
            if(mContext == null) {
                SAContactB2LogUtil.secF(TAG, "deleteAll mContext is null -- return");
                return;
            }
        }
        mContext.getContentResolver().call(SAContactDBContract.AUTHORITY_URI, "clear_table", null, parms);

    }

    public void setHashmapForRepresentPhoto() {
        SAContactB2LogUtil.I(TAG, "setHashmapForRepresentPhoto() ");
        // The map is replaced on each call, so entries from an earlier call do not linger; from
        // here on it is never null.
        imageRawContactIdMap = new HashMap<>();
        ArrayList<Integer> photoIds = new ArrayList<>();
        // Collects every non-null photo_id from the SA raw contacts table. A failure here is
        // logged and the method goes on with whatever ids were read before it.
        try (Cursor cursor = mContext.getContentResolver().query(SAContactDBContract.RawContacts.CONTENT_URI,
                new String[]{"photo_id"},
                "photo_id" + " is NOT NULL ", null, null)) {
            // A null cursor just ends the loop; try-with-resources skips close for a null
            // resource.
            while (cursor != null && cursor.moveToNext()) {
                photoIds.add(cursor.getInt(cursor.getColumnIndex("photo_id")));
            }
        } catch (Exception e) {
            SAContactB2LogUtil.E(TAG, "Error: " + e.getMessage(), e);
        }

        Collections.sort(photoIds);
        // build the selection query
        StringBuilder selectionBuilder = new StringBuilder();
        String[] projection = new String[]{
                "raw_contact_id",
                "contact_id"
        };
        // Each chunk's selection starts as "data_id in (" and gets its closing ")" just before its
        // query.
        selectionBuilder.append("data_id"+" in (");
        for(int i = 0; i<photoIds.size(); i++) {
            selectionBuilder.append(photoIds.get(i));
            // A ", " follows an id unless it is the last one or its index is a positive multiple
            // of 500; in those cases the IN list is closed and queried. With 1200 ids the queries
            // run at indexes 500, 1000 and 1199, covering 501, 500 and 199 ids. No ids means no
            // query and an empty map.
            if((i == 0 || (i%500 != 0)) && (i != (photoIds.size()-1)) )
                selectionBuilder.append(", ");
            else {
                selectionBuilder.append(")");
                // perform the query and put the data into hashmap
                try (Cursor cursor = mContext.getContentResolver().query(SAContactDBContract.Data.CONTENT_URI, projection,
                        selectionBuilder.toString(), null, null)) {
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            String _id = cursor.getString(cursor.getColumnIndexOrThrow("raw_contact_id"));
                            String contactId = cursor.getString(cursor.getColumnIndexOrThrow("contact_id"));
                            // Keyed by contact_id: when several matching data rows share a
                            // contact, the row read last wins.
                            imageRawContactIdMap.put(contactId, _id);
                        }
                    }
                } catch (Exception e) {
                    // A failed chunk is logged and skipped; the next chunk still runs, so the map
                    // may hold only part of the ids.
                    SAContactB2LogUtil.E(TAG, "Error: " + e.getMessage(), e);
                }
                // A new builder starts the next chunk's IN list, so the ids of one chunk never
                // repeat in the next query.
                selectionBuilder = new StringBuilder();
                selectionBuilder.append("data_id" + " in (");
            }
        }
    }
}
