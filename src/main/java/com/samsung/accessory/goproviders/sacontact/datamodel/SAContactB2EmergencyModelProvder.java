/*
 * Tracks the user's emergency contacts and reports them, and changes to them, to a listener, doing
 * all work on a dedicated handler thread. initEmergencyContactModelProvider(true) posts a fresh
 * sync: prepareAllEmergencyData reads every contact, caches id-to-name and id-to-number, and hands
 * an "emergency_contacts" JSON table to onContactEmergencyLoadComplete. emergencyDataOnChange
 * posts a change check, but only while setValidConnection(true) is in effect. That check compares
 * the current data with the cached maps and reports the result through
 * onContactEmergencyDBChangeListner. stopHandler quits the thread, and the next post recreates it.
 */
package com.samsung.accessory.goproviders.sacontact.datamodel;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.samsung.accessory.goproviders.sacontact.sdk.EmergencySyncManager;
import com.samsung.accessory.goproviders.sacontact.sdk.datamodel.EmergencyContacts;
import com.samsung.accessory.goproviders.sacontact.utils.SAContactB2LogUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is used to fetch Emergency details of user saved in Emergency contact.
 */

public class SAContactB2EmergencyModelProvder {

    private static final String TAG = "SAModelEmergencyProvider";

    private static final String HANDLER_THREAD_FOR_DB_MODEL = "handler_thread_for_Emergency_Contact_Send_db_model";
    /**
     * Message codes that DBChangeHandler dispatches on: 100 runs the change check and 200 runs the
     * fresh sync.
     */
    private final int MSG_CHANGE = 100;
    private final int MSG_FRESH_SYNC = 200;
    private Context mContext;
    /**
     * Null after stopHandler; both posting methods test it with isAlive and restart it before
     * sending.
     */
    HandlerThread lHandlerThread;
    private Handler mHandler;
    private EmergencySyncManager mEmergencySyncManager;
    private SAContactB2DBModelChangeListener mDBModelChangeListener;
    /**
     * Starts false, which blocks change checks until setValidConnection(true); fresh syncs ignore
     * it.
     */
    private boolean mIsValidConnection = false;

    /**
     * Snapshot from the last prepareAllEmergencyData call, keyed by emergency contact id;
     * verifyEmergencyChange compares against it and never updates it.
     */
    private HashMap<Integer, String> mEmergencyNumberList;
    private HashMap<Integer, String> mEmergencyNameList;

    public SAContactB2EmergencyModelProvder(Context c, boolean isHostSamsung, SAContactB2DBModelChangeListener listener) {
        SAContactB2LogUtil.I(TAG, "---SAEmergencyModelProvider constructor--- "
                + "isHostSamsung->" + isHostSamsung);
        this.mContext = c;
        this.mDBModelChangeListener = listener;
        // The handler thread starts at construction, before any message is posted.
        initHandler();
        mEmergencySyncManager = new EmergencySyncManager(mContext);
        mEmergencyNumberList = new HashMap<Integer, String>();
        mEmergencyNameList = new HashMap<Integer, String>();
    }

    /**
     * [Case] When user updates Emergency details
     * Prepare Handler and send MSG_CHANGE.
     */
    public void emergencyDataOnChange() {
        if(isValidConnection()) {
            SAContactB2LogUtil.I(TAG, "Valid Connection, onChange()");
            // Recreating the thread here keeps mHandler non-null after stopHandler, which has set
            // it to null.
            if (lHandlerThread == null || !lHandlerThread.isAlive()) {
                if (mHandler != null) {
                    SAContactB2LogUtil.I(TAG, "mHandler looper: "
                            + mHandler.getLooper());
                }
                SAContactB2LogUtil.I(TAG, "lHandlerThread is null or not alive, "
                        + "initializing it again: " + lHandlerThread);
                initHandlerThread();
            }
            Message msg = mHandler.obtainMessage(MSG_CHANGE);
            mHandler.sendMessage(msg);
        } else {
            SAContactB2LogUtil.E(TAG, "No Connection , onChange() will not be performed");
        }
    }

    /**
     * Check is Connection is alive or not before sending the data to peer
     *
     * @return true means Connection is alive
     */
    public boolean isValidConnection() {
        SAContactB2LogUtil.I(TAG, "isValidConnection:" + mIsValidConnection);
        return mIsValidConnection;
    }

    /**
     * @param isValidConnection - send whether connection is active or not
     */
    public void setValidConnection(boolean isValidConnection) {
        SAContactB2LogUtil.I(TAG, "setValidConnection:" + isValidConnection);
        mIsValidConnection = isValidConnection;
    }


    /**
     * @param isFirstTimeLoad check whether it is first time load or not
     */
    public void initEmergencyContactModelProvider(boolean isFirstTimeLoad) {
        SAContactB2LogUtil.I(TAG, "initContactModelProvider() isFirstTimeLoad:"
                + isFirstTimeLoad);
        // With false, nothing is posted, and the cached maps and listener are left untouched.
        if (isFirstTimeLoad) {
            if (lHandlerThread == null || !lHandlerThread.isAlive()) {
                if (mHandler != null)
                    SAContactB2LogUtil.I(TAG, "mHandler looper: "
                            + mHandler.getLooper());
                SAContactB2LogUtil.I(TAG, "lHandlerThread is null or not alive, "
                        + "initializing it again: " + lHandlerThread);
                initHandlerThread();
            }
            Message msg = mHandler.obtainMessage(MSG_FRESH_SYNC);
            mHandler.sendMessage(msg);
        }
    }

    public void prepareAllEmergencyData() {
        // Clearing first makes the maps hold only this load, so contacts deleted since the last
        // sync drop out.
        if (mEmergencyNumberList != null) {
            mEmergencyNumberList.clear();
        } else {
            mEmergencyNumberList = new HashMap<Integer, String>();
        }

        if (mEmergencyNameList != null) {
            mEmergencyNameList.clear();
        } else {
            mEmergencyNameList = new HashMap<Integer, String>();
        }

        try {
            ArrayList<EmergencyContacts> arrEmergencyList = mEmergencySyncManager.getAllEmergencyData();

            // A null list sends nothing to the listener and leaves both maps empty.
            if (arrEmergencyList != null) {
                SAContactB2LogUtil.I(TAG, "count: " + arrEmergencyList.size());

                JSONArray arrEmergencyJSONList = new JSONArray();

                int count = arrEmergencyList.size();

                if (count > 0) {
                    // One model is reused for every contact. clear() resets it before each fill,
                    // and toJSON builds a new object each time, so earlier contacts' values don't
                    // carry over.
                    SAContactB2EmergencyRowModel emergencyModel = new SAContactB2EmergencyRowModel();
                    for (int counter = 0; counter < count; counter++) {
                        EmergencyContacts emergencyContacts = arrEmergencyList.get(counter);

                        int id = emergencyContacts.getId();
                        String name = emergencyContacts.getName();
                        String number = emergencyContacts.getNumber();
                        String defaultEmergency = emergencyContacts.getDefaultEmergency();
                        SAContactB2LogUtil.secI(TAG, "Name: " + name + ", number: " + number
                                + ", defaultEmergency: " + defaultEmergency);

                        mEmergencyNumberList.put(id, number);
                        mEmergencyNameList.put(id, name);

                        emergencyModel.clear();
                        emergencyModel.setDisplayName(name);
                        emergencyModel.setPhoneNumber(number);
                        emergencyModel.setDefaultEmergency(defaultEmergency);
                        try {
                            // A JSONException here skips only this contact; the loop goes on.
                            addEmergencyContactList(arrEmergencyJSONList, emergencyModel.toJSON());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                } else {
                    SAContactB2LogUtil.I(TAG, "Emergency List is empty");
                }

                arrEmergencyList.clear();
                // Runs even when the list is empty, so the listener then receives a table with
                // zero entries.
                prepareEmergencyListFile(arrEmergencyJSONList);

            }
        } catch (Exception e) {
            // An exception from the fetch or loop skips the listener call, and the maps keep
            // whatever was filled before it.
            SAContactB2LogUtil.E(TAG, "Exception at prepareAllEmergencyData: " + e.getMessage());
        }
    }

    /**
     * Wraps each contact as {"emergency_contact": {...}}. If the put fails, an empty object is
     * still appended.
     */
    private void addEmergencyContactList(JSONArray arrayEmergencyJSONList, JSONObject emergencyModelJSON) {
        JSONObject object = new JSONObject();
        try {
            object.put("emergency_contact", emergencyModelJSON);
        } catch (JSONException e) {
            SAContactB2LogUtil.E(TAG, "addEmergencyContactList: " + e.getMessage());
        }

        arrayEmergencyJSONList.put(object);
    }

    private void prepareEmergencyListFile(JSONArray arrEmergencyJSONList) {
        if (null == arrEmergencyJSONList) {
            return;
        }
        SAContactB2LogUtil.I(TAG, "prepareEmergencyListFile() Emergency Array Size="
                + arrEmergencyJSONList.length());

        SAContactB2ChangeTypeBuilderModel changeTypeBuilderModel = new SAContactB2ChangeTypeBuilderModel(
                arrEmergencyJSONList.length(), arrEmergencyJSONList);

        JSONObject jsonData = new JSONObject();
        JSONObject jsonEmergencyTable = new JSONObject();
        try {
            jsonEmergencyTable.put("emergency_contacts",
                    changeTypeBuilderModel.toEmergencyJSON());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // With no listener, the built table is dropped.
        if (mDBModelChangeListener != null) {
            mDBModelChangeListener.onContactEmergencyLoadComplete(jsonEmergencyTable);
        }
    }

    /**
     * Returns true when the current contacts differ from the cache: false if both are empty, true
     * if the counts differ, otherwise true at the first id that is missing from the cache or whose
     * name or number differs. For example, cache {1:"Ann"} against current [1:"Bob"] gives true. A
     * null list gives false.
     */
    private boolean verifyEmergencyChange() {
        try {
            boolean isChangeFound = false;
            ArrayList<EmergencyContacts> arrEmergencyList = mEmergencySyncManager.getAllEmergencyData();

            if (arrEmergencyList != null) {
                SAContactB2LogUtil.I(TAG, "count: " + arrEmergencyList.size());
                if (arrEmergencyList.size() == 0 && mEmergencyNumberList.size() == 0) {
                    return false;
                }

                if (arrEmergencyList.size() != mEmergencyNumberList.size()) {
                    return true;
                }

                int count = arrEmergencyList.size();
                if (count > 0) {
                    for (int counter = 0; counter < count; counter++) {
                        EmergencyContacts emergencyContacts = arrEmergencyList.get(counter);

                        int id = emergencyContacts.getId();
                        String name = emergencyContacts.getName();
                        String number = emergencyContacts.getNumber();

                        if (mEmergencyNameList.containsKey(id)) {
                            String previousName = mEmergencyNameList.get(id);
                            if (!previousName.equals(name)) {
                                isChangeFound = true;
                                break;
                            }
                        } else {
                            isChangeFound = true;
                            break;
                        }

                        if (mEmergencyNumberList.containsKey(id)) {
                            String previousNumber = mEmergencyNumberList.get(id);
                            if (!previousNumber.equals(number)) {
                                isChangeFound = true;
                                break;
                            }
                        } else {
                            isChangeFound = true;
                            break;
                        }
                    }
                }

            }
            return isChangeFound;
        } catch (Exception e) {
            SAContactB2LogUtil.E(TAG, "Exception at verifyEmergencyChange: " + e.getMessage());
        }
        // Any exception during the comparison is reported as a change.
        return true;
    }

    private void initHandler() {
        // Creates the thread only when no handler exists yet.
        if (mHandler == null) {
            SAContactB2LogUtil.I(TAG, "--inside initHandler--");
            initHandlerThread();
        }
    }

    private void initHandlerThread() {
        SAContactB2LogUtil.I(TAG, "--inside initHandlerThread--");
        if (mHandler != null) {
            SAContactB2LogUtil.I(TAG, "mHandler looper: "
                    + mHandler.getLooper());
        }
        // Starts a new thread and looper on every call, which is why callers first check whether
        // the current one is still alive.
        lHandlerThread = new HandlerThread(HANDLER_THREAD_FOR_DB_MODEL);
        lHandlerThread.start();
        // HandlerThread.getLooper blocks until the new thread has prepared its looper, so the
        // handler is bound before any message is sent.
        mHandler = new DBChangeHandler(lHandlerThread.getLooper());
    }

    /**
     * Quitting the looper drops pending messages; clearing both references lets the next
     * emergencyDataOnChange or fresh sync build a new thread.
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

    private class DBChangeHandler extends Handler {
        public DBChangeHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            SAContactB2LogUtil.I(TAG, "DBChangeHandler handleMessage()");

            if (MSG_CHANGE == msg.what) {
                // The check does not refresh the cache, so the same difference is reported as a
                // change on every check until the next fresh sync.
                boolean isChangeFound = verifyEmergencyChange();
                SAContactB2LogUtil.I(TAG, "MSG_CHANGE Emergency table is change: " + isChangeFound);
                mDBModelChangeListener.onContactEmergencyDBChangeListner(isChangeFound);
            } else if (MSG_FRESH_SYNC == msg.what) {
                SAContactB2LogUtil.I(TAG, "Handle MSG_FRESH_SYNC prepareAllEmergencyData()");
                prepareAllEmergencyData();
            }
        }
    }

}
