/*
 * Keeps a connected peer in step with the device's call and message log by sending only what
 * changed since the last pass, and answers the peer's requests for every log id or for full
 * records of chosen ids. Public entry points post messages to one background HandlerThread, and
 * LogsHandler runs each message there in turn. A change pass compares query results with an
 * id-to-cached-name map, queues ids as insert, update or remove, turns the insert and delete lists
 * into JSON, and hands it to the listener. The map and the last update time are restored from
 * SharedPreferences in initParams and written back by setSharedPreference. SIM and line-status
 * fields are filled only on the Samsung path.
 */
package com.samsung.accessory.goproviders.sacontact.backend;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.samsung.accessory.goproviders.sacontact.SAContactB2ContactProviderImpl.SAContactsProviderConnection;
import com.samsung.accessory.goproviders.sacontact.datamodel.SAContactB2LogRowModel;
import com.samsung.accessory.goproviders.sacontact.datamodel.SAContactB2LogsTableBuilderModel;
import com.samsung.accessory.goproviders.sacontact.datamodel.SAContactB2MetaDataBuilderModel;
import com.samsung.accessory.goproviders.sacontact.sdk.LogsSyncManager;
import com.samsung.accessory.goproviders.sacontact.sdk.SAContactSecurityManager;
import com.samsung.accessory.goproviders.sacontact.sdk.datamodel.AllCallLogs;
import com.samsung.accessory.goproviders.sacontact.sdk.datamodel.CallLogsInfo;
import com.samsung.accessory.goproviders.sacontact.utils.SAContactB2ContactFile;
import com.samsung.accessory.goproviders.sacontact.utils.SAContactB2LogUtil;
import com.samsung.accessory.goproviders.sacontact.utils.SAContactB2Utils;
import com.samsung.accessory.goproviders.sacontact.utils.SAContactVersionFeatureManager;
import com.samsung.android.app.watchmanager.plugin.libfactory.sim.MultiSimManagerFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.systemproperty.SystemPropertyFactory;
import com.samsung.android.hostmanager.HMApplication;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance owns its handler thread, which the constructor starts. Pending id lists and the
 * known-id map are read and written by the message handlers and also by the public methods that
 * touch them directly.
 */
public class SAContactB2LogsModelLoader {
    /**
     * Largest number of ids bound in one "_id IN (...)" query. For example, 450 ids are fetched as
     * three queries of 200, 200 and 50.
     */
    private static final int LOGS_IN_SINGLE_DATA_QUERY = 200;
    /**
     * Static, so it is shared by all instances and rewritten by each constructor. It chooses the
     * full or the short row model and gates multi-SIM detection.
     */
    private static boolean isSamsungDevice = false;

    private static final String LOG_HANDLER_THREAD_FOR_DB_MODEL = "log_handler_thread_for_Send_db_model";
    /**
     * Bound to lHandlerThread's looper. initHandlerThread replaces both fields together, and
     * stopHandler sets both to null.
     */
    private Handler mHandler;
    private HandlerThread lHandlerThread;

    /**
     * Handles messages one at a time on the background looper, so the fetch passes posted here
     * never overlap each other.
     */
    private class LogsHandler extends Handler {
        public LogsHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // An incremental pass, then a missed-call check made as an already-connected
                // device (isReConnect false).
                case MSG_CHANGE:
                    fetchData(false);
                    updateMissedCallsNotification(false);
                    break;
                case MSG_FETCH_ALL_LOG_IDS:
                    // The object is the connection that prepareAllLogIds put into the message.
                    SAContactsProviderConnection lSAContactsProviderConnection = (SAContactsProviderConnection) msg.obj;
                    fetchAllLogID(lSAContactsProviderConnection);
                    break;
                case MSG_FETCH_REC_FOR_LOG_IDS:
                    // A LogConnection is used because a Message carries only one obj, and this
                    // request needs both the id string and the connection.
                    LogConnection dLogConnection = (SAContactB2LogsModelLoader.LogConnection) msg.obj;
                    fetchRecordsForLogID(dLogConnection);
                    break;
                // Throws away pending lists and reloads saved state before the full first-time
                // fetch. Because this runs on the looper, it is ordered after any messages already
                // queued.
                case MSG_FIRST_TIME_PREPARE:
                    SAContactB2LogUtil.I(TAG, "processing message----MSG_FIRST_TIME_PREPARE-->");
                    SAContactB2LogsModelLoader.this.initParams();
                    loadMaxCount();
                    fetchData(true);
                    break;
            }
        }
    }

    private Context mContext = null;
    private final String TAG = "SALogsModelLoader";
    /**
     * -1 means nothing has been sent yet. The value is passed to getAllLogs as the point to query
     * from, and is moved forward from the dates of the rows that are processed.
     */
    private long mLastUpdateTime = -1;
    /**
     * The insert, update and remove queues. freshLogsChangeTypeIdsList trims them after each send.
     */
    private ArrayList<String> mInsertIds;
    private ArrayList<String> mUpdateIds;
    private ArrayList<String> mRemoveIds;
    /**
     * Maps "insert" and/or "delete" to a table model. It is set to null once handed to the
     * listener and recreated on demand by prepareModelForType.
     */
    private JSONObject mLogsJSONToSend;
    /**
     * Last index in each queue covered by the current send. It is -1 when nothing is pending.
     */
    private int mInsertListIndexHandled;
    private int mUpdateListIndexHandled;
    private int mRemoveListIndexHandled;
    /**
     * Ids the peer is taken to already hold, each mapped to its cached name. Ids restored from
     * preferences carry "", because only the ids are persisted.
     */
    private HashMap<String, String> mLogsIdToCachedNameHashMap;

    private LogsSyncManager logsSyncManager;

    private LogsModelBuilderListener mLogsModelBuilderListener;

    /**
     * Only logsDataOnChange checks this flag; the other entry points post their work regardless of
     * it.
     */
    private boolean mIsValidConnection = false;

    //Supporting for Multi Sim
    private static boolean sMultiSimDevice = false;
    /**
     * Read on APIs above KITKAT_WATCH. isMultiSimConfigEnabled treats only these three values as
     * an enabled multi-SIM setup.
     */
    private static final String PROPERTY_MULTI_SIM_CONFIG = "persist.radio.multisim.config";
    private static final String DSDS = "dsds";
    private static final String DSDA = "dsda";
    private static final String TSTS = "tsts";
    /**
     * System service names probed on KITKAT_WATCH and older APIs. If either exists, the multi-SIM
     * configuration counts as enabled.
     */
    private static final String MULTISIM_PHONE = "phone_msim";
    private static final String SECONDARY_PHONE = "phone2";

    /**
     * -1 means the limits have not been loaded yet. fetchData and fetchAllLogID reload both limits
     * when either one is negative.
     */
    private int mMaxCallCount = -1;
    private int mMaxMessageCount = -1;

    /**
     * Message codes dispatched by LogsHandler.handleMessage.
     */
    private final int MSG_CHANGE = 0;
    private final int MSG_FETCH_ALL_LOG_IDS = 1;
    private final int MSG_FETCH_REC_FOR_LOG_IDS = 2;
    private final int MSG_FIRST_TIME_PREPARE = 3;

    public long getmLastUpdateTime() {
        return mLastUpdateTime;
    }

    public void setmLastUpdateTime(long mLastUpdateTime) {
        this.mLastUpdateTime = mLastUpdateTime;
    }

    public boolean isValidConnection() {
        return mIsValidConnection;
    }

    public void setValidConnection(boolean isValidConnection) {
        this.mIsValidConnection = isValidConnection;
    }

    //Keeping track of missed calls
    private boolean hasMissedCalls = false;

    /**
     * Callbacks fired from the handler thread when the work is started through a posted message.
     */
    public static interface LogsModelBuilderListener {
        public void onLogsModelLoadComplete(JSONObject logsJSONToSend);

        public void sendLogsFileInSocket(String path);

        public void sendResponseMissedCallNotification(boolean missedCalls);
    }

    /**
     * The order matters: isSamsungDevice must be set before LogsSyncManager is built and before
     * initParams, because initParams calls isMultiSimDevice, which reads that flag.
     */
    public SAContactB2LogsModelLoader(Context context, LogsModelBuilderListener requestListener) {
        SAContactB2LogUtil.I(TAG, "LogsModelLoader Constructor");
        // set params
        mContext = context;
        isSamsungDevice = SAContactB2Utils.isSamsungDevice();
        logsSyncManager = new LogsSyncManager(mContext, isSamsungDevice);
        initHandler();
        // set listener
        mLogsModelBuilderListener = requestListener;
        initParams();
        loadMaxCount();
    }

    /**
     * Posts a change message to the handler thread when the connection is valid.
     */
    public void logsDataOnChange() {
        SAContactB2LogUtil.secF(TAG, "inside logsDataOnChange");
        // Without a valid connection the change is dropped, not queued, so it is picked up only by
        // a later pass.
        if (isValidConnection()) {
            SAContactB2LogUtil.secI(TAG, "onChange() Valid Connection");
            // Brings the thread back after stopHandler or if it has died, so the message below
            // reaches a live looper.
            if (lHandlerThread == null || !lHandlerThread.isAlive()) {
                if (mHandler != null) {
                    Looper l = mHandler.getLooper();
                    SAContactB2LogUtil.E(TAG, "mHandler looper: " + l);
                }
                SAContactB2LogUtil.secF(TAG, "lHandlerThread is null or not alive, initializing it again: " + lHandlerThread);
                initHandlerThread();
            }
            Message message = mHandler.obtainMessage(MSG_CHANGE);
            mHandler.sendMessage(message);
        } else {
            SAContactB2LogUtil.secF(TAG, "No Connection , onChange() will not be performed");
        }
    }

    /**
     * Does nothing when initApiService is false. When it is true, the first-time preparation is
     * posted rather than run on the caller's thread.
     */
    public void initLogModelLoader(boolean initApiService) {
        SAContactB2LogUtil.I(TAG, "-----inside---initLogModelLoader------" + initApiService);

        if (initApiService) {
            if (lHandlerThread == null || !lHandlerThread.isAlive()) {
                if (mHandler != null) {
                    Looper l = mHandler.getLooper();
                    SAContactB2LogUtil.E(TAG, "mHandler looper: " + l);
                }
                SAContactB2LogUtil.E(TAG, "lHandlerThread is null or not alive, initializing it again: " + lHandlerThread);
                initHandlerThread();
            }
            Message message = mHandler.obtainMessage(MSG_FIRST_TIME_PREPARE, null);
            mHandler.sendMessage(message);
        }
    }

    /*
     * initialising params
     */
    private void initParams() {
        SAContactB2LogUtil.I(TAG, "initParams");
        // check whether device supports multiple Sims or not
        sMultiSimDevice = isMultiSimDevice();
        SAContactB2LogUtil.I(TAG, "sMultiSimDevice-->" + sMultiSimDevice);
        mLastUpdateTime = -1;
        mInsertIds = new ArrayList<String>(0);
        mUpdateIds = new ArrayList<String>(0);
        mRemoveIds = new ArrayList<String>(0);
        mLogsJSONToSend = new JSONObject();
        mLogsIdToCachedNameHashMap = new HashMap<String, String>(0);

        // The file name and keys must match those written by setSharedPreference, or the saved
        // state will not be found here.
        SharedPreferences lSharedPreferences = mContext.getSharedPreferences("skipped_contacts_preference", Context.MODE_PRIVATE);

        //Getting date till data send to B device
        mLastUpdateTime = lSharedPreferences.getLong("lastUpdatedTimeCallLogs", -1);

        //Getting List of log ids sent to B device
        Set<String> lSavedLogIDSet = lSharedPreferences.getStringSet("logs_id_list", null);
        // Null when nothing was ever saved, so the map starts empty and the whole log counts as
        // new.
        if (lSavedLogIDSet != null) {
            for (String LogID : lSavedLogIDSet) {
                // Only ids were persisted, so each restored id gets "" as its name.
                // handleUpdateType will then report any non-empty name as a change.
                mLogsIdToCachedNameHashMap.put(LogID, "");
            }
        }
    }

    private void loadMaxCount() {
        mMaxCallCount = SAContactVersionFeatureManager.getInstance().getCallMaxCount();
        mMaxMessageCount = SAContactVersionFeatureManager.getInstance().getMessageMaxCount();
    }

    /**
     * Fetches logs and sends the collected changes to the listener.
     *
     * @param sFirstTime true when called for the first time preparation
     */
    public void fetchData(boolean sFirstTime) {
        SAContactB2LogUtil.I(TAG, "fetchData() isFirstTimeLoad " + sFirstTime);
        ArrayList<CallLogsInfo> alllLogsList = null;

        // Loads the limits lazily in case the constructor ran before they were available.
        if (mMaxCallCount < 0 || mMaxMessageCount < 0) {
            loadMaxCount();
        }

        alllLogsList = logsSyncManager.getAllLogs(sFirstTime, mLastUpdateTime, mMaxCallCount, mMaxMessageCount);
        // A null result ends the pass: no JSON is sent and the pending queues stay as they are.
        if (alllLogsList == null) {
            return;
        }

        SAContactB2LogUtil.I(TAG, "fetchData() c.getCount() = " + alllLogsList.size()
                + "<--mLastUpdateTime-->" + mLastUpdateTime);

        ArrayList<CallLogsInfo> lAllLogFullInfo = logsSyncManager.getAllLogsCursor(mMaxCallCount, mMaxMessageCount);

        // Removals and renames are found only on a pass with no incremental entries. A pass that
        // does return entries only queues inserts and updates.
        if (alllLogsList.size() == 0) {
            handleDeleteAndUpdateType(lAllLogFullInfo);
        } else {
            handleInsertType(alllLogsList);
        }
        alllLogsList.clear();

        if (lAllLogFullInfo != null && lAllLogFullInfo.size() > 0) {
            SAContactB2LogUtil.I(TAG, "mLogsIdToCachedNameHashMap.size()->" + mLogsIdToCachedNameHashMap.size() + "<--allLogsCursor.getCount()-->" + lAllLogFullInfo.size() + "<--mLastUpdateTime-->" + mLastUpdateTime);
            // Skipped on the first-time load, so the back-fill below applies only to change
            // passes.
            if (!sFirstTime) {
                // The list is non-empty here, so an empty map is smaller than it and
                // fillMissedData runs next. That call then sets mLastUpdateTime to the first
                // entry's date.
                if (mLogsIdToCachedNameHashMap.size() == 0) {
                    SAContactB2LogUtil.I(TAG, "setmLastUpdateTime(-1) when mLogsIdToCachedNameHashMap.size() == 0");
                    setmLastUpdateTime(-1);
                }
                // For example, 5 known ids against 8 device entries means at least 3 entries are
                // unknown and must be queued as inserts.
                if (mLogsIdToCachedNameHashMap.size() < lAllLogFullInfo.size()) {
                    SAContactB2LogUtil.I(TAG, "calling fillMissedData");
                    fillMissedData(lAllLogFullInfo);
                }
            }
            lAllLogFullInfo.clear();
        } else {
            SAContactB2LogUtil.E(TAG, "allLogsCursor is null or size is empty ");
        }

        // Reached even when nothing changed. The listener is called whenever mLogsJSONToSend is
        // non-null: after initParams, or after a non-empty insert or remove queue was modelled.
        handleDBJsonSend();
    }

    /**
     * On duplicate ids the last entry's name wins. Any exception is logged, and the map built up
     * to that point is returned.
     */
    private HashMap<String, String> getAllLogsIdHashMap(ArrayList<CallLogsInfo> allLogsList) {
        HashMap<String, String> map = new HashMap<String, String>(0);
        try {
            for (int j = 0; j < allLogsList.size(); j++) {
                CallLogsInfo _info = allLogsList.get(j);
                String _id = _info.getId();
                String _name = _info.getCachedName();
                map.put(_id, _name);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return map;
    }

    /**
     * True when a known id is missing from the device's current list.
     */
    private boolean isDeleteIdNeeded(HashMap<String, String> map, String id) {
        return !(map.containsKey(id));
    }

    /**
     * A null list changes nothing. An empty list queues every known id for removal. Otherwise each
     * known id is either removed or checked for a name change.
     */
    private void handleDeleteAndUpdateType(ArrayList<CallLogsInfo> allLogsList) {
        if (allLogsList == null) {
            return;
        }
        SAContactB2LogUtil.I(TAG, "handleDeleteAndUpdateType() allLogsCursor.getCount = " + allLogsList.size());
        String id;
        if (allLogsList.size() > 0) {
            SAContactB2LogUtil.I(TAG, "hallLogsCursor.getCount() > 0");

            HashMap<String, String> mllogIdToAllName = getAllLogsIdHashMap(allLogsList);
            Iterator<String> iterator = mLogsIdToCachedNameHashMap.keySet().iterator();
            while (iterator.hasNext()) {
                id = iterator.next();
                if (isDeleteIdNeeded(mllogIdToAllName, id)) {
                    // Skips ids already queued for removal. It also cancels any pending insert or
                    // update for the id, so the peer is not sent both an add and a delete for it.
                    if (!mRemoveIds.contains(id)) {
                        if (mInsertIds.contains(id)) {
                            mInsertIds.remove(id);
                        }
                        if (mUpdateIds.contains(id)) {
                            mUpdateIds.remove(id);
                        }
                        mRemoveIds.add(id);
                        SAContactB2LogUtil.I(TAG, "handleDeleteAndUpdateType Case:REMOVE: " + id);
                    }
                    // Removes through the iterator, which avoids a ConcurrentModificationException
                    // on the key set. This runs even when the id was already queued.
                    iterator.remove();

                } else {
                    handleUpdateType(mllogIdToAllName, id);
                }
            }

            if (mllogIdToAllName != null) {
                mllogIdToAllName.clear();
            }
        } else {
            // The device reports no logs, so every known id goes to the remove queue and the map
            // ends up empty.
            SAContactB2LogUtil.secF(TAG, "handleDeleteAndUpdateType Case:REMOVE ALL");
            Iterator<String> iterator = mLogsIdToCachedNameHashMap.keySet().iterator();
            while (iterator.hasNext()) {
                id = iterator.next();
                if (!mRemoveIds.contains(id)) {
                    if (mInsertIds.contains(id)) {
                        mInsertIds.remove(id);
                    }
                    if (mUpdateIds.contains(id)) {
                        mUpdateIds.remove(id);
                    }
                    mRemoveIds.add(id);
                }
                iterator.remove();
            }
        }
    }

    /**
     * A null new name is treated as "", so a nameless entry matches an id restored from
     * preferences. For example, stored "" with new null gives no update; stored "" with new "Ann"
     * stores "Ann" and queues an update.
     */
    private void handleUpdateType(HashMap<String, String> mllogIdToAllName, String id) {
        if (mLogsIdToCachedNameHashMap.containsKey(id)) {
            String newName = mllogIdToAllName.get(id);
            if (newName == null) {
                newName = "";
            }
            if (!newName.equals(mLogsIdToCachedNameHashMap.get(id))) {
                SAContactB2LogUtil.secI(TAG, "handleUpdateType Case:UPDATE, name: " + newName + ", old name: " + mLogsIdToCachedNameHashMap.get(id));
                mLogsIdToCachedNameHashMap.put(id, newName);
                SAContactB2LogUtil.I(TAG, "handleUpdateType Case:UPDATE: " + id);
                mUpdateIds.add(id);
            }
        }
    }

    /**
     * The caller guarantees a non-empty list, since get(0) would throw on an empty one. The first
     * element's date becomes the next query point.
     */
    private void handleInsertType(ArrayList<CallLogsInfo> allLogsList) {
        SAContactB2LogUtil.I(TAG, "handleInsertType() c.getCount() = " + allLogsList.size());
        mLastUpdateTime = allLogsList.get(0).getDate();

        String id;
        String name;

        for (int index = 0; index < allLogsList.size(); index++) {

            CallLogsInfo logsInfo = allLogsList.get(index);
            id = logsInfo.getId();
            name = logsInfo.getCachedName();

            // Known ids are queued as updates and new ids as inserts. Neither queue gets the same
            // id twice.
            if (mLogsIdToCachedNameHashMap.containsKey(id)) {
                if (!mUpdateIds.contains(id)) {
                    SAContactB2LogUtil.I(TAG, "handleInsertType Case:UPDATE: " + id);
                    mUpdateIds.add(id);
                }
            } else {
                SAContactB2LogUtil.secI(TAG, "handleInsertType Case:INSERT before if");
                if (!mInsertIds.contains(id)) {
                    mInsertIds.add(id);
                    SAContactB2LogUtil.I(TAG, "handleInsertType Case:INSERT: " + id);
                }
            }

            // Stored as "" so that later comparisons in handleUpdateType never see null from this
            // path.
            if (name == null) {
                name = "";
            }

            // The map is written after the id is classified, so the check above sees the state
            // from before this entry.
            mLogsIdToCachedNameHashMap.put(id, name);
        }
        // Empties the caller's list; fetchData clears it again afterwards.
        allLogsList.clear();
    }

    /**
     * Records the handled indices before building the JSON. freshLogsChangeTypeIdsList later
     * removes exactly the ids counted here.
     */
    private void handleDBJsonSend() {
        int mUpdateListCount = mUpdateIds.size();
        int mInsertListCount = mInsertIds.size();
        int mRemoveListCount = mRemoveIds.size();

        SAContactB2LogUtil.secF(TAG, "mUpdateIds.size()-->" + mUpdateIds.size() + ", mInsertIds.size()-->"
                + mInsertIds.size() + ", mRemoveIds.size()-->" + mRemoveIds.size());
        // For example, 3 queued inserts give index 2, and the later trim removes 3 ids from the
        // front.
        mInsertListIndexHandled = mInsertListCount - 1;
        mUpdateListIndexHandled = mUpdateListCount - 1;
        mRemoveListIndexHandled = mRemoveListCount - 1;

        if (mInsertListCount > 0) {
            SAContactB2LogUtil.I(TAG, "handleDBJsonSend CHANGE_TYPE_INSERT");
            // Inserts are modelled before deletes. Each goes under its own key in the same JSON
            // object.
            prepareModelForType(mInsertIds, "insert");
        }

        if (mUpdateListCount > 0) {
            SAContactB2LogUtil.I(TAG, "handleDBJsonSend CHANGE_TYPE_UPDATE");
        }

        if (mRemoveListCount > 0) {
            SAContactB2LogUtil.I(TAG, "handleDBJsonSend CHANGE_TYPE_DELETE");
            prepareModelForType(mRemoveIds, "delete");
        }

        if (mLogsJSONToSend != null) {
            mLogsModelBuilderListener.onLogsModelLoadComplete(mLogsJSONToSend);
            freshLogsChangeTypeIdsList();
            // Set to null so the same payload is not handed over again on a pass that queues no
            // inserts or removals.
            mLogsJSONToSend = null;
        }
    }

    /**
     * Wraps the rows in a table model named "logs" and stores it under the change type, replacing
     * any earlier value for that key. If toJSON throws, the key is left out.
     */
    private void prepareModelForType(ArrayList<String> idList, String changeType) {
        SAContactB2LogUtil.secF(TAG, "-SALogs change type called for -->" + changeType);
        if (mLogsJSONToSend == null) {
            mLogsJSONToSend = new JSONObject();
        }

        JSONArray mLogsList = getLogsListModelForType(idList, changeType);

        SAContactB2LogsTableBuilderModel apiModel = new SAContactB2LogsTableBuilderModel(mLogsList, "logs");
        try {
            JSONObject mLogsJSONSendModel = apiModel.toJSON();
            mLogsJSONToSend.put(changeType, mLogsJSONSendModel);
            SAContactB2LogUtil.secI(TAG, "Json data = " + mLogsJSONToSend.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Delete rows carry only the id. Other types are re-read from the log store in chunks of
     * LOGS_IN_SINGLE_DATA_QUERY ids and turned into full rows.
     */
    private JSONArray getLogsListModelForType(ArrayList<String> idList, String changeType) {
        SAContactB2LogUtil.I(TAG, "getLogsListModelForType()");

        ArrayList<AllCallLogs> mlogsList = null;

        JSONArray mLogsList = new JSONArray();

        if (changeType.equals("delete")) {
            for (int i = 0; i < idList.size(); i++) {
                SAContactB2LogRowModel mLogsRowInfo = new SAContactB2LogRowModel(idList.get(i));
                try {
                    mLogsList.put(mLogsRowInfo.toDeleteJSON());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // List size handle for the query
            int recordCount = idList.size();
            // No ids means no query, and an empty array is returned.
            if (idList.size() == 0) {
                SAContactB2LogUtil.I(TAG, "logIds.size() is 0 return from here");
                return mLogsList;
            } else {
                int loopCount = 0;
                // Rounds up. For example, 400 ids give 2 loops and 450 give 2 + 1 = 3.
                if (recordCount % LOGS_IN_SINGLE_DATA_QUERY == 0) {
                    loopCount = recordCount / LOGS_IN_SINGLE_DATA_QUERY;
                } else {
                    loopCount = (recordCount / LOGS_IN_SINGLE_DATA_QUERY) + 1;
                }
                // Split the query in chunk
                for (int loopIndex = 0; loopIndex < loopCount; loopIndex++) {
                    int loopMaxValue = 0;
                    // Every chunk but the last has 200 ids. With 450 ids, chunk 2 gets 450 - 400 =
                    // 50.
                    if (loopIndex * LOGS_IN_SINGLE_DATA_QUERY + LOGS_IN_SINGLE_DATA_QUERY <= recordCount) {
                        loopMaxValue = LOGS_IN_SINGLE_DATA_QUERY;
                    } else {
                        loopMaxValue = recordCount - (loopIndex * LOGS_IN_SINGLE_DATA_QUERY);
                    }
                    // Prepare query arguments
                    String loopQry = "_id IN (";
                    String selectionArgs[] = new String[loopMaxValue];
                    for (int k = 0; k < loopMaxValue - 1; ++k) {
                        loopQry += "?, ";
                        selectionArgs[k] = idList.get(loopIndex * LOGS_IN_SINGLE_DATA_QUERY + k);
                    }
                    // Fills the argument for the closing placeholder, which the loop above stops
                    // one short of.
                    selectionArgs[loopMaxValue - 1] = idList.get(loopIndex * LOGS_IN_SINGLE_DATA_QUERY + loopMaxValue - 1);
                    loopQry += "?)";
                    // Fetch query result
                    mlogsList = logsSyncManager.getLogsListModelForTypeCursor(loopQry, selectionArgs);
                    // A null or empty chunk stops the remaining chunks. Rows from earlier chunks
                    // stay in the array.
                    if (mlogsList != null && mlogsList.size() >= 1) {
                        prepareTableRowInfoModel(mlogsList, mLogsList);
                        if (mlogsList != null) {
                            mlogsList.clear();
                        }
                    } else {
                        break;
                    }
                }
                if (mlogsList != null) {
                    mlogsList.clear();
                }
            }

        }
        return mLogsList;
    }

    /**
     * Converts each row to JSON and appends it in list order. Along the way it raises
     * mLastUpdateTime to the newest parsable date. The end time sent is date plus duration seconds
     * in milliseconds: date 1000000 with duration 30 gives 1030000.
     */
    private void prepareTableRowInfoModel(ArrayList<AllCallLogs> mlogsList, JSONArray mLogsList) {
        SAContactB2LogUtil.I(TAG, "prepareTableRowInfoModel()");

        AllCallLogs endlogsinfo = null;
        for (int i = 0; i < mlogsList.size(); i++) {
            endlogsinfo = mlogsList.get(i);

            String date = "";
            String id = endlogsinfo.getId();
            date = endlogsinfo.getDate();

            // If the date does not parse, the error is logged and mLastUpdateTime is left
            // unchanged for this row.
            Long tDate_dummy = new Long(0L);
            try {
                tDate_dummy = Long.parseLong(date);
                if (mLastUpdateTime < tDate_dummy) {
                    mLastUpdateTime = tDate_dummy;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            String logType = endlogsinfo.getType();
            String numberType = endlogsinfo.getNumber();
            String cachedName = endlogsinfo.getCachedName();
            String duration = endlogsinfo.getDuration();
            String EmergencyNumber = getEmergencyNumber(numberType);
            String mPresentation = endlogsinfo.getPresentation();
            String upDateLog = endlogsinfo.getNew();
            Long tEnd = 0L;

            try {
                // Duration is in seconds and is scaled to milliseconds. If either value fails to
                // parse, tEnd stays 0.
                tEnd = Long.valueOf(date) + (Long.valueOf(duration) * 1000);
            } catch (NumberFormatException e) {
            }

            SAContactB2LogRowModel mLogsRowInfo = null;

            // The Samsung path adds contact ids, name parts, SIM slot, line status and correlation
            // tag. Other devices get the shorter row.
            if (isSamsungDevice) {
                String logTypeSer = endlogsinfo.getLogtype();
                String mContactId = endlogsinfo.getContactId();
                String mRawContactId = endlogsinfo.getRawContactId();
                String mLookupUri = endlogsinfo.getLookupUri();
                String mCnapName = endlogsinfo.getCnapName();

                String mFirstName = endlogsinfo.getfName();
                String mLastName = endlogsinfo.getlName();
                String mMiddeName = endlogsinfo.getbName();

                String mSimId = endlogsinfo.getSimId();
                String mSimNum = endlogsinfo.getSimNum();

                // Null unless the device is multi-SIM; see getSimId for the mapping.
                String simId = getSimId(mSimId, mSimNum);
                String lineStatus = checkLineStatus(endlogsinfo.getLineStatus());

                String tag = endlogsinfo.getCorrelationTag();

                mLogsRowInfo = new SAContactB2LogRowModel(
                        id,
                        "" + String.valueOf(tEnd),
                        logType,
                        numberType,
                        cachedName,
                        logTypeSer,
                        duration,
                        mContactId,
                        mRawContactId,
                        mLookupUri,
                        EmergencyNumber,
                        mCnapName,
                        mFirstName,
                        mLastName,
                        mMiddeName,
                        simId,
                        mPresentation,
                        lineStatus,
                        tag,
                        upDateLog
                );
            } else {
                mLogsRowInfo = new SAContactB2LogRowModel(
                        id,
                        "" + String.valueOf(tEnd),
                        logType,
                        numberType,
                        cachedName,
                        duration,
                        EmergencyNumber,
                        mPresentation,
                        upDateLog);
            }

            try {
                mLogsList.put(mLogsRowInfo.toJSON());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        // Empties the caller's list; getLogsListModelForType clears it again.
        if (mlogsList != null) {
            mlogsList.clear();
        }

    }

    /**
     * Turns PhoneNumberUtils.isEmergencyNumber into the string flag "1" or "0" that the row model
     * carries.
     */
    public static String getEmergencyNumber(String numberType) {
        String EmergencyNumber = "0";
        boolean emergencyNum = PhoneNumberUtils.isEmergencyNumber(numberType);
        if (emergencyNum) {
            SAContactB2LogUtil.secI("SALogsModelLoader", "EmergencyNumber---->" + numberType);
            EmergencyNumber = "1";
        }
        return EmergencyNumber;
    }

    /**
     * Removes handled-index + 1 ids from the front of each queue and then resets that index to -1,
     * so a second call removes nothing. For example, a queue of 5 with handled index 2 keeps its
     * last 2 ids. The size check stops removal early if the queue is shorter.
     */
    public void freshLogsChangeTypeIdsList() {
        SAContactB2LogUtil.I(TAG, "freshLogsChangeTypeIdsList()");

        if ((mInsertIds != null) && (mInsertIds.size() > 0)) {
            for (int i = 0; i <= mInsertListIndexHandled; i++) {
                if (mInsertIds.size() > 0) {
                    mInsertIds.remove(0);
                }
            }
            mInsertListIndexHandled = -1;
        }

        if ((mUpdateIds != null) && (mUpdateIds.size() > 0)) {
            for (int i = 0; i <= mUpdateListIndexHandled; i++) {
                if (mUpdateIds.size() > 0) {
                    mUpdateIds.remove(0);
                }
            }
            mUpdateListIndexHandled = -1;
        }

        if ((mRemoveIds != null) && (mRemoveIds.size() > 0)) {
            for (int i = 0; i <= mRemoveListIndexHandled; i++) {
                if (mRemoveIds.size() > 0) {
                    mRemoveIds.remove(0);
                }
            }
            mRemoveListIndexHandled = -1;
        }
    }

    /**
     * Posts the all-ids request so the query runs on the handler thread. The connection travels in
     * msg.obj.
     */
    public void prepareAllLogIds(SAContactsProviderConnection aSocketCurrentConnection) {
        if (lHandlerThread == null || !lHandlerThread.isAlive()) {
            if (mHandler != null) {
                Looper l = mHandler.getLooper();
                SAContactB2LogUtil.I(TAG, "mHandler looper: " + l);
            }
            SAContactB2LogUtil.I(TAG, "lHandlerThread is null or not alive, initializing it again: " + lHandlerThread);
            initHandlerThread();
        }
        Message message = mHandler.obtainMessage(MSG_FETCH_ALL_LOG_IDS, aSocketCurrentConnection);
        mHandler.sendMessage(message);
    }

    /**
     * Replies with "Response_get_all_log_ids:" followed by each id and a comma, for example
     * "Response_get_all_log_ids:12,15,". The reply is sent as UTF-8 under code 109. Any exception
     * is logged, and the list is cleared in finally.
     */
    private void fetchAllLogID(SAContactsProviderConnection aSocketCurrentConnection) {
        SAContactB2LogUtil.I(TAG, "fetchAllLogID");
        if (aSocketCurrentConnection == null) {
            return;
        }
        ArrayList<CallLogsInfo> alllLogsList = null;
        if (mMaxCallCount < 0 || mMaxMessageCount < 0) {
            loadMaxCount();
        }
        try {
            // Fetch all log ID's from the Device to be send to B Device
            alllLogsList = logsSyncManager.getAllLogsIds(mMaxCallCount, mMaxMessageCount);

            StringBuilder mResponseBuilder = new StringBuilder("Response_get_all_log_ids");
            mResponseBuilder.append(":");

            // Both branches send, so an empty or null result still answers with the bare prefix.
            if ((alllLogsList != null) && (alllLogsList.size() > 0)) {
                for (int i = 0; i < alllLogsList.size(); ++i) {
                    mResponseBuilder.append(alllLogsList.get(i).getId());
                    mResponseBuilder.append(",");
                }

                SAContactB2LogUtil.secI(TAG, "[RESPONSE: REQ_GET_ALL_CALL_LOG_IDS][" + mResponseBuilder.toString() + "]");

                // SEND allIDs to B Device
                if (aSocketCurrentConnection != null) {
                    aSocketCurrentConnection.send(109, new String(mResponseBuilder.toString()).getBytes("UTF8"));
                    SAContactB2LogUtil.I(TAG, "Send message = " + new String(mResponseBuilder.toString().getBytes("UTF8")));
                }
            } else {
                SAContactB2LogUtil.secI(TAG, "[RESPONSE: REQ_GET_ALL_CALL_LOG_IDS][" + mResponseBuilder.toString() + "]");

                // SEND allIDs to B Device
                if (aSocketCurrentConnection != null) {
                    aSocketCurrentConnection.send(109, new String(mResponseBuilder.toString()).getBytes("UTF8"));
                    SAContactB2LogUtil.I(TAG, "Send message = " + new String(mResponseBuilder.toString().getBytes("UTF8")));
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (alllLogsList != null) {
                alllLogsList.clear();
            }
        }
    }

    /**
     * Packs the id string and the connection into one LogConnection and posts it for
     * fetchRecordsForLogID.
     */
    public void prepareRecordsForLogIds(String logIDStr, SAContactsProviderConnection aSocketCurrentConnection) {
        if (lHandlerThread == null || !lHandlerThread.isAlive()) {
            if (mHandler != null) {
                Looper l = mHandler.getLooper();
                SAContactB2LogUtil.I(TAG, "mHandler looper: " + l);
            }
            SAContactB2LogUtil.I(TAG, "lHandlerThread is null or not alive, initializing it again");
            initHandlerThread();
        }
        LogConnection LogConnectionObj = new LogConnection(logIDStr, aSocketCurrentConnection);
        Message message = mHandler.obtainMessage(MSG_FETCH_REC_FOR_LOG_IDS, LogConnectionObj);
        mHandler.sendMessage(message);
    }

    /**
     * Builds rows the same way as prepareTableRowInfoModel and records each id as known. It wraps
     * the rows with "REQUEST" and "meta_data", encrypts them, writes a file, and passes the file
     * path to the listener. The connection is only checked for null; the listener does the
     * sending.
     */
    private void fetchRecordsForLogID(LogConnection aLogConnection) {
        SAContactB2LogUtil.I(TAG, "fetchRecordsForLogID [" + aLogConnection.mLogIDStr + "]");
        if (aLogConnection.mSocketCurrentConnection == null) {
            return;
        }

        JSONObject lRootJSON = null;
        JSONObject lRequest = null;
        JSONObject lMeta = null;

        ArrayList<AllCallLogs> lRecords = null;
        JSONArray lJSONArrayForLogInfo = new JSONArray();

        String lDate = "";
        String lID = "";

        try {
            // The id string is passed to the log store as it was received.
            lRecords = logsSyncManager.fetchRecordsForLogIDCursor(aLogConnection.mLogIDStr);

            // A null result sends nothing back.
            if (lRecords != null) {
                AllCallLogs lEndlogsinfo = null;
                for (int lIndex = 0; lIndex < lRecords.size(); ++lIndex) {
                    lEndlogsinfo = lRecords.get(lIndex);

                    lID = lEndlogsinfo.getId();
                    lDate = lEndlogsinfo.getDate();

                    Long tDate_dummy = new Long(0L);
                    try {
                        tDate_dummy = Long.parseLong(lDate);
                        if (mLastUpdateTime < tDate_dummy) {
                            mLastUpdateTime = tDate_dummy;
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    String logType = lEndlogsinfo.getType();
                    String numberType = lEndlogsinfo.getNumber();
                    String cachedName = lEndlogsinfo.getCachedName();
                    String duration = lEndlogsinfo.getDuration(); 
                    String EmergencyNumber = getEmergencyNumber(numberType); 
                    String mPresentation = lEndlogsinfo.getPresentation(); 
                    String upDateLog = lEndlogsinfo.getNew();
                    Long tEnd = 0L;

                    try {
                        tEnd = Long.valueOf(lDate) + (Long.valueOf(duration) * 1000);
                    } catch (NumberFormatException e) {
                    }

                    SAContactB2LogRowModel mLogsRowInfo = null;

                    if (isSamsungDevice) {
                        String logTypeSer = lEndlogsinfo.getLogtype();
                        String mContactId = lEndlogsinfo.getContactId();
                        String mRawContactId = lEndlogsinfo.getRawContactId();
                        String mLookupUri = lEndlogsinfo.getLookupUri();
                        String mCnapName = lEndlogsinfo.getCnapName();

                        String mFirstName = lEndlogsinfo.getfName();
                        String mLastName = lEndlogsinfo.getlName();
                        String mMiddeName = lEndlogsinfo.getbName();

                        String mSimId = lEndlogsinfo.getSimId();
                        String mSimNum = lEndlogsinfo.getSimNum();

                        String simId = getSimId(mSimId, mSimNum);
                        String lineStatus = checkLineStatus(lEndlogsinfo.getLineStatus());

                        String tag = lEndlogsinfo.getCorrelationTag();

                        mLogsRowInfo = new SAContactB2LogRowModel(
                                lID,
                                "" + String.valueOf(tEnd),
                                logType,
                                numberType,
                                cachedName,
                                logTypeSer,
                                duration,
                                mContactId,
                                mRawContactId,
                                mLookupUri,
                                EmergencyNumber,
                                mCnapName,
                                mFirstName,
                                mLastName,
                                mMiddeName,
                                simId,
                                mPresentation,
                                lineStatus,
                                tag,
                                upDateLog
                        );
                    } else {
                        mLogsRowInfo = new SAContactB2LogRowModel(
                                lID,
                                "" + String.valueOf(tEnd),
                                logType,
                                numberType,
                                cachedName,
                                duration,
                                EmergencyNumber,
                                mPresentation,
                                upDateLog
                        );
                    }

                    // Add entry if log id in the request list found in Device
                    mLogsIdToCachedNameHashMap.put(lID, cachedName);

                    try {
                        lJSONArrayForLogInfo.put(mLogsRowInfo.toJSON());
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
                SAContactB2LogUtil.I(TAG, "[Fetching Records for Log ID's Count][" + lRecords.size() + "]<mLastUpdateTime->" + mLastUpdateTime);

                SAContactB2LogsTableBuilderModel lLogs = new SAContactB2LogsTableBuilderModel(lJSONArrayForLogInfo, "logs");

                lRootJSON = new JSONObject();
                lRequest = lLogs.toJSON();
                lMeta = (new SAContactB2MetaDataBuilderModel(1, 1, 1)).toJSON();

                SAContactB2LogUtil.secI(TAG, "Request ids info: " + lRequest.toString());
                lRootJSON.put("REQUEST", lRequest);
                lRootJSON.put("meta_data", lMeta);

                // SEND alldata to B Device
                byte[] s = SAContactSecurityManager.encryptData(lRootJSON.toString().getBytes("UTF8"), SAContactSecurityManager.isEncryptionSupported);
                SAContactB2ContactFile mLogFile = new SAContactB2ContactFile(
                        s,
                        true,
                        SAContactSecurityManager.isComPressionRequired);
                // The path goes to the listener only after the file is written. If writing fails,
                // nothing is sent.
                if (mLogFile.makeFile() && (aLogConnection.mSocketCurrentConnection != null)) {
                    SAContactB2LogUtil.I(TAG, "Sending Log file for Fetching Records for Log ID");
                    mLogsModelBuilderListener.sendLogsFileInSocket(mLogFile.getPath());
                } else {
                    SAContactB2LogUtil.E(TAG, "logFile creation has the problem, Or Socket connection is null");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        } finally {

            if (lRecords != null) {
                lRecords.clear();
            }
        }
    }

    /**
     * Carries the two request values through a single Message.obj.
     */
    private static class LogConnection {
        String mLogIDStr = "";
        SAContactsProviderConnection mSocketCurrentConnection = null;

        public LogConnection(String logIDStr, SAContactsProviderConnection aSocketCurrentConnection) {
            super();
            mLogIDStr = logIDStr;
            mSocketCurrentConnection = aSocketCurrentConnection;
        }
    }

    /**
     * Drops the given ids from the known map and ignores ids it does not hold. If the map becomes
     * empty, the time resets to -1 so the next query starts from the beginning.
     */
    public void removeIdFromMap(ArrayList<String> mDeletedId) {
        SAContactB2LogUtil.I(TAG, "inside removeIdFromMap -->" + mLogsIdToCachedNameHashMap);
        for (int index = 0; index < mDeletedId.size(); index++) {
            String id = mDeletedId.get(index);
            if (mLogsIdToCachedNameHashMap.containsKey(id)) {
                mLogsIdToCachedNameHashMap.remove(id);
                SAContactB2LogUtil.I(TAG, "mLogsIdToCachedNameHashMap.containsKey -- >" + id);
            } else {
                SAContactB2LogUtil.I(TAG, "mLogsIdToCachedNameHashMap. not containsKey -- >" + id);
            }
        }
        SAContactB2LogUtil.I(TAG, "mLogsIdToCachedNameHashMap.size() -->" + mLogsIdToCachedNameHashMap.size()
                + "<--getmLastUpdateTime()-->" + getmLastUpdateTime());
        if (mLogsIdToCachedNameHashMap.size() == 0) {
            SAContactB2LogUtil.I(TAG, "all logs deleted mLogsIdToCachedNameHashMap.size() == 0  setmLastUpdateTime(-1)");
            setmLastUpdateTime(-1);
        }
    }


    /**
     * Saves the known ids and the last update time under the keys that initParams reads. apply()
     * writes asynchronously, and any exception is logged and ignored.
     */
    public void setSharedPreference() {

        if (mContext == null) {
            return;
        }

        if (mLogsIdToCachedNameHashMap == null) {
            return;
        }

        try {
            SharedPreferences lSharedPreferences = mContext.getSharedPreferences(
                    "skipped_contacts_preference", Context.MODE_PRIVATE);

            Set<String> lSavedContactsInfoSet = mLogsIdToCachedNameHashMap.keySet();
            SharedPreferences.Editor mEditor = lSharedPreferences.edit();

            mEditor.putStringSet("logs_id_list", lSavedContactsInfoSet);
            mEditor.putLong("lastUpdatedTimeCallLogs", mLastUpdateTime);

            mEditor.apply();
        } catch (Exception e) {
            SAContactB2LogUtil.E(TAG, "Exception at setSharedPreference: " + e.getMessage());
        }
    }

    public ArrayList<CallLogsInfo> getUnreadMissedCalls() {
        return logsSyncManager.getUnreadMissedCallsCursor();
    }

    /**
     * Returns the value passed to sendResponseMissedCallNotification. On reconnect it is false
     * only for an empty list. When already connected, an empty list gives false only if the
     * previous check found missed calls, otherwise true. A non-empty or null list gives true and
     * sets hasMissedCalls.
     */
    private boolean checkUnReadMissedCalls(boolean isReConnect) {
        boolean noMissedCank = false;
        ArrayList<CallLogsInfo> cursor = getUnreadMissedCalls();
        if (cursor != null) {
            SAContactB2LogUtil.I(TAG, "---size of cursor-->" + cursor.size() + "<--isReConnect-->" + isReConnect);
        }

        if (isReConnect) {
            if ((cursor != null) && (cursor.size() == 0)) {
                noMissedCank = false;
                hasMissedCalls = false;
            } else {
                noMissedCank = true;
                hasMissedCalls = true;
            }
        } else {
            // Device is already connected
            if ((cursor != null) && (cursor.size() == 0)) {
                if (hasMissedCalls) {
                    SAContactB2LogUtil.secI(TAG, "--no missed call notification send msg to B device--");
                    noMissedCank = false;
                } else {
                    noMissedCank = true;
                }
                hasMissedCalls = false;
            } else {
                if (cursor != null) {
                    SAContactB2LogUtil.secI(TAG, "--missed calls are present-->" + cursor.size());
                }
                noMissedCank = true;
                hasMissedCalls = true;
            }
        }

        if (cursor != null) {
            cursor.clear();
        }

        return noMissedCank;
    }

    public void updateMissedCallsNotification(boolean isReConnect) {
        mLogsModelBuilderListener.sendResponseMissedCallNotification(checkUnReadMissedCalls(isReConnect));
    }

    /**
     * Creates the thread only if no handler exists yet; it is called from the constructor.
     */
    private void initHandler() {
        if (mHandler == null) {
            SAContactB2LogUtil.I(TAG, "--inside initHandler--");
            initHandlerThread();
        }
    }

    /**
     * HandlerThread.getLooper() waits until the new thread has prepared its looper, so the handler
     * below is bound to a live loop. Any previous thread is not quit here.
     */
    private void initHandlerThread() {
        SAContactB2LogUtil.I(TAG, "--inside initHandlerThread--");
        if (mHandler != null) {
            Looper l = mHandler.getLooper();
            SAContactB2LogUtil.I(TAG, "mHandler looper: " + l);
        }
        lHandlerThread = new HandlerThread(LOG_HANDLER_THREAD_FOR_DB_MODEL);
        lHandlerThread.start();
        Looper looper = lHandlerThread.getLooper();
        mHandler = new LogsHandler(looper);
    }

    /**
     * Walks from the last entry to the first and queues each unknown id as an insert, storing its
     * raw name. It stops once the map is as large as the list: 5 known ids against 8 entries stops
     * after the third new id.
     */
    private void fillMissedData(ArrayList<CallLogsInfo> logsList) {

        String id;
        String name;

        for (int index = logsList.size() - 1; index >= 0; index--) {

            CallLogsInfo logsInfo = logsList.get(index);
            id = logsInfo.getId();
            name = logsInfo.getCachedName();

            if (!mLogsIdToCachedNameHashMap.containsKey(id)) {
                mInsertIds.add(id);
                SAContactB2LogUtil.I(TAG, "fillMissedData Case:INSERT: " + id);
                mLogsIdToCachedNameHashMap.put(id, name);
                SAContactB2LogUtil.I(TAG, "--this is missed id--" + id);
                if (mLogsIdToCachedNameHashMap.size() == logsList.size()) {
                    SAContactB2LogUtil.I(TAG, "--size of map and cursos is same calling break--");
                    break;
                }
            }
        }
        // The caller ensures the list is non-empty, so get(0) is in range here.
        mLastUpdateTime = logsList.get(0).getDate();
        SAContactB2LogUtil.I(TAG, "fillMissedData mLastUpdateTime " + mLastUpdateTime);
    }

    /**
     * Passes the query through and returns the value from LogsSyncManager.deleteLogs.
     */
    public int deleteLogs(String qry) {
        SAContactB2LogUtil.I(TAG, "-inside deleteLogs-");
        return logsSyncManager.deleteLogs(qry);
    }

    /**
     * Returns null if the device is not multi-SIM or both values are null, and "0" if the
     * configuration is not enabled. simId takes precedence over simNum: simId 1 or simNum 2 gives
     * "1", simId 2 or simNum 3 gives "2", and anything else gives "0". A non-numeric value makes
     * Integer.valueOf throw.
     */
    private String getSimId(String simId, String simNum) {
        int lSimId = 0;
        SAContactB2LogUtil.secI(TAG, "getSimId-simId-" + simId + ", number : " + simNum + ", sMultiSimDevice : " + sMultiSimDevice);
        if (!sMultiSimDevice) {
            return null;
        }
        if ((simId == null) && (simNum == null)) {
            return null;
        }

        // Check multi sim configuration is enable or not
        boolean multiSimConfig = isMultiSimConfigEnabled();

        if (multiSimConfig) {
            SAContactB2LogUtil.secI(TAG, "multi-sim configuration is enabled");

            int lSlotId = 0;
            int lSubscriptionId = 0;

            if (simId != null) {
                lSlotId = Integer.valueOf(simId);
            } else if (simNum != null) {
                lSubscriptionId = Integer.valueOf(simNum);
            }

            if (lSlotId == 1 || lSubscriptionId == 2) {
                lSimId = 1;
            } else if (lSlotId == 2 || lSubscriptionId == 3) {
                lSimId = 2;
            }
        }
        return String.valueOf(lSimId);
    }

    /**
     * At KITKAT_WATCH and below it probes the phone system services; above that it reads the radio
     * property.
     */
    private boolean isMultiSimConfigEnabled() {
        boolean multiSimConfig = false;
        if (SAContactB2Utils.getSDK() <= Build.VERSION_CODES.KITKAT_WATCH) {
            //Check for API < LOLIPOP
            if (((mContext.getSystemService(SECONDARY_PHONE) != null)
                    || (mContext.getSystemService(MULTISIM_PHONE)) != null)) {
                multiSimConfig = true;
            }
        } else {
            //Check for API >= LOLIPOP
            String multiSim = SystemPropertyFactory.getAndroidSystemProperty().get(PROPERTY_MULTI_SIM_CONFIG);
            if (multiSim.equals(DSDS) || multiSim.equals(DSDA) || multiSim.equals(TSTS)) {
                multiSimConfig = true;
            }
        }
        return multiSimConfig;
    }

    /**
     * Chooses the check by API level; non-Samsung devices always get false.
     */
    private boolean isMultiSimDevice() {
        SAContactB2LogUtil.secI(TAG, "isMultiSimDevice");
        return SAContactB2Utils.getSDK() <= Build.VERSION_CODES.KITKAT_WATCH ?
                isMultiSimSupportBefore21() : isMultiSimSupportFrom21();
    }

    private boolean isMultiSimSupportBefore21() {
        SAContactB2LogUtil.secI(TAG, "isMultiSimSupportBefore21 sdk <= 20");
        if (!isSamsungDevice) {
            return false;
        }
        TelephonyManager telephonyManager = (TelephonyManager) HMApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
        boolean isMultiSimEnabled = MultiSimManagerFactory.get().isMultiSimSlot(telephonyManager);
        SAContactB2LogUtil.secI(TAG, "isMultiSimSupportBefore21 sdk <= 20 isMultiSimSupportEnabled : "
                + isMultiSimEnabled);
        return isMultiSimEnabled;
    }

    private boolean isMultiSimSupportFrom21() {
        SAContactB2LogUtil.secI(TAG, "isMultiSimSupportFrom21 sdk > 20");

        if (!isSamsungDevice) {
            return false;
        }
        TelephonyManager telephonyManager = (TelephonyManager) HMApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);

        int slotCount = MultiSimManagerFactory.get().getSimSlotCount(telephonyManager);

        SAContactB2LogUtil.secI(TAG, "isMultiSimSupportFrom21 sdk > 20 slotCount : " + slotCount);
        // Multi-SIM means more than one slot.
        return slotCount > 1;
    }

    /**
     * Quits the looper and removes all pending messages. Later calls to the public entry points
     * recreate the thread, since they check for a null or dead thread.
     */
    public void stopHandler() {
        if (lHandlerThread != null) {
            lHandlerThread.getLooper().quit();
            lHandlerThread = null;
        }

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    /**
     * Splits on "|" and returns "1" when a second token exists, otherwise "0". StringTokenizer
     * skips empty tokens, so "a||c" yields "c" and gives "1". "a" and an empty string give "0".
     */
    private String checkLineStatus(String callLineStatusStr) {
        String line2 = null;

        if (!TextUtils.isEmpty(callLineStatusStr)) {
            StringTokenizer lineStatusST = new StringTokenizer(callLineStatusStr, "|");
            if (lineStatusST.hasMoreTokens()) {
                lineStatusST.nextToken();
            }
            if (lineStatusST.hasMoreTokens()) {
                line2 = lineStatusST.nextToken();
            }
            if (lineStatusST.hasMoreTokens()) {
                lineStatusST.nextToken();
            }
        }

        if (!TextUtils.isEmpty(line2)) {
            return "1";
        } else {
            return "0";
        }
    }
}
