/*
 * Receives Runestone settings messages from the MGR and mirrors them on the phone. The on/off and
 * menu flags go to a shared preference file, item marks go to RunestoneProvider, and broadcasts
 * tell listeners what changed. Every registered message id goes through onDataAvailable to
 * parseJSONdata, which tells messages apart by content, not by id. An appItem or psItem object
 * updates one mark; anything else is taken as the full state. The full state wipes the provider
 * and rebuilds it from the supportedServices and personalInformation arrays.
 */
package com.samsung.android.hostmanager.jsoncontroller;

import android.content.Intent;
import android.content.SharedPreferences;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.SupportedApp;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.runestone.datamodel.RunestoneProvider;
import com.samsung.android.hostmanager.utils.Log;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lazily created singleton receiver for Runestone messages: the full state, the on/off change and
 * the two per-item on/off messages, each parsed by its shape.
 */
public class RunestoneJSONReceiver extends JSONReceiver2 {

    private static final String PERSONAL_INFORMATION = "personalInformation";
    private static final String SUPPORTED_SERVICES = "supportedServices";
    private static final String TAG = "RunestoneJSONReceiver";
    private static final String LABEL = "label";
    private static final String APP_ITEM = "appItem";
    private static final String ITEM = "item";
    private static final String DATA_MANAGEMENT_ITEM = "psItem";
    /**
     * Row types stored with each item: supported apps from supportedServices get 1, and
     * personal-information items from personalInformation get 2.
     */
    private static final int TYPE_SUPPORTED_APP = 1;
    private static final int TYPE_DATA_MANAGEMENT = 2;
    /**
     Message ids received from the MGR
     */
    private static final String MGR_GENERAL_RUNESTONE_GET_ALL_DATA = "mgr_runestone_setting_res";
    private static final String MGR_GENERAL_RUNESTONE_ONOFF_CHANGED = "runestone_onoff_change";
    private static final String MGR_GENERAL_RUNESTONE_SUPPORTED_APP_ONOFF = "runestone_supported_app_onoff";
    private static final String MGR_GENERAL_RUNESTONE_DATA_MANAGEMENT_ONOFF = "runestone_datamanagement_onoff";
    /**
     Singleton instance
     */
    private volatile static JSONReceiver2 instance = null;

    /**
     * Set on every onDataAvailable call before parsing; parseJSONdata writes the flags only when
     * it is non-null.
     */
    public SharedPreferences pref;


    private RunestoneJSONReceiver() {
        // private constructor
    }

    /**
     Singleton method
     */
    public static RunestoneJSONReceiver getInstance() {
        if (instance == null) {
            instance = new RunestoneJSONReceiver();
        }
        return (RunestoneJSONReceiver) instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     Handles the messages registered in initMessageMap()
     */
    @Override
    public void onDataAvailable(String deviceId, String throughAgent, String appName, JSONObject jsonMessage) {
        // throughAgent carries the message id here, so the lookup below checks it against the ids
        // put in initMessageMap; any other id is ignored.
        Log.d(TAG, "onDataAvailable() starts... msgId : " + throughAgent);
        pref = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences("runestone_pref", 0);
        if (mMessageMap.containsKey(throughAgent)) {
            // All four registered ids share this one handler.
            handleRunestoneGetDataResponse(jsonMessage, deviceId);
        }
    }

    @Override
    public void onWearableConnected(String deviceId) {

    }


    private void handleRunestoneGetDataResponse(JSONObject jsonMessage, String senderID) {
        Log.d(TAG, "handleRunestoneAppListResponse starts...");
        parseJSONdata(jsonMessage, senderID);
    }

    private void parseJSONdata(JSONObject jsonMessage, String senderID) {
        Log.d(TAG, "parseJSONdata() - " + jsonMessage.toString());
        // get value, packageName when we have appItem
        JSONObject appItem = (JSONObject) JSONUtil.fromJSON(jsonMessage, APP_ITEM);
        if ( appItem != null )
        {
            String value = (String) JSONUtil.fromJSON(appItem, "value");
            String packageName = (String) JSONUtil.fromJSON(appItem, "packageName");

            Log.d(TAG, "parseJSONdata() - appItem received - packageName: " + packageName + ", value: "+ value);
            // value must be an integer string, since it is parsed with Integer.parseInt. If either
            // field is missing, the message is dropped with no update and no broadcast.
            if ( packageName != null && value != null )
            {
                RunestoneProvider provider = new RunestoneProvider();
                provider.updateMark(packageName, Integer.parseInt(value));
                sendBroadCastForRunestoneSupportedAppToggle(packageName, value);
            }
            return;
        }
        // get value, item when we have psItem
        JSONObject dataManagementItem = (JSONObject) JSONUtil.fromJSON(jsonMessage, DATA_MANAGEMENT_ITEM);
        if (dataManagementItem != null)
        {
            String value = (String) JSONUtil.fromJSON(dataManagementItem, "value");
            String packageName = (String) JSONUtil.fromJSON(dataManagementItem, ITEM);

            Log.d(TAG, "parseJSONdata() - dataManagementItem received - packageName: " + packageName + ", value: " + value);
            if ( packageName != null && value != null )
            {
                RunestoneProvider provider = new RunestoneProvider();
                provider.updateMark(packageName, Integer.parseInt(value));
                sendBroadCastForRunestoneSupportedAppToggle(packageName, value);
            }
            return;
        }

        // In the full state, each flag is stored as true only for the string "1"; a missing or
        // other value stores false.
        String status = (String) JSONUtil.fromJSON(jsonMessage, "Log_on_off");
        Log.d(TAG, "parseJSONdata: runestone status " + status);
        String menuShownStatus = (String) JSONUtil.fromJSON(jsonMessage, "menu_status");
        Log.d(TAG,"parseJSONdata: menu_shown_status "+ menuShownStatus);
        if(pref != null) {
            SharedPreferences.Editor prefEditor = pref.edit();
            prefEditor.putBoolean("Log_on_off", "1".equals(status));
            prefEditor.putBoolean("menu_status", "1".equals(menuShownStatus));
            prefEditor.apply();
        }

        JSONArray array = (JSONArray) JSONUtil.fromJSON(jsonMessage, SUPPORTED_SERVICES);
        // Without supportedServices, the provider is left unchanged and only the toggle broadcast
        // goes out.
        if ( array == null )
        {
            Log.e(TAG, "array is null!!!");
            sendBroadCastForToggleChanged(status);
            return;
        }
        RunestoneProvider provider = new RunestoneProvider();
        // deleteAll clears both row types before any rows are re-created. If personalInformation
        // is missing afterwards, only supported-app rows remain.
        provider.deleteAll();
        ArrayList<SupportedApp> supportedAppList  =new ArrayList<SupportedApp>();
        int len = array.length();
        // Each element's fields are read one by one. A missing key leaves that field null, and the
        // row is still created. A value of "1" gives mark 1 and anything else gives 0.
        for ( int i = 0; i < len; i++ )
        {
            JSONObject object = new JSONObject();
            try
            {
                object = (JSONObject) array.get(i);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

            String packageName = null;
            String value = null;
            String label = null;
            try
            {
                packageName = object.getString("packageName");
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

            try
            {
                value = object.getString("value");
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

            try
            {
                label = object.getString("label");
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

            SupportedApp app = new SupportedApp(packageName, label, "1".equals(value), TYPE_SUPPORTED_APP);
            supportedAppList.add(app);
        }

        for (SupportedApp app: supportedAppList)
        {
            Log.d(TAG, "adding to DB : " + app.getLabel() + " : " + app.isMark());
            provider.createRow(app.getmPackageName(), app.getLabel(), TYPE_SUPPORTED_APP, (app.isMark() ? 1 : 0));
        }
        // The list is emptied so it can be reused for the personal-information items.
        supportedAppList.clear();

        // add personal information items
        array = (JSONArray) JSONUtil.fromJSON(jsonMessage, PERSONAL_INFORMATION);
        if ( array == null )
        {
            Log.d(TAG, "array is null!!!");
            sendBroadCastForToggleChanged(status);
            return;
        }
        len = array.length();
        for ( int i = 0; i < len; i++ )
        {
            JSONObject object = new JSONObject();
            try
            {
                object = (JSONObject) array.get(i);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

            String packageName = null;
            String value = null;
            String label = null;
            try
            {
                // Personal-information items take their key from item and are stored with type 2.
                packageName = object.getString(ITEM);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

            try
            {
                value = object.getString("value");
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

            try
            {
                label = object.getString(LABEL);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

            SupportedApp app = new SupportedApp(packageName, label, "1".equals(value), TYPE_DATA_MANAGEMENT);
            supportedAppList.add(app);
        }

        for (SupportedApp app: supportedAppList)
        {
            Log.d(TAG, "adding to DB : " + app.getLabel() + " : " + app.isMark());
            provider.createRow(app.getmPackageName(), app.getLabel(), TYPE_DATA_MANAGEMENT, (app.isMark() ? 1 : 0));
        }
        // Every full-state message ends with this broadcast, whichever of its three exit paths it
        // takes.
        sendBroadCastForToggleChanged(status);
    }

    @Override
    public void onWearableDisconnected(String peerAgent, int reason) {

    }

    // send broadcast when Runestone is turned on / off
    private void sendBroadCastForToggleChanged(String status)
    {
        Log.d(TAG, "sendBroadCastForToggleChanged: " + status);
        // The value extra is the raw Log_on_off string, which may be null.
        Intent intent = new Intent("com.samsung.android.runestone.onoff");
        intent.putExtra("value", status);
        BroadcastHelper.sendBroadcast(FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()),intent);
    }

    private void sendBroadCastForRunestoneSupportedAppToggle(String packageName, String value)
    {
        Log.d(TAG, "sendBroadCastForRunestoneSupportedAppToggle(packageName: " + packageName + ", value: " + value + ")");
        // Sent for both appItem and psItem updates, carrying the raw value string.
        Intent intent = new Intent("com.samsung.android.runestone.supportedapp.onoff");
        intent.putExtra("packageName", packageName);
        intent.putExtra("value", value);

        BroadcastHelper.sendBroadcast(FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()),intent);
    }

    /**
     Messages to receive from the MGR
     */
    @Override
    public ConcurrentHashMap<String, JSONController.WorkType> initMessageMap() {
        // A message id must be added here to reach onDataAvailable's handler; each id is
        // registered as WorkType.SUB_THREAD.
        mMessageMap.put(MGR_GENERAL_RUNESTONE_GET_ALL_DATA, JSONController.WorkType.SUB_THREAD);
        mMessageMap.put(MGR_GENERAL_RUNESTONE_ONOFF_CHANGED, JSONController.WorkType.SUB_THREAD);
        mMessageMap.put(MGR_GENERAL_RUNESTONE_SUPPORTED_APP_ONOFF, JSONController.WorkType.SUB_THREAD);
        mMessageMap.put(MGR_GENERAL_RUNESTONE_DATA_MANAGEMENT_ONOFF, JSONController.WorkType.SUB_THREAD);
        return mMessageMap;
    }


}
