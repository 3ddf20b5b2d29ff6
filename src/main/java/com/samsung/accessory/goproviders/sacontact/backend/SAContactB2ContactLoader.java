/*
 * Loads contacts from the Android contacts provider and the call log, turns them into JSON list
 * models, and hands each result to a registered listener along with a connection id and a response
 * name. Each public entry point parses the request JSON and queries Contacts for the ids and
 * names. It then queries Data for phone rows keyed by contact id, and fetchContacts joins the two
 * into one list. The working collections are shared by all methods and are reset through
 * initialize at the start of each load. Per-kind timestamps and last-sent counts survive across
 * calls and are compared with the acknowledged info held in SAContactB2ContactProviderImpl, so an
 * unchanged list need not be resent. When a list has more than 30 entries it is delivered in two
 * callbacks: the first 30 contacts, then the whole list.
 */
package com.samsung.accessory.goproviders.sacontact.backend;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CallLog;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.text.TextUtils;

import com.samsung.accessory.goproviders.sacontact.SAContactB2ContactProviderImpl;
import com.samsung.accessory.goproviders.sacontact.datamodel.SAContactB2ContactFetchModel;
import com.samsung.accessory.goproviders.sacontact.datamodel.SAContactB2FavoriteFetchModel;
import com.samsung.accessory.goproviders.sacontact.datastructures.SAContactB2FetchInfoDS;
import com.samsung.accessory.goproviders.sacontact.datastructures.SAContactB2SimpleContactDS;
import com.samsung.accessory.goproviders.sacontact.datastructures.SAContactB2SimpleContactDetailDS;
import com.samsung.accessory.goproviders.sacontact.utils.SAContactB2LogUtil;
import com.samsung.accessory.goproviders.sacontact.utils.SAContactB2StatusService;
import com.samsung.accessory.goproviders.sacontact.utils.SAContactB2Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class SAContactB2ContactLoader {
    private static final String TAG = "SAContactLoader";
    private Context mContext;
    private ContactsLoaderListener mContactsLoaderListener;
    /**
     * Id and name list of the current load or name search, in query order; fetchContacts walks it
     * and looks each id up in mContactDetailDSMap.
     */
    private ArrayList<SAContactB2SimpleContactDS> mContactDsArray;
    /**
     * Phone details keyed by contact id. It may hold ids that are not in mContactDsArray, because
     * some detail queries read every phone row; those entries are simply never looked up.
     */
    private HashMap<Long, SAContactB2SimpleContactDetailDS> mContactDetailDSMap;
    /**
     * Number-search and last-call results, kept as a list parallel to mContactDetailSCNDSArray:
     * entry i of one pairs with entry i of the other, so both must always be appended together.
     */
    private ArrayList<SAContactB2SimpleContactDS> mContactSCNDsArray;
    private ArrayList<SAContactB2SimpleContactDetailDS> mContactDetailSCNDSArray;
    /**
     * Largest id list bound as "?" placeholders in a detail query; above it the id filter is
     * dropped and all phone rows are read instead.
     */
    private static final int NORMAL_CASE = 500;
    private static final String[] COLUMNS_CONTACTS = {
            Contacts._ID,
            Contacts.DISPLAY_NAME,
            Contacts.DISPLAY_NAME_ALTERNATIVE};
    /**
     * Used when SDK18_OR_MORE is set; the extra last-updated column feeds the per-contact update
     * flag and the newest-timestamp tracking.
     */
    private static final String[] COLUMNS_CONTACTS_43 = {
            Contacts._ID,
            Contacts.DISPLAY_NAME,
            Contacts.DISPLAY_NAME_ALTERNATIVE,
            Contacts.CONTACT_LAST_UPDATED_TIMESTAMP};
    /**
     * Projection for the favorite and search detail queries; MIMETYPE is needed by the search
     * detail reader to keep only phone rows, and is_super_primary is read as the primary flag.
     */
    private static final String[] COLUMNS_DATA = {
            Phone.CONTACT_ID,
            Data.MIMETYPE,
            Phone.NUMBER,
            Data.DATA2,
            "is_super_primary"};
    /**
     * Same as COLUMNS_DATA without MIMETYPE, because the all-contacts detail query already filters
     * on the phone mimetype in its selection.
     */
    private static final String[] COLUMNS_DATA_WITHOUT_PHOTO = {
            Phone.CONTACT_ID,
            Phone.NUMBER,
            Data.DATA2,
            "is_super_primary"};
    private static final String[] PROJECTION_NAME = new String[] {
            CommonDataKinds.Phone.CONTACT_ID,
            CommonDataKinds.Phone.DISPLAY_NAME,
            CommonDataKinds.Phone.DISPLAY_NAME_ALTERNATIVE,
            CommonDataKinds.Phone.SORT_KEY_PRIMARY,
            CommonDataKinds.Phone.STARRED,
            CommonDataKinds.Phone.LOOKUP_KEY,
            CommonDataKinds.Phone.PHONETIC_NAME,
            "action_code",
            "action_code_alt",
            "action_code_type" };
    private static final String[] PROJECTION_NUMBER = new String[] {
            CommonDataKinds.Phone.CONTACT_ID,
            CommonDataKinds.Phone.DISPLAY_NAME,
            CommonDataKinds.Phone.PHOTO_ID,
            CommonDataKinds.Phone.NUMBER,
            Data.DATA2};
    private static final int MIN_LENGTH_OF_NUM_QUERY = 3;
    private static final String LAST_UPDATED_TIME = "contact_last_updated_timestamp";
    /**
     * True on JELLY_BEAN_MR2 (API 18) and later, where the last-updated timestamp column is
     * queried; below that every row uses a timestamp of 1 and no newest stamp is recorded.
     */
    private boolean SDK18_OR_MORE;
    /**
     * Number of entries sent in the last favorites / all-contacts callback, set in fetchContacts;
     * a value of 0 disables the nothing-changed shortcut on the next load.
     */
    private int mSkippedFav = 0;
    private int mSkippedCt = 0;
    /**
     * Response names passed to the listener; fetchContacts also matches them by substring to
     * choose which counter and timestamps to use.
     */
    public static final String FETCH_ALL_CONTACTS = "contacts-fetch-rsp";
    public static final String FETCH_FAVORITE = "favorites-fetch-rsp";
    public static final String FETCH_SMARTSEARCH_RESULT = "smart-search-rsp";
    public static final String FETCH_SMARTSEARCH_NAME_RESULT = "smartname-search-rsp";
    public static final String FETCH_SMARTSEARCH_NUM_RESULT = "smartnumber-search-rsp";
    public static final String FETCH_LASTCALL_RESULT = "lastcall-fetch-rsp";
    /**
     * For each kind, "from" is the baseline that a contact's last-updated time must exceed to be
     * flagged as updated, and "to" is the newest last-updated time seen by the latest query; both
     * are sent as client and server stamps.
     */
    private long mTimeStampFav_from = 0;
    private long mTimeStampFav_to = 0;
    private long mTimeStampCt_from = 0;
    private long mTimeStampCt_to = 0;

    /**
     * Receives every result of this loader; fetchContacts calls it once per delivered batch, so a
     * long list produces two calls.
     */
    public interface ContactsLoaderListener {
        /**
         * Interface definition for a callback to be invoked when contacts fetch completed.
         * @param ctListJson Array of ct data
         * @param cId Connection Identifier
         * @param msgId Response message name
         */
        void fetch(List<SAContactB2ContactFetchModel.CtListModelJson> ctListJson,
                int cId, String msgId, SAContactB2FetchInfoDS fetchInfoDS);
    }
    public SAContactB2ContactLoader(Context context) {
        mContext = context;
        // Decided once per instance; it picks the projection and whether timestamps are read in
        // the load methods.
        SDK18_OR_MORE = SAContactB2Utils.getSDK() >= Build.VERSION_CODES.JELLY_BEAN_MR2;
        mTimeStampCt_from = 0;
        mTimeStampCt_to = 0;
        mTimeStampFav_from = 0;
        mTimeStampFav_to = 0;
    }

    /**
     * Until a listener is set, fetchContacts still builds the list but delivers nothing.
     */
    public void setListener(ContactsLoaderListener loader){
        mContactsLoaderListener = loader;
    }

    /**
     * Get Favorites contacts list
     * @param req_data Request data(partial update or full update)
     * @param cId Connection Identifier
     */
    public void loadFavourites(String req_data, int cId) {
        // An empty or null request skips parsing and keeps the stored timestamps, so the load
        // behaves like a partial update.
        if(!TextUtils.isEmpty(req_data)) {
            SAContactB2FavoriteFetchModel.FavouritesFetchRequest fetchRequest = new SAContactB2FavoriteFetchModel.FavouritesFetchRequest();
            try {
                fetchRequest.fromJSON(req_data);
                // A full-update request, or unparsable JSON, resets both favorite timestamps to 0,
                // which flags every contact as updated and makes the nothing-changed check fail.
                if(!fetchRequest.getPartialUpdate()) {
                    mTimeStampFav_from = 0;
                    mTimeStampFav_to = 0;
                }
            } catch (JSONException e) {
                SAContactB2LogUtil.E(TAG, e.toString());
                mTimeStampFav_from = 0;
                mTimeStampFav_to = 0;
            }
        }
        // The load runs whether or not the request parsed.
        getFavouriteContacts(cId);
    }

    /**
     * Fetch favorite contacts information from contacts db
     * @param cId Connection Identifier
     */
    private void getFavouriteContacts(int cId) {
        // Starts a fresh status text; each later step appends a timing line to it.
        SAContactB2StatusService.results = "Favorite fetch";
        long startTime = System.currentTimeMillis();
        // Only starred contacts that have a phone number, sorted by display name with localized
        // collation; that order is the order of the ids sent back.
        Cursor cur = mContext.getContentResolver().query(
                Contacts.CONTENT_URI,
                (SDK18_OR_MORE? COLUMNS_CONTACTS_43 :COLUMNS_CONTACTS),
                Contacts.STARRED + "=? AND " + Contacts.HAS_PHONE_NUMBER + "=?",
                new String[] { "1", "1"},
                Contacts.DISPLAY_NAME
                + " COLLATE LOCALIZED ASC");
        // data1 holds the first-batch ids, or null when there is no first batch; tempData1 holds
        // all ids and stays null if the query fails.
        String[] data1 = null;
        String[] tempData1 = null;
        boolean nothingChanged = false;
        boolean isUpdate_temp = false;
        if (cur == null) {
            SAContactB2LogUtil.E(TAG, "Query failed : FavContact query returns null");
        } else {
            // Clears the previous result before this query's rows are added.
            initialize();
            int count = cur.getCount();
            int len = 0;
            // Sized to the row count, so len never passes its end while the cursor is walked.
            tempData1 = new String[count];

            long recentTimeStamp = 0;
            boolean tempUpdate = false;

            while (cur.moveToNext()) {
                long id = cur.getLong(cur.getColumnIndex(Contacts._ID));
                String name = cur.getString(cur
                        .getColumnIndex(Contacts.DISPLAY_NAME));

                /*
                 * Compare with internal and indicate it is updated contact
                 */
                long lastUpdated_timestamp = 1;
                // Below SDK 18 the value stays 1, so with a from-stamp of 0 every contact counts
                // as updated.
                if(SDK18_OR_MORE) {
                    lastUpdated_timestamp = cur.getLong(cur.getColumnIndex(LAST_UPDATED_TIME));
                }
                int isUpdated = 0;
                // Example: with from-stamp 5000, a row stamped 4800 gets 0 and a row stamped 5200
                // gets 1.
                if(lastUpdated_timestamp > mTimeStampFav_from) {
                    isUpdated = 1;
                }
                mContactDsArray.add(new SAContactB2SimpleContactDS(id, name, isUpdated));

                // Ids are kept as strings in display-name order, because they are bound directly
                // as selection arguments in the detail query.
                tempData1[len] = String.valueOf(cur
                        .getLong(cur.getColumnIndex(Contacts._ID)));
                len++;

                /*
                 * Check LAST_UPDATED_TIME
                 */
                if(SDK18_OR_MORE) {
                    // tempUpdate becomes true once any row is flagged; it is only ever set on SDK
                    // 18 or later.
                    if(!tempUpdate) {
                        if(isUpdated == 1) {
                            tempUpdate = true;
                        }
                    }
                    if(lastUpdated_timestamp > recentTimeStamp) {
                        recentTimeStamp = lastUpdated_timestamp;
                    }
                }
            }
            isUpdate_temp = tempUpdate;
            // The newest last-updated time among the starred contacts; on older SDKs it stays 0,
            // which keeps nothingChanged false below.
            mTimeStampFav_to = recentTimeStamp;

            // First batch: the first 30 contact ids
            if(count > 30){
                // With more than 30 favorites the first 30 ids become a separate first batch so
                // the client gets an early partial result; 30 or fewer are sent in one batch.
                data1 = new String[30];
                System.arraycopy(tempData1, 0, data1, 0, 30);
            } else {
                data1 = null;
            }

            /*
             * Compare timestamp and size for comparing with client db
             * Those informations were stored in Provider Impl
             */
            if(count != 0 && mSkippedFav != 0) {
                // Example: the stored ack stamp is 9000 and its amount is 42; if this query has 42
                // rows, its newest stamp is 9000 and 42 entries were last sent, the client is
                // treated as current and no detail query runs.
                if(mTimeStampFav_to != 0 && mTimeStampFav_to == SAContactB2ContactProviderImpl.mFetchedInfoFav.mTimeStampAck && (count == SAContactB2ContactProviderImpl.mFetchedInfoFav.mAmount || mSkippedFav == SAContactB2ContactProviderImpl.mFetchedInfoFav.mAmount)) {
                    //Client already has the latest data, nothing changed
                    nothingChanged = true;
                    SAContactB2LogUtil.secI(TAG, "Nothing changed. Count : "+mSkippedFav+", Time : "+mTimeStampFav_to);
                }
            }
            long endTime = System.currentTimeMillis();
            int cnt = cur.getCount();
            // Milliseconds converted to seconds, e.g. 1250 ms gives 1.25.
            double totalTimeSec = (double)(endTime - startTime) / 1000;
            SAContactB2LogUtil.I(TAG, "getFavouriteContacts() : " + cnt + "results, " + totalTimeSec + "s");
            SAContactB2StatusService.results += "\ngetFavouriteContacts() : " + cur.getCount()
            + "results, " + totalTimeSec + "s";
            cur.close();
        }

        // The first batch is skipped when nothing changed, so that case produces a single state-3
        // callback.
        if(data1 != null) {
            if(!nothingChanged) {
                getFavouriteContactDetails(data1, cId, isUpdate_temp, true, nothingChanged);
            }
        }
        // Always called, even when the query failed; with a null id array it goes straight to
        // fetchContacts.
        getFavouriteContactDetails(tempData1, cId, isUpdate_temp, false, nothingChanged);
    }

    private void getFavouriteContactDetails(String[] data1, int cId, boolean isUpdate, boolean isFakeQuery, boolean nothingChanged) {
        long startTime = System.currentTimeMillis();
        // A null or empty id list, or an unchanged list, skips the Data query; fetchContacts then
        // sends whatever the working collections hold, which is empty when nothingChanged is set.
        if(data1 == null || data1.length < 1 || nothingChanged) {
            fetchContacts(cId, FETCH_FAVORITE, false, isFakeQuery, nothingChanged);
            return;
        }
        StringBuilder questions = new StringBuilder();
        StringBuilder selection = new StringBuilder();
        // Up to 500 ids get a "contact_id IN (...)" clause; above that no id clause is added and
        // every phone row of every contact is read.
        if(data1.length <= NORMAL_CASE) {
            int i = data1.length;
            while (i > 0) {
                questions.append("?,");
                i--;
            }
            if (questions.length() > 0) {
                // Replaces the trailing comma with ")", e.g. three ids give "?,?,?)" and the
                // selection becomes "contact_id IN (?,?,?) AND mimetype IN (...)".
                questions.setLength(questions.length() - 1);
                questions.append(")");
            }
            selection.append(Phone.CONTACT_ID + " IN (");
            selection.append(questions.toString() + " AND ");
        }
        selection.append(Data.MIMETYPE + " IN ('" + Phone.CONTENT_ITEM_TYPE + "')");

        // The arguments are passed only when the placeholder clause was built, so the count of "?"
        // always matches data1.length; rows are ordered by Data._ID.
        Cursor cur = mContext.getContentResolver().query(
                Data.CONTENT_URI, COLUMNS_DATA,
                selection.toString(),
                (data1.length > NORMAL_CASE ? null : data1), Data._ID);

        if (cur == null) {
            SAContactB2LogUtil.E(TAG, "Query failed : FavContactDetail query returns null");
        } else {
            // A new map per detail query, so a first-batch map never leaks into the full-list
            // pass.
            mContactDetailDSMap = new HashMap<Long, SAContactB2SimpleContactDetailDS>();
            while (cur.moveToNext()) {
                long contactId = cur
                        .getLong(cur
                                .getColumnIndex(Data.CONTACT_ID));
                SAContactB2SimpleContactDetailDS
                detail = mContactDetailDSMap
                        .get(contactId);
                // A contact with several phone rows reuses its existing detail, so all its numbers
                // collect in one object.
                if (detail == null) {
                    detail = new SAContactB2SimpleContactDetailDS();
                }
                String number = cur
                            .getString(cur
                                    .getColumnIndex(Phone.NUMBER));
                int type = cur.getInt(cur
                        .getColumnIndex(Data.DATA2));

                // Any nonzero is_super_primary marks the number as primary.
                boolean isPrimary = cur.getInt(cur.getColumnIndex("is_super_primary")) != 0;

                // Only home, mobile, work and other numbers are kept; other types still leave an
                // entry in the map below, but without that number.
                if (type == Phone.TYPE_HOME
                        || type == Phone.TYPE_MOBILE
                        || type == Phone.TYPE_WORK
                        || type == Phone.TYPE_OTHER) {
                    detail.setPhones(type, number, isPrimary);
                }
                // Stored for every phone row, so a contact whose numbers are all of other types
                // still gets an entry, and fetchContacts drops it because it has no phones.
                mContactDetailDSMap.put(contactId,
                        detail);
            }
            long endTime = System.currentTimeMillis();
            long cnt = cur.getCount();
            double totalTimeSec = (double)(endTime - startTime) / 1000;
            SAContactB2LogUtil.I(TAG, "getFavouriteContactDetails() : " + cnt + "results, " + totalTimeSec + "s");
            SAContactB2StatusService.results += "\ngetFavouriteContactDetails() : " + cur.getCount()
            + "results, " + totalTimeSec + "s";
            cur.close();
        }

        // isFakeQuery marks the first 30-id batch and becomes state 2 in the callback.
        fetchContacts(cId, FETCH_FAVORITE, isUpdate, isFakeQuery, nothingChanged);
    }

    /**
     * Get All contacts list
     * @param req_data Request data(partial update or full update)
     * @param cId Connection Identifier
     */
    public void loadContacts(String req_data, int cId) {
        // Same request handling as loadFavourites, applied to the all-contacts timestamps.
        if(!TextUtils.isEmpty(req_data)) {
            SAContactB2ContactFetchModel.ContactsFetchRequest fetchRequest = new SAContactB2ContactFetchModel.ContactsFetchRequest();
            try {
                fetchRequest.fromJSON(req_data);
                if(!fetchRequest.getPartialUpdate()) {
                    mTimeStampCt_from = 0;
                    mTimeStampCt_to = 0;
                }
            } catch (JSONException e) {
                SAContactB2LogUtil.E(TAG, e.toString());
                mTimeStampCt_from = 0;
                mTimeStampCt_to = 0;
            }
        }
        getAllContacts(cId);
    }

    /**
     * Same flow as getFavouriteContacts, for every contact with a phone number, starred or not.
     */
    private void getAllContacts(int cId) {
        SAContactB2StatusService.results = "All contact fetch";
        long startTime = System.currentTimeMillis();
        Cursor cur = mContext.getContentResolver().query(
                Contacts.CONTENT_URI,
                (SDK18_OR_MORE ? COLUMNS_CONTACTS_43 : COLUMNS_CONTACTS),
                Contacts.HAS_PHONE_NUMBER + "=?", new String[] { "1" },
                Contacts.DISPLAY_NAME
                + " COLLATE LOCALIZED ASC");
        String[] data1 = null;
        String[] tempData1 = null;
        boolean nothingChanged = false;
        boolean isUpdate_temp = false;
        if (cur == null) {
            SAContactB2LogUtil.E(TAG, "Query failed : AllContact query returns null");
        } else {
            initialize();
            int count = cur.getCount();
            int len = 0;
            tempData1 = new String[count];

            long recentTimeStamp = 0;
            boolean tempUpdate = false;

            while (cur.moveToNext()) {
                long id = cur.getLong(cur.getColumnIndex(Contacts._ID));
                String name = cur.getString(cur
                        .getColumnIndex(Contacts.DISPLAY_NAME));
                /*
                 * Compare with internal and indicate it is updated contact
                 */
                long lastUpdated_timestamp = 1;
                if(SDK18_OR_MORE) {
                    lastUpdated_timestamp = cur.getLong(cur.getColumnIndex(LAST_UPDATED_TIME));
                }
                int isUpdate = 0;
                // Same rule as for favorites: 1 when the contact's last-updated time is newer than
                // the all-contacts from-stamp.
                isUpdate = lastUpdated_timestamp > mTimeStampCt_from ? 1 : 0;
                mContactDsArray.add(new SAContactB2SimpleContactDS(id, name, isUpdate));

                tempData1[len] = String.valueOf(cur
                        .getLong(cur.getColumnIndex(Contacts._ID)));
                len++;

                /*
                 * Check LAST_UPDATED_TIME
                 */
                if(SDK18_OR_MORE) {
                    if(!tempUpdate) {
                        if(isUpdate == 1) {
                            tempUpdate = true;
                        }
                    }
                    if(lastUpdated_timestamp > recentTimeStamp) {
                        recentTimeStamp = lastUpdated_timestamp;
                    }
                }
            }
            isUpdate_temp = tempUpdate;
            // Newest last-updated time over all contacts; 0 on older SDKs, which disables the
            // nothing-changed shortcut.
            mTimeStampCt_to = recentTimeStamp;

            // First batch: the first 30 contact ids
            if(count > 30){
                data1 = new String[30];
                System.arraycopy(tempData1, 0, data1, 0, 30);
            } else {
                data1 = null;
            }

            /*
             * Compare timestamp and size for comparing with client db
             * Those informations were stored in Provider Impl
             */
            if(count != 0 && mSkippedCt != 0) {
                if(mTimeStampCt_to != 0 && mTimeStampCt_to == SAContactB2ContactProviderImpl.mFetchedInfoCt.mTimeStampAck && (count == SAContactB2ContactProviderImpl.mFetchedInfoCt.mAmount || mSkippedCt == SAContactB2ContactProviderImpl.mFetchedInfoCt.mAmount)) {
                    //Client already has the latest data, nothing changed
                    nothingChanged = true;
                    SAContactB2LogUtil.secI(TAG, "Nothing changed. Count : "+mSkippedCt+", Time : "+mTimeStampCt_to);
                }
            }
            long endTime = System.currentTimeMillis();
            int cnt = cur.getCount();
            double totalTimeSec = (double)(endTime - startTime) / 1000;
            SAContactB2LogUtil.I(TAG, "getAllContacts() : " + cnt + "results, " + totalTimeSec + "s");
            SAContactB2StatusService.results += "\ngetAllContacts() : " + cur.getCount() + "results, " + totalTimeSec + "s";
            cur.close();
        }

        // The first batch of 30 goes out only when there are more than 30 contacts and something
        // changed.
        if(data1 != null && !nothingChanged) {
            getAllContactDetails(data1, cId, isUpdate_temp, true, nothingChanged);
        }
        // The full pass runs only when the main query returned a cursor; it sends the whole list,
        // or the state-3 callback when nothingChanged is set.
        if(tempData1 != null) {
            getAllContactDetails(tempData1, cId, isUpdate_temp, false, nothingChanged);
        }
    }

    private void getAllContactDetails(String[] data1, int cId, boolean isUpdate, boolean isFakeQuery, boolean nothingChanged) {
        long startTime = System.currentTimeMillis();
        // Same early exit as the favorite details: no Data query, and fetchContacts sends the
        // current collections.
        if(data1 == null || data1.length < 1 || nothingChanged) {
            fetchContacts(cId, FETCH_ALL_CONTACTS, false, isFakeQuery, nothingChanged);
            return;
        }
        StringBuilder selection = new StringBuilder();
        // The id filter is used only for exactly 30 ids, which is the first batch or a full list
        // of exactly 30; any other length, e.g. 200 contacts, reads every phone row and relies on
        // fetchContacts to keep only listed ids.
        if(data1.length == 30) {
            selection.append(Phone.CONTACT_ID + " IN (");
            selection.append("?,?,?,?,?,?,?,?,?,?," +
                    "?,?,?,?,?,?,?,?,?,?," +
                    "?,?,?,?,?,?,?,?,?,?)" + " AND ");
        }
        selection.append(Data.MIMETYPE + " IN ('" + Phone.CONTENT_ITEM_TYPE + "')");

        // Arguments go with the 30-placeholder clause only, keeping the argument count equal to
        // the placeholders.
        Cursor cur = mContext.getContentResolver().query(
                Data.CONTENT_URI, COLUMNS_DATA_WITHOUT_PHOTO, selection.toString(),
                (data1.length == 30 ? data1 : null), Data._ID);
        if (cur == null) {
            SAContactB2LogUtil.E(TAG, "Query failed : AllContactDetail query returns null");
        } else {
            // Fresh map for this pass; the first-batch details are discarded before the full list
            // is read.
            mContactDetailDSMap = new HashMap<Long, SAContactB2SimpleContactDetailDS>();
            while (cur.moveToNext()) {
                long contactId = cur
                        .getLong(cur
                                .getColumnIndex(Data.CONTACT_ID));
                SAContactB2SimpleContactDetailDS
                detail = mContactDetailDSMap
                        .get(contactId);
                if (detail == null) {
                    detail = new SAContactB2SimpleContactDetailDS();
                }
                String number = cur
                        .getString(cur
                        .getColumnIndex(Phone.NUMBER));
                int type = cur.getInt(cur
                        .getColumnIndex(Data.DATA2));

                boolean isPrimary = cur.getInt(cur.getColumnIndex("is_super_primary")) != 0;

                // Only home, mobile, work and other numbers are kept.
                if (type == Phone.TYPE_HOME
                        || type == Phone.TYPE_MOBILE
                        || type == Phone.TYPE_WORK
                        || type == Phone.TYPE_OTHER) {
                    detail.setPhones(type, number, isPrimary);
                    // Unlike the favorites reader, a contact enters the map only once it has a
                    // kept number, so contacts with only other types have no entry.
                    mContactDetailDSMap.put(contactId,
                            detail);
                }
            }
            long endTime = System.currentTimeMillis();
            int cnt = cur.getCount();
            double totalTimeSec = (double)(endTime - startTime) / 1000;
            SAContactB2LogUtil.I(TAG, "getAllContactDetails() : " + cnt + "results, " + totalTimeSec + "s");
            SAContactB2StatusService.results += "\ngetAllContactDetails() : " + cur.getCount()
            + "results, " + totalTimeSec + "s";
            cur.close();
        }

        fetchContacts(cId, FETCH_ALL_CONTACTS, isUpdate, isFakeQuery, nothingChanged);
    }

    /**
     * Handles all four search requests; the raw request text both supplies the search term and, by
     * substring match, selects the search kind.
     */
    public void smartSearch(String strToUpdateUI, int cID) {
        String cName = "";
        // A missing or unparsable request leaves the term empty, which makes the name search
        // return nothing.
        if(!TextUtils.isEmpty(strToUpdateUI)) {
            SAContactB2ContactFetchModel.ContactsFetchRequest fetchRequest = new SAContactB2ContactFetchModel.ContactsFetchRequest();
            try {
                fetchRequest.fromJSON(strToUpdateUI);
                cName = fetchRequest.getNumber();
            } catch (JSONException e) {
                SAContactB2LogUtil.E(TAG, e.toString());
                cName = "";
            }
        }
        SAContactB2StatusService.results = "Search string : " + cName;
        // The request kinds are tested in this order and the first match wins; a request matching
        // none gets no callback.
        if(strToUpdateUI.contains("smart-search-req")) {
            // Combined search: the name matches fill the main collections, then the number matches
            // are appended to the parallel lists, and both go out in one callback.
            String[] resultContactIds = getSmartSearchContacts(cID, cName);
            getSmartSearchContactsNumber(cName, resultContactIds);
            fetchContacts(cID, FETCH_SMARTSEARCH_RESULT);
        } else if(strToUpdateUI.contains("smartname-search-req")) {
            // Name-only search; the number lists stay empty after the initialize inside
            // getSmartSearchContacts.
            getSmartSearchContacts(cID, cName);
            fetchContacts(cID, FETCH_SMARTSEARCH_NAME_RESULT);
        } else if(strToUpdateUI.contains("smartnumber-search-req")) {
            // The name search, which would otherwise reset the collections, is not run here, so
            // they are cleared first.
            initialize();
            getSmartSearchContactsNumber(cName, null);
            fetchContacts(cID, FETCH_SMARTSEARCH_NUM_RESULT);
        } else if(strToUpdateUI.contains("lastcall-req")) {
            // getLastCallNumber resets the collections itself before adding its single entry.
            getLastCallNumber();
            fetchContacts(cID, FETCH_LASTCALL_RESULT);
        }
    }

    /**
     * Do contacts search by name
     * @param cID Connection Identifier
     * @param cName Keyword for search contacts
     */
    private String[] getSmartSearchContacts(int cID, String cName) {
        long startTime = System.currentTimeMillis();
        // An empty term clears the results and returns null, so a later number search is not
        // limited by any name matches.
        if (TextUtils.isEmpty(cName)) {
            initialize();
            return null;
        }
        // The search term is appended to the filter path as is, and the query parameter is set to
        // "false".
        Uri uriFilter = Contacts.CONTENT_URI.buildUpon()
                .appendEncodedPath("dialer_keypad")
                .appendEncodedPath("filter")
                .appendEncodedPath(cName).appendQueryParameter(
                        "intermediate_name_search",
                        String.valueOf(false)).build();
        String query = Contacts.HAS_PHONE_NUMBER.concat(" = 1");
        Cursor cur = mContext.getContentResolver().query(
                uriFilter,
                PROJECTION_NAME, "" + query, null,
                Contacts.DISPLAY_NAME
                        + " COLLATE LOCALIZED ASC");
        // When the filter query fails, null is returned and the collections are not reset.
        if (cur == null) {
            return null;
        }
        // Reset only after the query succeeds, just before the matches are added.
        initialize();
        StringBuilder selection = new StringBuilder();
        int len = 0;
        int cnt = cur.getCount();
        String[] data1 = new String[cnt];
        while (cur.moveToNext()) {
            long id = cur
                    .getLong(cur.getColumnIndex(Phone.CONTACT_ID));
            // The same id is kept as a string for binding in the detail query and for the caller's
            // number search.
            data1[len] = String.valueOf(cur.getLong(cur
                    .getColumnIndex(Phone.CONTACT_ID)));
            String name = cur.getString(cur
                    .getColumnIndex(Contacts.DISPLAY_NAME));
            /*
             * Provide not updated information as contact name search. (for get complete data from search result)
             */
            mContactDsArray.add(new SAContactB2SimpleContactDS(id, name, 0));
            // One placeholder per match, e.g. two matches build "?,?)" once the trailing comma is
            // replaced.
            selection.append("?,");
            len++;
        }
        if (selection.length() > 0) {
            selection.setLength(selection.length() - 1);
            selection.append(")");
        }
        long endTime = System.currentTimeMillis();
        SAContactB2StatusService.results += "\ngetSmartSearchContacts() : " + cnt + "results, " + (double)(endTime - startTime) / 1000 + "s";
        SAContactB2LogUtil.I(TAG, "getSmartSearchContacts() : " + cnt + "results, " + (double)(endTime - startTime) / 1000 + "s");
        // Details are read before the cursor is closed; the returned ids tell the number search
        // whether any name matched.
        getSmartSearchContactDetails(selection, data1, cID);
        cur.close();
        return data1;
    }

    /**
     * questions must already end with ")" because it is appended straight after "contact_id IN (".
     */
    private void getSmartSearchContactDetails(StringBuilder questions, String[] data1, int cId) {
        long startTime = System.currentTimeMillis();
        // No matches means no detail query; mContactDetailDSMap keeps the empty map from
        // initialize.
        if(questions == null || questions.length() < 1 || data1 == null || data1.length < 1) {
            return;
        }
        String selection = questions.toString();
        // Up to 500 ids there is no mimetype filter, so every data row of the matched contacts
        // comes back and only phone rows are used below. Past that, every phone row is read.
        Cursor cur = mContext.getContentResolver().query(
                Data.CONTENT_URI, COLUMNS_DATA,
                (data1.length > NORMAL_CASE ? Data.MIMETYPE + " IN ('" + Phone.CONTENT_ITEM_TYPE + "')"
                        : Phone.CONTACT_ID + " IN (" + selection),
                (data1.length > NORMAL_CASE ? null : data1), null);
        if (cur == null) {
            return;
        }
        // The finally block closes the cursor even if reading a row fails.
        try {
            mContactDetailDSMap = new HashMap<Long, SAContactB2SimpleContactDetailDS>();
            while (cur.moveToNext()) {
                String mimeType = cur
                        .getString(cur
                                .getColumnIndex(Data.MIMETYPE));
                long contactId = cur
                        .getLong(cur
                                .getColumnIndex(Phone.CONTACT_ID));
                // Reused per contact so that all of a contact's numbers collect in one detail.
                SAContactB2SimpleContactDetailDS detail = mContactDetailDSMap.get(contactId);
                if (detail == null) {
                    detail = new SAContactB2SimpleContactDetailDS();
                }
                // Every data row of a matched contact is returned, so non-phone rows are skipped
                // here; unlike the load readers, all phone types are kept.
                if (Phone.CONTENT_ITEM_TYPE.equals(mimeType)) {
                    String number = cur
                            .getString(cur
                                    .getColumnIndex(Phone.NUMBER));
                    int type = cur.getInt(cur
                            .getColumnIndex(Data.DATA2));
                    boolean isPrimary = cur.getInt(cur.getColumnIndex("is_super_primary")) != 0;
                    detail.setPhones(type, number, isPrimary);
                    mContactDetailDSMap.put(contactId, detail);
                }
            }
            long endTime = System.currentTimeMillis();
            double totalTimeSec = (double)(endTime - startTime) / 1000;
            SAContactB2LogUtil.I(TAG, "getSmartSearchContactDetails() : " + totalTimeSec + "s");
            SAContactB2StatusService.results += "\ngetSmartSearchContactDetails() : " + totalTimeSec
                    + "s";
        } finally {
            cur.close();
        }
    }

    /**
     * Fetch last call number information from calllog db
     */
    private void getLastCallNumber() {
        long startTime = System.currentTimeMillis();
        String projection[] = new String[] { CallLog.Calls.CACHED_NAME, CallLog.Calls.NUMBER,
                CallLog.Calls.DATE, CallLog.Calls.NEW};
        Cursor cur = null;
        try {
            // Newest call first, so the first row is the most recent call.
            String sort = "date DESC ";
            cur = mContext.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                    projection,null, null, sort);
            if (cur == null) {
                return;
            }
            // An empty call log clears the results, and the callback carries an empty list.
            if (!cur.moveToFirst()) {
                initialize();
                return;
            }
            String number = cur.getString(cur.getColumnIndex(CallLog.Calls.NUMBER));
            // The collections are cleared only after the number is read from the newest row.
            initialize();
            // The last call is sent as a single entry with id 0, an empty name and update flag 1,
            // paired with a detail of type 0 holding the number.
            mContactSCNDsArray.add(new SAContactB2SimpleContactDS(0l, "", 1));
            mContactDetailSCNDSArray.add(new SAContactB2SimpleContactDetailDS(0, number, false));
            long endTime = System.currentTimeMillis();
            int cnt = cur.getCount();
            double totalTimeSec = (double)(endTime - startTime) / 1000;
            SAContactB2LogUtil.I(TAG, "getLastCallNumber() : " + cnt + "results, " + totalTimeSec + "s");
            SAContactB2StatusService.results += "\ngetLastCallNumber() : " + cur.getCount() + "results, " + totalTimeSec + "s";
        } finally {
            if(cur != null) {
                cur.close();
            }
        }
    }

    /**
     * Do contacts number search by number
     * @param cName Keyword for search contacts
     * @param data1 Contact ids found by the name search, or null
     */
    private void getSmartSearchContactsNumber(String cName, String[] data1) {
        // Terms shorter than three characters run no number search.
        if(!TextUtils.isEmpty(cName) && cName.length() >= MIN_LENGTH_OF_NUM_QUERY) {
            // Only terms of three or more characters reach this timing and query.
            long startTime = System.currentTimeMillis();
            Uri uriFilter = Uri.parse(Phone.CONTENT_URI+"/");
            // Substring match, e.g. "123" becomes "%123%".
            String[] selectionArgs = new String[] {"%".concat(cName).concat("%")};
            StringBuilder andQuery = new StringBuilder();
            StringBuilder orQuery = new StringBuilder();
            // Strip '-', ')', '(' and spaces from the number column before matching
            String replacedString = andQuery.append(",")
                                       .append('"').toString();
            // The builder is emptied and reused for each piece of the expression.
            andQuery.delete(0, andQuery.length());
            // replacedString and removeString close one replace(...) call around the character to
            // strip, replacing it with an empty string.
            String removeString = andQuery.append('"').append(",")
                                       .append('"').append('"')
                                       .append(')').toString();
            andQuery.delete(0, andQuery.length());

            // Each step wraps the previous expression in one more replace, removing "-", ")", "("
            // and spaces in turn, so e.g. "(010) 123-4567" is compared as "0101234567".
            String dash = andQuery.append("replace(").append(Phone.NUMBER).append(replacedString)
                                       .append("-").append(removeString).toString();
            andQuery.delete(0, andQuery.length());
            String bracket = andQuery.append("replace(").append(dash).append(replacedString)
                                       .append(")").append(removeString).toString();
            andQuery.delete(0, andQuery.length());
            String bracket2 = andQuery.append("replace(").append(bracket).append(replacedString)
                                       .append("(").append(removeString).toString();
            andQuery.delete(0, andQuery.length());
            String space = andQuery.append("replace(").append(bracket2).append(replacedString)
                                       .append(" ").append(removeString).toString();
            // When the name search found contacts, rows whose stripped number equals the display
            // name are left out.
            if(data1 != null && data1.length > 0) {
                orQuery.append(space).append("!=").append(Contacts.DISPLAY_NAME)
                           .append(" and ");
            }
            // The final selection is the stripped number matched with LIKE against the term.
            String dialerSelection = orQuery.append(space)
                                       .append(" LIKE ?").toString();

            Cursor cur = null;
            try {
                cur = mContext.getContentResolver().query(
                        uriFilter,
                        PROJECTION_NUMBER, dialerSelection, selectionArgs,
                        Contacts.DISPLAY_NAME
                                + " COLLATE LOCALIZED ASC");
                if (cur == null) {
                    return;
                }
                while (cur.moveToNext()) {
                    long id = cur
                            .getLong(cur.getColumnIndex(Phone.CONTACT_ID));
                    String cname = cur.getString(cur
                            .getColumnIndex(Contacts.DISPLAY_NAME));
                    String cNumber = cur
                            .getString(cur.getColumnIndex(Phone.NUMBER));
                    int type = cur.getInt(cur
                            .getColumnIndex(Data.DATA2));
                    // Not updated contact for search result
                    mContactSCNDsArray.add(new SAContactB2SimpleContactDS(id, cname, 0));
                    // Appended in the same step as its contact entry to keep the two lists
                    // index-aligned; the primary flag is always false for search results.
                    mContactDetailSCNDSArray.add(new SAContactB2SimpleContactDetailDS(type, cNumber, false));
                }
                long endTime = System.currentTimeMillis();
                int cnt = cur.getCount();
                double totalTimeSec = (double)(endTime - startTime) / 1000;
                SAContactB2LogUtil.I(TAG, "getSmartSearchContactsNumber() : " + cnt + "results, " + totalTimeSec + "s");
                SAContactB2StatusService.results += "\ngetSmartSearchContactsNumber() : " + cur.getCount()
                + "results, " + totalTimeSec + "s";
            } finally {
                if (cur != null) {
                   cur.close();
                }
            }
        }
    }

    /**
     * Used by the search paths, which always report state 0.
     */
    private void fetchContacts(int cId, String strToUpdateUI) {
        fetchContacts(cId, strToUpdateUI, false, false, false);
    }
    /**
     * Merges the main collections and the parallel search lists into one JSON list, then reports
     * it with a state code and the timestamps that match strToUpdateUI.
     */
    private void fetchContacts(int cId, String strToUpdateUI, boolean isUpdate, boolean isFakeQuery, boolean nothingChanged) {
        long startTime = System.currentTimeMillis();
        List<SAContactB2ContactFetchModel.CtListModelJson> ctListJson = new ArrayList<SAContactB2ContactFetchModel.CtListModelJson>();
        SAContactB2ContactFetchModel.CtListModelJson ctJson;
        // Skipped when nothing changed, so that callback carries only search entries, which are
        // empty after a load.
        if(mContactDsArray.size() > 0 && mContactDetailDSMap.size() > 0 && !nothingChanged) {
            for (SAContactB2SimpleContactDS contactDs : mContactDsArray) {
                if(contactDs == null) {
                    continue;
                }
                List<SAContactB2ContactFetchModel.NumberModelJson> numberJson = new ArrayList<SAContactB2ContactFetchModel.NumberModelJson>();
                SAContactB2ContactFetchModel.NumberModelJson number;
                long id = contactDs.mContactId;
                SAContactB2SimpleContactDetailDS contactDetailDS = mContactDetailDSMap.get(id);
                // Contacts without a detail entry or without phones are left out, which is why the
                // first-batch callback holds only the 30 contacts whose numbers were read.
                if(contactDetailDS != null && contactDetailDS.mPhones != null && contactDetailDS.mPhones.size() != 0) {
                    for (SAContactB2SimpleContactDetailDS.PhonesDS phone : contactDetailDS.mPhones) {
                        String cNumber = phone.mNumber;
                        int type = phone.mType;
                        number = new SAContactB2ContactFetchModel.NumberModelJson(cNumber, type);
                        numberJson.add(number);
                    }
                    ctJson = new SAContactB2ContactFetchModel.CtListModelJson(id,
                                                                                                 contactDs.mName,
                                                                                                 numberJson,
                                                                                                 "",
                                                                                                 contactDs.mUpdateStat);
                    ctListJson.add(ctJson);
                }
            }
            // Records how many entries were sent for later nothing-changed checks; the first batch
            // sets it too, and the full-list call then overwrites it.
            if(strToUpdateUI.contains(FETCH_FAVORITE)) {
                mSkippedFav = ctListJson.size();
            } else if(strToUpdateUI.contains(FETCH_ALL_CONTACTS)) {
                mSkippedCt = ctListJson.size();
            }
        }
        // Paired by index; these entries follow the name results in the same list.
        if(mContactSCNDsArray.size() > 0 && mContactDetailSCNDSArray.size() > 0) {
            for (int i = 0; i < mContactSCNDsArray.size(); i++) {
                SAContactB2SimpleContactDS scndsDS = mContactSCNDsArray.get(i);
                SAContactB2SimpleContactDetailDS detailDS = mContactDetailSCNDSArray.get(i);
                if(scndsDS == null || detailDS == null) {
                    continue;
                }
                List<SAContactB2ContactFetchModel.NumberModelJson> numberJson = new ArrayList<SAContactB2ContactFetchModel.NumberModelJson>();
                SAContactB2ContactFetchModel.NumberModelJson number;
                for (SAContactB2SimpleContactDetailDS.PhonesDS phone : detailDS.mPhones) {
                    String cNumber = phone.mNumber;
                    int type = phone.mType;
                    number = new SAContactB2ContactFetchModel.NumberModelJson(cNumber, type);
                    numberJson.add(number);
                }
                ctJson = new SAContactB2ContactFetchModel.CtListModelJson(scndsDS.mContactId,
                                                                                             scndsDS.mName,
                                                                                             numberJson,
                                                                                             "",
                                                                                             scndsDS.mUpdateStat);
                ctListJson.add(ctJson);
            }
        }

        if(mContactsLoaderListener != null) {
            // 3: nothing changed, 2: first partial batch, 0: otherwise
            int state = 0;
            if(nothingChanged) {
                state = 3;
            } else if(isFakeQuery) {
                state = 2;
            } else {
                state = 0;
            }

            long timeStamp_client = 0;
            long timeStamp_server = 0;
            // Search and last-call responses match neither name and report both stamps as 0.
            if(strToUpdateUI.contains(FETCH_FAVORITE)) {
                timeStamp_client = mTimeStampFav_from;
                timeStamp_server = mTimeStampFav_to;
            } else if(strToUpdateUI.contains(FETCH_ALL_CONTACTS)) {
                timeStamp_client = mTimeStampCt_from;
                timeStamp_server = mTimeStampCt_to;
            }


            // The state code plus the client and server stamps let the receiver tell a partial
            // first batch, a full list and an unchanged list apart.
            SAContactB2FetchInfoDS fetch_info = new SAContactB2FetchInfoDS(state, timeStamp_client, timeStamp_server);
            mContactsLoaderListener.fetch(ctListJson, cId, strToUpdateUI, fetch_info);
        }
        long endTime = System.currentTimeMillis();
        double totalTimeSec = (double)(endTime - startTime) / 1000;
        SAContactB2LogUtil.secI(TAG, "fetchContacts() : " + totalTimeSec + "s");
        SAContactB2StatusService.results += "\nfetchContacts() : " + totalTimeSec + "s";
    }
    /**
     * Every working collection is cleared and replaced with a new empty one, so later code can
     * read them without null checks.
     */
    private void initialize() {
        if (mContactDsArray != null)
            mContactDsArray.clear();
        mContactDsArray = new ArrayList<SAContactB2SimpleContactDS>();
        if (mContactDetailDSMap != null)
            mContactDetailDSMap.clear();
        mContactDetailDSMap = new HashMap<Long, SAContactB2SimpleContactDetailDS>();
        if (mContactSCNDsArray != null)
            mContactSCNDsArray.clear();
        mContactSCNDsArray = new ArrayList<SAContactB2SimpleContactDS>();
        if (mContactDetailSCNDSArray != null)
            mContactDetailSCNDSArray.clear();
        mContactDetailSCNDSArray = new ArrayList<SAContactB2SimpleContactDetailDS>();
    }
}
