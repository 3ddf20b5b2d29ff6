/*
 * Works out which raw contacts were inserted, updated or deleted since the last run. It compares
 * the contacts database with a map of raw contact id to creation time, kept as JSON in the
 * "skipped_contacts_preference" preferences. startSync loads that map and sorts the changed rows
 * into an insert or update list by whether their id is already known. It then finds known ids that
 * are absent from a second query and marks them for removal. The three lists go to
 * SAContactDBManager, after which the map and the next start timestamp are saved. All state is
 * static and shared between calls, and a flag makes a call return at once while a run is still
 * marked in progress.
 */
package com.samsung.accessory.goproviders.sacontact.sync;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.samsung.accessory.goproviders.sacontact.datamodel.SAContactB2RawContactEntity;
import com.samsung.accessory.goproviders.sacontact.db.SAContactDBManager;
import com.samsung.accessory.goproviders.sacontact.utils.SAContactB2LogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class SAContactDBSyncManager {

    private static final String TAG = "SAContactDBSyncManager";

    private static boolean isProcessSync = false;
    /**
     * Carried between runs: membership of an id decides insert versus update, and ids found
     * missing from the database are dropped from it.
     */
    private static HashMap<String, Long> mRawContactIdToModifiedTimeHash = new HashMap<>(0);
    private static ArrayList<String> mInsertRawContactIds = new ArrayList<>(0);
    private static ArrayList<String> mRemoveRawContactIds = new ArrayList<>(0);
    private static ArrayList<String> mUpdateRawContactIds = new ArrayList<>(0);

    public static void startSync(final Context context, final long lastUpdatedTSForContacts) {
        SAContactB2LogUtil.I(TAG, "startSync() isProcessSync : " + isProcessSync);
        if(isProcessSync) {
            return;
        }
        isProcessSync = true;

        SimpleDateFormat simpleDataFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(lastUpdatedTSForContacts);
        SAContactB2LogUtil.secF(TAG, "startSync() lastUpdatedTSForContacts : " + lastUpdatedTSForContacts + " (" + simpleDataFormat.format(calendar.getTime()) + ")");

        ArrayList<SAContactB2RawContactEntity> rawContacts = SAContactDBManager.getInstance().getRawContactsFromContactDB(lastUpdatedTSForContacts);
        // A null result ends the run without touching the lists or preferences. The flag is
        // cleared so the next call can start.
        if(null == rawContacts) {
            isProcessSync = false;
            return;
        }

        // Must run after the null check and before the handlers, since they read the loaded map
        // and append to the freshly cleared lists.
        initParams(context);

        if (rawContacts.size() == 0) {
            // Even when no rows changed, the delete pass still runs so that contacts removed since
            // the last run are reported.
            handleDeleteOperation();
        } else {
            handleInsertAndUpdateOperation(rawContacts);
            handleDeleteOperation();
        }

        // Each list is passed on only when it has entries, in insert, delete, update order.
        if(mInsertRawContactIds.size() > 0) {
            SAContactB2LogUtil.secF(TAG, "saveRawContactsIdsToPref insert count : " + mInsertRawContactIds.size());
            SAContactDBManager.getInstance().processInsert(mInsertRawContactIds);
        }

        if(mRemoveRawContactIds.size() > 0) {
            SAContactB2LogUtil.secF(TAG, "saveRawContactsIdsToPref delete count : " + mRemoveRawContactIds.size());
            SAContactDBManager.getInstance().processDelete(mRemoveRawContactIds);
        }

        if(mUpdateRawContactIds.size() > 0) {
            SAContactB2LogUtil.secF(TAG, "saveRawContactsIdsToPref update count : " + mUpdateRawContactIds.size());
            SAContactDBManager.getInstance().processUpdate(mUpdateRawContactIds);
        }

        // Saved on every run that gets this far, including runs with no changes, because the
        // delete pass may have dropped entries from the map.
        saveRawContactsIdsToPref(context, mRawContactIdToModifiedTimeHash);
        if (rawContacts.size() > 0){

            ArrayList<SAContactB2RawContactEntity> lastRawContactsOnContactsDB = rawContacts;
            // The creation time of the first returned entity becomes the timestamp that
            // SAContactSyncTask passes to the next run. When nothing was returned, the saved
            // timestamp stays as it was.
            saveLastUpdatedTimeToPref(context, lastRawContactsOnContactsDB.get(0).getCreationTime());
        }

        isProcessSync = false;
    }

    /**
     * load raw contacts ids from preference and clear params - mInsertRawContactIds, mRemoveRawContactIds, mUpdateRawContactIds
     */
    private static void initParams(Context context) {
        loadRawContactsIdsFromPref(context);
        mInsertRawContactIds.clear();
        mRemoveRawContactIds.clear();
        mUpdateRawContactIds.clear();
    }

    private static void loadRawContactsIdsFromPref(Context context) {
        SAContactB2LogUtil.secF(TAG, "loadRawContactsIdsFromPref");

        SharedPreferences pref = context.getSharedPreferences("skipped_contacts_preference", Activity.MODE_PRIVATE);
        String json = pref.getString("raw_contact_list_sp_on_contactsdb", "");

        Gson gson = new Gson();
        MapWrapper mapWrapper;
        try {
            mapWrapper = gson.fromJson(json, MapWrapper.class);
            // Gson returns null for the empty string read before the first save, so the in-memory
            // map is kept as it is. A syntax error also leaves it unchanged.
            if(null != mapWrapper && null != mapWrapper.getMyMap()) {
                mRawContactIdToModifiedTimeHash = mapWrapper.getMyMap();
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    private static void saveRawContactsIdsToPref(Context context, HashMap<String, Long> rawContactIdToModifiedTimeHash) {
        SharedPreferences pref = context.getSharedPreferences("skipped_contacts_preference", Activity.MODE_PRIVATE);
        String json = null;

        Gson gson = new Gson();
        try {
            MapWrapper mapWrapper = new MapWrapper();
            mapWrapper.setMyMap(rawContactIdToModifiedTimeHash);
            json = gson.toJson(mapWrapper);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        SAContactB2LogUtil.secI(TAG, "saveRawContactsIdsToPref json : " + json);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("raw_contact_list_sp_on_contactsdb", json);
        editor.apply();
    }

    /**
     * Gives Gson a named field, so the stored JSON is an object with a "myMap" member rather than
     * a bare map.
     */
    static class MapWrapper {
        HashMap<String, Long> myMap;
        HashMap<String, Long> getMyMap() {
            return myMap;
        }
        void setMyMap(HashMap<String, Long> aMap) {
            myMap = aMap;
        }
    }

    private static void saveLastUpdatedTimeToPref(Context context, long lastUpdatedTime) {
        SharedPreferences pref = context.getSharedPreferences("skipped_contacts_preference", Activity.MODE_PRIVATE);

        SAContactB2LogUtil.secF(TAG, "saveLastUpdatedTimeToPref lastUpdatedTime : " + lastUpdatedTime);

        SharedPreferences.Editor editor = pref.edit();
        editor.putLong("lastUpdatedTime_contacts_db", lastUpdatedTime);
        editor.apply();
    }

    /**
     * check if target raw contact exists in preference. If not exists, add target raw contact to insert list. If exists, add target raw contact to update list.
     */
    private static void handleInsertAndUpdateOperation(ArrayList<SAContactB2RawContactEntity> rawContactList) {
        String raw_contact_id_from_list;
        long creation_time_from_list;
        for (int i = 0; i < rawContactList.size(); i++) {
            SAContactB2RawContactEntity entity = rawContactList.get(i);
            raw_contact_id_from_list = entity.getRawContactId();
            creation_time_from_list = entity.getCreationTime();

            // Example: with known ids {1, 2} and changed rows [2, 3], id 2 goes to the update list
            // and 3 to the insert list, and both then map to their current creation time. The
            // contains checks keep each list free of duplicates.
            if (mRawContactIdToModifiedTimeHash.containsKey(raw_contact_id_from_list)) {
                if(false == mUpdateRawContactIds.contains(raw_contact_id_from_list)) {
                    mUpdateRawContactIds.add(raw_contact_id_from_list);
                }
                mRawContactIdToModifiedTimeHash.put(raw_contact_id_from_list, creation_time_from_list);
            } else {
                if(false == mInsertRawContactIds.contains(raw_contact_id_from_list)) {
                    mInsertRawContactIds.add(raw_contact_id_from_list);
                }
                mRawContactIdToModifiedTimeHash.put(raw_contact_id_from_list, creation_time_from_list);
            }
        }
    }

    private static void handleDeleteOperation() {
        // The list fetched with 0L is treated as the complete set of current raw contacts: any
        // known id not in it is marked removed. A null result skips the delete pass entirely.
        ArrayList<SAContactB2RawContactEntity> rawContactList = SAContactDBManager.getInstance().getRawContactsFromContactDB(0L);
        if(null == rawContactList) {
            return;
        }

        if (rawContactList.size() > 0) {
            HashSet<String> allRawContactSet = makeAllRawContactHashSet(rawContactList);

            Set<String> hashRawContactIdSet = mRawContactIdToModifiedTimeHash.keySet();

            Iterator<String> iterator = hashRawContactIdSet.iterator();

            String entry = null;
            while (iterator.hasNext()) {
                entry = iterator.next();
                if (allRawContactSet.contains(entry) == false) {
                    if(false == mRemoveRawContactIds.contains(entry)) {
                        mRemoveRawContactIds.add(entry);
                    }
                    // Removing through the iterator also removes the id from the map, because
                    // keySet is a live view. Calling remove on the map inside this loop would
                    // throw ConcurrentModificationException.
                    iterator.remove();
                }
            }
        } else {
            // An empty result means every known id is reported as deleted and the map ends up
            // empty.
            Set<String> hashRawContactIdSet = mRawContactIdToModifiedTimeHash.keySet();

            Iterator<String> iterator = hashRawContactIdSet.iterator();

            String entry = null;
            while (iterator.hasNext()) {
                entry = iterator.next();
                if(false == mRemoveRawContactIds.contains(entry)) {
                    mRemoveRawContactIds.add(entry);
                }
                iterator.remove();
            }
        }
    }

    private static HashSet<String> makeAllRawContactHashSet(ArrayList<SAContactB2RawContactEntity> rawContactList) {
        HashSet<String> allRawContactEntityHashSet = new HashSet<>(0);
        for (int i = 0; i < rawContactList.size(); i++) {
            allRawContactEntityHashSet.add(rawContactList.get(i).getRawContactId());
        }

        return allRawContactEntityHashSet;
    }
}
