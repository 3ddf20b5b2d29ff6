package com.samsung.android.hostmanager.jsoncontroller;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.ContentObserver;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.text.TextUtils;

import com.samsung.android.app.watchmanager.plugin.libfactory.settings.SystemSettingsFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.systemproperty.SystemPropertyFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.R;
import com.samsung.android.hostmanager.aidl.ConnectionManagerDeviceInfo;
import com.samsung.android.hostmanager.aidl.SettingsSetup;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.callforward.CallforwardingUtil;
import com.samsung.android.hostmanager.exception.DeviceNotSupportedException;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.jsonmodel.Log;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.notification.util.BroadcastUtil;
import com.samsung.android.hostmanager.service.HMSetupHandler;
import com.samsung.android.hostmanager.service.ICHostManager;
import com.samsung.android.hostmanager.service.IUHostManager;
import com.samsung.android.hostmanager.service.JSONSender;
import com.samsung.android.hostmanager.service.SAPHolder;
import com.samsung.android.hostmanager.setting.SettingManager;
import com.samsung.android.hostmanager.setting.SettingNotificationUtils;
import com.samsung.android.hostmanager.setting.SyncDNDManager;
import com.samsung.android.hostmanager.setup.SetupManager;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.utils.PMUtils;
import com.samsung.android.hostmanager.utils.PrefUtils;
import com.samsung.android.hostmanager.utils.SOSUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactoryConfigurationError;

import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.SAXException;

/**
 * Singleton receiver; the constructor is private and every caller goes through getInstance, so all
 * static and instance state below belongs to one shared object.
 */
public class SettingsJSONReceiver extends JSONReceiver2{
	private static final String TAG = SettingsJSONReceiver.class.getSimpleName();
	/**
	 * Declared as the base type JSONReceiver2 and cast back to SettingsJSONReceiver in
	 * getInstance; only this class ever assigns it.
	 */
	private static JSONReceiver2 instance = null;	
    /**
     * Codes returned by getInternetAvailability and sent to the watch as the network state: 0
     * none, 1 mobile, 2 Wi-Fi, 3 any other connected type.
     */
    public static int network_none = 0;
    public static int network_mobile = 1;
    public static int network_wifi = 2;
    public static int network_other = 3;
    /**
     * Last primary contact list JSON sent by sendPrimaryContactsToGear; an equal new payload is
     * not sent unless forceSend is true. jsonSendSafetyOnOff resets it to "" so the next contact
     * list always goes out.
     */
    static String prevJson = "";
    /**
     * Last safety on/off request sent by jsonSendSafetyOnOff, used the same way to skip unchanged
     * payloads.
     */
    static String prevSendSafetyOnOffJson = "";
    /**
     * Last inner safety-parameter JSON sent by sendSafetyParameterToWatchViaWMSMessageDelivery,
     * compared before wrapping it in the delivery envelope.
     */
    static String prevSendSafetyParamDeliverJson = "";
    /**
     * Last SOS request and fall detection sync JSON built by
     * sendSafetyRequestToWatchViaWMSMessageDelivery; these are updated whenever the payload
     * changes, even when the agreement argument suppresses the actual send.
     */
    static String prevSOSRequetOnOffJson = "";
    static String prevFallDetectionOnOffJson = "";
	/**
	 * Text forms of the wearable mobile network mode stored under mobile_network_pref; the numeric
	 * counterparts go to mobile_network_select_pref.
	 */
	private static final String MOBILENETWORK_ALWAYSOFF = "alwaysoff";
	private static final String MOBILENETWORK_ALWAYSON = "alwayson";
	private static final String MOBILENETWORK_AUTO = "auto";
    /**
     * Number of contacts, capped at 4, in the last contact list built by sendPrimaryContactsToGear
     * or sendPrimaryContactsWithoutCheck. The SOS and fall detection sync handlers refuse to
     * enable the feature while it is 0 or less.
     */
    static int sizeEmergencyContact = 0;
    /**
     * Set by onWearableDisconnected and cleared by the next onWearableConnected, which then asks
     * the watch for its current SOS settings.
     */
    public static boolean isReConnected = false;
    
    /**
     * Non-null exactly while the connectivity receiver is registered; registerNetworkReceiver and
     * unregisterNetworkReceiver use it as the guard.
     */
    private ConnectivityActionReceiver mConnectivityActionReceiver = null;

    /**
     * locationHelper fetches a fix for emergency SMS; locationResult stores every non-null fix
     * into mlocation, which stays as the last known position across runs.
     */
    LocationHelper locationHelper;
    private Location mlocation;
    LocationHelper.LocationResult locationResult;

    /**
     * mGPSLocation and mNetworkLocation are reset to null in onCreate and read by getMyLocation,
     * which prefers the GPS value.
     */
    private LocationManager mLocationManager;
    private	Location mGPSLocation, mNetworkLocation;
    private	boolean mIsActiveLocationListener;

    /**
     * Written by getUpdatedDataFromContact with the display name and number of the last matching
     * row; callers read them right after a call returns true, so they are shared scratch values,
     * not per-contact storage.
     */
    public static String name;
    public static String num;
    private static final String LANGUAGE_KOR = "ko";
    /**
     * Numbers collected by query() and read by the delayed SMS task in sendingEmergencyMessage.
     */
    ArrayList<String> sContactNumber = new ArrayList<String> ();
    public static String numList;
	/**
	 * Sentinel for an integer that was not present in the incoming JSON; several handlers keep it
	 * when the key is absent, so it can reach preferences, settings and broadcasts.
	 */
	private static final int VALUE_NULL = -99;
	private static final String PREF_EMERGENCY_CALL_NAME = "send_help_emergency_contact_name_pref";
	private static final String PREF_EMERGENCY_CALL_NUMBER = "send_help_emergency_contact_number_pref";

	/**
	 * GMState extras broadcast by handleUPSModeStatusRequest: "0" for normal mode and "-401" for
	 * UPS mode.
	 */
	private static final String GEAR_PACKAGE_MANAGER_NORMALMODE = "0";
	private static final String GEAR_PACKAGE_MANAGER_UPSMODE = "-401";
	/**
	 * Last observed "active network is Wi-Fi" result; ConnectivityActionReceiver sends an
	 * indication only when the new result differs from it.
	 */
	private boolean isDataNetwork;
	/**
	 * Registered once, on the first emergency SMS run, and unregistered in onDestroy; later runs
	 * reuse them because of the null checks.
	 */
	private BroadcastReceiver mSmsSentReceiver = null;
	private BroadcastReceiver mSmsDeliveredReceiver = null;
	
    /**
     * Sticky broadcast read by handleHostBatteryLevelReq; its boolean extra EXTRA_TX_ENABLED tells
     * whether wireless power sharing is on.
     */
    public static final String ACTION_WIRELESS_POWER_SHARING_ENABLED = "com.samsung.server.BatteryService.action.WIRELESS_POWER_SHARING_ENABLED";
    public static final String EXTRA_TX_ENABLED= "enabled";
    
    private SettingsJSONReceiver() {
    }

    /**
     * Creates the instance on first call and returns the same object afterwards.
     */
    public static SettingsJSONReceiver getInstance(){
        if(instance == null){
            instance = new SettingsJSONReceiver();
        }
        return (SettingsJSONReceiver) instance;
    }

    @Override
    public void onCreate() {
        // Base-class setup runs before this class registers anything.
        super.onCreate();

        // One receiver handles the locale change and the two dual clock city actions; see
        // mReceiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_LOCALE_CHANGED);
        filter.addAction("watchdualclock.response.CITYINFO");
        filter.addAction("watchdualclock.WATCH_DUALCLOCK_SETTINGINFO");
        HMApplication.getAppContext().registerReceiver(mReceiver, filter);
        // Stored for location work; the emergency SMS path itself goes through locationHelper.
        mLocationManager = (LocationManager)HMApplication.getAppContext().getSystemService(Context.LOCATION_SERVICE);

        // Callback for locationHelper.getLocation; a null fix is ignored, so mlocation keeps any
        // earlier fix.
        locationResult = new LocationHelper.LocationResult(){
            @Override
            public void gotLocation(Location location){
                //Got the location!
                if ( location != null ) {
                    mlocation = location;
                    double lat = mlocation.getLatitude();
                    double log = mlocation.getLongitude();
                    Log.e(TAG, "lat: "+lat+", long: "+log+"location: "+mlocation);
                }
            }
        };
        locationHelper = new LocationHelper() ;

        mGPSLocation = null;
        mNetworkLocation = null;
        mIsActiveLocationListener = false;

        // The observer fields are initialised when the instance is created, so they exist before
        // these registrations; onDestroy unregisters each one and sets it to null.
        HMApplication.getAppContext().getContentResolver().registerContentObserver(
                Settings.System.getUriFor(Settings.System.DATE_FORMAT), true,
                dateFormatContentObserver);
        HMApplication.getAppContext().getContentResolver().registerContentObserver(
                Settings.System.getUriFor("block_emergency_message"), true,
                safetyDeclaredObserver);

        // From M on, safety keys live in the app's own provider Settings, below M in platform
        // Settings.System. The same version split is repeated for every safety, SOS and fall
        // detection key in this file, so both branches must use the same key name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            HMApplication.getAppContext().getContentResolver().registerContentObserver(
                    com.samsung.android.hostmanager.provider.Settings.System.getUriFor("safety_enable"), true,
                    safetyEnableObserver);
        } else {
            HMApplication.getAppContext().getContentResolver().registerContentObserver(
                    Settings.System.getUriFor("safety_enable"), true,
                    safetyEnableObserver);
        }
        Log.d(TAG,"onCreate() safetyEnableObserver registered");
        HMApplication.getAppContext().getContentResolver().registerContentObserver(
                Settings.System.getUriFor(Settings.System.AUTO_TIME), true,
                autoMaticDateTimeObserver);
        
    }

    /**
     * Registers every message id this receiver handles, each mapped to WorkType.CURRENT_THREAD.
     * onDataAvailable checks each id from this map, so an id added here needs a matching branch
     * there.
     */
    @Override
    public ConcurrentHashMap<String, JSONController.WorkType> initMessageMap() {
	    /*--------------------------------------------------------*/
	    /*           JSON message that will be received.          */
	    /*--------------------------------------------------------*/
	    mMessageMap.put(JSONUtil.HMMessage.MGR_SYNC_INIT_SETTING_RES.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
		mMessageMap.put(JSONUtil.HMMessage.MGR_SYNC_INIT_SETTING_RES.getMsgId(), JSONController.WorkType.CURRENT_THREAD);		
		mMessageMap.put(JSONUtil.HMMessage.MGR_WEARABLE_NUMBER_RES.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
		mMessageMap.put(JSONUtil.HMMessage.MGR_SETTING_MOBILE_NETWORK_STATE_REQ.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
		mMessageMap.put(JSONUtil.HMMessage.MGR_NOTI_ONOFF_REQ.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
		mMessageMap.put(JSONUtil.HMMessage.MGR_SMARTRELAY_RES.getMsgId(), JSONController.WorkType.CURRENT_THREAD);		
		mMessageMap.put(JSONUtil.HMMessage.MGR_TTS_SETTING_SHOW_ON_DEVICE_REQ.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
		mMessageMap.put(JSONUtil.HMMessage.MGR_SHOW_ON_DEVICE_REQ.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
		mMessageMap.put(JSONUtil.HMMessage.MGR_SETTINGS_SAFETY_MESSAGE_REQ.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
		mMessageMap.put(JSONUtil.HMMessage.MGR_SETTING_VOICE_CONTROL_REQ.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
		mMessageMap.put(JSONUtil.HMMessage.MGR_WEARABLE_AUTO_PAIRING_REQ.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
		mMessageMap.put(JSONUtil.HMMessage.MGR_WEARABLE_AUTO_PAIRING_RES.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
		mMessageMap.put(JSONUtil.HMMessage.MGR_SETTING_PALM_MOTION_REQ.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
		mMessageMap.put(JSONUtil.HMMessage.MGR_UPS_MODE_IND.getMsgId(), JSONController.WorkType.CURRENT_THREAD);	
		mMessageMap.put(JSONUtil.HMMessage.MGR_UPS_MODE_RES.getMsgId(), JSONController.WorkType.CURRENT_THREAD);	
		mMessageMap.put(JSONUtil.HMMessage.MGR_APP_USER_AGREEMENT_REQ.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
		mMessageMap.put(JSONUtil.HMMessage.MGR_DIAGNOSTIC_LOG_SYNC_IND.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
		mMessageMap.put(JSONUtil.HMMessage.MGR_DATANETWORK_REQ.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
		mMessageMap.put(JSONUtil.HMMessage.MGR_DATANETWORK_MONITOR_REQ.getMsgId(), JSONController.WorkType.CURRENT_THREAD);		
		mMessageMap.put(JSONUtil.HMMessage.MGR_STARTACTIVITY_REQ.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
		mMessageMap.put(JSONUtil.HMMessage.MGR_GEAR_WEAR_ONOFF_REQ.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
		mMessageMap.put(JSONUtil.HMMessage.MGR_NS_PRIMARY_CONTACTLIST_RES.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
		mMessageMap.put(JSONUtil.HMMessage.MGR_SETTINGS_SAFETY_ONOFF_RES.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
		// These three mirroring ids are plain strings rather than HMMessage values;
		// onDataAvailable compares the same literals and sends all three to SettingManager.update.
		mMessageMap.put("gear_setting_mirroring_sync_req", JSONController.WorkType.CURRENT_THREAD);
		mMessageMap.put("tts_setting_mirroring_sync_req", JSONController.WorkType.CURRENT_THREAD);
		mMessageMap.put("input_settings_mirroring_sync_req", JSONController.WorkType.CURRENT_THREAD);
		mMessageMap.put(JSONUtil.HMMessage.MGR_WIFI_NETWORK_MONITOR_REQ.getMsgId(), JSONController.WorkType.CURRENT_THREAD);		
		mMessageMap.put(JSONUtil.HMMessage.MGR_HOST_BATTERY_LEVEL_REQ.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
		mMessageMap.put(JSONUtil.HMMessage.MGR_SETUPWIZARD_EULA_FINISHED_RES.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
		mMessageMap.put(JSONUtil.HMMessage.MGR_WATCH_CMC_REGISTER_RES.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
		mMessageMap.put(JSONUtil.HMMessage.MGR_WATCH_CMC_VALUE_CHANGED.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
		mMessageMap.put(JSONUtil.HMMessage.MGR_SETTINGS_INITIALIZE_SOS_FROM_WATCH_REQ.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
		mMessageMap.put(JSONUtil.HMMessage.MGR_SETTINGS_SOS_REQUEST_SYNC_REQ.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
		mMessageMap.put(JSONUtil.HMMessage.MGR_SETTINGS_INITIALIZE_FALL_DETECTION_FROM_WATCH_REQ.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
		mMessageMap.put(JSONUtil.HMMessage.MGR_SETTINGS_FALL_DETECTION_SYNC_REQ.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
		mMessageMap.put(JSONUtil.HMMessage.MGR_SETTINGS_GET_SAFETY_SETTING_DELIVERY_RES.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
		mMessageMap.put(JSONUtil.HMMessage.MGR_WEARABLE_READY_FOR_RESTORE_RES.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(JSONUtil.HMMessage.MGR_FEATURE_CHANGE_REQ.getMsgId(), JSONController.WorkType.CURRENT_THREAD);

        return mMessageMap;
    }

    /**
     * Compares messageId against each handled id and calls its handler; most checks are separate
     * if statements rather than an else chain, so each id is tested in turn. TransID is passed on
     * as the device id, and from is the sender name used by the SOS and fall detection handlers.
     */
    @Override
    public void onDataAvailable(String TransID, String messageId, String from, JSONObject jsonObj) {
		if(messageId.equals(JSONUtil.HMMessage.MGR_SYNC_INIT_SETTING_RES.getMsgId())){
			Log.i(TAG, "onDataAvailable() MGR_SYNC_INIT_SETTING_RES::needToGetAppInfo = "+ConnectionExchangeJSONReceiver.getInstance().getIsNeedToGetAppInfo());
			// The init sync is applied first and the contact list is sent afterwards without
			// force, so an unchanged list is skipped by the prevJson check.
			handleInitSyncSettingvalue(jsonObj,TransID);
			sendPrimaryContactsToGear(TransID, false);
		} else if(messageId.equals(JSONUtil.HMMessage.MGR_WEARABLE_NUMBER_RES.getMsgId())){
		    Log.d(TAG, "onDataAvailable() MGR_WEARABLE_NUMBER_RES");
			handleWearableNumberRes(jsonObj,TransID);
        } else if(messageId.equals(JSONUtil.HMMessage.MGR_FEATURE_CHANGE_REQ.getMsgId())) {
            Log.d(TAG, "onDataAvailable() MGR_FEATURE_CHANGE_REQ");
            handleFeatureChangeReq(jsonObj,TransID);
        }
		if(messageId.equals(JSONUtil.HMMessage.MGR_SETTING_MOBILE_NETWORK_STATE_REQ.getMsgId())){
		    Log.d(TAG, "onDataAvailable() MGR_SETTING_MOBILE_NETWORK_STATE_REQ");
			handleMobileNetworkReq(jsonObj,TransID);
		}
		if( messageId.equals(JSONUtil.HMMessage.MGR_NOTI_ONOFF_REQ.getMsgId())){
		    Log.i(TAG, "onDataAvailable() MGR_NOTI_ONOFF_REQ");
			handleNotiOnOffSetting(jsonObj,TransID);
		} else if(messageId.equals(JSONUtil.HMMessage.MGR_SMARTRELAY_RES.getMsgId())){
		    Log.i(TAG, "onDataAvailable() MGR_SMARTRELAY_RES");			
			HandleSmartRelayMessage(jsonObj,TransID);
		}
		if(messageId.equals(JSONUtil.HMMessage.MGR_TTS_SETTING_SHOW_ON_DEVICE_REQ.getMsgId())) {
		    Log.d(TAG, "onDataAvailable() MGR_TTS_SETTING_SHOW_ON_DEVICE_REQ");
			handleHostTTSSettingsReq(TransID);
		}
		if(messageId.equals(JSONUtil.HMMessage.MGR_SHOW_ON_DEVICE_REQ.getMsgId())) {
		    Log.d(TAG, "onDataAvailable() MGR_SHOW_ON_DEVICE_REQ");
			handleHostShowOnReq(jsonObj,TransID);
		}	
		if(messageId.equals(JSONUtil.HMMessage.MGR_SETTINGS_SAFETY_MESSAGE_REQ.getMsgId())) {
		    Log.i(TAG, "onDataAvailable() MGR_SETTINGS_SAFETY_MESSAGE_REQ");
			HandleSafetyMessage(TransID);
		}
		if(messageId.equals(JSONUtil.HMMessage.MGR_SETTING_VOICE_CONTROL_REQ.getMsgId())) {
		    Log.i(TAG, "onDataAvailable() MGR_SETTING_VOICE_CONTROL_REQ");
			handleSettingIncomingCallResponse(jsonObj,TransID);
		}
		if(messageId.equals(JSONUtil.HMMessage.MGR_WEARABLE_AUTO_PAIRING_REQ.getMsgId())) {
		    Log.i(TAG, "onDataAvailable() MGR_WEARABLE_AUTO_PAIRING_REQ");
		    handleAutoPairingRequest(jsonObj, TransID);
		}
		if(messageId.equals(JSONUtil.HMMessage.MGR_WEARABLE_AUTO_PAIRING_RES.getMsgId())) {
		    Log.i(TAG, "onDataAvailable() MGR_WEARABLE_AUTO_PAIRING_RES");
		    handleAutoPairingResponse(jsonObj, TransID);
		}
		if(messageId.equals(JSONUtil.HMMessage.MGR_SETTING_PALM_MOTION_REQ.getMsgId())) {
		    Log.i(TAG, "onDataAvailable() MGR_SETTING_PALM_MOTION_REQ"); 
		    handlePalmMotionCallResponse(jsonObj,TransID);
		}
		if(messageId.equals(JSONUtil.HMMessage.MGR_UPS_MODE_IND.getMsgId())) {
		    Log.i(TAG, "onDataAvailable() MGR_UPS_MODE_IND");
		    handleUPSModeStatusRequest(jsonObj, TransID,-1); 
		}
		if(messageId.equals(JSONUtil.HMMessage.MGR_UPS_MODE_RES.getMsgId())) {
		    Log.i(TAG, "onDataAvailable() MGR_UPS_MODE_RES");
		    handleUPSModeStatusResponse(jsonObj); 
		}
		if(messageId.equals(JSONUtil.HMMessage.MGR_APP_USER_AGREEMENT_REQ.getMsgId())){
		    Log.d(TAG, "onDataAvailable() MGR_APP_USER_AGREEMENT_REQ");
			handleUserAgreementRequest(jsonObj,TransID);
		}
		if(messageId.equals(JSONUtil.HMMessage.MGR_DIAGNOSTIC_LOG_SYNC_IND.getMsgId())){
		    Log.d(TAG, "onDataAvailable() MGR_DIAGNOSTIC_LOG_SYNC_IND");
			handleDiagnosticSync(jsonObj,TransID);
		}
		if(messageId.equals(JSONUtil.HMMessage.MGR_DATANETWORK_REQ.getMsgId())){
		    Log.d(TAG, "onDataAvailable() MGR_DATANETWORK_REQ");
			handleDataNetworkStateRequest(TransID);
		}
		if(messageId.equals(JSONUtil.HMMessage.MGR_DATANETWORK_MONITOR_REQ.getMsgId())){
		    Log.d(TAG, "onDataAvailable() MGR_DATANETWORK_MONITOR_REQ");
			handleDataNetworkMonitorRequest(jsonObj,TransID);
		}
		if(messageId.equals(JSONUtil.HMMessage.MGR_STARTACTIVITY_REQ.getMsgId())){
		    Log.d(TAG, "onDataAvailable() MGR_STARTACTIVITY_REQ");
			handleStartActivityRequest(jsonObj,TransID);
		}
		if(messageId.equals(JSONUtil.HMMessage.MGR_GEAR_WEAR_ONOFF_REQ.getMsgId())){
		    Log.d(TAG, "onDataAvailable() MGR_GEAR_WEAR_ONOFF_REQ");
			handleGearWearOnOffRequest(jsonObj,TransID);
		}		
		if(messageId.equals(JSONUtil.HMMessage.MGR_NS_PRIMARY_CONTACTLIST_RES.getMsgId())) {
		    Log.d(TAG, "onDataAvailable() MGR_NS_PRIMARY_CONTACTLIST_RES");
		    // A contact list response from the watch forces a resend, but only when the wearable
		    // reports the support.safety.response feature.
		    if(StatusUtils.isSupportFeatureWearable(TransID, "support.safety.response")){ 
	        	sendPrimaryContactsToGear(TransID,true);
		    }
		}
		if(messageId.equals(JSONUtil.HMMessage.MGR_SETTINGS_SAFETY_ONOFF_RES.getMsgId())) {
		    Log.d(TAG, "onDataAvailable() MGR_SETTINGS_SAFETY_ONOFF_RES");
		    if(StatusUtils.isSupportFeatureWearable(TransID, "support.safety.response")){ 
		    	// "0" is passed as the voice flag and the safety settings are always resent here
		    	// because forceSend is true.
		    	jsonSendSafetyOnOff("0",TransID,true);
		    }
		}
		if(messageId.equals("gear_setting_mirroring_sync_req") || messageId.equals("tts_setting_mirroring_sync_req") || messageId.equals("input_settings_mirroring_sync_req")) {
		    Log.d(TAG, "onDataAvailable() GEAR_SETTING_MIRRORING_SYNC_REQ - TTS_SETTING_MIRRORING_SYNC_REQ - INPUT_SETTINGS_MIRRORING_SYNC_REQ");
			SettingManager.getInstance().update(HMApplication.getAppContext(), jsonObj, 1);

		}	
		if(messageId.equals(JSONUtil.HMMessage.MGR_WIFI_NETWORK_MONITOR_REQ.getMsgId())) {
		    Log.d(TAG, "onDataAvailable() MGR_WIFI_NETWORK_MONITOR_REQ");
			handleWifiMonitoringRequest(jsonObj,TransID);
		}	
		if(messageId.equals(JSONUtil.HMMessage.MGR_HOST_BATTERY_LEVEL_REQ.getMsgId())) {
		    Log.d(TAG, "onDataAvailable() MGR_HOST_BATTERY_LEVEL_REQ");
			handleHostBatteryLevelReq(jsonObj,TransID);
		} 
		if(messageId.equals(JSONUtil.HMMessage.MGR_SETUPWIZARD_EULA_FINISHED_RES.getMsgId())) {
		    Log.d(TAG, "onDataAvailable() MGR_SETUPWIZARD_EULA_FINISHED_RES");
			// After the setup wizard agreement finishes, every setting is fully synced to the
			// watch.
			SettingManager.getInstance().sendToWMS("all", "fullsync", null,null,null,null);
		}
		if(messageId.equals(JSONUtil.HMMessage.MGR_WATCH_CMC_REGISTER_RES.getMsgId())) {
		    Log.d(TAG, "onDataAvailable() MGR_WATCH_CMC_REGISTER_RES");
		    handleWatchCMCRegisterRes(jsonObj,TransID);
		}
		if(messageId.equals(JSONUtil.HMMessage.MGR_WATCH_CMC_VALUE_CHANGED.getMsgId())) {
		    Log.d(TAG, "onDataAvailable() MGR_WATCH_CMC_VALUE_CHANGED");
		    handleWatchCMCValueChanged(jsonObj,TransID);
		}
		if(messageId.equals(JSONUtil.HMMessage.MGR_WEARABLE_READY_FOR_RESTORE_RES.getMsgId())) {
		    Log.i(TAG, "onDataAvailable() MGR_WEARABLE_READY_FOR_RESTORE_RES::needToGetAppInfo = "+ConnectionExchangeJSONReceiver.getInstance().getIsNeedToGetAppInfo());
		    // Runs only while the gear is not yet initialised; a background full sync is used when
		    // the manager app is not in the foreground, otherwise the foreground full sync
		    // request.
		    if(!SAPHolder.isGearInitialed(TransID)){
		    	if(!PMUtils.isGMForegroundApp(HMApplication.getAppContext())){
		            SettingManager.getInstance().sendToWMS("all", "fullsync_background", null,null,null,null);
		        }else {
		            SettingManager.getInstance().requestFullSync();        	
		        }
		    }
		}
		// for watch Initialize SOS- START
		if(messageId.equals(JSONUtil.HMMessage.MGR_SETTINGS_INITIALIZE_SOS_FROM_WATCH_REQ.getMsgId())) {
		    Log.d(TAG, "onDataAvailable() MGR_SETTINGS_INITIALIZE_SOS_FROM_WATCH_REQ");
		    // Only wearables that report safety assistance version "2" are handled; for any other
		    // version the message is ignored.
		    String strSOSReqVersion = StatusUtils.getReleasFeatureWearable(TransID, "support.safetyassistance.version");
		    if(strSOSReqVersion.equalsIgnoreCase("2")){
		    	handleWatchSOSRequestValueChanged(jsonObj,from,TransID,true);
		    }
		}
		// for watch Initialize SOS- END
		// for watch SOS request sync: start
		if(messageId.equals(JSONUtil.HMMessage.MGR_SETTINGS_SOS_REQUEST_SYNC_REQ.getMsgId())) {
		    Log.d(TAG, "onDataAvailable() MGR_SETTINGS_SOS_FROM_WATCH_REQ");
		    String strSOSReqVersion = StatusUtils.getReleasFeatureWearable(TransID, "support.safetyassistance.version");
		    if(strSOSReqVersion.equalsIgnoreCase("2")){
		    	handleWatchSOSRequestValueChanged(jsonObj,from,TransID,false);
		    }
		}
		// for watch SOS request sync: end
		// for Fall Detection : start
		if(messageId.equals(JSONUtil.HMMessage.MGR_SETTINGS_INITIALIZE_FALL_DETECTION_FROM_WATCH_REQ.getMsgId())) {
		    Log.d(TAG, "onDataAvailable() MGR_SETTINGS_INITIALIZE_FALL_DETECTION_FROM_WATCH_REQ");
		    String strSOSReqVersion = StatusUtils.getReleasFeatureWearable(TransID, "support.safetyassistance.version");
		    // Fall detection messages need both the fall detection feature and safety assistance
		    // version "2".
		    if((CommonUtils.isSupportFallDetectionFeature(TransID)) && strSOSReqVersion.equalsIgnoreCase("2")){
		    	handleWatchFallDetectionValueChanged(jsonObj,from,TransID,true);
		    }
		}
		if(messageId.equals(JSONUtil.HMMessage.MGR_SETTINGS_FALL_DETECTION_SYNC_REQ.getMsgId())) {
		    Log.d(TAG, "onDataAvailable() MGR_SETTINGS_FALL_DETECTION_FROM_WATCH_REQ");
		    String strSOSReqVersion = StatusUtils.getReleasFeatureWearable(TransID, "support.safetyassistance.version");
		    if((CommonUtils.isSupportFallDetectionFeature(TransID)) && strSOSReqVersion.equalsIgnoreCase("2")){
		    	handleWatchFallDetectionValueChanged(jsonObj,from,TransID,false);
		    }
		}
		if(messageId.equals(JSONUtil.HMMessage.MGR_SETTINGS_GET_SAFETY_SETTING_DELIVERY_RES.getMsgId())) {
		    Log.d(TAG, "onDataAvailable() MGR_SETTINGS_GET_SAFETY_SETTING_DELIVERY_RES");
		    String strSOSReqVersion = StatusUtils.getReleasFeatureWearable(TransID, "support.safetyassistance.version");
		    // The watch's reply to the settings request sent on reconnect; it is applied only
		    // under the same feature and version conditions.
		    if((CommonUtils.isSupportFallDetectionFeature(TransID)) && strSOSReqVersion.equalsIgnoreCase("2")){	            
		    	handleGetSOSSettingFromWatch(TransID, jsonObj);
		    }
		}	
		// for Fall Detection : end
	}

	/**
	 * Sends the contact list without the prevJson check, then syncs the agreement flags, and after
	 * a disconnect asks the watch for its SOS settings. The reply arrives as
	 * MGR_SETTINGS_GET_SAFETY_SETTING_DELIVERY_RES and is applied by handleGetSOSSettingFromWatch.
	 */
	@Override
	public void onWearableConnected(String deviceId) {
		Log.d(TAG, "onWearableConnected");
		sendPrimaryContactsWithoutCheck(deviceId);
		syncAgreementSOSStatus(deviceId);
		// isReConnected is cleared before the request so only the first connect after a disconnect
		// sends it.
		if(isReConnected) {
			isReConnected = false;
			Log.d(TAG, "onWearableConnected reconnected");
			sendGetSoSSettingRequestViaWMSMessageDelivery(deviceId);
		}
	}

	/**
	 * Marks the next connect as a reconnect, stops data network monitoring, clears the TTS
	 * preferences, saves a DND last-modified value of 1 and cancels the settings notification.
	 */
	@Override
	public void onWearableDisconnected(String deviceId, int errorCode) {
		Log.d(TAG, "onWearableDisconnected");
		isReConnected = true;
		unregisterNetworkReceiver();
		SettingManager.getInstance().clearTTSPref(FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()));
        SyncDNDManager.getInstance().saveLastModified(HMApplication.getAppContext(), 1);
        SettingNotificationUtils.cancel(HMApplication.getAppContext());
	}

	/**
	 * mReceiver is unregistered unconditionally; each observer and SMS receiver is unregistered
	 * only when non-null and then set to null, so those parts are skipped on a second call.
	 */
	@Override
	public void onDestroy() {
		HMApplication.getAppContext().unregisterReceiver(mReceiver);
		if (dateFormatContentObserver != null) {
			HMApplication.getAppContext().getContentResolver().unregisterContentObserver(dateFormatContentObserver);
			dateFormatContentObserver = null;
		}
		if (safetyDeclaredObserver != null) {
			HMApplication.getAppContext().getContentResolver().unregisterContentObserver(safetyDeclaredObserver);
			safetyDeclaredObserver = null;
		}
		if (safetyEnableObserver != null) {
			HMApplication.getAppContext().getContentResolver().unregisterContentObserver(safetyEnableObserver);
			safetyEnableObserver = null;
		}
		if (autoMaticDateTimeObserver != null) {
			HMApplication.getAppContext().getContentResolver().unregisterContentObserver(autoMaticDateTimeObserver);
			autoMaticDateTimeObserver = null;
		}
		if (mSmsSentReceiver != null) {
			HMApplication.getAppContext().unregisterReceiver(mSmsSentReceiver);
			mSmsSentReceiver = null;
		}
		if (mSmsDeliveredReceiver != null) {
			HMApplication.getAppContext().unregisterReceiver(mSmsDeliveredReceiver);
			mSmsDeliveredReceiver = null;
		}
	}
	
	/**
	 * Applies the watch's current SOS and fall detection values to safety_enable and
	 * pref_fall_detection_enable as 1 or 0. Each key is handled only when present in the message,
	 * and the two keys are independent.
	 */
	private void handleGetSOSSettingFromWatch(String deviceId, JSONObject jsonObj) {
		Log.d(TAG, "handleGetSOSSettingFromWatch :");
		Boolean isSendSOSRequests = false;
		boolean isMainSOSActivityRun = false;
		Object isSendSOSRequestsObj = JSONUtil.fromJSON(jsonObj, "sendsosrequests");
		// Check whether the main or the second activity is running
		if(CommonUtils.isActivityRunning(HMApplication.getAppContext(), "HMRootActivity") || CommonUtils.isActivityRunning(HMApplication.getAppContext(), "HMSecondFragmentActivity")) {
			isMainSOSActivityRun = true;
		}
		if(isSendSOSRequestsObj != null){
			// The value must be a JSON boolean; any other type makes the cast throw
			// ClassCastException, and nothing here catches it.
			isSendSOSRequests=((Boolean)isSendSOSRequestsObj).booleanValue();
	        Log.d(TAG, "handleGetSOSSettingFromWatch sendsosrequests = " + (isSendSOSRequests));
	        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
	        	com.samsung.android.hostmanager.provider.Settings.System.putInt(HMApplication.getAppContext(),
	                    "safety_enable", (isSendSOSRequests == true) ? 1 : 0);
	        } else {
	        	Settings.System.putInt(HMApplication.getAppContext().getContentResolver(),
	                "safety_enable", (isSendSOSRequests == true) ? 1 : 0);
	        }
            // request type 0: SOS request
            sendSafetyRequestToWatchViaWMSMessageDelivery(deviceId, 0, true, "true");
            // Storing "-1" as the SOS request id makes
            // sendSafetyResponseToWatchViaWMSMessageDelivery return without sending for response
            // type 1, since this update did not come from a watch request that needs an answer.
            if(isMainSOSActivityRun) {
    	        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
    	        	com.samsung.android.hostmanager.provider.Settings.System.putString(HMApplication.getAppContext(), "requestId_SOSRequest", "-1");
    	        } else {
        	        Settings.System.putString(HMApplication.getAppContext().getContentResolver(), 
        	        		"requestId_SOSRequest", "-1");
    	        }
    	        IUHostManager.getInstance().onSOSRquestUpdated("-1", false, isSendSOSRequests);
    		}
		}
		
		Object isEnableFallDetectObj = null;
		isEnableFallDetectObj = JSONUtil.fromJSON(jsonObj, "falldetection");
		
		if (isEnableFallDetectObj != null) {
			// The same variable is reused to hold the fall detection value.
			isSendSOSRequests = ((Boolean) isEnableFallDetectObj).booleanValue();
			Log.d(TAG, "handleGetSOSSettingFromWatch falldetection = "+ (isSendSOSRequests));
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				com.samsung.android.hostmanager.provider.Settings.System.putInt(
						HMApplication.getAppContext(), "pref_fall_detection_enable",
						(isSendSOSRequests == true) ? 1 : 0);
			} else {
				Settings.System.putInt(HMApplication.getAppContext().getContentResolver(),
						"pref_fall_detection_enable",
						(isSendSOSRequests == true) ? 1 : 0);
			}
			// request type 1: fall detection
			sendSafetyRequestToWatchViaWMSMessageDelivery(deviceId,
					1, true,
					"true");
			if (isMainSOSActivityRun) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					com.samsung.android.hostmanager.provider.Settings.System
							.putString(HMApplication.getAppContext(),
									"requestId_FallDetection",
									"-1");
				} else {
					Settings.System.putString(HMApplication.getAppContext()
							.getContentResolver(),
							"requestId_FallDetection", "-1");
				}
				IUHostManager.getInstance().onFallDetectionUpdated("-1",
						false, isSendSOSRequests);
			}
		}
	}	
	
    /**
     * Records the sender and the watch's request id, then either starts the initial setup (isInit)
     * or syncs the on/off value. The id stays "" when the message has no requestid; the stored ids
     * are read back later when sendSafetyResponseToWatchViaWMSMessageDelivery builds the reply.
     */
    private void handleWatchSOSRequestValueChanged(JSONObject jsonObj, String from,String deviceId, boolean isInit ) {
    	Log.d(TAG, "inside handleWatchSOSRequestValueChanged() isInit :" + isInit );
    	
        Object isRequestIdObj = JSONUtil.fromJSON(jsonObj,"requestid");
        String mRequestid = "";
		boolean isMainSOSActivityRun = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
	        com.samsung.android.hostmanager.provider.Settings.System.putString(HMApplication.getAppContext(),
	        		"msgFrom_SOSRequest", from);
        } else {
	        Settings.System.putString(HMApplication.getAppContext().getContentResolver(),
	        		"msgFrom_SOSRequest", from);
        }

    	if(isRequestIdObj != null){
    		mRequestid = (String)isRequestIdObj;
			Log.d(TAG,  "requestId = " + mRequestid);
    	}
		// Check whether the main or the second activity is running
		if(CommonUtils.isActivityRunning(HMApplication.getAppContext(), "HMRootActivity") || CommonUtils.isActivityRunning(HMApplication.getAppContext(), "HMSecondFragmentActivity")) {
			isMainSOSActivityRun = true;
		}
        Log.d(TAG,"MainActity and SecondActivity run :: "+isMainSOSActivityRun);
		// Initial setup: the request id is saved for the type 0 response; if the SOS UI is running
		// it is notified, otherwise the app is launched with the pref_initialize_sos_from_watch
		// flag set.
		if(isInit){
			// for watch Initialize SOS- START
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
		        com.samsung.android.hostmanager.provider.Settings.System.putString(HMApplication.getAppContext(),
		        		"requestId_InitSOSRequest", mRequestid);
	        } else {
		        Settings.System.putString(HMApplication.getAppContext().getContentResolver(),
		        		"requestId_InitSOSRequest", mRequestid);
	        }
			if(isMainSOSActivityRun) {
		        IUHostManager.getInstance().onSOSRquestUpdated(mRequestid, true,true);	
			} else {
				startWellcomeActivity(0);
			}
			// for watch Initialize SOS- END
		} else { // for watch SOS request sync: start
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
		        com.samsung.android.hostmanager.provider.Settings.System.putString(HMApplication.getAppContext(),
		        		"requestId_SOSRequest", mRequestid);
	        } else {
		        Settings.System.putString(HMApplication.getAppContext().getContentResolver(),
		        		"requestId_SOSRequest", mRequestid);
	        }
	        Object isSendSOSRequestsObj = JSONUtil.fromJSON(jsonObj, "sendsosrequests");
	        boolean isSendSOSRequests = false;
	        if(isSendSOSRequestsObj != null){
	            isSendSOSRequests=((Boolean)isSendSOSRequestsObj).booleanValue();
	            Log.d(TAG, "SOSValue = "+ (isSendSOSRequests));
	        }
			// When the UI is running it decides the outcome; otherwise the value is applied here
			// and answered directly.
			if(isMainSOSActivityRun) {
		        IUHostManager.getInstance().onSOSRquestUpdated(mRequestid, false,isSendSOSRequests);					
			} else {
		        // Enabling needs at least one emergency contact. Example: sendsosrequests true
		        // with sizeEmergencyContact 0 stores safety_enable 0 and answers "failure"; true
		        // with 2 contacts stores 1 and answers "success"; false always stores 0 and
		        // answers "success".
		        if(isSendSOSRequests && sizeEmergencyContact<=0) {
		    		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
		    			com.samsung.android.hostmanager.provider.Settings.System.putInt(HMApplication.getAppContext(),
		    					"safety_enable", 0);
		    		} else {
			    		Settings.System.putInt(HMApplication.getAppContext().getContentResolver(),
			    				"safety_enable", 0);
		    		}
		            sendSafetyResponseToWatchViaWMSMessageDelivery(1,"failure");
		        } else {
		    		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
		    	        com.samsung.android.hostmanager.provider.Settings.System.putInt(HMApplication.getAppContext(),
		    	        		"safety_enable", (isSendSOSRequests == true) ? 1 : 0);
		    		} else {
			    		Settings.System.putInt(HMApplication.getAppContext().getContentResolver(),
			            		"safety_enable", (isSendSOSRequests == true) ? 1 : 0);
		    		}
		            sendSafetyResponseToWatchViaWMSMessageDelivery(1,"success");
		        }			
			}
		}	// for watch SOS request sync: end
	}
	
    /**
     * Fall detection counterpart of handleWatchSOSRequestValueChanged with the same order of
     * steps, using the FallDetection setting keys, startWellcomeActivity(1), and response type 3
     * for the sync reply.
     */
    private void handleWatchFallDetectionValueChanged(JSONObject jsonObj, String from,String deviceId, boolean isInit ) {
    	Log.d(TAG, "inside handleWatchFallDetectionValueChanged() isInit :" + isInit );
    	
        Object isRequestIdObj = JSONUtil.fromJSON(jsonObj,"requestid");
        String mRequestid = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
	        com.samsung.android.hostmanager.provider.Settings.System.putString(HMApplication.getAppContext(),
	        		"msgFrom_FallDetection", from);
        } else {
	        Settings.System.putString(HMApplication.getAppContext().getContentResolver(),
	        		"msgFrom_FallDetection", from);
        }
		boolean isMainSOSActivityRun = false;
		// Check whether the main or the second activity is running
		if(CommonUtils.isActivityRunning(HMApplication.getAppContext(), "HMRootActivity") || CommonUtils.isActivityRunning(HMApplication.getAppContext(), "HMSecondFragmentActivity")) {
			isMainSOSActivityRun = true;
		}
        Log.d(TAG,"MainActity and SecondActivity run : "+isMainSOSActivityRun);
    	if(isRequestIdObj != null){
    		mRequestid = (String)isRequestIdObj;
			Log.d(TAG,  "requestId = " + mRequestid);
    	}
		// Initial setup: the request id is saved for the type 2 response, then the UI is notified
		// or the app is launched.
		if(isInit){
			// for Fall Detection initialize : START
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
		        com.samsung.android.hostmanager.provider.Settings.System.putString(HMApplication.getAppContext(),
		        		"requestId_InitFallDetection", mRequestid);
	        } else {
		        Settings.System.putString(HMApplication.getAppContext().getContentResolver(),
		        		"requestId_InitFallDetection", mRequestid);
	        }
			if(isMainSOSActivityRun){
		        IUHostManager.getInstance().onFallDetectionUpdated(mRequestid, true,true);	
			} else {
				startWellcomeActivity(1);
			}
		} else {
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
		        com.samsung.android.hostmanager.provider.Settings.System.putString(HMApplication.getAppContext(),
		        		"requestId_FallDetection", mRequestid);
	        } else {
		        Settings.System.putString(HMApplication.getAppContext().getContentResolver(),
		        		"requestId_FallDetection", mRequestid);
	        }
	        Object isEnableFallDetectionObj = JSONUtil.fromJSON(jsonObj, "falldetection");
	        boolean isEnableFallDection = false;
	        if(isEnableFallDetectionObj != null){
	        	isEnableFallDection=((Boolean)isEnableFallDetectionObj).booleanValue();
	            Log.d(TAG, "FallDetectionValue = "+ (isEnableFallDection));
	        }
			if(isMainSOSActivityRun){
		        IUHostManager.getInstance().onFallDetectionUpdated(mRequestid, false,isEnableFallDection);					
			} else {
		        // Same rule as for SOS: turning fall detection on with no emergency contact stores
		        // 0 and answers "failure".
		        if(isEnableFallDection && sizeEmergencyContact<=0) {
		    		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
		    			com.samsung.android.hostmanager.provider.Settings.System.putInt(HMApplication.getAppContext(),
		    					"pref_fall_detection_enable", 0);
		    		} else {
			    		Settings.System.putInt(HMApplication.getAppContext().getContentResolver(),
			    				"pref_fall_detection_enable", 0);
		    		}
		            sendSafetyResponseToWatchViaWMSMessageDelivery(3,"failure");
		        } else {
		    		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
		    			com.samsung.android.hostmanager.provider.Settings.System.putInt(HMApplication.getAppContext(),
		    					"pref_fall_detection_enable", (isEnableFallDection == true) ? 1 : 0);
		    		} else {
			    		Settings.System.putInt(HMApplication.getAppContext().getContentResolver(),
			    				"pref_fall_detection_enable", (isEnableFallDection == true) ? 1 : 0);
		    		}
		            sendSafetyResponseToWatchViaWMSMessageDelivery(3,"success");
		        }
			}
			// for Fall Detection : END
		}
	}
    
    // messageType 0: SOS request, otherwise fall detection
    private void startWellcomeActivity(int messageType) {
		Log.d(TAG, "startWellcomeActivity");

		Log.d(TAG, "CM::launchActivity");
		// The flag tells the launched app which watch-initiated setup to open:
		// pref_initialize_sos_from_watch for 0, pref_initialize_fall_detection_from_watch for any
		// other value.
		if(messageType == 0) {
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				com.samsung.android.hostmanager.provider.Settings.System.putInt(HMApplication.getAppContext(),
						"pref_initialize_sos_from_watch", 1);
			} else {
				Settings.System.putInt(HMApplication.getAppContext().getContentResolver(),
						"pref_initialize_sos_from_watch", 1);
			}
		} else {
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				com.samsung.android.hostmanager.provider.Settings.System.putInt(HMApplication.getAppContext(),
						"pref_initialize_fall_detection_from_watch", 1);
			} else {
				Settings.System.putInt(HMApplication.getAppContext().getContentResolver(),
						"pref_initialize_fall_detection_from_watch", 1);
			}
		}
       	Intent launchIntent = new Intent();
		// getLaunchIntentForPackage returns null when the package has no launch activity; setFlags
		// then throws NullPointerException, which the catch below only logs.
		launchIntent = HMApplication.getAppContext().getPackageManager().getLaunchIntentForPackage(HMApplication.getTuhmPackageName());
		try {
			// CLEAR_TOP and SINGLE_TOP bring an existing task to the front; NEW_TASK is needed
			// because the start comes from an application context.
			launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			Log.d(TAG, "startWellcomeActivity " + launchIntent);
            HMApplication.getAppContext().startActivity(launchIntent);
			// The screen is woken and the keyguard dismissed after the start so the launched UI is
			// visible.
			CommonUtils.wakeUpScreenWithDismissKeyguard(HMApplication.getAppContext());
		} catch(Exception e) {
			e.printStackTrace();
		}
    }
    
    /************************** CMC START *******************************/
    private void handleWatchCMCValueChanged(JSONObject jsonObj, String deviceId ) {
    	// Stores the watch's setting_value string under the key deviceId + "cmcStatus" in
    	// bnr_hm_shared_preference; for example, device id "dev1" gives the key "dev1cmcStatus".
    	Log.d(TAG, "handleWatchCMCValueChanged()");
    	SharedPreferences.Editor mSharedPrefEditor =
			FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).
			getSharedPreferences("bnr_hm_shared_preference",Context.MODE_PRIVATE).edit();
    	try {
            Object obj = null;
        	String strCMCValue = "";
        	obj = JSONUtil.fromJSON(jsonObj, "setting_value");
            strCMCValue = (String) obj;
            mSharedPrefEditor.putString(deviceId+"cmcStatus", strCMCValue);
            Log.d(TAG, "handleWatchCMCValueChanged() compare for debug [from Watch : "+strCMCValue+"] [from phone : "+SharedCommonUtils.isEnabledWatchCMCService(HMApplication.getAppContext(), deviceId)+"]");
    	} catch (Exception e) {
			e.printStackTrace();
    	}
    	// apply() is outside the try, so a value put before an exception is still saved.
    	mSharedPrefEditor.apply();
    }
    
    private void handleWatchCMCRegisterRes(JSONObject jsonObj, String deviceId ) {
    	// Reads result, error_code and error_description, broadcasts CMC_REGISTER_FINISH with them
    	// and stores "on" or "off" under deviceId + "cmcStatus". error_code must be present as an
    	// integer: the cast and unboxing are outside any try.
    	Log.d(TAG, "handleWatchCMCRegisterRes() starts...");
    	SharedPreferences.Editor mSharedPrefEditor =
			FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).
			getSharedPreferences("bnr_hm_shared_preference",Context.MODE_PRIVATE).edit();
    	Object obj = null;
    	String result = "";
    	int errorCode = 0;
    	String errorDescription = "";
    	obj = JSONUtil.fromJSON(jsonObj, "result");
        result = (String) obj;
    	obj = JSONUtil.fromJSON(jsonObj, "error_code");
    	errorCode = (Integer) obj;
    	obj = JSONUtil.fromJSON(jsonObj, "error_description");
    	errorDescription = (String) obj;
    	// sending registration finish UI interaction
    	Intent intent = new Intent("com.samsung.android.hostmanager.CMC_REGISTER_FINISH");
		intent.putExtra("result", result);
		intent.putExtra("error_code", errorCode);
		intent.putExtra("error_description", errorDescription);
    	// A device-already-added error counts as success for the stored status only, so the device
    	// is marked "on".
    	if(!TextUtils.isEmpty(errorDescription) && errorDescription.contains("MDEC_ERROR_DEVICE_ALREADY_ADDED")){
    		result = "success";
    	}
		try {
	    	// The comparison ignores case; any result other than "success", including null, stores
	    	// "off".
	    	if("success".equalsIgnoreCase(result)) {
                mSharedPrefEditor.putString(deviceId+
                                            "cmcStatus", 
                                            "on");
		    } else {
                mSharedPrefEditor.putString(deviceId+
                                            "cmcStatus", 
                                            "off");
		    }
		} catch (Exception e) {
			e.printStackTrace();
		}
		mSharedPrefEditor.apply();
		// The broadcast goes out after apply(), so a receiver reading the preference sees the new
		// status.
		BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), intent);
    }
    
    /************************** CMC END *******************************/
    
    private void handleHostBatteryLevelReq(JSONObject jsonObj, String deviceId) {
    	// Replies only on Lollipop and later, because the capacity property needs that API; on
    	// older systems no response is sent.
    	Log.d(TAG, "handleHostBatteryLevelReq()");
    	BatteryManager bm = (BatteryManager) HMApplication.getAppContext().getSystemService(Context.BATTERY_SERVICE);
    	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Battery capacity in percent, from BatteryManager.
			int mTxBatteryLevel = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
			JSONObject jsonObject;
	        // Registering a null receiver only returns the current sticky intent for the action,
	        // or null when there is none, and registers nothing.
	        Intent batteryStatus = HMApplication.getAppContext().registerReceiver(null, new IntentFilter(ACTION_WIRELESS_POWER_SHARING_ENABLED));
	        boolean isTxMode = false;
			if(batteryStatus != null) {
	            isTxMode = batteryStatus.getBooleanExtra(EXTRA_TX_ENABLED, false);
	            Log.d(TAG, "handleHostBatteryLevelReq()::isTxMode from intent = "+isTxMode);
	        }
	        // The level is reported only while wireless power sharing is enabled; otherwise 0 is
	        // sent. Example: capacity 73 with sharing on sends 73, with sharing off sends 0.
	        jsonObject = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_HOST_BATTERY_LEVEL_RES, deviceId, (isTxMode)?mTxBatteryLevel : 0);
	        JSONSender.getInstance().sendNotSecureMessage(jsonObject.toString());
    	}
    }
    private void handleWifiMonitoringRequest(JSONObject jsonObj,String deviceId) {
		Log.d(TAG, "inside handleWifiMonitoringRequest()");
		JSONUtil.HMMessage msg = JSONUtil.HMMessage.MGR_WIFI_NETWORK_MONITOR_REQ;
		// is_request must be a JSON boolean; the flag is stored as "true" or "false" under
		// is_wifi_monitoring for the device, and no reply is sent.
		boolean isMonitor = (Boolean) JSONUtil.fromJSON(jsonObj,
				"is_request");
		PrefUtils.updatePreference(HMApplication.getAppContext(), deviceId,
				"is_wifi_monitoring", isMonitor ? "true" : "false");
	}
	/**
	 * Stores the watch's phone number in the gear_number_pref file under wearable_phoneNumber_pref
	 * and hands it to HMSetupHandler as message 4020.
	 */
	private void handleWearableNumberRes(JSONObject jsonObj, String deviceId) {
		Log.d(TAG, "HandleWearableNumber Response!!");
		try {
			ManagerUtils.getStatusManager(deviceId);
		} catch (DeviceNotSupportedException e) {
			e.printStackTrace();
        }
		
		JSONUtil.HMMessage msg = JSONUtil.HMMessage.MGR_WEARABLE_NUMBER_RES;
		String number = (String)JSONUtil.fromJSON(jsonObj, "wearableNumber");
		
		// The number goes through CommonUtils.printPhoneNumber rather than plain Log.
		CommonUtils.printPhoneNumber(TAG,"handleWearableNumberRes()::wearableNumber",number);
		PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceId, "gear_number_pref", "wearable_phoneNumber_pref",number);
		Bundle bundle = new Bundle();
		bundle.putString("wearableNumber", number);
		Message newmsg = HMSetupHandler.getInstance().obtainMessage(4020);
		newmsg.setData(bundle);
		newmsg.sendToTarget();
	}
	/**
	 * Maps the watch's mobile_network code to stored preferences, notifies HMSetupHandler with
	 * message 4031 and always replies MGR_SETTING_MOBILE_NETWORK_STATE_RES over the secure
	 * channel.
	 */
	private void handleMobileNetworkReq(JSONObject jsonObj, String deviceId) {
		Log.d(TAG,"handleMobileNetworkReq()  deviceid = "+deviceId);
		JSONUtil.HMMessage msg = JSONUtil.HMMessage.MGR_SETTING_MOBILE_NETWORK_STATE_REQ;
		int mobileNetwork = -99;
		Object objMobileNetwork = JSONUtil.fromJSON(jsonObj,"mobile_network");		
		if (objMobileNetwork != null) {
			mobileNetwork = (Integer) objMobileNetwork;
		}
		Log.d(TAG,"handleMobileNetworkReq()  mobilenetwork = "+mobileNetwork);
	
		int mSelectedMobileNetworkValue =0;
		if( StatusUtils.isSupportFeatureWearable(deviceId,"voicecall") ) {
			String mMobileNetworkStatusValue = MOBILENETWORK_AUTO;
			// Watch code to stored values: 0 gives alwaysoff with select "2", 1 gives alwayson
			// with select "1", and anything else, including -99 when the key is absent, gives auto
			// with select "0". sendJsonMobileNetworkReqMessage uses the reverse mapping.
			if(mobileNetwork == 0){
				mMobileNetworkStatusValue = MOBILENETWORK_ALWAYSOFF;	
				mSelectedMobileNetworkValue = 2;
                PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceId, "gear_number_pref", "mobile_network_select_pref","2");	
			}	
			else if(mobileNetwork == 1){
					mMobileNetworkStatusValue = MOBILENETWORK_ALWAYSON;
					mSelectedMobileNetworkValue = 1;	
			        PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceId, "gear_number_pref", "mobile_network_select_pref","1");
					}
			else {
					mSelectedMobileNetworkValue = 0;
					PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceId, "gear_number_pref", "mobile_network_select_pref","0");
				}
			PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceId, "gear_number_pref", "mobile_network_pref",mMobileNetworkStatusValue);
			
		} else {
			// 99 in the bundle signals a wearable without voice call support; nothing is stored in
			// that case.
			mSelectedMobileNetworkValue = 99;
		}
		Bundle bundle = new Bundle();
		bundle.putInt("mobileNetwork", mSelectedMobileNetworkValue);
		bundle.putString("deviceId", deviceId);
		Message newmsg = HMSetupHandler.getInstance().obtainMessage(4031);
		newmsg.setData(bundle);
		HMSetupHandler.getInstance().sendMessage(newmsg);
		JSONObject jsonObject;

		jsonObject = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_SETTING_MOBILE_NETWORK_STATE_RES,deviceId);
        JSONSender.getInstance().sendSecureMessage(jsonObject.toString());	
		
	}
	
	/**
	 * Passes the feature name and raw value from the watch to
	 * StatusUtils.changeWearableDeviceFeature; any exception, including a non-string feature, is
	 * logged and dropped.
	 */
	public void handleFeatureChangeReq(JSONObject jsonObj, String deviceId) {
		Log.i(TAG,"handleFeatureChangeReq()");
		try {
			String featureCategory = (String)JSONUtil.fromJSON(jsonObj, "feature");
			Object value = JSONUtil.fromJSON(jsonObj, "value");
			StatusUtils.changeWearableDeviceFeature(deviceId, featureCategory, value);
		} catch (Exception e) {
				e.printStackTrace();
		}
	}
	
	/**
	 * Applies the watch's initial settings snapshot in a fixed order: UPS state, lock state
	 * request, diagnostics flag, notification fields, sort option, call and network fields,
	 * gesture values, setup file, idle clock, shared preferences and finally the wear on/off
	 * state. Each optional group sits in its own try, so a key absent from one group leaves that
	 * group's defaults but does not stop later groups.
	 */
	public void handleInitSyncSettingvalue(JSONObject jsonObj,String deviceId) {
		Log.i(TAG,"handleInitSyncSetting()");
		int ups_status = VALUE_NULL; //[UPS][GM]Need to set some dommy values 
		Object objUPSStatus = JSONUtil.fromJSON(jsonObj, "ups_status");
		// When present, ups_status overrides the message's status field inside
		// handleUPSModeStatusRequest, which stores and broadcasts it.
		if (objUPSStatus != null) {
			ups_status=((Integer)objUPSStatus).intValue();
			handleUPSModeStatusRequest(jsonObj,deviceId,ups_status);
		}
		// Asks the watch for its lock state on every init sync, independent of the settings
		// received.
		JSONObject jsonObject = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_LOCK_DEVICE_REQ,
				deviceId, "state");
		JSONSender.getInstance().sendNotSecureMessage(jsonObject.toString());

		boolean mErrorLog = false;
		try
		{
		    Object objErrorLog = JSONUtil.fromJSON(jsonObj, "ErrorLog");
		    // An absent or non-boolean ErrorLog leaves the flag false; it is stored as the string
		    // "true" or "false".
		    mErrorLog = (Boolean) objErrorLog;
		}catch(Exception e){
		    Log.e(TAG, "Exception - "+e.toString());
		}
		Log.d(TAG, "report diagnostic : " +mErrorLog);
		String ErrorLogStr = "false";
		if(mErrorLog == true) {
		    ErrorLogStr = "true";
		}

		String idleClockPackageName = (String) JSONUtil.fromJSON(jsonObj,"idle_clock"); 
		String favoriteOrderType = (String) JSONUtil.fromJSON(jsonObj,"orderType");
		int notiOnoff = VALUE_NULL; //[UPS][GM]Need to set some dommy value 
		int smart = VALUE_NULL;  //[UPS][GM]Need to set some dommy value 
		boolean isGearInit = ICHostManager.getInstance().isGearInitialed(deviceId);
        try {
	        Object objSmart = null;
	        Object objShowNotiIndicator = null;
	        boolean notiIndicator = false;
	        // These three values are read only before the gear is initialised; a failed cast stops
	        // the rest of this try, so later fields keep VALUE_NULL, for example smart stays -99
	        // if smart itself is absent.
	        if(!isGearInit) {
				objSmart = JSONUtil.fromJSON(jsonObj, "smart");
		        smart = (Integer) objSmart;
				Log.d(TAG, "is SmartRelay : "+smart);
				
				objShowNotiIndicator = JSONUtil.fromJSON(jsonObj, "noti_indicator");
				notiIndicator=((Boolean)objShowNotiIndicator).booleanValue();
				Log.d(TAG, "is NotiIndicator : "+notiIndicator);
				
				Object objNotification = JSONUtil.fromJSON(jsonObj, "noti_onoff");
		        notiOnoff = (Integer) objNotification;
				Log.d(TAG, "is Notification : "+notiOnoff);
	        }
        } catch (Exception e) {
	        Log.e(TAG, "Exception - "+e.toString());
        }
		// The sort option is stored only for wearables that support it; an absent value is logged
		// and the preference is left unchanged.
		if(StatusUtils.isSupportFeatureWearable(deviceId,"support.sortbyrecents")){
			Log.d(TAG,"Setting isSortByRecentsEnabled value during initial sync");
			try {
		        Object objRecentSortFav = JSONUtil.fromJSON(jsonObj, "isSortByRecentsEnabled");
		        boolean isSortByRecentsEnabled = ((Boolean)objRecentSortFav).booleanValue();
		        PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(),deviceId,"isRecentsOptionSelected","isRecentsOptionSelected_key", isSortByRecentsEnabled);
	        } catch (Exception e) {
	        	e.printStackTrace();
	        }
		}
        
		boolean mSimAttached= false;
		String mIncomingCall = null;
		String mUsingCamera = null;
		boolean numbersync_feature = false;
		boolean numbersync_onoff = false;
		boolean numbersync_registered = false;
		int mobileNetwork = 1;
		boolean callFwduseragreement = false;
		
		// With voice call support, sim_attached, incomingcall, usingcamera, mobile_network and
		// callfwduseragreement must be present with the right types, since these casts sit outside
		// any try.
		if( StatusUtils.isSupportFeatureWearable(deviceId,"voicecall") ) {
	        Object objSimAttached = JSONUtil.fromJSON(jsonObj, "sim_attached");
	        mSimAttached = (Boolean) objSimAttached;
	        
	        Object objIncomingCall = JSONUtil.fromJSON(jsonObj, "incomingcall");
	        mIncomingCall = (String) objIncomingCall;        
	        Object objUsingCamera = JSONUtil.fromJSON(jsonObj, "usingcamera");
	        mUsingCamera = (String) objUsingCamera;     
			Object objMobileNetwork = JSONUtil.fromJSON(jsonObj,"mobile_network");
			mobileNetwork = (Integer) objMobileNetwork;				
	        Object objCallFwduseragreement = JSONUtil.fromJSON(jsonObj, "callfwduseragreement");
	        callFwduseragreement = (Boolean) objCallFwduseragreement;
	        
	        Log.d(TAG,"Gear3 handleInitSyncSetting() : mSimAttached = "+ mSimAttached +", mIncomingCall = "+mIncomingCall+", mUsingCamera = "+mUsingCamera);
	        
			// Number sync values are stored as strings in the PrefSettings file and passed to
			// IUHostManager; an absent key stops the rest of this try, including the modem state.
			try {
		        Object objNumberSyncFeature = JSONUtil.fromJSON(jsonObj, "numbersync_feature");
		        numbersync_feature = (Boolean) objNumberSyncFeature;

		        Object objNumberSyncOnOff = JSONUtil.fromJSON(jsonObj, "numbersync_onoff");
		        numbersync_onoff = (Boolean) objNumberSyncOnOff;        
		        
		        Object objNumberSyncRegistered = JSONUtil.fromJSON(jsonObj, "numbersync_registered");
		        numbersync_registered = (Boolean) objNumberSyncRegistered;     
		        
				PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(),deviceId, "PrefSettings", "support.callforward.numbersync",String.valueOf(numbersync_feature));	
				PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(),deviceId, "PrefSettings", "number_sync_state",String.valueOf(numbersync_onoff));	
				PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(),deviceId, "PrefSettings", "number_sync_register",String.valueOf(numbersync_registered));					
		        IUHostManager.getInstance().sendNumberSyncRegister(deviceId,numbersync_registered);
		        IUHostManager.getInstance().sendNumberSyncOnOff(deviceId,numbersync_onoff);
		        
	            Object objModemState = JSONUtil.fromJSON(jsonObj, "modem_state");
	            boolean mModemState = (Boolean) objModemState;
	            Log.d(TAG, "is GearModemState : "+mModemState);
	            PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceId, "PrefSettings", "gear_modem_state",String.valueOf(mModemState));		    				
			} catch (Exception e) {
				e.printStackTrace();
	        }
			try {
		        int call_service_enable = VALUE_NULL; //[UPS][GM]Need to set some dommy value 

		        Object obj_call_service_enable = JSONUtil.fromJSON(jsonObj, "call_service_enable");
		        call_service_enable = (Integer) obj_call_service_enable;
		       
		        // The call forwarding menu is hidden only when call_service_enable is exactly 1.
		        boolean hideCallforwarding = (call_service_enable==1);
				PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(),deviceId, "PrefSettings", "call_forwarding_menu_hidden",hideCallforwarding);	
			} catch (Exception e) {
				e.printStackTrace();
	        }
		}


		String palmOverValue = null;
		String palmSwipeCaptureValue = null;

		// Gesture values are kept in locals here and written to the shared preferences further
		// down, in the same batch as the other settings.
		if( StatusUtils.isSupportFeatureWearable(deviceId,"support.gesture.palmmotion") ) {
	        Object objShakeGestureSetting = JSONUtil.fromJSON(jsonObj, "shakeGesture");
	        String shakeGestureValue = (String) objShakeGestureSetting;
	        
	        Object objPalmOverSetting = JSONUtil.fromJSON(jsonObj, "palmOver");
	        palmOverValue = (String) objPalmOverSetting;        
	        
	        Object objSwipCaptureSetting = JSONUtil.fromJSON(jsonObj, "swipeCapture");
	        palmSwipeCaptureValue = (String) objSwipCaptureSetting;
	        
	        Log.d(TAG,"Gear3 handleInitSyncSetting() : mShakeGesture = "+ shakeGestureValue +", mPalmOver = "+palmOverValue+", mSwipeCapture = "+palmSwipeCaptureValue);
		}	

		Log.d(TAG, "handleInitSyncSetting() notiOnoff: "+notiOnoff+", getSmart: "+
				smart+", favoriteOrderType = "+favoriteOrderType);

		// for UPS UI update
        try {
            // If handleUPSModeStatusRequest already ran above it stored the same value, so this
            // comparison finds them equal and posts nothing. Without ups_status the value is -99:
            // with an empty stored value, "-99" is saved and message 4025 is posted with state
            // -99.
            Object objUPSStatus1 = JSONUtil.fromJSON(jsonObj, "ups_status");
            int mUPSModeStatus = VALUE_NULL;//[UPS][GM]Need to set some dommy value 
            if (objUPSStatus1 != null) {
                mUPSModeStatus = (Integer) objUPSStatus1;
            }       
            SharedPreferences prefs = FileEncryptionUtils.getEncryptionContext(
                    HMApplication.getAppContext()).getSharedPreferences(
                    "bnr_hm_shared_preference",Context.MODE_PRIVATE);     

            String currentValue = prefs.getString("ups_mode_status_pref", "");
            if(!(currentValue.equalsIgnoreCase(String.valueOf(mUPSModeStatus)))) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("ups_mode_status_pref",
                        String.valueOf(mUPSModeStatus));
                editor.apply();
               
                Bundle bundle = new Bundle();
                bundle.putInt("state", mUPSModeStatus);
                android.os.Message newmsg = HMSetupHandler.getInstance().obtainMessage(4025);
                newmsg.setData(bundle);
                HMSetupHandler.getInstance().sendMessage(newmsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
	    SetupManager mgr = ManagerUtils.getSetupMgr(deviceId);
        SettingsSetup settingsSetup = mgr.getSettingsSetup();

        boolean mGearneedtoSetup = false;
        String DeviceSubType = StatusUtils.getDeviceType(deviceId);
        File file = new File(FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getFilesDir().getAbsolutePath()
				+ File.separator + deviceId+ File.separator+ DeviceSubType
				+ File.separator + "settings_result.xml");

        // Setup is (re)created when there is no SettingsSetup object or the settings_result.xml
        // file under files/<deviceId>/<device subtype>/ does not exist.
        if(settingsSetup == null || !file.exists()){
        	mGearneedtoSetup= true;
        }
        
        if (mGearneedtoSetup) {
			Log.d(TAG, "handleInitSyncSetting()::settingsSetup = null");
			// smart goes in as its string form, which is "-99" if it was not read from the
			// message.
			mgr.createInitialSyncSettings(String.valueOf(smart));
			mgr.manageSetupInfo(4);
			settingsSetup = mgr.getSettingsSetup();
        }
		
		if(settingsSetup != null) {
			// Only smart == 1 turns smart relay on; 0 and the -99 default both turn it off.
			if(smart == 1) {
		        settingsSetup.setSmart(true);
			} else {
		        settingsSetup.setSmart(false);
			}
		}
		try {
			// Any parsing or transform failure while changing the idle clock is logged and the
			// init sync continues.
			changeIdleClockBySyncAll(idleClockPackageName,deviceId);
		} catch (ParserConfigurationException e1) {
			e1.printStackTrace();
		} catch (SAXException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (TransformerFactoryConfigurationError e) {
			e.printStackTrace();
		} catch (TransformerException e) {
			e.printStackTrace();
		}
		
		// One editor collects the values below and applies them together further down, so these
		// puts become visible at the same time.
		SharedPreferences prefs = FileEncryptionUtils.getEncryptionContext(
				HMApplication.getAppContext()).getSharedPreferences(
						"bnr_hm_shared_preference",Context.MODE_PRIVATE);        
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("favoritesOrderType", favoriteOrderType);		
		editor.putString("idle_clock", idleClockPackageName);
		editor.putString("ErrorLog", ErrorLogStr);
		
		try {
		    // The phase2 flag is updated before the feature check below, so the cmcStatus read
		    // that follows uses the watch's reported support.
		    boolean mSupportCmcPhase2 = (Boolean) JSONUtil.fromJSON(jsonObj, "support_cmc_phase2");
			StatusUtils.changeWearableDeviceFeature(deviceId,
					"support.gear.cmc.phase2",
					mSupportCmcPhase2);
		} catch (Exception e) {
		    Log.e(TAG, "Exception - "+e.toString());
		}
		if( StatusUtils.isSupportFeatureWearable(deviceId,
				"support.gear.cmc.phase2") ) {
			try {
		        Object objCmcStatus = JSONUtil.fromJSON(jsonObj, "cmcStatus");
		        int cmcStatus = (Integer) objCmcStatus;
		        // 1 stores "on", 0 stores "off", and any other value leaves the stored status
		        // unchanged.
		        if(cmcStatus == 1) {
		            editor.putString(deviceId+"cmcStatus", "on");
		        } else if(cmcStatus == 0) {
		            editor.putString(deviceId+"cmcStatus", "off");
		        }
			} catch(Exception e){
				e.printStackTrace();
			}
		}	
		if(StatusUtils.isSupportFeatureWearable(deviceId,"voicecall")) {
			PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(),deviceId, "gear_number_pref", "sim_attached_pref",String.valueOf(mSimAttached));
			editor.putString("INCOMING_CALL_PREF", mIncomingCall);
			String mobileNetworkValue = MOBILENETWORK_AUTO;
			// Same mobile network mapping as handleMobileNetworkReq: 0 alwaysoff "2", 1 alwayson
			// "1", anything else auto "0".
			if(mobileNetwork == 0){
				mobileNetworkValue = MOBILENETWORK_ALWAYSOFF;			
                PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(),deviceId, "gear_number_pref", "mobile_network_select_pref","2");     
			}else if(mobileNetwork == 1){
					mobileNetworkValue = MOBILENETWORK_ALWAYSON;
                    PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(),deviceId, "gear_number_pref", "mobile_network_select_pref","1");    				
					}
			else{
				PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(),deviceId, "gear_number_pref", "mobile_network_select_pref","0");
				}
			PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(),deviceId, "gear_number_pref", "mobile_network_pref",mobileNetworkValue);
	
			// Only an agreement of true is written; false leaves any earlier stored agreement as
			// it is.
			if(callFwduseragreement) {
				PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(),deviceId, "gear_number_pref", "callforward_agree_pref","true");
			}
		}	
		if( StatusUtils.isSupportFeatureWearable(deviceId,"support.gesture.palmmotion") ) {
			editor.putString("palm_over_pref", palmOverValue);
			editor.putString("palm_swipe_capture_pref",palmSwipeCaptureValue);		
		}	
		// Writes the idle clock, order type, diagnostics flag, CMC status, incoming call and palm
		// values in one apply.
		editor.apply();
		try {
		    Object objWearOnOff = JSONUtil.fromJSON(jsonObj,
                                                    "wear_onoff");
		    int wearOnOff = (Integer) objWearOnOff;
		    Log.d(TAG, "handleInitSyncSetting() - wear_onoff : " + wearOnOff);
		    // -1 from the watch means unknown and is stored and broadcast as 0.
		    if(wearOnOff == -1) {
		        Log.d(TAG, "wear_onoff : -1 => treat as 0 (unknown)");
		        wearOnOff = 0;
		    }
		    
		    if(settingsSetup != null) {
		        settingsSetup.setGearWearOnOff(wearOnOff);
		    } else {
		        Log.e(TAG, "settingsSetup is null!");
		    }
		    PrefUtils.updateGearWearOnOffPref(HMApplication.getAppContext(),
			    							  "value", wearOnOff);

		    BroadcastUtil.notifyGearWearOnOffChanged(HMApplication.getAppContext(),
												     wearOnOff);
		    Log.d(TAG, "handleInitSyncSetting send broadcast() " + wearOnOff);
		    
		    ICHostManager.getInstance().isSCSConnection(deviceId);
		} catch (Exception e) {
		    Log.e(TAG, "handleInitSyncSetting() - wear_onoff is not existed");
		    // When wear_onoff is absent or not an integer, only a 0 broadcast goes out; the setup
		    // object and the stored preference keep their earlier value.
		    BroadcastUtil.notifyGearWearOnOffChanged(HMApplication.getAppContext(), 0);
		}
	} 
	

    
    /**
     * Passes the idle clock package to the setup manager, saves setup info 6, then posts message
     * 1005 with the device id. Exceptions are not caught here; handleInitSyncSettingvalue catches
     * and logs them.
     */
    private void changeIdleClockBySyncAll( String idleClockPackageName, String deviceId )
		    							throws ParserConfigurationException, SAXException, IOException,
		    							TransformerFactoryConfigurationError,TransformerException {
		Log.i(TAG, "changeIdleClockBySyncAll() - idleClockPackageName : " + idleClockPackageName);
		
	    SetupManager mgr = ManagerUtils.getSetupMgr(deviceId);
	    mgr.changeIdleClock(idleClockPackageName, false);
	    mgr.manageSetupInfo(6); 
	    
	    Message msg = HMSetupHandler.getInstance().obtainMessage(1005);
	    Bundle bundle = new Bundle();
		bundle.putString("deviceId", deviceId);
		msg.setData(bundle);
	    HMSetupHandler.getInstance().sendMessage(msg);
	} 
	
	/**
	 * value greater than 0 turns notifications on; 0, a negative value or an absent key (-99)
	 * turns them off. Example: value 2 gives on, value -1 gives off.
	 */
	private void handleNotiOnOffSetting(JSONObject jsonObj, String deviceId) {
		int notiOnoff = VALUE_NULL;
		Object objNotification = JSONUtil.fromJSON(jsonObj, "value");
		if (objNotification != null) {
			notiOnoff = (Integer) objNotification;
		}

		try {
			if (notiOnoff > 0)
				ManagerUtils.getNotificationManager(deviceId).getSettingsManager()
						.setNotificationOnOff(true, true);
			else
				ManagerUtils.getNotificationManager(deviceId).getSettingsManager()
						.setNotificationOnOff(false, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Only reason 1 counts as enabled: the flag is saved as the string "true", otherwise "false",
	 * and passed to the setup manager, the settings object and the notification settings. Message
	 * 4001 carries the raw reason code, not the boolean.
	 */
	private void HandleSmartRelayMessage(JSONObject jsonObj, String deviceId) {
		int returnCode = VALUE_NULL;
		Object objCode = JSONUtil.fromJSON(jsonObj, "reason");
		if (objCode != null) {
			returnCode = (Integer) objCode;
		}

		String forSave = String.valueOf(false);
		if (returnCode == 1) {
			forSave = String.valueOf(true);
		}
		Log.d(TAG, "forSave = " + forSave + " returnCode = " + returnCode);
		SetupManager setupMgr = ManagerUtils.getSetupMgr(deviceId);
		setupMgr.saveSetting("smartrelay", forSave);

		SettingsSetup settingsSetup = setupMgr.getSettingsSetup();
		if (settingsSetup != null) {
			settingsSetup.setSmart(Boolean.valueOf(forSave));
		} else {
			Log.e(TAG, "settingsSetup is null!");
		}

		try {
			ManagerUtils.getNotificationManager(deviceId).getSettingsManager()
					.setAutoOpenAppsOnPhone(Boolean.valueOf(forSave), true);
			Bundle bundle = new Bundle();
			bundle.putInt("smartrelayvalue", returnCode);
			Log.d(TAG, " returnCode = " + returnCode);
			Message msg = HMSetupHandler.getInstance().obtainMessage(4001);
			bundle.putString("deviceId", deviceId);
			msg.setData(bundle);
			msg.sendToTarget();
			// [PRD][Motions]
			if (getMotionValue() != 1 && returnCode == 1) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					com.samsung.android.hostmanager.provider.Settings.System.putInt(HMApplication.getAppContext(),
							SystemSettingsFactory.get().MASTER_MOTION(), 1);
				} else {
					Settings.System.putInt(HMApplication.getAppContext()
							.getContentResolver(), SystemSettingsFactory.get().MASTER_MOTION(), 1);
				}
				try {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						com.samsung.android.hostmanager.provider.Settings.System.putInt(HMApplication.getAppContext(),
								SystemSettingsFactory.get().MOTION_ENGINE(), 1);
					} else {
						Settings.System.putInt(HMApplication.getAppContext()
								.getContentResolver(), SystemSettingsFactory.get().MOTION_ENGINE(),
								1);
					}
					Intent sendIntent = new Intent("com.sec.motions.MOTIONS_SETTINGS_CHANGED");
					sendIntent.putExtra("isEnable", true);
					BroadcastHelper.sendBroadcast(HMApplication.getAppContext(),
							sendIntent);

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						com.samsung.android.hostmanager.provider.Settings.System.putInt(
								HMApplication.getAppContext(),
								"wmanager_smart_relay", 1);
					} else {
						Settings.System.putInt(
								HMApplication.getAppContext().getContentResolver(),
								"wmanager_smart_relay", 1);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "onCheckedChanged :: err - " + e);
					// If any of those writes throws, wmanager_smart_relay is set back to 0 so it
					// is not reported on while motions were not enabled.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						com.samsung.android.hostmanager.provider.Settings.System.putInt(HMApplication.getAppContext(),
								"wmanager_smart_relay", 0);
					} else {
						Settings.System.putInt(
								HMApplication.getAppContext().getContentResolver(),
								"wmanager_smart_relay", 0);
					}
				}
			} else if (returnCode == 1) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					com.samsung.android.hostmanager.provider.Settings.System.putInt(
							HMApplication.getAppContext(),
							"wmanager_smart_relay", 1);
		        } else {
					Settings.System.putInt(
							HMApplication.getAppContext().getContentResolver(),
							"wmanager_smart_relay", 1);		        	
		        }
			} else {
		        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
	    	        com.samsung.android.hostmanager.provider.Settings.System.putInt(
	    	        		  HMApplication.getAppContext(),
	    	        		  "wmanager_smart_relay", 0);		        	
		        } else {
					Settings.System.putInt(
							  HMApplication.getAppContext().getContentResolver(),
							  "wmanager_smart_relay", 0);
		        }
			}
			// [PRD][Motions]
		} catch (Exception err) {
			android.util.Log.e(TAG,
					"Exception while setSmartRelay on HandleSmartRelayMessage");
			err.printStackTrace();
		}
	}

	// [PRD][Motions]
	private int getMotionValue(){
		// Returns the master motion setting, or -1 when the setting does not exist.
		int mMotionValue = -1;
		try {
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
	            mMotionValue = com.samsung.android.hostmanager.provider.Settings.System.getInt(HMApplication
	                    .getAppContext(), SystemSettingsFactory.get().MASTER_MOTION());		    		
	        } else {
	            mMotionValue = Settings.System.getInt(HMApplication
	                    .getAppContext().getContentResolver(), SystemSettingsFactory.get().MASTER_MOTION());		    		
	        }
		} catch(Settings.SettingNotFoundException e){
			e.printStackTrace();
		}	
		return mMotionValue;
	}
	
	/**
	 * Opens the phone's TTS settings through a broadcast and replies success right away; the reply
	 * does not wait for the screen to open.
	 */
	private void handleHostTTSSettingsReq(String deviceId) {
		Log.d(TAG, "handleHostTTSSettingsReq Request!!");
		Bundle bundle = new Bundle();
		bundle.putString("deviceid", deviceId);
		Intent mIntent = new Intent("com.samsung.android.gearoplugin.ACTION_LAUNCH_TTS");
		mIntent.putExtras(bundle);
		BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), mIntent);
		sendJsonResponseShowTTSSettings(deviceId,"success");
	}	
	
    /**
     * Time of the last show-on-device request in milliseconds, used for a 500 ms debounce.
     */
    long nExeTime = 0L;    
	private void handleHostShowOnReq(JSONObject jsonObj, String deviceId) {
		Log.d(TAG, "handleHostShowOnReq Request!!");
		JSONUtil.HMMessage msg = JSONUtil.HMMessage.MGR_SHOW_ON_DEVICE_REQ;
		String kdata = (String)JSONUtil.fromJSON(jsonObj, "data");
        // A second request within 500 ms is answered with success but does nothing. The stored
        // time is refreshed even then, so a steady burst stays blocked. Example: requests at 1000
        // and 1300 ms, the second is blocked; one at 1900 ms is 600 ms after 1300 and is handled.
        if((System.currentTimeMillis() - nExeTime) < 500L) {
            Log.d(TAG, "handleHostShowOnReq blocked doulbe execution:" + kdata);
            Log.d(TAG, "System.currentTimeMillis() - nExeTime = " + (System.currentTimeMillis() - nExeTime));
            nExeTime = System.currentTimeMillis();
            sendJsonResponseShowOnDevice(deviceId, kdata, "success",0);
            return;
        }

        nExeTime = System.currentTimeMillis();
	    // In ultra power saving mode the request is answered with success without opening
	    // anything.
	    if(CommonUtils.isUltraPowerSavingMode()) {
	        Log.d(TAG, "handleHostShowOnReq UPS mode.");
	        sendJsonResponseShowOnDevice(deviceId, kdata, "success",0);
	        return;
	    }
	    
	    Bundle bundle = new Bundle();
	    Intent mIntent = new Intent("com.samsung.android.gearoplugin.ACTION_LAUNCH_TTS");
	    PowerManager pm = null;
		// kdata must be non-null here: a switch on a null String throws NullPointerException.
		// Known keys open the TTS plugin screen with a dest extra, the backup key opens the backup
		// menu, and any other value is passed on as host_class_name to the settings sub menu.
		switch(kdata) {
			case "tts_setting":
				Log.d(TAG, "handleHostTTSSettingsReq Request!!");
				bundle.putString("deviceid", deviceId);
				mIntent.putExtras(bundle);
				break;
			case "texttemplate_setting":
				Log.d(TAG, "handleHostSettingsReq text template Request!!");
				bundle.putString("deviceid", deviceId);
				bundle.putString("dest", "texttempate");
				mIntent.putExtras(bundle);
				break;
			case "callrejection_setting":
				Log.d(TAG, "handleHostSettingsReq  call rejection Request!!");
				bundle.putString("deviceid", deviceId);
				bundle.putString("dest", "callrejection");
				mIntent.putExtras(bundle);
				break;
			case "updategm_setting":
				Log.d(TAG, "handleHostSettingsReq update gear manager Request!!");
				bundle.putString("deviceid", deviceId);
				bundle.putString("dest", "updategm");
				mIntent.putExtras(bundle);
				break;
			case "esimactivation_settings":
				Log.d(TAG, "esim_activation start");
				bundle.putString("deviceid", deviceId);
				bundle.putString("dest", "esim_activation");
				mIntent.putExtras(bundle);
				break;
			case "esim2activation_settings":
				Log.d(TAG, "esim2_activation start");
				bundle.putString("deviceid", deviceId);
				bundle.putString("dest", "esim2_activation");
				// The second eSIM screen also gets whether the phone has a SIM, as
				// CallforwardingUtil reports it.
				bundle.putBoolean("insertedSIM", CallforwardingUtil.hasPhoneSIM(HMApplication.getAppContext(), deviceId));
				mIntent.putExtras(bundle);
				break;
	        case "BACKUP_DATA_MENU_PAGE":	
	        		Log.d(TAG, "handleHostShowOnReq() - BACKUP_DATA_MENU_PAGE");
				mIntent = new Intent("com.samsung.android.gearoplugin.ACTION_LAUNCH_BNR_MENU");
				mIntent.putExtra("deviceid", deviceId);
				mIntent.putExtra("menuItem", "BACKUP_DATA_MENU_PAGE");
		        pm = (PowerManager) HMApplication.getAppContext().getSystemService(Context.POWER_SERVICE);
		        // When the screen is on only the keyguard is dismissed; otherwise a full wake lock
		        // that also wakes the screen is taken for at most 5000 ms, released by its
		        // timeout, and the keyguard is dismissed.
		        if(pm.isScreenOn()) {
		            CommonUtils.dismissKeyGuard();
		        } else {
		            Log.d(TAG, "screen is not on will acquire wakelock");
		            PowerManager.WakeLock wakeLock = pm.newWakeLock((PowerManager.FULL_WAKE_LOCK
		                    | PowerManager.ACQUIRE_CAUSES_WAKEUP),TAG);
		            wakeLock.acquire(5000);
		            CommonUtils.dismissKeyGuard();
		        } 		
				break;
		    default :
	    		Log.d(TAG, "handleHostShowOnReq() general request start...");
	    		mIntent = new Intent("com.samsung.android.gearoplugin.ACTION_LAUNCH_SETTINGS_SUB_MENU");
	    		mIntent.putExtra("host_class_name",kdata);
		        pm = (PowerManager) HMApplication.getAppContext().getSystemService(Context.POWER_SERVICE);
		        if(pm.isScreenOn()) {
		            CommonUtils.dismissKeyGuard();
		        } else {
		            Log.d(TAG, "screen is not on will acquire wakelock");
		            PowerManager.WakeLock wakeLock = pm.newWakeLock((PowerManager.FULL_WAKE_LOCK
		                    | PowerManager.ACQUIRE_CAUSES_WAKEUP),TAG);
		            wakeLock.acquire(5000);
		            CommonUtils.dismissKeyGuard();
		        } 
	    		break;
		}
		// The broadcast is sent and success is replied for every path that reaches this point;
		// there is no failure reply.
		BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), mIntent);
		sendJsonResponseShowOnDevice(deviceId, kdata, "success",0);
	}	
	
	private void sendJsonResponseShowTTSSettings(String deviceId, String success) {		
		JSONUtil.HMMessage msg = JSONUtil.HMMessage.MGR_TTS_SETTING_SHOW_ON_DEVICE_RES;
		JSONObject jsonObject = JSONUtil.toJSON(msg, deviceId,success);
        JSONSender.getInstance().sendNotSecureMessage(jsonObject.toString());	
	}	
	
	private void sendJsonResponseShowOnDevice(String deviceId, String kdata, String result,int reason) {		
		JSONUtil.HMMessage msg = JSONUtil.HMMessage.MGR_SHOW_ON_DEVICE_RES;
		JSONObject jsonObject = JSONUtil.toJSON(msg, deviceId, kdata, result,reason);
		JSONSender.getInstance().sendNotSecureMessage(jsonObject.toString());	
	}	
		
    /**
     * Formats a time suffix with a leading space and parentheses for appending to SMS text: "
     * (HH:mm:ss)" in 24-hour form with the default locale, or " (hh:mm:ss a)" with US locale.
     * Example: 14:05:09 with is24Hour false gives " (02:05:09 PM)".
     */
    private String getCurrentTime(long when, boolean is24Hour){
        SimpleDateFormat df;
    	if (is24Hour) {
    		df = new SimpleDateFormat(" (HH:mm:ss)");
        } else {
    		df = new SimpleDateFormat(" (hh:mm:ss a)", Locale.US);
        }
        return df.format(when);
    }
    
    /**
     * return true if phone is released in Japan
     */
    public static boolean isJapanModel() {
    	// Returns true only when the sales code property equals one of the six listed codes; any
    	// other value, including null, gives false because equals is called on the constant.
    	String mSalesCode = SystemPropertyFactory.getAndroidSystemProperty().get("ro.csc.sales_code");
    	android.util.Log.d(TAG, "Sales code = "+ mSalesCode);
    	if(("DCM".equals(mSalesCode)) 
    			|| ("KDI".equals(mSalesCode)) 
    			|| ("XJP".equals(mSalesCode)) 
    			|| ("SBM".equals(mSalesCode))
    			|| ("PNG".equals(mSalesCode))
    			|| ("VFJ".equals(mSalesCode))){
    		return true;
    	} else {
    		return false;
    	}
    }
  
    /**
     * return true if phone is released in US
     */
    public static boolean isUSModel() {
    	// Same pattern as isJapanModel with thirteen codes; a null property gives false.
    	String mSalesCode = SystemPropertyFactory.getAndroidSystemProperty().get("ro.csc.sales_code");   	    	
    	Log.d(TAG, "isUSModel Sales code = "+ mSalesCode);
    	if(("ACG".equals(mSalesCode)) || ("AIO".equals(mSalesCode)) || ("ATT".equals(mSalesCode)) 
    			|| ("CRI".equals(mSalesCode)) || ("LRA".equals(mSalesCode)) || ("SPR".equals(mSalesCode))
    			|| ("TFN".equals(mSalesCode)) || ("TMB".equals(mSalesCode)) || ("USC".equals(mSalesCode))
    			|| ("VMU".equals(mSalesCode)) || ("VZW".equals(mSalesCode)) || ("XAR".equals(mSalesCode))
    	        || ("XAS".equals(mSalesCode))){
    		return true;
    	} else {
    		return false;
    	}
    }
    
    /**
     * Builds a map link text for the emergency SMS with latitude and longitude to six decimals;
     * MCC "460" selects the second map service. The first format uses Locale.ENGLISH so the
     * decimal separator is a dot, the second uses the default locale. Example: latitude 37.5
     * becomes "37.500000".
     */
    private String getURL(Location currentLocation){
		String mURL ="";		
		if(!SharedCommonUtils.getMCC(HMApplication.getAppContext()).equals("460")){ 
			mURL = String.format(Locale.ENGLISH, "http://maps.google.com/maps?f=q&q=(%.6f,%.6f)", currentLocation.getLatitude(), currentLocation.getLongitude());
		}else{
		mURL = (String.format("http://mo.amap.com/?q=%.6f,%.6f&name=Emergency_declared&dev=1", currentLocation.getLatitude(), currentLocation.getLongitude()));
		}
		Log.d(TAG, "sendingEmergencyMessage  getURL - "+mURL);
		return mURL;		
		}
    
    /**
     * Starts a location request, then after 25000 ms on the main looper sends one SMS to each
     * number in sContactNumber. The text uses whatever mlocation holds at that moment, which can
     * be a fix from an earlier run, and falls back to an "unable to find location" string when it
     * is still null.
     */
    private void sendingEmergencyMessage (){
        
        locationHelper.getLocation(HMApplication.getAppContext(), locationResult);
        Handler mHandler = null;
	    mHandler = new Handler(Looper.getMainLooper());      
	    // send the SOS messages after 25 seconds
	    mHandler.postDelayed(new Runnable() {          
	          @Override          
	          public void run() {
	   	    	  String  strTime = getCurrentTime(System.currentTimeMillis(), false); 
	                String SENT = "SMS_SENT";
	                String DELIVERED = "SMS_DELIVERED";


	    			// Both PendingIntents use request code 0 and the same actions for every
	    			// recipient, so the status receivers cannot tell recipients apart.
	    			PendingIntent sentPIByContact = PendingIntent.getBroadcast(HMApplication.getAppContext(), 0,
	    			new Intent(SENT), 0);

	    			PendingIntent deliveredPIByContact = PendingIntent.getBroadcast(HMApplication.getAppContext(), 0,
	    				new Intent(DELIVERED), 0);

	    //---when the SMS has been sent---
	    			if (mSmsSentReceiver == null) HMApplication.getAppContext().registerReceiver(mSmsSentReceiver = new BroadcastReceiver(){
		            @Override
		            public void onReceive(Context context, Intent intent) {
		                switch (getResultCode())
		                {
		                    case Activity.RESULT_OK:
		                    	Log.d(TAG, "SMS sent");
		                        break;
		                    case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
		                    	Log.d(TAG, "Generic failure");
		                        break;
		                    case SmsManager.RESULT_ERROR_NO_SERVICE:
		                    	Log.d(TAG, "No service");
		                        break;
		                    case SmsManager.RESULT_ERROR_NULL_PDU:
		                    	Log.d(TAG, "Null PD");
		                        break;
		                    case SmsManager.RESULT_ERROR_RADIO_OFF:
		                    	Log.d(TAG, "Radio off\"");
		                        break;
		                }
		            }
	    			}, new IntentFilter(SENT));

	    //---when the SMS has been delivered---
	    			if (mSmsDeliveredReceiver == null) HMApplication.getAppContext().registerReceiver(mSmsDeliveredReceiver = new BroadcastReceiver(){
		            @Override
		            public void onReceive(Context context, Intent intent) {
		                switch (getResultCode())
		                {
		                    case Activity.RESULT_OK:
		                    	Log.d(TAG, "SMS delivered");
		                        break;
		                    case Activity.RESULT_CANCELED:
		                    	Log.d(TAG, "SMS not delivered");
		                        break;              
		                }
		            }
	    			}, new IntentFilter(DELIVERED));

				SmsManager sms = SmsManager.getDefault();

				Log.d(TAG, "sendingEmergencyMessage in handler");    
				Log.d(TAG, "mlocation: "+mlocation);
				
				// Each message is "SOS!\n" followed by the map link or the fallback text, then the
				// time suffix from getCurrentTime.
				if(mlocation ==null){
				
				for(int i =0; i<sContactNumber.size(); i++){
					String forSend = "" + sContactNumber.get(i);
					sms.sendTextMessage(forSend, null, "SOS!\n" + HMApplication.getAppContext().getString(R.string.unable_to_find_location) +  strTime , sentPIByContact, deliveredPIByContact);
					Log.d(TAG, "sendingEmergencyMessage  without location!!");
				}
				}else{
				for(int i =0; i<sContactNumber.size(); i++){
					String forSend = "" + sContactNumber.get(i);
					sms.sendTextMessage(forSend, null, "SOS!\n" + getURL(mlocation) +  strTime , sentPIByContact, deliveredPIByContact);
					Log.d(TAG, "sendingEmergencyMessage  with location!!");
				}
				}
	          }      
	        }, 25000);   
		
	}

	
	/**
	 * Returns the stored GPS fix if there is one, else the stored network fix, else null.
	 */
	private Location getMyLocation() {
	    int retry_time = 0;
	    Location location_data = null;
	    while(true) {
	    	// Use GPS location
	    	if (mGPSLocation != null) {
	    		Log.d("", "GPS location is used : "+ retry_time);
	    		location_data = mGPSLocation;
	    	} else if (mNetworkLocation != null) {	// Use network location
	    		Log.d("", "Network location is used : "+ retry_time);
	    		location_data = mNetworkLocation;
	    	}
	    	if (location_data != null) {			// GPS location or Network location
	    		break;
	    	} else if (retry_time >= 60) {			// Timeout
	    		Log.d("", "getMyLocation retry timeout");
	    		break;
	    	} else {								// Not found
	    		retry_time++;
	    		Log.d("", "getMyLocation retry [" + retry_time + "]");
	    	}
	    }
	    if (location_data != null) {
	    	Log.d("I got my location", "");
	    	return location_data;
	    } else {
	    	Log.d("I couldn't get my location", "");
	    	return null;
	    }
	}

	
    /**
     * Rebuilds sContactNumber from the SOS contact ids; each id whose lookup succeeds adds the
     * number that getUpdatedDataFromContact left in the static num.
     */
    public void query() {
        Log.d(TAG, "query()");
		sContactNumber.clear();
		ArrayList<String> IdList_ResultSet = SOSUtil.getSOSContact_Ids(HMApplication.getAppNormalContext());
		for (String id : IdList_ResultSet){
			boolean bSave = getUpdatedDataFromContact(id);
			if (bSave)
			sContactNumber.add(num);
		}
	}
	
	/**
	 * The contact list is reloaded first, then the phone sends the SMS itself only when the
	 * wearable does not report support.safety.solis; with that feature nothing is sent from here.
	 */
	private void HandleSafetyMessage (String TranseportID){

		query();
		if(!StatusUtils.isSupportFeatureWearable(TranseportID, "support.safety.solis")){
			Log.d(TAG, "StatusUtils.isSupportFeatureWearable(deviceId, GlobalConst.DEVICE_FEATURE_WEARABLE_SAFETY_SOLIS) :: false");
		sendingEmergencyMessage();
		locationHelper.stopGettingLocationUpdates();
		}else{
		Log.d(TAG, "StatusUtils.isSupportFeatureWearable(deviceId, GlobalConst.DEVICE_FEATURE_WEARABLE_SAFETY_SOLIS) :: true");	
		}
	}
	/**
	 * Places a call to the number: the package is com.android.phone up to KitKat and
	 * com.android.server.telecom afterwards. If no activity can take the intent, the error is
	 * logged and no call is made.
	 */
	private void makeSafetyCall(String num) {
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + num));
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT)
			intent.setPackage("com.android.phone");
		else
			intent.setPackage("com.android.server.telecom");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("origin","us_cdma_call_fowarding_setting");
		intent.putExtra("extra_by_pass", true);
		try {
			HMApplication.getAppContext().startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Log.e(TAG, "can not find activity, intent[" + intent + "]");
		}
	}
	
	 private String GetEmergencyAudioContentUriByFileUri(String fileuri) {
	    // 1. Query the media data.
	    String id = null;
	    String mimetype = null;
	    Log.d(TAG, "GetEmergencyAudioContentUriByFileUri()  fileName = "+fileuri);
	    String fileName = "/storage/emulated/0/Emergency/";
	    fileName += fileuri;
	    
	    ContentResolver mediaResolver = HMApplication.getAppContext().getContentResolver();
	    
	    Log.d(TAG, "GetEmergencyAudioContentUriByFileUri()  filePath = "+fileName);
	    if ( fileName != null ) {
	    	File target = new File(fileName);
	    	Log.d(TAG, "GetEmergencyAudioContentUriByFileUri()  target = "+target+", target.exists() = "+target.exists()+", target.isFile() = "+target.isFile());
	    	Log.d(TAG, "GetEmergencyAudioContentUriByFileUri()  target = "+target+", target.exists() = "+target.exists()+", target.isFile() = "+target.isFile());
	    	if ( (target != null) && (target.exists()) && (target.isFile()) ) {
	    		String[] audiosColumns = {
	    				MediaStore.Audio.Media._ID, MediaStore.Audio.Media.MIME_TYPE
	    		};
	    		// The lookup matches the absolute path in the DATA column; only the first row is
	    		// used.
	    		String whereClause = MediaStore.Audio.Media.DATA + " = ?";
	    		String whereArgs[] = { fileName };
	    		

	    		Log.d(TAG, "GetEmergencyAudioContentUriByFileUri()  before query");
	    		Cursor c = mediaResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, audiosColumns, 
	    				whereClause, whereArgs, null);
	    		Log.d(TAG, "GetEmergencyAudioContentUriByFileUri()  after query. cursor = "+c);
	    		
	    		if ( c != null ) {
	    			Log.d(TAG, "GetEmergencyAudioContentUriByFileUri()  after query. cursor.getCount() = "+c.getCount());
	    			if ( c.getCount() > 0 ) {
	    				c.moveToFirst();
	    				int tempId = c.getInt(c.getColumnIndex(MediaStore.Audio.Media._ID));		        
	    				Log.d(TAG, "GetEmergencyAudioContentUriByFileUri()  id = "+tempId);	  
	    				if ( tempId != -1 ) {
	    					id = String.valueOf(tempId);		          
	    					mimetype = c.getString(c.getColumnIndex(MediaStore.Audio.Media.MIME_TYPE));	
	    					Log.d(TAG, "GetEmergencyAudioContentUriByFileUri()  strId = "+id+", strMimeType = "+mimetype);
	    				}
	    			}

	    			c.close();
	    		}
	    	}
	    }

	    if ( id == null ) {
	    	Log.w(TAG, "getSaftyVoiceUriString() : this file is not updated to db");
	    	return null;
	    }

	    // 2. Check mimetype
	    if ( !"audio/amr".equals(mimetype) ) {
	    	Log.w(TAG, "getSaftyVoiceUriString() : this file is not valid mime type to send safty voice camera : ");
	    	return null;
	    }

	    // 3. Make file path.
	    String UriString = "content://media" + MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.getPath() + "/" + id;
	    Log.d(TAG, "GetEmergencyAudioContentUriByFileUri()  UriString = "+UriString);
	    
	    return UriString;
	  }
	 
    /**
     * Stores the watch's incomingCall value, posts it to HMSetupHandler as message 4017 with the
     * device id, and acknowledges with MGR_SETTING_VOICE_CONTROL_RES. usingCamera is read but only
     * logged.
     */
    private void handleSettingIncomingCallResponse(JSONObject jsonObj, String deviceId) {
		Log.d(TAG, "handleSettingIncomingCallResponse()");
		JSONUtil.HMMessage msg = JSONUtil.HMMessage.MGR_SETTING_VOICE_CONTROL_REQ;
		String mIncomingCall = (String) JSONUtil.fromJSON(jsonObj,
				"incomingCall");
		String mUsingCamera = (String) JSONUtil.fromJSON(jsonObj,
				"usingCamera");
		Log.d(TAG, "handleSettingIncomingCallResponse() Response from WMS : mIncomingCall = "
				+ mIncomingCall + ", mUsingCamera = " + mUsingCamera);

		SharedPreferences prefs = FileEncryptionUtils.getEncryptionContext(
				HMApplication.getAppContext()).getSharedPreferences(
				"bnr_hm_shared_preference",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("INCOMING_CALL_PREF",
				mIncomingCall);
		editor.apply();
		
		Bundle bundle = new Bundle();
		bundle.putString("incomingCall", mIncomingCall);

		Message newmsg = HMSetupHandler.getInstance().obtainMessage(4017);		
		bundle.putString("deviceId", deviceId);
		newmsg.setData(bundle);
		newmsg.sendToTarget();
		
		JSONObject jsonObject;
		jsonObject = JSONUtil.toJSON(
				JSONUtil.HMMessage.MGR_SETTING_VOICE_CONTROL_RES, deviceId);
		JSONSender.getInstance().sendNotSecureMessage(jsonObject.toString());

	}
    
    /**
     * Answers the watch with "true" when the given Bluetooth address is in the phone's bonded
     * list, otherwise "false".
     */
    private void handleAutoPairingRequest(JSONObject jsonObj, String deviceId) {
		Log.d(TAG, "handleAutoPairingRequest()");
		String address = (String) JSONUtil.fromJSON(jsonObj, "deviceAddress");
		String name = (String) JSONUtil.fromJSON(jsonObj, "name");
		Log.d(TAG, "handleAutoPairingRequest()::address = "+address+", name = "+name);
	    boolean ret = HMApplication.getWearableConnectionMgr().checkBondedList(address);
	    String strBondState = ret ? "true" : "false";
	    sendAutoPairingResponse(strBondState,deviceId);
	}
    
    public void sendAutoPairingRequest(String address, String name,String deviceId) {
		JSONObject jsonObject = JSONUtil.toJSON(
				JSONUtil.HMMessage.MGR_WEARABLE_AUTO_PAIRING_REQ, deviceId,address,name);
		JSONSender.getInstance().sendNotSecureMessage(jsonObject.toString());
		Log.d(TAG,"sendAutoPairingRequest start" );	    
    }
    private void sendAutoPairingResponse(String result, String deviceId) {
		JSONObject jsonObject = JSONUtil.toJSON(
				JSONUtil.HMMessage.MGR_WEARABLE_AUTO_PAIRING_RES, deviceId,result);
		JSONSender.getInstance().sendNotSecureMessage(jsonObject.toString());
		Log.d(TAG,"sendAutoPairingResponse start" );	    
    }

    /**
     * "true" broadcasts that the gear is connected. Any other result shows the auto-connection
     * popup only when checkNeckletConnected returns a device; otherwise nothing happens.
     */
    private void handleAutoPairingResponse(JSONObject jsonObj, String deviceId) {
		Log.d(TAG, "handleAutoPairingResponse()");
		String result = (String) JSONUtil.fromJSON(jsonObj, "result");
		Log.d(TAG, "handleAutoPairingResponse()::bondedState = "+result);

		if("true".equals(result)){
			sendGearConnectedBroadcast();
        }else if(CommonUtils.checkNeckletConnected(HMApplication.getAppContext()) != null){
        	IUHostManager.getInstance().updatePreference(deviceId,"needToShowAutoConnectionPopup","true");
			Intent intent = new Intent();
			intent.setAction("com.samsung.android.hostmanager.action.CIRCLE_AUTOCONNECTION_POPUP");
			Log.d(TAG,"sendCircleAutoConnectionPopupBR()::com.samsung.android.hostmanager.action.CIRCLE_AUTOCONNECTION_POPUP");
			BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), intent);		
		}
	}
    /**
     * Sends the value to whichever connected device is of type "Gear", not to a caller-given
     * device.
     */
    private void sendCircleAutoConnectionRequest(String value){
		String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
		JSONObject jsonObject = JSONUtil.toJSON(
				JSONUtil.HMMessage.MGR_CIRCLE_AUTOCONNECTION_REQ, deviceId,value);
		JSONSender.getInstance().sendNotSecureMessage(jsonObject.toString());
		Log.d(TAG,"sendCircleAutoConnectionRequest start" );	    
	    
    }
	
	private void sendGearConnectedBroadcast(){
		Intent intent = new Intent();
		intent.setAction("com.samsung.android.hostmanager.action.GEAR_DEVICE_CONNECTED");
		Log.d(TAG,"sendGearConnectedBroadcast()::com.samsung.android.hostmanager.action.GEAR_DEVICE_CONNECTED");
		BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), intent);	
		
	}
    /**
     * Stores both palm values, notifies HMSetupHandler with two separate messages (4021 for palm
     * over, 4022 for swipe capture), each with the device id, and acknowledges with
     * MGR_SETTING_PALM_MOTION_RES.
     */
    private void handlePalmMotionCallResponse(JSONObject jsonObj, String deviceId) {
		Log.d(TAG, "handlePalmMotionCallResponse()");
		JSONUtil.HMMessage msg = JSONUtil.HMMessage.MGR_SETTING_PALM_MOTION_REQ;
		String mPalmOver = (String) JSONUtil.fromJSON(jsonObj, "palmOver");
		String mSwipeCapture = (String) JSONUtil.fromJSON(jsonObj, "swipeCapture");
		Log.d(TAG, "gw::handlePalmMotionCallResponse() Response from WMS : mPalmOver = "
				+ mPalmOver + ", mSwipeCapture = "+ mSwipeCapture);

		SharedPreferences prefs = FileEncryptionUtils.getEncryptionContext(
				HMApplication.getAppContext()).getSharedPreferences(
						"bnr_hm_shared_preference",
						Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("palm_over_pref", mPalmOver);
		editor.putString("palm_swipe_capture_pref", mSwipeCapture);
		editor.apply();
		
		Bundle bundle = new Bundle();
		bundle.putString("palmOver", mPalmOver);

		Message newmsg = HMSetupHandler.getInstance().obtainMessage(4021);	
		bundle.putString("deviceId", deviceId);
		newmsg.setData(bundle);
		newmsg.sendToTarget();
		
		Bundle swipeBundle = new Bundle();
		swipeBundle.putString("palmSwipe", mSwipeCapture);

		newmsg = HMSetupHandler.getInstance().obtainMessage(4022);	
		swipeBundle.putString("deviceId", deviceId);
		newmsg.setData(swipeBundle);
		newmsg.sendToTarget();
		Log.d(TAG, "gw::init saved motion value mPalmOver = " + mPalmOver + ", mSwipeCapture = "+mSwipeCapture);		
		JSONObject jsonObject;
		jsonObject = JSONUtil.toJSON(
				JSONUtil.HMMessage.MGR_SETTING_PALM_MOTION_RES, deviceId);
		JSONSender.getInstance().sendNotSecureMessage(jsonObject.toString());	
	}

	/**
	 * Hands the watch's result and reason for a UPS mode request to HMSetupHandler as message
	 * 4049.
	 */
	private void handleUPSModeStatusResponse(JSONObject jsonObj){
		Log.d(TAG, "handleUPSModeStatusResponse()");
		JSONUtil.HMMessage msg = JSONUtil.HMMessage.MGR_UPS_MODE_RES;
		String result = (String) JSONUtil.fromJSON(jsonObj, "result");
		String reason = (String) JSONUtil.fromJSON(jsonObj, "reason");

		Bundle bundle = new Bundle();
		bundle.putString("result", result);
		Message newmsg = HMSetupHandler.getInstance().obtainMessage(4049);
		bundle.putString("reason", reason);
		newmsg.setData(bundle);
		newmsg.sendToTarget();
	}
	
	/**
	 * mUPSStatus -1 means use the message's status field; any other value replaces it, as during
	 * init sync. The value is stored as a string under ups_status, then broadcast as a GMState and
	 * UPS on/off action.
	 */
	private void handleUPSModeStatusRequest(JSONObject jsonObj, String deviceId, int mUPSStatus) {
		Log.d(TAG, "handleUPSModeStatusRequest()");
		Object objUPSStatus = JSONUtil.fromJSON(jsonObj, "status");
		int mUPSModeStatus = VALUE_NULL; //[UPS][GM]Need to set some dommy value 
		if (objUPSStatus != null) {
			mUPSModeStatus=((Integer)objUPSStatus).intValue();
		}
		if(mUPSStatus != -1){
			mUPSModeStatus = mUPSStatus;
		}
		
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
	        com.samsung.android.hostmanager.provider.Settings.System.putString(HMApplication.getAppContext(),
	        		"ups_status", Integer.toString(mUPSModeStatus));
        } else {
	        Settings.System.putString(HMApplication.getAppContext().getContentResolver(),
	        		"ups_status", Integer.toString(mUPSModeStatus));
        }

    	String onOffStatus = "UPS MODE-OFF";
   	 	if(mUPSModeStatus>0){
   	 		onOffStatus = "UPS MODE-ON";
   	 	}
   	 	Log.d(TAG,"handleUPSModeStatusRequest :: "+onOffStatus);

		// Only exactly 0 counts as normal mode; every other value, including the -99 used when
		// status is absent, takes the UPS branch.
		if(mUPSModeStatus==0){
			Intent sendIntent = new Intent("com.samsung.android.gearOPlugin.webviewuicontrol.GET_GM_STATE");
			sendIntent.putExtra("GMState", GEAR_PACKAGE_MANAGER_NORMALMODE);
			BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), sendIntent);
			sendIntent = new Intent("com.samsung.android.gearoplugin.wearable.upsmode_off");
			BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), sendIntent);
			Log.d(TAG,"handleUPSModeStatusRequest broadcast upsmode off");
		}else {
			Intent sendIntent = new Intent("com.samsung.android.gearOPlugin.webviewuicontrol.GET_GM_STATE");		
			sendIntent.putExtra("GMState", GEAR_PACKAGE_MANAGER_UPSMODE);
			BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), sendIntent);
			sendIntent = new Intent("com.samsung.android.gearoplugin.wearable.upsmode");
			BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), sendIntent);
			Log.d(TAG,"handleUPSModeStatusRequest broadcast upsmode on");
	
		}
		
        SharedPreferences prefs = FileEncryptionUtils.getEncryptionContext(
                HMApplication.getAppContext()).getSharedPreferences(
                "bnr_hm_shared_preference",Context.MODE_PRIVATE);
        String currentValue = prefs.getString("ups_mode_status_pref", "");
        Log.d(TAG,"savedValue : "+ currentValue);
        Log.d(TAG,"mUPSModeStatus : "+ mUPSModeStatus);
        
        // The stored preference and message 4025 change only when the value differs, so repeated
        // identical reports do not post again.
        if(!(currentValue.equalsIgnoreCase(String.valueOf(mUPSModeStatus)))) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("ups_mode_status_pref",
                    String.valueOf(mUPSModeStatus));
            editor.apply();
            
            Bundle bundle = new Bundle();
            bundle.putInt("state", mUPSModeStatus);
            android.os.Message newmsg = HMSetupHandler.getInstance().obtainMessage(4025);
            newmsg.setData(bundle);
            HMSetupHandler.getInstance().sendMessage(newmsg);
        }
		

	}
	
    /**
     * Asks the watch to turn UPS mode off; the request always carries "off".
     */
    public void handleUPSModeOffRequest(String status, String deviceId) {
		Log.d(TAG, "handleUPSModeOffRequest()");
        JSONObject jsonObject = JSONUtil.toJSON(
        		JSONUtil.HMMessage.MGR_UPS_MODE_REQ, deviceId,"off");
		JSONSender.getInstance().sendNotSecureMessage(jsonObject.toString());
    }	
    
	 /**
	  * Queries phone rows in ContactsContract.Data whose _id equals the given id. Each row
	  * overwrites the static name and num, so after several rows the last one wins. Returns true
	  * when at least one row was read; an IllegalArgumentException from the query gives false, and
	  * the cursor is always closed.
	  */
	 public static boolean getUpdatedDataFromContact(String id) {
	    	boolean bSave = false;
	    	Cursor cursor = null;
	    	Log.d(TAG,"id " + id);
	        try {
	            cursor = HMApplication.getAppContext().getContentResolver().query(
	            		 ContactsContract.Data.CONTENT_URI, 
	            		 null, 
	              		 "_id = ? AND mimetype=?",
	            		 new String[] {id, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE}, 
	                     null);

	            if (cursor != null) {
	            	Log.d(TAG, "RAW_CONTACT_ID - "+"getCount() "+cursor.getCount());
	            	while (cursor.moveToNext()) {
	            		Log.d(TAG, "cursor.moveToNext()");
	            		name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)); 
	            		num = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

	            		bSave = true;
	            		}
	            	}
	        } catch (IllegalArgumentException e) {
	            e.printStackTrace();
	        } finally {
	            if (cursor != null) {
	                cursor.close();
	            }
	        }
	        Log.d(TAG, "contact does not exist");
	        return bSave;
	    } 

    /**
     * Does nothing unless both contact permissions are granted. Collects every SOS contact, sends
     * at most the first four to the watch and to a fixed external package, and records the payload
     * in prevJson so an identical list is skipped unless forceSend is true.
     */
    public void sendPrimaryContactsToGear(String TransID,boolean forceSend){
    	Log.d(TAG,"sendPrimaryContactsToGear()");
        ArrayList<String> contactsNumber = new ArrayList<String> ();
        ArrayList<String> contactsName = new ArrayList<String> ();

    	int resREAD_CONTACTS  = HMApplication.getAppContext().checkCallingOrSelfPermission(Manifest.permission.READ_CONTACTS);
    	int resWRITE_CONTACTS = HMApplication.getAppContext().checkCallingOrSelfPermission(Manifest.permission.WRITE_CONTACTS);
    	Log.d(TAG,"resREAD_CONTACTS: "+resREAD_CONTACTS+" resWRITE_CONTACTS: "+resWRITE_CONTACTS);
    	
    	if(resREAD_CONTACTS==PackageManager.PERMISSION_GRANTED && resWRITE_CONTACTS==PackageManager.PERMISSION_GRANTED){
    	
        try {
            ArrayList<String> IdList_ResultSet = SOSUtil.getSOSContact_Ids(HMApplication.getAppNormalContext());
			for (String id : IdList_ResultSet){
				Log.d(TAG, " _id " + id);

				boolean bSave = getUpdatedDataFromContact(id);
				if (bSave)
				{
					contactsNumber.add(num);
					// A null display name is sent as "" so the name and number arrays stay the
					// same length.
					contactsName.add(name != null ? name : "");
					String emergencyName = null;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {		    	
						emergencyName = com.samsung.android.hostmanager.provider.Settings.System.getString(HMApplication.getAppContext(),PREF_EMERGENCY_CALL_NAME, null);
			    	} else {
						emergencyName = Settings.System.getString(HMApplication.getAppContext().getContentResolver(), PREF_EMERGENCY_CALL_NAME);		    	
			    	}
					// When a contact's name matches the stored emergency contact name, ignoring
					// case, its current number is copied into the emergency number setting.
					if(name != null && name.equalsIgnoreCase(emergencyName)){
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				    		com.samsung.android.hostmanager.provider.Settings.System.putString(HMApplication.getAppContext(),PREF_EMERGENCY_CALL_NUMBER,num);		    					
				    	} else {
				    		Settings.System.putString(HMApplication.getAppContext().getContentResolver(),PREF_EMERGENCY_CALL_NUMBER,num);		    					
				    	}				
					}
				}
			}
        
        int contactsNumberSize = contactsNumber.size();

        // The list is capped at four entries. Example: six contacts send the first four and set
        // sizeEmergencyContact to 4; none sends two empty arrays and sets it to 0.
        if(contactsNumberSize >4){
            contactsNumberSize = 4;
        }
        
        Log.d(TAG,"Sending " + contactsNumberSize + " contacts to gear ");
        sizeEmergencyContact = contactsNumberSize;

        String[] contactsNumberSend = new String[contactsNumberSize];
        String[] contactsNameSend = new String[contactsNumberSize];
        for (int i=0; i < contactsNumberSize; i++) {

        	contactsNumberSend[i] = contactsNumber.get(i).toString();
        	contactsNameSend[i] = contactsName.get(i).toString();
        }
        JSONObject jsonObject = JSONUtil.toJSON(
        		JSONUtil.HMMessage.MGR_NS_PRIMARY_CONTACTLIST_REQ, 
        		TransID,		
        		JSONUtil.getJSONArray(contactsNumberSend),
        		JSONUtil.getJSONArray(contactsNameSend));
        if(jsonObject!=null && (jsonObject.toString().equals(prevJson)==false || forceSend == true)) {
            JSONSender.getInstance().sendSecureMessage(jsonObject.toString());
            Log.d(TAG, "dPrimarysenContactsNS; mgr_ns_primary_contactlist_req");
            Intent sendIntent = new Intent("com.android.samsung.gearmanager.safety.sendto");
            sendIntent.setPackage("kr.co.s1.safeservice.gear");
            sendIntent.putExtra("contactlist", jsonObject.toString());
            BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), sendIntent);        
            prevJson = jsonObject.toString();
        }
        } catch (Exception e) {
			Log.d(TAG, "Exception happened while sendPrimaryContactsToGear: ");
			e.printStackTrace();
        }
    	}
    }
    
    /**
     * Like sendPrimaryContactsToGear but without the prevJson check, and rows with a null number
     * or name are skipped. With zero contacts it returns before sending and leaves
     * sizeEmergencyContact unchanged.
     */
    public void sendPrimaryContactsWithoutCheck(String TransID){
        Log.d(TAG,"sendPrimaryContactsWithoutCheck()");
        ArrayList<String> contactsNumber = new ArrayList<String> ();
        ArrayList<String> contactsName = new ArrayList<String> ();

        int resREAD_CONTACTS  = HMApplication.getAppContext().checkCallingOrSelfPermission(Manifest.permission.READ_CONTACTS);
        int resWRITE_CONTACTS = HMApplication.getAppContext().checkCallingOrSelfPermission(Manifest.permission.WRITE_CONTACTS);
        Log.d(TAG,"resREAD_CONTACTS: "+resREAD_CONTACTS+" resWRITE_CONTACTS: "+resWRITE_CONTACTS);
        
        if(resREAD_CONTACTS==PackageManager.PERMISSION_GRANTED && resWRITE_CONTACTS==PackageManager.PERMISSION_GRANTED){
        
        ArrayList<String> IdList_ResultSet = SOSUtil.getSOSContact_Ids(HMApplication.getAppNormalContext());
        for (String id : IdList_ResultSet){
            Log.d(TAG, "_id " + id);

            boolean bSave = getUpdatedDataFromContact(id);
            if (bSave && num != null && name != null)
            {
                contactsNumber.add(num);
                contactsName.add(name);
            }
        }
        
        int contactsNumberSize = contactsNumber.size();

        if(contactsNumberSize >4){
            contactsNumberSize = 4;
        }
        
        if(contactsNumberSize==0) return;
        
        Log.d(TAG,"Sending " + contactsNumberSize + " contacts to gear ");
        sizeEmergencyContact = contactsNumberSize;

        String[] contactsNumberSend = new String[contactsNumberSize];
        String[] contactsNameSend = new String[contactsNumberSize];
        for (int i=0; i < contactsNumberSize; i++) {

            contactsNumberSend[i] = contactsNumber.get(i).toString();
            contactsNameSend[i] = contactsName.get(i).toString();
        }
        JSONObject jsonObject = JSONUtil.toJSON(
                JSONUtil.HMMessage.MGR_NS_PRIMARY_CONTACTLIST_REQ, 
                TransID,        
                JSONUtil.getJSONArray(contactsNumberSend),
                JSONUtil.getJSONArray(contactsNameSend));
        // prevJson is not updated here, so a later sendPrimaryContactsToGear still compares
        // against its own last payload.
        if(jsonObject!=null) {
            JSONSender.getInstance().sendSecureMessage(jsonObject.toString());
            Log.d(TAG, "dPrimarysenContactsNS; mgr_ns_primary_contactlist_req");
            Intent sendIntent = new Intent("com.android.samsung.gearmanager.safety.sendto");
            sendIntent.setPackage("kr.co.s1.safeservice.gear");
            sendIntent.putExtra("contactlist", jsonObject.toString());
            BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), sendIntent);        
        }	
        }
    }
    
    public void sendJsonSettingVoiceControl(String mUsingCamera, String mIncomingCall, String deviceId) {
		JSONUtil.HMMessage msg = JSONUtil.HMMessage.MGR_SETTING_VOICE_CONTROL_REQ;
		JSONObject jsonObject = JSONUtil.toJSON(msg, deviceId,
				mUsingCamera, mIncomingCall);
		JSONSender.getInstance().sendNotSecureMessage(jsonObject.toString());
	}
    public void sendJsonSettingSmartReply(String status, String deviceId) {
		JSONUtil.HMMessage msg = JSONUtil.HMMessage.MGR_SETTING_SMARTREPLY_REQ;
		// Status comes before device id in this call, unlike most other toJSON calls in this file.
		JSONObject jsonObject = JSONUtil.toJSON(msg, status, deviceId);
		JSONSender.getInstance().sendNotSecureMessage(jsonObject.toString());	
    }	

	/**
	 * Maps the stored select value to the watch code: "2" to 0 (always off), "1" to 1 (always on),
	 * anything else, including null, to 2.
	 */
	public void sendJsonMobileNetworkReqMessage(String mobileNetworkValue, String deviceId){
		JSONUtil.HMMessage msg = JSONUtil.HMMessage.MGR_SETTING_MOBILE_NETWORK_STATE_REQ;
		int mobileNetwork = 2;
			if( "2".equals(mobileNetworkValue)){		
				mobileNetwork = 0;
			}
			else if("1".equals(mobileNetworkValue)){			
				mobileNetwork = 1;
			}else{
				mobileNetwork = 2;
			}
		JSONObject jsonObject = JSONUtil.toJSON(msg, deviceId,mobileNetwork);
		JSONSender.getInstance().sendNotSecureMessage(jsonObject.toString());	
	}
    
	/**
	 * Sends the stored palm over and swipe capture values, each "false" when never stored.
	 */
	public void sendJsonSettingPalmMotionReqMessage(String status, String deviceId){
		JSONUtil.HMMessage msg = JSONUtil.HMMessage.MGR_SETTING_PALM_MOTION_REQ;
		SharedPreferences prefs = FileEncryptionUtils.getEncryptionContext(
				HMApplication.getAppContext()).getSharedPreferences(
				"bnr_hm_shared_preference",
				Context.MODE_PRIVATE);
		String isOverShrPref = prefs.getString("palm_over_pref", "false");
		String isSwipeCaptureShrPref = prefs.getString("palm_swipe_capture_pref", "false");
			
		Log.d(TAG,"PalmMotionReqMessage shrpref_onoff - palmOver : "+ isOverShrPref +"- swipeCaptureValue : "+isSwipeCaptureShrPref);
		JSONObject jsonObject = JSONUtil.toJSON(msg,deviceId, isOverShrPref, isSwipeCaptureShrPref);
		JSONSender.getInstance().sendNotSecureMessage(jsonObject.toString());			
	}

	/************************** EMERGENCY_MESSAGE *******************************/
    public void jsonSendSafetyOnOff(String nSafety_voice, String deviceId, boolean forceSend) {
    	// Without a camera the safety camera flag is always 1; with one it is read from
    	// safety_cam_disable with default 0.
    	Boolean fHasCam = StatusUtils.isSupportFeatureWearable(deviceId, "camera");
    	int nsafety = 0;
    	if (fHasCam == false) {
    		nsafety = 1;
    	} else {
	    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
	    		nsafety = com.samsung.android.hostmanager.provider.Settings.System.getInt(HMApplication.getAppContext(), "safety_cam_disable", 0);
	        } else {
	    		nsafety = Settings.System.getInt(HMApplication.getAppContext().getContentResolver(), "safety_cam_disable", 0);
	        }
    	}
    	String safety_str = null;
    	String safety_cam_str = null;
		String safety_location = "0";
		String safety_silent_call = "none";
		String safety_silent_call_number = "none";
		String safety_silent_call_appid = "";
		String safety_auto_start = "0";
		String fall_detection_str = null;
    	int nFallDetection =0;
    	int nSendSOS = 0;
    	safety_cam_str = Integer.toString(nsafety);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
	        nSendSOS = com.samsung.android.hostmanager.provider.Settings.System.getInt(HMApplication.getAppContext(), "safety_enable", 0);
        } else {
	        nSendSOS = Settings.System.getInt(HMApplication.getAppContext().getContentResolver(), "safety_enable", 0);        	
        }
		// Only a stored value of exactly 1 counts as on; the same rule applies to fall detection
		// below.
		if ( nSendSOS == 1 ) {
			safety_str="true";
    	} else {
			safety_str="false";
    	}
		SharedPreferences prefs = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).
				getSharedPreferences("bnr_hm_shared_preference", Context.MODE_PRIVATE);
		safety_location = prefs.getString("send_help_location_pref", safety_location);
		safety_silent_call_appid = prefs.getString("pref_emergency_app_id", safety_silent_call_appid); 
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        	safety_silent_call = com.samsung.android.hostmanager.provider.Settings.System.getString(HMApplication.getAppContext(), "send_help_silent_call_pref", safety_silent_call);
	    } else {
        	// Below M the platform getString has no default argument and gives null when the key
        	// is unset, so the "none" default applies only from M on.
        	safety_silent_call = Settings.System.getString(HMApplication.getAppContext().getContentResolver(), "send_help_silent_call_pref");        	
	    }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        	safety_silent_call_number = com.samsung.android.hostmanager.provider.Settings.System.getString(HMApplication.getAppContext(), PREF_EMERGENCY_CALL_NUMBER, safety_silent_call_number);
	    } else {
        	safety_silent_call_number = Settings.System.getString(HMApplication.getAppContext().getContentResolver(), PREF_EMERGENCY_CALL_NUMBER);        	
	    }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        	// The delay timer is stored as an int and sent as its string form; the default is 0.
        	safety_auto_start = String.valueOf(com.samsung.android.hostmanager.provider.Settings.System.getInt(HMApplication.getAppContext(), "send_help_delay_timer_pref", Integer.parseInt(safety_auto_start)));
	    } else {
        	safety_auto_start = String.valueOf(Settings.System.getInt(HMApplication.getAppContext().getContentResolver(), "send_help_delay_timer_pref", Integer.parseInt(safety_auto_start)));
	    }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        	nFallDetection = com.samsung.android.hostmanager.provider.Settings.System.getInt(HMApplication.getAppContext(), 
        			"pref_fall_detection_enable", 0);
	    } else {
        	nFallDetection = Settings.System.getInt(HMApplication.getAppContext().getContentResolver(), 
        			"pref_fall_detection_enable", 0);
	    }
		if ( nFallDetection == 1 ) {
			fall_detection_str="true";
    	} else {
    		fall_detection_str="false";
    	}
		Log.d(TAG, "jsonSendSafetyOnOff safety_str : " + safety_str + "");
		Log.d(TAG, "jsonSendSafetyOnOff safety_cam_str : " + safety_cam_str + "");
		Log.d(TAG, "jsonSendSafetyOnOff nSafety_voice : " + nSafety_voice + "");
		Log.d(TAG, "jsonSendSafetyOnOff safety_location : " + safety_location + "");
		Log.d(TAG, "jsonSendSafetyOnOff safety_silentcall : " + safety_silent_call + "");
		Log.d(TAG, "jsonSendSafetyOnOff safety_silent_call_number : " + safety_silent_call_number + "");
		Log.d(TAG, "jsonSendSafetyOnOff safety_silent_call_appid : " + safety_silent_call_appid + "");
		Log.d(TAG, "jsonSendSafetyOnOff safety_auto_start : " + safety_auto_start + "");
		Log.d(TAG, "jsonSendSafetyOnOff fall_detection_str : " + fall_detection_str + "");
        JSONUtil.HMMessage msg = JSONUtil.HMMessage.MGR_SETTINGS_SAFETY_ONOFF_REQ;
        JSONObject jsonObject = JSONUtil.toJSON(msg, deviceId, safety_str, safety_cam_str, nSafety_voice, safety_location, safety_silent_call, 
        		safety_silent_call_number, safety_silent_call_appid, safety_auto_start, fall_detection_str);
        // Sends only when the payload differs from the last one or forceSend is true, and then
        // clears prevJson so the next contact list is sent as well.
        if(jsonObject!=null && (jsonObject.toString().equals(prevSendSafetyOnOffJson)==false || forceSend == true)) {
        	Log.d(TAG, "send MGR_SETTINGS_SAFETY_ONOFF_REQ msg again : " + forceSend);
        	JSONSender.getInstance().sendNotSecureMessage(jsonObject.toString());		        		
			prevSendSafetyOnOffJson = jsonObject.toString();
			prevJson = ""; // force to resend json data again for sending
        }
        
		// A countdown is requested for any delay other than "0"; for example a delay of 3 gives
		// true. A silent call is reported for any value other than "0" or "none".
		boolean reqCountDown = "0".equalsIgnoreCase(safety_auto_start) ? false : true;
        sendSafetyParameterToWatchViaWMSMessageDelivery(deviceId,
				"0".equalsIgnoreCase(safety_silent_call)
						|| "none".equalsIgnoreCase(safety_silent_call) ? false : true,
				safety_silent_call_number, safety_silent_call_appid,
				reqCountDown, forceSend);
	}

	/**
	 * Only for safety assistance version "2". Builds the inner parameter JSON, compares it with
	 * the last one sent and, when it changed or forceSend is true, wraps it in a host message
	 * delivery envelope addressed to the emergency message companion id.
	 */
	public void sendSafetyParameterToWatchViaWMSMessageDelivery(
			String deviceId,
			boolean isSilentCall,
			String silent_call_number,
			String silent_call_appid,
			boolean isShowCountDown, boolean forceSend){
		String strSOSReqVersion = StatusUtils.getReleasFeatureWearable(deviceId, "support.safetyassistance.version");
		Log.d(TAG,"sendSaftyParameterViaWMSMessageDelivery() SAFETY_ASSISTANCE_SUPPORT_VERSION : "+strSOSReqVersion);
		if(!"2".equalsIgnoreCase(strSOSReqVersion)) return;
		
		JSONObject SaftyJson = new JSONObject();
		
	    boolean isFallDetectionEnable = false;
	    String strFallDetection = "none";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        	strFallDetection = com.samsung.android.hostmanager.provider.Settings.System.getString(HMApplication.getAppContext(),
                    "pref_fall_detection_silent_call", strFallDetection);
	    } else {
        	strFallDetection = Settings.System.getString(HMApplication.getAppContext().getContentResolver(),
                    "pref_fall_detection_silent_call");       	
	    }
        // Fall detection uses a silent call only when the stored value is "silent", ignoring case.
        isFallDetectionEnable = "silent".equalsIgnoreCase(strFallDetection) ? true : false;

		try {
			SaftyJson.put("msgId", JSONUtil.HMMessage.MGR_SETTINGS_SAFETY_PARAM_DELIVERY_REQ.getMsgId());
			SaftyJson.put("deviceid", deviceId);
			SaftyJson.put("sosrequests_sos_call", isSilentCall);
			SaftyJson.put("sos_call_number", silent_call_number);
			SaftyJson.put("sos_call_appid", silent_call_appid);
			SaftyJson.put("show_countdown", isShowCountDown);
			SaftyJson.put("falldetection_sos_call", isFallDetectionEnable);
			

			if(SaftyJson.toString().equals(prevSendSafetyParamDeliverJson)==false || forceSend == true) {
				Log.d(TAG, "sendSaftyParameterViaWMSMessageDelivery :"+SaftyJson.toString());
				JSONObject SafetyParamJson = JSONUtil.toJSONForMirroring(
						JSONUtil.HMMessage.MGR_HOST_MESSAGE_DELIVERY_REQ, "com.samsung.emergency-message.companion",
						SaftyJson.toString());
				Log.d(TAG, "sendJSONDataFromApp()::MGR_HOST_MESSAGE_DELIVERY_REQ with mgsId json : " + SafetyParamJson.toString());
				JSONSender.getInstance().sendNotSecureMessage(SafetyParamJson.toString());
				prevSendSafetyParamDeliverJson = SaftyJson.toString();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.d(TAG, "sendSaftyParameterViaWMSMessageDelivery() JSONEXception occured, it is unexpected situation");
		}
	}

	// responseType 0: initialize SOS, 1: SOS request, 2: initialize fall detection, 3: fall detection
	public void sendSafetyResponseToWatchViaWMSMessageDelivery(int responseType, String result){
		// Picks the stored request id for the response type, puts it with the result into the
		// matching response message and sends it in a delivery envelope. Types 1 and 3 are skipped
		// when the stored id is "-1"; any type other than 0 to 3 sends nothing.
		Log.d(TAG, "sendSaftyResponseToWatchViaWMSMessageDelivery TYPE = " + responseType);
		JSONObject SaftyJson = new JSONObject();
		if (responseType == 0) {
			String requestId = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
					? com.samsung.android.hostmanager.provider.Settings.System.getString(HMApplication.getAppContext(), "requestId_InitSOSRequest", "")
					: Settings.System.getString(HMApplication.getAppContext().getContentResolver(), "requestId_InitSOSRequest");
			try {
				SaftyJson.put("msgId", JSONUtil.HMMessage.MGR_SETTINGS_INITIALIZE_SOS_FROM_WATCH_RES.getMsgId());
				SaftyJson.put("requestid", requestId);
				SaftyJson.put("result", result);
				JSONObject SafetyMessageJson = JSONUtil.toJSONForMirroring(
						JSONUtil.HMMessage.MGR_HOST_MESSAGE_DELIVERY_REQ, "com.samsung.emergency-message.companion",
						SaftyJson.toString());
				Log.d(TAG, "sendSaftyResponseToWatchViaWMSMessageDelivery()::MGR_HOST_MESSAGE_DELIVERY_REQ with mgsId json : "
						+ SafetyMessageJson.toString());
				JSONSender.getInstance().sendNotSecureMessage(SafetyMessageJson.toString());
			} catch (JSONException e) {
				e.printStackTrace();
				Log.d(TAG, "sendSaftyResponseToWatchViaWMSMessageDelivery() JSONEXception occured, it is unexpected situation");
			}
		} else if (responseType == 1) {
			String requestId;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				requestId = com.samsung.android.hostmanager.provider.Settings.System.getString(HMApplication.getAppContext(), "requestId_SOSRequest", "");
			} else {
				requestId = Settings.System.getString(HMApplication.getAppContext().getContentResolver(), "requestId_SOSRequest");
			}
			if (requestId != null && requestId.equalsIgnoreCase("-1")) {
				return;
			}
			try {
				SaftyJson.put("msgId", JSONUtil.HMMessage.MGR_SETTINGS_SOS_REQUEST_SYNC_RES.getMsgId());
				SaftyJson.put("requestid", requestId);
				SaftyJson.put("result", result);
				JSONObject SafetyMessageJson = JSONUtil.toJSONForMirroring(
						JSONUtil.HMMessage.MGR_HOST_MESSAGE_DELIVERY_REQ, "com.samsung.emergency-message.companion",
						SaftyJson.toString());
				Log.d(TAG, "sendSaftyResponseToWatchViaWMSMessageDelivery()::MGR_HOST_MESSAGE_DELIVERY_REQ with mgsId json : "
						+ SafetyMessageJson.toString());
				JSONSender.getInstance().sendNotSecureMessage(SafetyMessageJson.toString());
			} catch (JSONException e) {
				e.printStackTrace();
				Log.d(TAG, "sendSaftyResponseToWatchViaWMSMessageDelivery() JSONEXception occured, it is unexpected situation");
			}
		} else if (responseType == 2) {
			String requestId = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
					? com.samsung.android.hostmanager.provider.Settings.System.getString(HMApplication.getAppContext(), "requestId_InitFallDetection", "")
					: Settings.System.getString(HMApplication.getAppContext().getContentResolver(), "requestId_InitFallDetection");
			try {
				SaftyJson.put("msgId", JSONUtil.HMMessage.MGR_SETTINGS_INITIALIZE_FALL_DETECTION_FROM_WATCH_RES.getMsgId());
				SaftyJson.put("requestid", requestId);
				SaftyJson.put("result", result);
				JSONObject SafetyMessageJson = JSONUtil.toJSONForMirroring(
						JSONUtil.HMMessage.MGR_HOST_MESSAGE_DELIVERY_REQ, "com.samsung.emergency-message.companion",
						SaftyJson.toString());
				Log.d(TAG, "sendSaftyResponseToWatchViaWMSMessageDelivery()::MGR_HOST_MESSAGE_DELIVERY_REQ with mgsId json : "
						+ SafetyMessageJson.toString());
				JSONSender.getInstance().sendNotSecureMessage(SafetyMessageJson.toString());
			} catch (JSONException e) {
				e.printStackTrace();
				Log.d(TAG, "sendSaftyResponseToWatchViaWMSMessageDelivery JSONEXception occured, it is unexpected situation");
			}
		} else if (responseType == 3) {
			String requestId;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				requestId = com.samsung.android.hostmanager.provider.Settings.System.getString(HMApplication.getAppContext(), "requestId_FallDetection", "");
			} else {
				requestId = Settings.System.getString(HMApplication.getAppContext().getContentResolver(), "requestId_FallDetection");
			}
			if (requestId != null && requestId.equalsIgnoreCase("-1")) {
				return;
			}
			try {
				SaftyJson.put("msgId", JSONUtil.HMMessage.MGR_SETTINGS_FALL_DETECTION_SYNC_RES.getMsgId());
				SaftyJson.put("requestid", requestId);
				SaftyJson.put("result", result);
				JSONObject SafetyMessageJson = JSONUtil.toJSONForMirroring(
						JSONUtil.HMMessage.MGR_HOST_MESSAGE_DELIVERY_REQ, "com.samsung.emergency-message.companion",
						SaftyJson.toString());
				Log.d(TAG, "sendSaftyResponseToWatchViaWMSMessageDelivery()::MGR_HOST_MESSAGE_DELIVERY_REQ with mgsId json : "
						+ SafetyMessageJson.toString());
				JSONSender.getInstance().sendNotSecureMessage(SafetyMessageJson.toString());
			} catch (JSONException e) {
				e.printStackTrace();
				Log.d(TAG, "sendSaftyResponseToWatchViaWMSMessageDelivery() JSONEXception occured, it is unexpected situation");
			}
		}
	}

	// requestType 0: SOS request, 1: fall detection
	public void sendSafetyRequestToWatchViaWMSMessageDelivery(String deviceId, int requestType, boolean forceSend, String agreement){
		// Only for safety assistance version "2". Reads the current setting, builds the sync
		// request with a fixed request id, and records it when it changed or forceSend is true. It
		// is sent only when agreement is not "true", so with "true" the cache is updated but
		// nothing goes out, and a later identical call without force also sends nothing.
		// requestType other than 0 or 1 does nothing.
		String strSOSReqVersion = StatusUtils.getReleasFeatureWearable(deviceId, "support.safetyassistance.version");
		Log.d(TAG,"sendSafetyRequestToWatchViaWMSMessageDelivery() SAFETY_ASSISTANCE_SUPPORT_VERSION : "+strSOSReqVersion);
		if(!"2".equalsIgnoreCase(strSOSReqVersion)) return;
		boolean reqSysAgree = "true".equalsIgnoreCase(agreement) ? true : false;
		boolean isSendSOSRequestsEnable = false;
		
		if (requestType == 0) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {		    	
				isSendSOSRequestsEnable = (com.samsung.android.hostmanager.provider.Settings.System.getInt(HMApplication.getAppContext(), "safety_enable", 0) ==1);
	    	} else {
				isSendSOSRequestsEnable = (Settings.System.getInt(HMApplication.getAppContext().getContentResolver(), "safety_enable", 0) ==1);		    	
	    	}
		JSONObject SaftyJson = new JSONObject();
		try {
			SaftyJson.put("msgId", JSONUtil.HMMessage.MGR_SETTINGS_SOS_REQUEST_SYNC_REQ.getMsgId());
			SaftyJson.put("requestid", "5071");
			SaftyJson.put("deviceid", deviceId);
			SaftyJson.put("sendsosrequests", isSendSOSRequestsEnable);
		} catch (JSONException e) {
			e.printStackTrace();
			Log.d(TAG, "sendSafetyRequestToWatch() JSONEXception occured, it is unexpected situation");
		}
		// Unlike the parameter delivery, the cache here is updated before the agreement check.
		if (SaftyJson.toString().equals(prevSOSRequetOnOffJson) == false || forceSend) {
			Log.d(TAG, "sendSafetyRequestToWatch : again="
					+ forceSend + " json=" + SaftyJson.toString());
			prevSOSRequetOnOffJson = SaftyJson.toString();
			if (!reqSysAgree) {
				JSONObject SafetyMessageJson = JSONUtil
						.toJSONForMirroring(
								JSONUtil.HMMessage.MGR_HOST_MESSAGE_DELIVERY_REQ,
								"com.samsung.emergency-message.companion",
								SaftyJson.toString());
				Log.d(TAG, "sendSafetyRequestToWatch()::MGR_HOST_MESSAGE_DELIVERY_REQ with mgsId json : "
						+ SafetyMessageJson.toString());
				JSONSender.getInstance().sendNotSecureMessage(
						SafetyMessageJson.toString());
			}
		}
		} else if(requestType == 1) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				isSendSOSRequestsEnable = (com.samsung.android.hostmanager.provider.Settings.System.getInt(
						HMApplication.getAppContext(),
						"pref_fall_detection_enable", 0) == 1);
			} else {
				isSendSOSRequestsEnable = (Settings.System.getInt(HMApplication
						.getAppContext().getContentResolver(),
						"pref_fall_detection_enable", 0) == 1);
			}

			JSONObject sosrequestBuff = new JSONObject();
			try {
				sosrequestBuff.put("msgId",
						JSONUtil.HMMessage.MGR_SETTINGS_FALL_DETECTION_SYNC_REQ.getMsgId());
				sosrequestBuff.put("requestid", "5073");
				sosrequestBuff.put("deviceid", deviceId);
				sosrequestBuff.put("falldetection", isSendSOSRequestsEnable);
			} catch (JSONException e) {
				e.printStackTrace();
				Log.d(TAG,
						"Fall detection sendSafetyRequestToWatch() JSONEXception occured, it is unexpected situation");
			}
			if (sosrequestBuff.toString().equals(prevFallDetectionOnOffJson) == false || forceSend) {
				Log.d(TAG, "sendSafetyRequestToWatch : again="	+ forceSend + " json=" + sosrequestBuff.toString());
				prevFallDetectionOnOffJson = sosrequestBuff.toString();
				if (!reqSysAgree) {
					JSONObject SafetyMessageJson = JSONUtil
							.toJSONForMirroring(
									JSONUtil.HMMessage.MGR_HOST_MESSAGE_DELIVERY_REQ,
									"com.samsung.emergency-message.companion",
									sosrequestBuff.toString());
					Log.d(TAG, "sendSafetyRequestToWatch()::MGR_HOST_MESSAGE_DELIVERY_REQ with mgsId json : "
									+ SafetyMessageJson.toString());
					JSONSender.getInstance().sendNotSecureMessage(
							SafetyMessageJson.toString());
				}
			}
		}
	}

	/**
	 * Sends agree true only when PrefSafetyAgreementsDoNotAgain is 1; there is no cache, so every
	 * call sends.
	 */
	public void sendAgreementSendSOSRequestViaWMSMessageDelivery(String deviceId){
		String strSOSReqVersion = StatusUtils.getReleasFeatureWearable(deviceId, "support.safetyassistance.version");
		Log.d(TAG,"sendAgreementSendSOSRequestViaWMSMessageDelivery() SAFETY_ASSISTANCE_SUPPORT_VERSION : "+strSOSReqVersion);
		if(!"2".equalsIgnoreCase(strSOSReqVersion)) return;
		int nAgree = 0;
		boolean isAgreeval = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        	nAgree = com.samsung.android.hostmanager.provider.Settings.System.getInt(HMApplication.getAppContext(), "PrefSafetyAgreementsDoNotAgain", 0);
	    } else {
        	nAgree = Settings.System.getInt(HMApplication.getAppContext().getContentResolver(), "PrefSafetyAgreementsDoNotAgain", 0);
	    }
		isAgreeval = (nAgree==1) ? true : false;
		JSONObject SaftyJson = new JSONObject();
		try {
			SaftyJson.put("msgId", JSONUtil.HMMessage.MGR_SETTINGS_AGREEMENT_SOS_REQUEST_DELIVERY_REQ.getMsgId());
			SaftyJson.put("requestid", "5079");
			SaftyJson.put("deviceid", deviceId);
			SaftyJson.put("agree", isAgreeval);
			JSONObject SafetyMessageJson = JSONUtil
					.toJSONForMirroring(
							JSONUtil.HMMessage.MGR_HOST_MESSAGE_DELIVERY_REQ,
							"com.samsung.emergency-message.companion",
							SaftyJson.toString());
			Log.d(TAG, "sendAgreementSendSOSRequestViaWMSMessageDelivery()::MGR_HOST_MESSAGE_DELIVERY_REQ with mgsId json : "
					+ SafetyMessageJson.toString());
			JSONSender.getInstance().sendNotSecureMessage(
					SafetyMessageJson.toString());
		} catch (JSONException e) {
			e.printStackTrace();
			Log.d(TAG, "sendAgreementSendSOSRequestViaWMSMessageDelivery() JSONEXception occured, it is unexpected situation");
		}
	}
	/**
	 * Agreement here is the inverse of the popup flag: popup value 0 sends agree true, and the
	 * default 1 sends false.
	 */
	public void sendAgreementFallDetectionViaWMSMessageDelivery(String deviceId){
		String strSOSReqVersion = StatusUtils.getReleasFeatureWearable(deviceId, "support.safetyassistance.version");
		Log.d(TAG,"sendAgreementFallDetectionViaWMSMessageDelivery() SAFETY_ASSISTANCE_SUPPORT_VERSION : "+strSOSReqVersion);
		if(!"2".equalsIgnoreCase(strSOSReqVersion)) return;
		int nAgree = 0;
		boolean isAgreeval = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        	nAgree = com.samsung.android.hostmanager.provider.Settings.System.getInt(HMApplication.getAppContext(), 
        			"pref_show_firt_access_fall_detection_dialog_popup", 1);

	    } else {
        	nAgree = Settings.System.getInt(HMApplication.getAppContext().getContentResolver(), 
        			"pref_show_firt_access_fall_detection_dialog_popup", 1);
	    }
		isAgreeval = (nAgree==0) ? true : false;
		JSONObject SaftyJson = new JSONObject();
		try {
			SaftyJson.put("msgId", JSONUtil.HMMessage.MGR_SETTINGS_AGREEMENT_FALL_DETECTION_DELIVERY_REQ.getMsgId());
			SaftyJson.put("requestid", "5080");
			SaftyJson.put("deviceid", deviceId);
			SaftyJson.put("agree", isAgreeval);
			JSONObject SafetyMessageJson = JSONUtil
					.toJSONForMirroring(
							JSONUtil.HMMessage.MGR_HOST_MESSAGE_DELIVERY_REQ,
							"com.samsung.emergency-message.companion",
							SaftyJson.toString());
			Log.d(TAG, "sendAgreementFallDetectionViaWMSMessageDelivery()::MGR_HOST_MESSAGE_DELIVERY_REQ with mgsId json : "
					+ SafetyMessageJson.toString());
			JSONSender.getInstance().sendNotSecureMessage(
					SafetyMessageJson.toString());
		} catch (JSONException e) {
			e.printStackTrace();
			Log.d(TAG, "sendAgreementFallDetectionViaWMSMessageDelivery() JSONEXception occured, it is unexpected situation");
		}
	}
	
	public void sendLaunchingSOSAppViaWMSMessageDelivery(String deviceId, String launch){
		String strSOSReqVersion = StatusUtils.getReleasFeatureWearable(deviceId, "support.safetyassistance.version");
		Log.d(TAG,"sendLaunchingSOSAppViaWMSMessageDelivery() SAFETY_ASSISTANCE_SUPPORT_VERSION : "+strSOSReqVersion);
		if(!"2".equalsIgnoreCase(strSOSReqVersion)) return;
		// Request id is the current time in milliseconds modulo 10000, so 0 to 9999; for example
		// 1700000123456 gives 3456.
		long requestid = System.currentTimeMillis()%10000;
		JSONObject SaftyJson = new JSONObject();
		boolean blaunch = "true".equalsIgnoreCase(launch) ? true : false;
				
		try {
			SaftyJson.put("msgId", JSONUtil.HMMessage.MGR_SETTINGS_LAUNCH_SOS_APP_DELIVERY_REQ.getMsgId());
			SaftyJson.put("requestid", Long.toString(requestid));  	
			SaftyJson.put("deviceid", deviceId);
			SaftyJson.put("launch", blaunch);
			JSONObject SafetyMessageJson = JSONUtil
					.toJSONForMirroring(
							JSONUtil.HMMessage.MGR_HOST_MESSAGE_DELIVERY_REQ,
							"com.samsung.emergency-message.companion",
							SaftyJson.toString());
			Log.d(TAG, "sendLaunchingSOSAppViaWMSMessageDelivery()::MGR_HOST_MESSAGE_DELIVERY_REQ with mgsId json : "
					+ SafetyMessageJson.toString());
			JSONSender.getInstance().sendNotSecureMessage(
					SafetyMessageJson.toString());
		} catch (JSONException e) {
			e.printStackTrace();
			Log.d(TAG, "sendLaunchingSOSAppViaWMSMessageDelivery() JSONEXception occured, it is unexpected situation");
		}
	}
	
	/**
	 * Each agreement is sent only when it was given: PrefSafetyAgreementsDoNotAgain equal to 1, or
	 * the fall detection popup flag equal to 0. Nothing is sent for an agreement not given.
	 */
	public void syncAgreementSOSStatus(String deviceId) {
		int nAgree = 0;
		nAgree = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				? com.samsung.android.hostmanager.provider.Settings.System.getInt(HMApplication.getAppContext(), "PrefSafetyAgreementsDoNotAgain", 0)
				: Settings.System.getInt(HMApplication.getAppContext().getContentResolver(), "PrefSafetyAgreementsDoNotAgain", 0);

		int nShowFallDetectionPopup = 1;
		nShowFallDetectionPopup = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M 
				? com.samsung.android.hostmanager.provider.Settings.System.getInt(HMApplication.getAppContext(), 
						"pref_show_firt_access_fall_detection_dialog_popup", 1)
				: Settings.System.getInt(HMApplication.getAppContext().getContentResolver(), 
						"pref_show_firt_access_fall_detection_dialog_popup", 1);
		if (nAgree == 1) {
			sendAgreementSendSOSRequestViaWMSMessageDelivery(deviceId);
		}
		if (nShowFallDetectionPopup == 0) {
			sendAgreementFallDetectionViaWMSMessageDelivery(deviceId);
		}
	}
	
	/**
	 * Asks the watch for its SOS and fall detection settings; the reply is handled by
	 * handleGetSOSSettingFromWatch.
	 */
	public void sendGetSoSSettingRequestViaWMSMessageDelivery(String deviceId){
		String strSOSReqVersion = StatusUtils.getReleasFeatureWearable(deviceId, "support.safetyassistance.version");
		Log.d(TAG,"sendGetSoSSettingRequestViaWMSMessageDelivery() SAFETY_ASSISTANCE_SUPPORT_VERSION : "+strSOSReqVersion);
		if(!"2".equalsIgnoreCase(strSOSReqVersion)) return;
		JSONObject SaftyJson = new JSONObject();
		try {
			SaftyJson.put("msgId", JSONUtil.HMMessage.MGR_SETTINGS_GET_SAFETY_SETTING_DELIVERY_REQ.getMsgId());
			SaftyJson.put("deviceid", deviceId);
			JSONObject SaftyParamJson = JSONUtil.toJSONForMirroring(
					JSONUtil.HMMessage.MGR_HOST_MESSAGE_DELIVERY_REQ, "com.samsung.emergency-message.companion",
					SaftyJson.toString());
			Log.d(TAG, "sendGetSoSSettingRequestViaWMSMessageDelivery()::MGR_HOST_MESSAGE_DELIVERY_REQ with mgsId json : " + SaftyParamJson.toString());
			JSONSender.getInstance().sendNotSecureMessage(SaftyParamJson.toString());
		} catch (JSONException e) {
			e.printStackTrace();
			Log.d(TAG, "sendGetSoSSettingRequestViaWMSMessageDelivery() JSONEXception occured, it is unexpected situation");
		}
	}
	/************************** EMERGENCY_MESSAGE *******************************/

    public boolean updateSmartRelay(String deviceId, String smartrelay){
    	// "true", ignoring case, sends "on"; any other value, including null, sends "off". Always
    	// returns true once the message is handed to JSONSender.
    	Log.i(TAG, "updateSmartRelay()");
		String status;
		if("true".equalsIgnoreCase(smartrelay)){
			status = "on";
		}else{
			status = "off";
		}
    	JSONUtil.HMMessage msg = JSONUtil.HMMessage.MGR_SMARTRELAY_REQ;
    	JSONObject jsonObject = JSONUtil.toJSON(msg, status, deviceId);
    	JSONSender.getInstance().sendNotSecureMessage(jsonObject.toString());
    	
    	return true;
    }

	/**
	 * Stores the FMD&FMG agreement for the device as "true" or "false", false when absent, then
	 * acknowledges with MGR_APP_USER_AGREEMENT_RES.
	 */
	private void handleUserAgreementRequest(JSONObject jsonObj, String deviceId) {
		Log.d(TAG, "inside handleUserAgreementRequest()");
		JSONUtil.HMMessage msg = JSONUtil.HMMessage.MGR_APP_USER_AGREEMENT_REQ;
		boolean fmdfmg_information;
		Object objFMDFMG = JSONUtil.fromJSON(jsonObj,
				"FMD&FMG");
		if (objFMDFMG != null) {
			fmdfmg_information = (Boolean) objFMDFMG;
		} else {
			fmdfmg_information = false;
		}
		PrefUtils.updatePreference(HMApplication.getAppContext(), deviceId,
				"FMD&FMG",
				fmdfmg_information ? "true" : "false");
		JSONObject jsonObject;
		jsonObject = JSONUtil.toJSON(
				JSONUtil.HMMessage.MGR_APP_USER_AGREEMENT_RES, deviceId);
		JSONSender.getInstance().sendNotSecureMessage(jsonObject.toString());
	}

	/**
	 * Stores the diagnostics flag under ErrorLog as a string, false when absent, and reports it to
	 * IUHostManager.
	 */
	private void handleDiagnosticSync(JSONObject jsonObj, String deviceId) {
		Log.d(TAG, "inside handleDiagnosticSync()");
		boolean diagnostic_information = false;
		Object objFMDFMG = JSONUtil.fromJSON(jsonObj,
				"value");
		if (objFMDFMG != null) {
			diagnostic_information = (Boolean) objFMDFMG;
			Log.d(TAG, "jsonDiagnosticValue = "+ diagnostic_information);
		} else {
			diagnostic_information = false;
		}
		
		PrefUtils.updatePreference(HMApplication.getAppContext(), deviceId,
				"ErrorLog",
				diagnostic_information ? "true" : "false");
		IUHostManager.getInstance().onReportDiagnosticInfo(diagnostic_information);
	}
	/**
	 * Replies with the current network code from getInternetAvailability: 0 none, 1 mobile, 2
	 * Wi-Fi, 3 other.
	 */
	private void handleDataNetworkStateRequest(String deviceId){
		Log.d(TAG, "inside handleDataNetworkStateRequest()");
        JSONObject jsonObject = JSONUtil.toJSON(
        		JSONUtil.HMMessage.MGR_DATANETWORK_RES, 
        		deviceId,
        		getInternetAvailability(HMApplication.getAppContext()));
        JSONSender.getInstance().sendNotSecureMessage(jsonObject.toString());
	}
	/**
	 * data 1 snapshots whether the network is Wi-Fi and starts monitoring; any other value,
	 * including an absent key, stops it. The reply is the same in both cases.
	 */
	private void handleDataNetworkMonitorRequest(JSONObject jsonObj, String deviceId){
		Log.d(TAG, "inside handleDataNetworkMonitorRequest()");
		int request =VALUE_NULL; //[UPS][GM]Need to set some dommy value
		Object objRequest =JSONUtil.fromJSON(jsonObj, "data");
		if (objRequest != null) {
			request=((Integer)objRequest).intValue();
		}
		// The snapshot must be taken before registering so the first connectivity broadcast is
		// compared against the current state.
		if(request==1){
			isDataNetwork = (getInternetAvailability(HMApplication.getAppContext())==network_wifi);
			registerNetworkReceiver();
		}else{
			unregisterNetworkReceiver();
		}
		String isGalaxyAppsOn ="true";
        JSONObject jsonObject = JSONUtil.toJSON(
        		JSONUtil.HMMessage.MGR_DATANETWORK_MONITOR_RES, 
        		deviceId,
        		isGalaxyAppsOn,
        		0);
        JSONSender.getInstance().sendNotSecureMessage(jsonObject.toString());
	}
	
	/**
	 * Launches package/class with an optional string extra and replies "success" with reason 0
	 * only when the intent resolves to an exported activity; otherwise it replies "fail" with
	 * reason 1. package and class must be present, because ComponentName throws
	 * NullPointerException on a null name.
	 */
	private void handleStartActivityRequest(JSONObject jsonObj, String deviceId){
		Log.d(TAG, "inside handleStartActivityRequest()");
		String pkg = null, cls = null, extra = null, value = null;
		String result = "fail";
		int reason = 1;
		pkg=(String)JSONUtil.fromJSON(jsonObj,"package");
		cls=(String)JSONUtil.fromJSON(jsonObj,"class");
		extra=(String)JSONUtil.fromJSON(jsonObj,"extra");
		value=(String)JSONUtil.fromJSON(jsonObj,"value");		
		Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(new ComponentName(pkg, cls));
        // The extra is added only when both its name and value are non-empty.
        if(!(TextUtils.isEmpty(extra)) && !(TextUtils.isEmpty(value))){
        	intent.putExtra(extra,value);
        }
        try{
			ResolveInfo resolveInfo = HMApplication.getAppContext().getPackageManager().resolveActivity(intent, 0);
			if (resolveInfo != null && resolveInfo.activityInfo != null && resolveInfo.activityInfo.exported) {
				HMApplication.getAppContext().startActivity(intent);
				result = "success";
				reason = 0;
			} else {
				Log.d(TAG, "handleStartActivityRequest() activity is not available for launch");
			}
        }catch(android.content.ActivityNotFoundException e){
			e.printStackTrace();
		}

       	JSONObject jsonObject = JSONUtil.toJSON(
		JSONUtil.HMMessage.MGR_STARTACTIVITY_RES, 
		deviceId,
		result,
		reason);
		JSONSender.getInstance().sendNotSecureMessage(jsonObject.toString());
		
	}
	
	/**
	 * Applies the watch's wear state to the setup object, the stored preference and a broadcast.
	 * -1 is stored as 0, while an absent value stays -99 and is stored and broadcast as -99.
	 */
	private void handleGearWearOnOffRequest(JSONObject jsonObj, String deviceId){
		Log.d(TAG, "inside handleGearWearOnOffRequest()");
		JSONUtil.HMMessage msg = JSONUtil.HMMessage.MGR_GEAR_WEAR_ONOFF_REQ;
		int mGearWear = VALUE_NULL; //[UPS][GM]Need to set some dommy value
		Object objWearOnOff = JSONUtil.fromJSON(jsonObj, 
				"value");
		if (objWearOnOff != null) {
			mGearWear = (Integer) objWearOnOff;
		}
		Log.v(TAG,"mGearWear : "+mGearWear);	
		if(mGearWear == -1) { // convert Unknown value as 0(Off)
			Log.v(TAG,"mGearWear : -1 => treat as 0 (unknown)");
			mGearWear = 0;
		}
		
		try {
		    SettingsSetup settingsSetup = ManagerUtils.getSetupMgr(deviceId).
			    										getSettingsSetup();
		    if(settingsSetup != null) {
		        settingsSetup.setGearWearOnOff(mGearWear);
		        Log.d(TAG, "handleGearWearOnOffRequest getGearWearOnOff() " + settingsSetup.getGearWearOnOff());
		    } else {
		        Log.e(TAG, "settingsSetup is null!");  
		    }

		    PrefUtils.updateGearWearOnOffPref(HMApplication.getAppContext(),
		    								  "value", mGearWear);
		    
		    BroadcastUtil.notifyGearWearOnOffChanged(HMApplication.getAppContext(),
		    										 mGearWear);

		    Log.d(TAG, "handleGearWearOnOffRequest send broadcast() " + mGearWear);
		    
	    } catch (Exception e) {
		    e.printStackTrace();
	    }   		
	}
	
    /**
     * Parses data as a JSON object; when parsing fails nothing is sent. Wearables at OS version
     * 3.0 or later get the whole object in the new request, older ones get three separate
     * booleans.
     */
    public void sendJsonUserAgreementRequestToGear(String data, String deviceId) {
        JSONObject joData = null;
        
        try {
            joData = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        if(joData == null) {
            Log.d(TAG, "sendJsonUserAgreementRequestToGear() delivered data has problem, should be parsed to JSONArray");
            return;
        } else { // If Gear OS ver is higher than or equal to 3.0, User agreement improvement and new msgid will be used
            if(CommonUtils.SAME <= CommonUtils.compareGearOSVersion("3.0")) {
                Log.d(TAG, "sendJsonUserAgreementRequestToGear() tizenOSVersion is higher than 3.0, send new agreement req including HERE content");
                JSONObject jsonObject = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_APP_NEW_USER_AGREEMENT_REQ, deviceId, joData);
                JSONSender.getInstance().sendNotSecureMessage(jsonObject.toString());
            } else { // Below Gear Tizen 3.0
                Log.d(TAG, "sendJsonUserAgreementRequestToGear() it is legacy code for the devices below Tizen ver 3.0");
                boolean mSysAgree = false, mFMDFMG = false, mErrorLog = false;
                // getBoolean throws at the first absent or non-boolean key, so that key and every
                // key after it stay false; for example, with FMD&FMG absent, ErrorLog is sent as
                // false even when it is present.
                try {
                    mSysAgree = joData.getBoolean("S-Voice");
                    mFMDFMG = joData.getBoolean("FMD&FMG");
                    mErrorLog = joData.getBoolean("ErrorLog");
                } catch (JSONException e1) {
                    Log.d(TAG, "sendJsonUserAgreementRequestToGear() data is corrupted, can't get boolean from JSONArray");
                    e1.printStackTrace();
                }
                JSONObject jsonObject = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_APP_USER_AGREEMENT_REQ, deviceId, mSysAgree, mFMDFMG, mErrorLog);
                JSONSender.getInstance().sendNotSecureMessage(jsonObject.toString());
            }
        }
        
    }
	/**
	 * The value must be non-empty; only a first character of '1' means on, so "1" and "10" both
	 * give true.
	 */
	public void sendJsonUserAgreementFMDFMGRequestToGear(String isFMDFMG_onoff, String deviceId) {
		boolean mFMDFMG = isFMDFMG_onoff.charAt(0)=='1';
        JSONObject jsonObject = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_APP_USER_AGREEMENT_FMDFMG_REQ, deviceId, mFMDFMG);
        JSONSender.getInstance().sendNotSecureMessage(jsonObject.toString());
	}
	
    /**
     * Handles the dual clock city exchange. A locale change asks the clock package for the city of
     * the stored uniqueid, and both the response and the watch setting info store cityname and
     * uniqueid in bnr_dual_clock_city_pref.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive( Context context, Intent intent ){
            Log.d(TAG, "action = " + intent.getAction());
            String action = intent.getAction();
            if (action == null) {
                Log.d(TAG, "onReceive() Invalid action.");
                return;
            }
            Log.d(TAG, "G1G2switch:: HMSAPProviderService receive action = " + action);
            if (intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)) {
                Context context2penc = FileEncryptionUtils.getEncryptionContext(context);
                SharedPreferences prefs = context2penc.getSharedPreferences("bnr_dual_clock_city_pref", Context.MODE_PRIVATE);
                int uniqueId = -1;
                uniqueId = prefs.getInt("uniqueid", -1);
                Log.d(TAG, "onReceive()  android.intent.action.LOCALE_CHANGED   uniqueid = "+ uniqueId);
                // A uniqueid of -1 means no city was ever stored, so no request is sent.
                if (uniqueId != -1) {
                    Intent temp = new Intent("watchdualclock.request.CITYINFO");
                    temp.putExtra("uniqueid", uniqueId);
        			// The target package is set only above Nougat, where the broadcast needs an
        			// explicit package to reach the clock app.
        			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                    	temp.setPackage("com.sec.android.app.clockpackage");
        			}
                    context.sendBroadcast(temp);
                }
            } else if(action.equals("watchdualclock.response.CITYINFO")){
                String city = null;
                int uniqueId = -1;
                Bundle b = intent.getExtras();
                if(b!=null){       
                    // getInt gives 0 when the extra is absent, so a response without uniqueid
                    // stores 0.
                    uniqueId = b.getInt("uniqueid");
                    city = b.getString("cityname");
                    Log.d(TAG, "onReceive()  watchdualclock.response.CITYINFO  cityname = "+city+", uniqueid = "+uniqueId);
                    Context context2penc = FileEncryptionUtils.getEncryptionContext(context);
                    SharedPreferences prefs = context2penc.getSharedPreferences("bnr_dual_clock_city_pref", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("cityname", city);
                    editor.putInt("uniqueid", uniqueId);        
                    editor.apply();
                }
            }else if(action.equals("watchdualclock.WATCH_DUALCLOCK_SETTINGINFO")){
                String city = null;
                int uniqueId = -1;
                Bundle b = intent.getExtras();
                if(b!=null){    
                    city = (String) b.get("cityname");
                    uniqueId = b.getInt("uniqueid");
                    Log.d(TAG, "onReceive watchdualclock.WATCH_DUALCLOCK_SETTINGINFO  cityname = "+city+", uniqueid = "+uniqueId);
                    Context context2penc = FileEncryptionUtils.getEncryptionContext(context);
                    SharedPreferences prefs = context2penc.getSharedPreferences("bnr_dual_clock_city_pref", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("cityname", city);
                    editor.putInt("uniqueid", uniqueId);        
                    editor.apply();
                }
            }else {
                Log.d(TAG, "onReceive() Unknown action: " + action);
            }
        }
    };
    /**
     * Registers the connectivity receiver only once; repeated calls do nothing while it is
     * registered.
     */
    public void registerNetworkReceiver(){
		if(mConnectivityActionReceiver == null){
	    	IntentFilter filter = new IntentFilter();
	        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
	        mConnectivityActionReceiver = new ConnectivityActionReceiver();
	        HMApplication.getAppContext().registerReceiver(mConnectivityActionReceiver, filter);
		}

	}
	    
    /**
     * Safe to call repeatedly; it does nothing when the receiver is not registered.
     */
    public void unregisterNetworkReceiver(){
		if (mConnectivityActionReceiver != null) {
			HMApplication.getAppContext().unregisterReceiver(mConnectivityActionReceiver);
            mConnectivityActionReceiver = null;
        }
	}
    
    /**
     * Sends MGR_DATANETWORK_IND to the connected Gear-type device only when the "is Wi-Fi" state
     * flips. Example: Wi-Fi to mobile sends code 1; mobile to no network sends nothing, since both
     * are "not Wi-Fi".
     */
    class ConnectivityActionReceiver extends BroadcastReceiver{
    	@Override
        public void onReceive(Context context, Intent intent) {
    		Log.d(TAG, "inside ConnectivityActionReceiver onReceive()");
    		if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)){
    			Log.d(TAG, "inside if Action :: " +intent.getAction());
    			boolean isWifiNetwork =  getInternetAvailability(HMApplication.getAppContext())==network_wifi;
    			if(isWifiNetwork != isDataNetwork){
    				isDataNetwork = isWifiNetwork;
    				String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
		            JSONObject jsonObject = JSONUtil.toJSON(
		        		JSONUtil.HMMessage.MGR_DATANETWORK_IND, 
		        		deviceId,
		        		getInternetAvailability(context));
		            JSONSender.getInstance().sendNotSecureMessage(jsonObject.toString());
    			}
    			
    		}
    	}
    }

	/**
	 * Returns the code of the active network, or network_none when there is none, it is not
	 * connected, or reading it throws SecurityException.
	 */
	public static int getInternetAvailability(Context context) {
		int netState = network_none;
		try {
			NetworkInfo info = getNetworkInfo(context);
			netState = isConnected(info);
		} catch (SecurityException e) {
			Log.e(TAG,
					"Permission ACCESS_NETWORK_STATE to read network state is denied.");
		}

		return netState;
	}
	
	/**
	 * Returns null when there is no active network; isConnected maps that to network_none.
	 */
	private static NetworkInfo getNetworkInfo(Context context) {
		 ConnectivityManager  cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
		 return cm.getActiveNetworkInfo();
	}
	
	/**
	 * TYPE_MOBILE maps to 1, TYPE_WIFI to 2, any other connected type to 3, and a null or
	 * disconnected network to 0.
	 */
	private static int isConnected(NetworkInfo networkInfo) {
		int isConnected = network_none;
		if (networkInfo != null && networkInfo.isConnected()) {
			Log.d(TAG, "networkInfo.getType() :: "+networkInfo.getType());
			switch(networkInfo.getType()){
				case ConnectivityManager.TYPE_MOBILE:
					isConnected = network_mobile;
					break;
				case ConnectivityManager.TYPE_WIFI:
					isConnected = network_wifi;
					break;
				default:
					isConnected = network_other;
					break;
			}
		} else {
			isConnected = network_none;
		}
		return isConnected;
	}
    /**
     * The no-argument Handler binds to the looper of the thread that creates the instance, so that
     * first getInstance call must come from a thread with a Looper. On a date format change, every
     * connected wearable is sent the new format.
     */
    private ContentObserver dateFormatContentObserver = new ContentObserver(new Handler()) {

		@Override
		public void onChange(boolean selfChange) {
			String format = Settings.System.getString(HMApplication.getAppContext()
					.getContentResolver(), Settings.System.DATE_FORMAT);
            ArrayList<ConnectionManagerDeviceInfo> connectedWearables = null;
            try {
                if(IUHostManager.getInstance()  != null) {
                    connectedWearables = IUHostManager.getInstance().getConnectedWearableDevices();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            // Returns before super.onChange when no device list is available, so nothing is sent.
            if(connectedWearables == null ) {
                Log.e(TAG, "dateFormatContentObserver  connectedWearables is Null");
                return;
            }
			Log.d(TAG, "dateFormatContentObserver... Date format changed. => "
					+ format+" , connectedWearables.size() = "+connectedWearables.size() );
            for(ConnectionManagerDeviceInfo info :  connectedWearables) {
                String deviceID = info.getDeviceAddress();
                Log.d(TAG, "dateFormatContentObserver deviceID="+deviceID);
                TimeJSONReceiver.getInstance().sendDateFormat(deviceID);
            }
			super.onChange(selfChange);
		}
	};

    /**
     * Reads block_emergency_message from the platform settings on every API level, default 0, and
     * sends it to the connected Gear-type device; -1 is sent only if the read throws.
     */
    private ContentObserver safetyDeclaredObserver = new ContentObserver(new Handler()) {

        @Override
        public void onChange(boolean selfChange) {
        	int nSafetyDeclared = -1;
			try {
				nSafetyDeclared = Settings.System.getInt(HMApplication.getAppContext().getApplicationContext()
						.getContentResolver(), "block_emergency_message", 0);
				Log.d(TAG, "safetyDeclaredObserver Observed SafetyDeclared status : " + nSafetyDeclared);
			} catch (Exception e) {
				e.printStackTrace();
			}
        	
            Log.d(TAG,"safetyDeclaredObserver contentSafetyDeclaredObserver ::  "+nSafetyDeclared);
            JSONUtil.HMMessage msg = JSONUtil.HMMessage.MGR_SAFETY_DECLARED_STATUS_REQ;
            String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
            Log.d(TAG,"safetyDeclaredObserver deviceID="+deviceId);
            JSONObject jsonObject = JSONUtil.toJSON(msg, deviceId, nSafetyDeclared);
            JSONSender.getInstance().sendNotSecureMessage(jsonObject.toString());
            
            super.onChange(selfChange);
        }
    };
    /**
     * Resends the safety settings without force, so an unchanged payload is skipped. The voice
     * flag is inverted: send_vocrec 1 sends "0", any other value sends "1".
     */
    private ContentObserver safetyEnableObserver = new ContentObserver(new Handler()) {

        @Override
        public void onChange(boolean selfChange) {
            String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
            int nSafety_voice ;
        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            	nSafety_voice = com.samsung.android.hostmanager.provider.Settings.System.getInt(HMApplication.getAppContext(), "send_vocrec", 0);
    	    } else {
            	nSafety_voice = Settings.System.getInt(HMApplication.getAppContext().getContentResolver(), "send_vocrec", 0);
    	    }
            Log.d(TAG, "safetyEnableObserver onChange() deviceID = " + deviceId + ", nSafety_voice = "+nSafety_voice);
            jsonSendSafetyOnOff((nSafety_voice==1) ? "0" : "1", deviceId, false);
            
            super.onChange(selfChange);
        }
    };
    /**
     * Sends the automatic time setting to the connected Gear-type device, except over an SCS
     * transport, where it returns before sending.
     */
    private ContentObserver autoMaticDateTimeObserver = new ContentObserver(new Handler()) {

		@Override
		public void onChange(boolean selfChange) {
			int autoTimeSetting = -1;
			try {
				autoTimeSetting = Settings.System.getInt(HMApplication.getAppContext().getApplicationContext()
						.getContentResolver(), Settings.System.AUTO_TIME, 0);
				Log.d(TAG, "autoMaticDateTimeObserver Observed autotimesync status : " + autoTimeSetting);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			Log.d(TAG, "autoMaticDateTimeObserver  ::  " + autoTimeSetting);
			JSONUtil.HMMessage msg = JSONUtil.HMMessage.MGR_AUTOTIMESYNC_IND;
			String deviceId = WearableDeviceFactory.getInstance()
					.getConnectedDeviceIdByType("Gear");
			Log.d(TAG, "autoMaticDateTimeObserver deviceID=" + deviceId);
			if (ICHostManager.getInstance().isSCSConnection(deviceId)) {
				Log.d(TAG, "SCS::MGR_AUTOTIMESYNC_IND()::SAP:: TransportType is TRANSPORT_SCS");
				return; 
			}
			JSONObject jsonObject = JSONUtil.toJSON(msg, deviceId,
					autoTimeSetting);
			JSONSender.getInstance().sendNotSecureMessage(jsonObject.toString());
			super.onChange(selfChange);
		}
	};
}
