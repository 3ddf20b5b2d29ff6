/*
 * Decides whether contact data must be sent again by keeping a hash of each raw contact's data
 * rows and comparing it with a freshly computed one. The first call starts a background thread
 * that loads the stored map or builds it from every row. Later calls hash only rows updated after
 * the committed sync time, and also check for deleted raw contacts. Each comparison's result is
 * held as a candidate and committed as the baseline, as JSON in SharedPreferences, only when a
 * later call brings a different sync time. Callers must call getInstance(Context) before
 * getInstanceWithNoContext or getContext.
 */
package com.samsung.accessory.goproviders.sacontact;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.util.Base64;

import com.samsung.accessory.goproviders.sacontact.utils.SAContactB2LogUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONObject;

public class CheckNeedToSync {

    /**
     * The single instance and its context are static; lock guards only the instance's creation in
     * getInstance.
     */
    static CheckNeedToSync mInstance = null;
    static Context mContext;
    static Object lock = new Object();

    /**
     * Projection used by getDataCursor. Column 0 is the raw contact id, which buildHashMap skips,
     * so it hashes the remaining 11 columns.
     */
    String mProjectionMapForBig [] = {
        ContactsContract.CommonDataKinds.Nickname.RAW_CONTACT_ID,
        ContactsContract.CommonDataKinds.Nickname.IS_PRIMARY,
        ContactsContract.CommonDataKinds.Nickname.IS_SUPER_PRIMARY,
        ContactsContract.CommonDataKinds.Nickname.DATA1,
        ContactsContract.CommonDataKinds.Nickname.DATA2,
        ContactsContract.CommonDataKinds.Nickname.DATA3,
        ContactsContract.CommonDataKinds.Nickname.DATA4,
        ContactsContract.CommonDataKinds.Nickname.DATA5,
        ContactsContract.CommonDataKinds.Nickname.DATA6,
        ContactsContract.CommonDataKinds.Nickname.DATA7,
        ContactsContract.CommonDataKinds.Nickname.DATA15,
        ContactsContract.CommonDataKinds.Nickname.STARRED};

    String mProjectionMapForSmall [] = {
            ContactsContract.CommonDataKinds.Nickname.RAW_CONTACT_ID,
            ContactsContract.CommonDataKinds.Nickname.IS_PRIMARY,
            ContactsContract.CommonDataKinds.Nickname.IS_SUPER_PRIMARY,
            ContactsContract.CommonDataKinds.Nickname.DATA1,
            ContactsContract.CommonDataKinds.Nickname.DATA2,
            ContactsContract.CommonDataKinds.Nickname.DATA3,
            ContactsContract.CommonDataKinds.Nickname.DATA4,
            ContactsContract.CommonDataKinds.Nickname.STARRED};
    /**
     * Committed baseline from raw contact id to data hash, with the sync time it belongs to. It is
     * null until loaded or built, which is what makes changeHandlerInternal start initialization.
     */
    HashMap<String, Integer> mHashMap = null;
    Long mLast_sync_time = null;
    /**
     * Snapshot from the latest comparison: the baseline merged with every detected change, plus
     * the sync time passed with it. isDataChanged promotes it to the baseline on a later call with
     * a different sync time.
     */
    HashMap<String, Integer> mCandidateHashMap = null;
    Long mCandidateLast_sync_time = null;
    /**
     * Set by clearCurrentContext. The next full comparison reloads the stored context and forces a
     * sync.
     */
    static boolean isCleared = false;
    private static final String TAG = "CheckNeedToSync";
    /**
     * Static and true during the comparison and its sleep. A call arriving then marks isPending
     * and returns false, and the running call loops again.
     */
    static boolean isBusy = false;
    boolean isInitiating = false;
    /**
     * Set after any exception. From then on startServiceIfNeeded returns true without checking
     * anything.
     */
    static public boolean isDisabled = false;
    public static String disabledMessage;
    public boolean isPending = false;
    /**
     * Adaptive back-off: the time of the last detected change and the sleep length applied after
     * each comparison.
     */
    private static long mLastCalculatedTimeStamp = 0;
    private static long mDelayCalculate = 1000;
    /**
     * Newest contact update time, read from a one-row query sorted descending. Returns 0 when the
     * cursor is null or empty.
     */
    private long GETMAXTIMESTAMP() {
        Cursor c = null;
        try {
            c = mContext.getContentResolver().query(
                    ContactsContract.Contacts.CONTENT_URI.buildUpon().appendQueryParameter("limit",
                            "1").build(),
                    new String[] {
                        ContactsContract.CommonDataKinds.Contactables.CONTACT_LAST_UPDATED_TIMESTAMP }, null, null,
                            ContactsContract.CommonDataKinds.Contactables.CONTACT_LAST_UPDATED_TIMESTAMP + " DESC ");
            if (c != null) {
                if (c.moveToNext()) {
                    return c.getLong(c
                            .getColumnIndex(ContactsContract.CommonDataKinds.Contactables.CONTACT_LAST_UPDATED_TIMESTAMP));
                }
            }
        } finally {
            if (c != null)
                c.close();

        }
        return 0;
    }

    /**
     * Persists the given time as lastUpdatedTime with a synchronous commit. The log shows the
     * candidate sync time as the previous value.
     */
    private void SETFORCEGEARTIMESTAMP(long lastUpdatedTime) {
        SharedPreferences sPref = mContext.getSharedPreferences("skipped_contacts_preference", 0);
        SAContactB2LogUtil.secI(TAG, "prev timestamp : " + mCandidateLast_sync_time
                + " set the last update time to " + lastUpdatedTime);
        SharedPreferences.Editor editor = sPref.edit();
        editor.putLong("lastUpdatedTime", lastUpdatedTime);
        editor.commit();
    }

    /**
     * Reloads the baseline from preferences. Returns true only if the stored map has at least one
     * entry, since loadHashMap gives null for a missing, empty or unreadable map. The time
     * defaults to 0.
     */
    private synchronized boolean loadCurrentContext() {
        SharedPreferences sPref = mContext.getSharedPreferences("skipped_contacts_preference", 0);
        mHashMap = loadHashMap();
        mLast_sync_time = sPref.getLong("mLast_sync_time", 0l);    
        if (mHashMap != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Removes the stored sync time and map from their two preference files and flags the change
     * for the next comparison. The in-memory maps are left as they are.
     */
    private void clearCurrentContext() {
        SharedPreferences sPref = mContext.getSharedPreferences("skipped_contacts_preference", 0);
        sPref.edit().remove("mLast_sync_time").commit();
        sPref = mContext.getSharedPreferences("mHashMap", 0);
        sPref.edit().remove("My_map").commit();
        isCleared = true;
    }

    /**
     * Makes the given map the baseline. The reference itself is kept, not a copy, and it is
     * written to preferences before the sync time.
     */
    private synchronized void setCurrentContext(HashMap<String, Integer> mapToSave,
            Long currentSyncTime) {
        SharedPreferences sPref = mContext.getSharedPreferences("skipped_contacts_preference", 0);
        SAContactB2LogUtil.secI(TAG, "STORE " + "mHashMap " + mapToSave.size() + " mHashMap keys,"
                + Arrays.toString(mapToSave.keySet().toArray()));

        mHashMap = mapToSave;
        saveHashMap(mapToSave);
        mLast_sync_time = currentSyncTime;
        sPref.edit().putLong("mLast_sync_time", mLast_sync_time).commit();
    }

    /**
     * Returns true when the caller should start sending. Any exception disables the check
     * permanently and returns true, so a failure leads to a sync rather than a skipped one.
     */
    public boolean startServiceIfNeeded(long asIsLastSyncTime, long asIsProfileLastUpdatedTime) {
        try {
            if (isDisabled) {
                SAContactB2LogUtil.secI(TAG, "Disabled because " + disabledMessage);
                return true;
            }
            return changeHandlerInternal(asIsLastSyncTime, asIsProfileLastUpdatedTime);
        } catch (Exception e) {
            e.printStackTrace();
            isDisabled = true;
            disabledMessage = e.toString();
            return true;
        }
    }

    /**
     * Branches in priority order. Missing baseline: start initialization. Profile change.
     * Initialization still running. Each of these returns true. Otherwise a full comparison runs,
     * and the method loops while isPending shows that another call arrived meanwhile.
     */
    private boolean changeHandlerInternal(long asIsLastSyncTime, long asIsProfileLastUpdatedTime) {
        boolean needSync;
        while (true) {
            // a sync is requested unless the data comparison below finds nothing changed
            needSync = true;
            // Starts initialization only when there is no baseline and no init thread is already
            // running. Otherwise repeated calls would start several threads.
            final boolean needToInit = (mHashMap == null && !isInitiating) ? true : false;
            boolean nowInitializing = isInitiating;
            final long syncTime = asIsLastSyncTime;
            boolean profileChanged = checkProfileChanged(asIsProfileLastUpdatedTime);
            // Snapshot taken before the comparison, so a clear that happens during it is handled
            // on a later pass.
            boolean requiredToClearContext = isCleared;

            if (needToInit) {
                SAContactB2LogUtil.secI(TAG, "needToInit");
                initMapInBackground(syncTime);
            } else if (profileChanged) {
                SAContactB2LogUtil.secI(TAG, "profileChanged!");
            } else if (nowInitializing) {
                SAContactB2LogUtil.secI(TAG, "nowInitializing");
            } else {
                SAContactB2LogUtil.secI(TAG, "isBusy : " + isBusy + " isInitiating : " + isInitiating
                        + " isPending : " + isPending);
                // Another comparison is in progress. Flagging isPending makes that call repeat its
                // loop, so this request is not lost.
                if (isBusy) {
                    isPending = true;
                    return false;
                }
                if (!isInitiating) {
                    synchronized (this) {
                        isBusy = true;
                        isPending = false;
                        long maxTimeStamp = GETMAXTIMESTAMP();

                        needSync = isDataChanged(asIsLastSyncTime);

                        // Back-off applies only when something changed. The threshold is the
                        // current delay clamped to 2000–10000 ms. Example: delay 1000 and a change
                        // 1500 ms after the last one gives threshold 2000; 1500 < 2000, so delay
                        // becomes 1000 + 333 = 1333, capped at 120000.
                        if (needSync) {
                            if (System.currentTimeMillis() - mLastCalculatedTimeStamp > Math.min(
                                    Math.max(mDelayCalculate, 2000), 10000)) {
                                mDelayCalculate = 1000;
                            } else {
                                mDelayCalculate = Math.min(
                                        mDelayCalculate + (mDelayCalculate / 3), 120000);
                            }
                        }
                        // The sleep runs with isBusy set and the monitor held, so bursts of calls
                        // during it collapse into a single repeat through isPending.
                        SystemClock.sleep(mDelayCalculate);
                        if (needSync) {
                            mLastCalculatedTimeStamp = System.currentTimeMillis();
                        }
                        isBusy = false;

                        // After a clear, the baseline is reloaded from what is stored. If that is
                        // empty, mHashMap becomes null and the next call reinitializes. A sync is
                        // forced either way.
                        if (requiredToClearContext) {
                            isCleared = false;
                            loadCurrentContext();
                            needSync = true;
                        }
                        // Nothing changed and the provider service is not running. The newest
                        // contact time is stored and used as the sync time for any further loop
                        // pass.
                        if (!needSync
                                && !isServiceRunning(SAContactB2ContactProviderImpl.class.getName())) {
                            if (this.mCandidateLast_sync_time != null) {
                                SETFORCEGEARTIMESTAMP(maxTimeStamp);
                                asIsLastSyncTime = maxTimeStamp;
                            }
                        }
                    }
                }
            }

            if (needSync) {
                SAContactB2LogUtil.secI(TAG, "Start service for sending file!!");
                return needSync;
            }
            // A pending request from a concurrent call reruns the comparison with the possibly
            // updated asIsLastSyncTime.
            if (!isPending) {
                return needSync;
            } else {
                continue;
            }
        }
    }

    /**
     * Matches running services by class name. Returns true when the lookup throws, which skips the
     * timestamp update in changeHandlerInternal.
     */
    private boolean isServiceRunning(String service) {
        try {
            boolean isServiceRunning = false;
            ActivityManager manager = (ActivityManager) mContext.getSystemService(
                    Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningServiceInfo runningServiceInfo : manager
                    .getRunningServices(Integer.MAX_VALUE)) {
                if (service.equals(runningServiceInfo.service.getClassName())) {
                    isServiceRunning = true;
                    SAContactB2LogUtil.secI(TAG, "Service is running");
                    break;
                }
            }
            if (!isServiceRunning) {
                SAContactB2LogUtil.secI(TAG, "Service is died");
            }
            return isServiceRunning;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Checked twice, under this object's monitor and then under the instance's. isInitiating stays
     * true until the thread ends, which keeps changeHandlerInternal reporting a sync meanwhile.
     */
    private synchronized void initMapInBackground(final long syncTime) {
        if (mHashMap != null || isInitiating) {
            return;    
        }
        synchronized (mInstance) {
            if (mHashMap == null) {
                isInitiating = true;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A sync time of -1 skips loading and building, which leaves mHashMap
                            // null so the next call starts initialization again. A stored map is
                            // used as is. Only when none exists are all rows hashed and stored
                            // under the caller's sync time.
                            if (syncTime != -1 && !loadCurrentContext() //first try 
                                    ) {
                                long timestamp = syncTime;
                                HashMap<String, Integer> mMap = buildHashMap(0);
                                setCurrentContext(mMap, timestamp);
                            }
                        } catch (Exception e) {
                            isDisabled = true;
                        }
                        isInitiating = false;
                    }
                }, "THR:initMapInBackground").start();
            }
        }
    }

    /**
     * Requires a non-null baseline, which changeHandlerInternal ensures by initializing first.
     * Returns true when any hashed raw contact is new or different, or when a baseline id is no
     * longer a live raw contact.
     */
    private synchronized boolean isDataChanged(final long syncTime) {
        boolean isSyncRequired = false;

        SAContactB2LogUtil.secI(TAG, "gear Sync time : " + syncTime % 1000000
                + " prevSyncTime :"
                + (mCandidateLast_sync_time == null ? "null" : mCandidateLast_sync_time % 1000000)
                + " currentSyncTime " + (mLast_sync_time == null ? "null" : mLast_sync_time % 1000000));
        // A different sync time means the previous snapshot is now the accepted state, so it
        // becomes the baseline before this comparison.
        if (mCandidateLast_sync_time != null && mCandidateLast_sync_time != syncTime) {
            SAContactB2LogUtil.secI(TAG, "save prefernce FROM mHashMap.size() : "
                    + mHashMap.size() + " TO " + mCandidateHashMap.size());
            setCurrentContext(mCandidateHashMap, mCandidateLast_sync_time);
        }
        // Copy of the baseline that collects this call's changes and becomes the candidate. The
        // baseline itself is not modified here.
        HashMap<String, Integer> mapToSave = new HashMap<>(mHashMap);
        mCandidateLast_sync_time = syncTime;
        mCandidateHashMap = mapToSave;

        // Only rows whose contact changed after the committed sync time are hashed. A null time
        // (nothing committed) hashes every row.
        HashMap<String, Integer> currentHashMap = buildHashMap(mLast_sync_time == null ? 0
                : mLast_sync_time);

        // Stops at the first difference, which only decides the result. The merge below still
        // applies every entry.
        for (String key : currentHashMap.keySet()) {
            if (!mHashMap.containsKey(key)) {
                isSyncRequired = true;
                SAContactB2LogUtil.secI(TAG, "sync requried because mHashMap don't have new rid" + key
                        + " mHashMap Size " + mHashMap.size() + " currentMap Size "
                        + currentHashMap.size());
                break;
            } else if (!mHashMap.get(key).equals(currentHashMap.get(key))) {
                isSyncRequired = true;
                SAContactB2LogUtil.secI(TAG, "sync requried because " + mHashMap.get(key) + " / "
                        + currentHashMap.get(key) + " is different with rid " + key);
                break;
            }
        }

        HashSet<String> gearSideHashSet = getRawContactIds();
        // Raw contacts in the baseline that no longer exist as non-deleted ids get the marker -1.
        // The merge then drops them from the candidate.
        for (String value : mHashMap.keySet()) {
            if (!gearSideHashSet.contains(value)) {
                currentHashMap.put(value, -1);
                isSyncRequired = true;
            }
        }

        for (String key : currentHashMap.keySet()) {
            Integer value = currentHashMap.get(key);
            if (value == -1) {
                SAContactB2LogUtil.secI(TAG, "raw contact deleted! : " + key);
                mapToSave.remove(key);
            } else {
                mapToSave.put(key, value);
            }
        }        
        SAContactB2LogUtil.secI(TAG, "isSyncRequired " + isSyncRequired + " total HashMap : "
                + mHashMap.size());
        return isSyncRequired;
    }

    /**
     * Reads the profile's last update time, or 0 when there is no profile row. Any difference from
     * the caller's value counts as a change. Example: the caller passes 0 and no profile exists,
     * so the result is false.
     */
    private boolean checkProfileChanged(long ProfileLastUpdatedTime) {
        Cursor c = null;
        long profileTimeStamp = 0;
        try {
            c = mContext.getContentResolver().query(ContactsContract.Profile.CONTENT_URI,
                    new String[] { ContactsContract.CommonDataKinds.Contactables.CONTACT_LAST_UPDATED_TIMESTAMP }, null, null,
                    null);
            if (c != null) {
                if (c.moveToNext()) {
                    profileTimeStamp = c.getLong(c
                            .getColumnIndex(ContactsContract.CommonDataKinds.Contactables.CONTACT_LAST_UPDATED_TIMESTAMP));
                }
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        if (ProfileLastUpdatedTime != profileTimeStamp) {
            return true;
        }
        return false;

    }

    /**
     * Stores the map as a JSON object string under My_map in the separate mHashMap preference
     * file.
     */
    private void saveHashMap(HashMap<String, Integer> inputMap) {
        SharedPreferences sPref = mContext.getSharedPreferences("mHashMap", 0);
        if (sPref != null) {
            JSONObject jsonObject = new JSONObject(inputMap);
            String jsonString = jsonObject.toString();
            SharedPreferences.Editor editor = sPref.edit();
            editor.remove("My_map").commit();
            editor.putString("My_map", jsonString);
            editor.commit();
        }
    }

    /**
     * Returns null when the key is missing (the default is an empty JSON object), when the object
     * has no keys, or when parsing fails before the first entry. After a later failure, the
     * entries read so far are returned.
     */
    private HashMap<String, Integer> loadHashMap() {
        SharedPreferences sPref = mContext.getSharedPreferences("mHashMap", 0);
        HashMap<String, Integer> outputMap = null;
        if (sPref != null) {
            try {
                String jsonString = sPref.getString("My_map", (new JSONObject()).toString());
                JSONObject jsonObject = new JSONObject(jsonString);
                Iterator<String> keysItr = jsonObject.keys();
                while (keysItr.hasNext()) {
                    String k = keysItr.next();
                    int value = (int) jsonObject.get(k);
                    if (outputMap == null) {
                        outputMap = new HashMap<>();
                    }
                    outputMap.put(k, value);
                }
                SAContactB2LogUtil.secI(TAG, "Hash map load completed! mHashMap.size"
                        + (outputMap == null ? "0" : outputMap.size()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return outputMap;
    }

    /**
     * Rows of six MIME types (photo, name, phone, email, organization and one vendor type)
     * belonging to non-deleted raw contacts that have a name, phone or email row, and whose
     * contact was updated after contact_time. The rows are sorted by raw contact id so each
     * contact's rows are contiguous for buildHashMap.
     */
    private Cursor getDataCursor(long contact_time) {
        return mContext.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                mProjectionMapForBig,
                ContactsContract.CommonDataKinds.Nickname.MIMETYPE + " in (?,?,?,?,?,?)" + " AND "
                        + " raw_contact_id in ( select _id from view_raw_contacts where deleted is 0 )" + " AND "
                        + ContactsContract.CommonDataKinds.Nickname.CONTACT_LAST_UPDATED_TIMESTAMP 
                        + " > ?"
                        + " AND "
                        + ContactsContract.CommonDataKinds.Nickname.RAW_CONTACT_ID
                        + " in " 
                        + "(select distinct "
                        +     ContactsContract.CommonDataKinds.Nickname.RAW_CONTACT_ID
                        + " from data join mimetypes on (mimetypes._id = data.mimetype_id) where mimetype in ('vnd.android.cursor.item/name','vnd.android.cursor.item/phone_v2','vnd.android.cursor.item/email_v2')"
                        + ")",
                new String[] { ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE,
                    ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE,
                    ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
                    ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE,
                    ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE, "vnd.sec.cursor.item/samsung_easysignup",
                    String.valueOf(contact_time) }, ContactsContract.CommonDataKinds.Nickname.RAW_CONTACT_ID);
    }


    /**
     * Ids of all raw contacts not flagged deleted. The set is empty if the query returns null.
     */
    private HashSet<String> getRawContactIds() {
        Cursor rawCursor = null;

        HashSet<String> rawSet = null;
        try {
            rawCursor = mContext.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI, new String[] { ContactsContract.RawContacts._ID },
                    ContactsContract.RawContacts.DELETED + " is 0 ",
                    null, null);

            rawSet = new HashSet<String>();
            while (rawCursor != null && rawCursor.moveToNext()) {
                rawSet.add(rawCursor.getString(0));
            }
        } finally {
            if (rawCursor != null) {
                rawCursor.close();
            }
        }
        return rawSet;
    }

    /**
     * One hash per raw contact, computed in cursor order. The seed rises with every column across
     * all rows of a contact, so the hash depends on column values, their positions and row order.
     * An empty cursor yields an empty map.
     */
    private HashMap<String, Integer> buildHashMap(long contact_time) {
        HashMap<String, Integer> mMap;
        mMap = new HashMap<>();
        Cursor dataCursor = getDataCursor(contact_time);

        dataCursor.moveToPosition(-1);
        int cc = dataCursor.getColumnNames().length;
        int vc = dataCursor.getColumnIndex(ContactsContract.Data.DATA_VERSION);
        int cid = dataCursor.getColumnIndex(ContactsContract.Data.RAW_CONTACT_ID);
        // rows are sorted by raw contact id; the hash of a raw contact is stored once its id changes
        String prevRid = null;
        Integer prevHash = 0;
        Integer currentHash = null;
        int seed = 1234;
        // Ends when moving past the last row, or when reading the id fails. The last contact's
        // hash is stored then.
        while (dataCursor.getCount() != 0) {
            boolean isLastRow = false;
            boolean isMapPut = false;
            String currentRid = null;
            try {
                isLastRow = !dataCursor.moveToNext();
                currentRid = dataCursor.getString(cid);
            } catch (Exception e) {
                isLastRow = true;
            }
            if (isLastRow) {
                mMap.put(prevRid, prevHash);
                break;
            } else if (prevRid == null || !currentRid.equals(prevRid)) {
                isMapPut = true;
                Integer nextHash;
                // An id already in the map continues from its stored hash. Otherwise the start
                // value mixes a constant with the id's hashCode shifted left by 3.
                if (mMap.containsKey(currentRid)) {
                    nextHash = mMap.get(currentRid);
                } else {
                    nextHash = 0x12345678;
                    nextHash = nextHash ^ (currentRid.hashCode() << 3);
                }
                prevHash = currentHash;
                currentHash = nextHash;
                // The seed restarts at 1234 for the first row of each raw contact, so a contact's
                // hash does not depend on the contact before it in the cursor.
                seed = 1234;
            }
            //calculating..

            if (currentHash != null) {
                // Each non-null column from index 1 is XORed in as its string hashCode times the
                // seed, and BLOBs are Base64-encoded first. Example: with 11 columns, a contact's
                // first row uses seeds 1235–1245 and its second row 1246–1256.
                for (int i = 1; i < cc; i++) {
                    seed++;
                    if (!dataCursor.isNull(i)) {
                        if (dataCursor.getType(i) != Cursor.FIELD_TYPE_BLOB) {
                            currentHash = ((currentHash) ^ (dataCursor.getString(i).hashCode() * seed));
                        } else {
                            currentHash = ((currentHash) ^ ((Base64.encodeToString(dataCursor.getBlob(i), Base64.DEFAULT)).hashCode() * seed));
                        }
                    }
                }
            }
            // The previous contact's hash is final once a new id appears. No put happens for the
            // very first contact, whose prevRid is still null.
            if (isMapPut && prevRid != null) {
                if (contact_time != 0) {
                    SAContactB2LogUtil.secI(TAG, "Map Put : prevRid : " + prevRid + " prevHash : " + prevHash);
                }
                mMap.put(prevRid, prevHash);
            }
            prevRid = currentRid;
            prevHash = currentHash;
        }
        dataCursor.close();
        if (contact_time != 0) {
            SAContactB2LogUtil.secI(TAG, "Final > rid : " + Arrays.toString(mMap.keySet().toArray())
                    + " value : " + Arrays.toString(mMap.values().toArray()));
        }
        SAContactB2LogUtil.secI(TAG, "mMap.size() : " + mMap.size());
        return mMap;
    }

    /**
     * Throws until getInstance(Context) has created the instance.
     */
    public static CheckNeedToSync getInstanceWithNoContext() {
        if (mInstance == null) {
            throw new RuntimeException(
                    "context is not ready call getInstance(Context context) method first!");
        }
        return mInstance;
    }

    /**
     * Double-checked creation under lock. Later calls return the existing instance and ignore
     * their context argument.
     */
    public static CheckNeedToSync getInstance(Context context) {
        if (mInstance == null) {
            synchronized (lock) {
                if (mInstance == null) {
                    mInstance = new CheckNeedToSync(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * The context is stored in the static field that getContext and all queries use.
     */
    private CheckNeedToSync(Context context) {
        mContext = context;
    }

    /**
     * Returns null before the first getInstance call.
     */
    public static Context getContext() {
        return mContext;
    }
}
