/*
 * Holds the app's default SharedPreferences, loaded once when the class loads, and stores a
 * data-sync flag and a device type. Each access locks the prefs object, and writes use commit,
 * which writes before returning.
 */
package com.samsung.accessory.goproviders.shealthproviders.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.samsung.accessory.goproviders.shealthproviders.view.ShealthProvidersApplication;

public class SHealthProvidersPreferenceManager {

	private static final String TAG = "SHealth_Provider - " + SHealthProvidersPreferenceManager.class.getSimpleName();
	private static SharedPreferences prefs = null;
	private static String DATA_SYNC_ALLOWED = "DATA_SYNC_ALLOWED";
	private static String DEVICE_TYPE = "DEVICE_TYPE";


	static {
		WLOG.i(TAG,"SharedPreferencesHelper static");
		initialize(ShealthProvidersApplication.getAppContext());
	}
	private static void initialize(Context context){
		WLOG.i(TAG,"initialize is started prefs: " + prefs);
		if(prefs == null){
			prefs = PreferenceManager.getDefaultSharedPreferences(context);
		}
		else WLOG.i(TAG," prefs is already initialized");
		WLOG.i(TAG,"initialize ends prefs: " + prefs);
	}
	
	public static void setDataSyncAllowed(boolean allowed){
		synchronized(prefs){
			WLOG.i(TAG," prefs ..." +allowed);
			// The boolean returned by commit is ignored, so a failed write goes unnoticed here.
			prefs.edit().putBoolean(DATA_SYNC_ALLOWED, allowed).commit();
		}
	}
	
	public static boolean getDataSyncAllowed(){
		synchronized(prefs){
			WLOG.i(TAG," prefs ...get " + prefs.getBoolean(DATA_SYNC_ALLOWED, true));
			// Returns true when the flag has never been stored.
			return prefs.getBoolean(DATA_SYNC_ALLOWED, true);
		}
	}
	
	public static void setDeviceType(String deviceType){
		// A null device type is stored as an empty string.
		if (deviceType == null){
			deviceType = "";
		}
		synchronized (prefs) {
			WLOG.i(TAG, " prefs ...device Type " + deviceType);
			prefs.edit().putString(DEVICE_TYPE, deviceType).commit();
		}
	}
}
