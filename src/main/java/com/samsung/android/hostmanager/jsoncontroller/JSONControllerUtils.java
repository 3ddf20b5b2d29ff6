/*
 * Helpers for the JSON controller that keep per-device host state in step. They store two
 * backup-and-restore flags in a shared preference file under the encryption context, and they
 * drive a device's SetupManager through a fixed order of numbered setup steps. They also delete
 * cached per-package result files and create or update the device's row in the app registry
 * database. Once SAPHolder reports the device as initialised, setDBData may also switch auto
 * switch on. All methods are static and the class keeps no state of its own.
 */
package com.samsung.android.hostmanager.jsoncontroller;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.RemoteException;
import android.util.Base64;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.hostmanager.service.IUHostManager;
import com.samsung.android.hostmanager.service.SAPHolder;
import com.samsung.android.hostmanager.setup.SetupManager;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.utils.Log;
import com.samsung.android.hostmanager.watchface.common.WFLog;
import com.samsung.android.uhm.framework.appregistry.RegistryDbManagerWithProvider;
import com.samsung.android.uhm.framework.appregistry.SettingsDBProvider;
import com.samsung.android.uhm.framework.appregistry.data.DeviceRegistryData;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

public class JSONControllerUtils {
    private static final String TAG = JSONControllerUtils.class.getSimpleName();
    /**
     * Key in the bnr_hm_shared_preference file; reading it gives false until it is first written.
     */
    public static final String PREF_NEED_TO_GET_APP_INFO = "need_to_get_app_info";
    public static final String PREF_IS_SENDED_READY_FOR_RESTORE_REQ = "is_sended_ready_for_restore_req";


    /**
     * this method writes need to get app info to shared preference.
     * @param value
     */
    public static void writePrefNeedToGetAppInfo(boolean value) {
        // All four preference accessors open the same bnr_hm_shared_preference file through the
        // encryption context, so a value written here is the one the matching read method returns.
        Context context = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext());
        SharedPreferences preferences = null;
        preferences = context.getSharedPreferences("bnr_hm_shared_preference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a read straight after this call already sees the new value.
        editor.putBoolean(PREF_NEED_TO_GET_APP_INFO,value).apply();
    }

    /*
     * this method reads need to get app info to shared preference.
     */
    public static boolean readPrefNeedToGetAppInfo(){
        Context context = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext());
        SharedPreferences preferences = null;
        preferences = context.getSharedPreferences("bnr_hm_shared_preference", Context.MODE_PRIVATE);
        // Returns false when the key has never been written.
        return preferences.getBoolean(PREF_NEED_TO_GET_APP_INFO, false);
    }

    /**
     * this method writes is sended ready for restore request info to shared preference.
     * @param value
     */
    public static void writePrefIsSendedReadyForRestoreReq(boolean value) {
        Context context = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext());
        SharedPreferences preferences = null;
        preferences = context.getSharedPreferences("bnr_hm_shared_preference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(PREF_IS_SENDED_READY_FOR_RESTORE_REQ,value).apply();
    }

    /*
     * this method reads is sended ready for restore request info to shared preference.
     */
    public static boolean readPrefIsSendedReadyForRestoreReq(){
        Context context = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext());
        SharedPreferences preferences = null;
        preferences = context.getSharedPreferences("bnr_hm_shared_preference", Context.MODE_PRIVATE);
        // Uses the same default of false as readPrefNeedToGetAppInfo when nothing was stored.
        return preferences.getBoolean(PREF_IS_SENDED_READY_FOR_RESTORE_REQ, false);
    }

    /**
     * Runs the device's SetupManager through its numbered steps. For an initial refresh it runs
     * steps 1 to 5; otherwise it runs step 6 and then steps 2 to 5. In both cases steps 8, 9 and
     * 10 come last, in that order. The method does nothing when ManagerUtils has no SetupManager
     * for the device id.
     */
    public static void refreshSetupManagerAllData(boolean isInitial,  String deviceId) {
        Log.d(TAG,"refreshSetupManagerInfo() ");
        SetupManager setupMgr  = ManagerUtils.getSetupMgr(deviceId);
        if(setupMgr == null){
            Log.d(TAG, "refreshSetupManagerInfo()::setupmgr is null. ");
            return;
        }
        if(isInitial){
            for(int i = 1; i <= 5;i++){
                setupMgr.manageSetupInfo(i);
            }
        } else {
            setupMgr.manageSetupInfo(6);
            for(int i = 2; i <= 5;i++){
                setupMgr.manageSetupInfo(i);
            }
        }
        setupMgr.manageSetupInfo(8);
        setupMgr.manageSetupInfo(9);
        setupMgr.manageSetupInfo(10);
    }

    /**
     * Deletes cached per-package result files for one device. The folder is the encryption
     * context's files directory, plus CommonUtils' address path, plus the device type from
     * StatusUtils. A missing folder, or a path that is not a folder, leaves everything as it is.
     */
    public static void clearAppClockResultData(String deviceId) {
        WFLog.dw(TAG,"clearAppClockResultData() ");

        String deviceType = StatusUtils.getDeviceType(deviceId);

        Context context = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext());

        File file = new File(context.getFilesDir().getAbsolutePath()+File.separator+ CommonUtils.getAddressPath(HMApplication.getAppContext(),true)+deviceType);

        final boolean isDirectory = file.exists() && file.isDirectory();
        if(isDirectory) {
            final File[] lFiles = file.listFiles();
            // listFiles() returns null on an I/O error; in that case the method ends without
            // deleting anything.
            if(lFiles != null) {
                for (int i = 0, total = lFiles.length; i < total; i++) {
                    File lFile = lFiles[i];
                    // The && chain short-circuits, so delete() runs only for names ending in
                    // _result.xml, _result_user_sampler.xml or _sampler.png, other than
                    // settings_result.xml. The log below fires only when that delete succeeds. For
                    // example, app_result.xml is deleted and logged, while settings_result.xml and
                    // notes.txt are left untouched. A null entry also enters the branch but logs
                    // nothing.
                    if (lFile == null || (!lFile.getName().equals("settings_result.xml") && (lFile.getName().endsWith("_result.xml") || lFile.getName().endsWith("_result_user_sampler.xml") || lFile.getName().endsWith("_sampler.png")) && lFile.delete())){
                        if (lFile != null) {
                            WFLog.d(TAG,"clearAppClockResultData() removing package result file to reset app setting!!  file[" + i + "] = " + lFile.getPath() + ", " + lFile.getName());
                        }
                    }
                }
            }
        }
    }

    /**
     * Counts the entries whose isConnected is non-zero. When there is more than one, and no
     * auto_switch value is stored yet in the settings provider, it stores "true" and tells
     * IUHostManager to turn auto switch on. For example, isConnected values 2, 0, 1 give a count
     * of 2 and can set the default, while a single connected device never does. An existing stored
     * value is left alone, and a null list returns at once.
     */
    private static void decideAutoSwitchVisibility(Context context,List<DeviceRegistryData> list) {
        Log.d(TAG,"decideAutoSwitchVisibility()");

        int listConut = -1;
        if(list == null){
            return;
        }else
            listConut = 0;
        for ( int i=0; i < list.size(); i++)
        {
            int connectionType = list.get(i).isConnected;
            if ( connectionType != 0 )
                listConut++;
        }
        Log.d(TAG,"decideAutoSwitchVisibility()::listConut = "+listConut);
        if ( listConut > 1 )
        {
            String initialValue = SettingsDBProvider.Helper.getString(context.getContentResolver(),"auto_switch", "empty");
            Log.d(TAG,"decideAutoSwitchVisibility()::initialValue = "+initialValue);

            // The "empty" default passed above marks a key that has never been set.
            if ( "empty".equals(initialValue) )
            {
                //set autoswitch default value as on.
                SettingsDBProvider.Helper.putString(context.getContentResolver(),"auto_switch", String.valueOf(true));
                IUHostManager.getInstance().setAutoSwitchOffOn(null, true);
            }
        }
    }

    /**
     * Inserts the device into the app registry database or refreshes its existing row. Afterwards
     * it re-checks auto switch, once SAPHolder reports the device as initialised. The auto-switch
     * capability comes from the wearable's support.connection.autoconnection feature and is stored
     * as 1 or 0.
     */
    public static void setDBData(Context context, String deviceId, String connectedAgent) {
        RegistryDbManagerWithProvider dbManager = new RegistryDbManagerWithProvider();
        List<DeviceRegistryData> list = dbManager.queryDevicebyDeviceIdRegistryData(deviceId,context);
        boolean autoSwitchFeature = false;
        autoSwitchFeature = StatusUtils.isSupportFeatureWearable(deviceId, "support.connection.autoconnection");
        com.samsung.android.hostmanager.jsonmodel.Log.d(TAG, "CM::setDBData()::autoSwitchFeature = " + (autoSwitchFeature ? 1 : 0));

        String curBTName = CommonUtils.getOriginalBTName(deviceId);
        String aliasName = CommonUtils.getConncectedBTAliasName(deviceId);
        // No row exists for this device id, so a new one is inserted.
        if ( list.size() == 0 ){
            com.samsung.android.hostmanager.jsonmodel.Log.d(TAG, "device ["+deviceId+"] does not exist in DB, lets add");
            // 0: unknown (query failed), 1: not connected, 2: connected
            int connectedState = 0;

            try {
                if ( IUHostManager.getInstance().isConnected(deviceId) )
                {
                    connectedState = 2;
                }
                else
                {
                    connectedState = 1;
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            com.samsung.android.hostmanager.jsonmodel.Log.d(TAG, "CM::device = "+deviceId+", connectedState = "+connectedState+", autoSwitch  = "+autoSwitchFeature);
            DeviceRegistryData deviceRegistryData = new DeviceRegistryData(context.getPackageName(),aliasName,curBTName,deviceId,1,connectedState,connectedAgent,autoSwitchFeature ? 1 : 0);
            android.net.Uri addedRegistryData = dbManager.addDeviceRegistryData(deviceRegistryData,context);
            // A null Uri means the insert failed. The insert is then retried once with the longer
            // DeviceRegistryData constructor, which takes an extra "false" argument.
            if(addedRegistryData ==  null) {
                com.samsung.android.hostmanager.jsonmodel.Log.d(TAG,"CM::device is not added...");
                dbManager.addDeviceRegistryData(new DeviceRegistryData(context.getPackageName(), aliasName, curBTName, deviceId, 1, connectedState, "false", connectedAgent, autoSwitchFeature ? 1 : 0),context);
            }

            RegistryDbManagerWithProvider registryDbManagerWithProvider = new RegistryDbManagerWithProvider();
            // After inserting, the device's connection type is set to 1 through a separate manager
            // instance.
            registryDbManagerWithProvider.updateDeviceConnectionType(deviceId, 1, context);

        } else {
            // When no connected alias is available, the row's stored deviceName is kept as the
            // alias.
            if(aliasName == null) {
                aliasName = list.get(0).deviceName;
            }

            String dbName = list.get(0).deviceFixedName;
            com.samsung.android.hostmanager.jsonmodel.Log.d(TAG,"device ["+deviceId+"] already in DB, dbName : "+dbName+"origBTName :" +curBTName);
            // An existing row is always written with connection state 2, the value the insert path
            // uses for a connected device; dbName is only logged.
            dbManager.updateDeviceConnectionState(deviceId,aliasName,curBTName,2,connectedAgent,autoSwitchFeature ? 1 : 0,context);
        }

        if(SAPHolder.isGearInitialed(deviceId)) {
            // Passes the devices returned by queryDevicebyAutoSwitchFeatureRegistryData, not only
            // this device, so the connected count can span several devices.
            decideAutoSwitchVisibility(context, dbManager.queryDevicebyAutoSwitchFeatureRegistryData(context));
        }
    }

    /**
     * Writes each name[i] with data[i] into the device data folder through setupMgr, pairing the
     * two arrays by index. It skips null names, indices past the end of data, and entries equal to
     * the text "null". For example, names {a, b, c} with data {x, "null"} write only a. With
     * isWritingAsBytes, each entry is Base64-decoded first. An IllegalArgumentException from bad
     * Base64 is rethrown, so entries before it stay written and those after it are not attempted.
     */
    public static void writeFileData(SetupManager setupMgr, String name[], String data[], boolean isWritingAsBytes) {
        if ( name == null || data == null)
            return;
        Log.d(TAG, "name.length : " + name.length + ", data.length : " + data.length);
        // Either array being empty returns before any write.
        if ( !(name.length > 0 && data.length > 0) )
            return;

        for ( int i = 0; i < name.length; i++ )
        {
            if (name[i] != null)
            {
                Log.d(TAG, "name[" + i + "] : " + name[i]);
                if ( i < data.length && !data[i].equals("null"))
                {
                    if ( isWritingAsBytes )
                    {
                        try
                        {
                            byte[] bytes = Base64.decode(data[i], Base64.DEFAULT);
                            setupMgr.writeFileToDeviceDataFolder(name[i], bytes);
                        }
                        catch (IllegalArgumentException e)
                        {
                            throw e;
                        }
                    }
                    else
                    {
                        setupMgr.writeFileToDeviceDataFolder(name[i], data[i]);
                    }
                }
            }
        }
    }
    /**
     * Builds an MSG_INITIAL_DONE JSON message from the device id with JSONUtil, then passes its
     * string form, together with the id, to JSONController.callMessageInternally.
     */
    public static void callInitialDoneInternally(String deviceId) {
        com.samsung.android.hostmanager.jsonmodel.Log.d(TAG,"CM::callInitialDoneInternally()::deviceID = "+deviceId);
        JSONObject jsonObj = JSONUtil.toJSON(JSONUtil.HMMessage.MSG_INITIAL_DONE,deviceId);
        JSONController.getInstance().callMessageInternally(deviceId, jsonObj.toString());
    }

}
