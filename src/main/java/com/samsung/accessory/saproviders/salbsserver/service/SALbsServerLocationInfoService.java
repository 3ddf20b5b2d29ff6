/*
 * Serves GPS and network locations from the platform LocationManager to a provider handler, and
 * reports results as Messages with what = 2, arg1 = method and arg2 = status. updateLocation
 * checks the runtime permission and asks checkPreCondition whether the provider exists. It then
 * registers the matching listener and can also start a Timer for batching. Without batching, each
 * fix is posted as a Location; with batching, fixes build up in a per-method LocationInfoArray
 * that flushLocationInfo posts and replaces on each timer tick, on an interval change and on
 * removeLocation. Per-method mutexes keep timer ticks apart from the calls that cancel or
 * reschedule them, and debug output goes to logcat and to a file that rolls over past 1 MB.
 */
package com.samsung.accessory.saproviders.salbsserver.service;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;

import com.samsung.accessory.saproviders.salbsserver.SALbsServerModel;
import com.samsung.accessory.saproviders.salbsserver.SALbsServerProviderImpl;
import com.samsung.accessory.saproviders.salbsserver.SALbsServerjSonDataModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One instance keeps the state for both methods side by side: a running flag, batching flag,
 * interval, Timer and collection array each for GPS and for network.
 */
public class SALbsServerLocationInfoService {
	private static String TAG = "SALbsServerLocationInfoService";

	/**
	 * Value of Message.what for every message this class posts; the handler tells them apart by
	 * arg1 (a method code, or 3 for a batch) and arg2 (a status code below).
	 */
	private static final int MSG_LOCATION_SERVICE_RESULT = 2;

	/**
	 * Method codes taken by the public methods and sent back as arg1; each method ignores or
	 * rejects any other value.
	 */
	private static final int LOCATION_METHOD_GPS = 1;
	private static final int LOCATION_METHOD_NETWORK = 2;

	/**
	 * Codes sent in arg2: SUCCESS with a fix or a batch, DISABLED from the precondition check or a
	 * flush, ENABLED from the precondition check, SERVICE_NOT_SUPPORTED when the provider is
	 * absent.
	 */
	private static final int LOCATION_SERVICE_STATUS_SUCCESS = 0;
	private static final int LOCATION_SERVICE_STATUS_DISABLED = 2;
	private static final int LOCATION_SERVICE_STATUS_ENABLED = 3;
	private static final int LOCATION_SERVICE_STATUS_SERVICE_NOT_SUPPORTED = 4;

	/**
	 * Codes accepted by switchLocationSetting, each mapped there to one
	 * Settings.Secure.LOCATION_MODE value.
	 */
	private static final int SWITCH_METHOD_LOSETTING_PROVIDER = 1;
	private static final int SWITCH_METHOD_LOSETTING_GPS_WPS = 2;
	private static final int SWITCH_METHOD_LOSETTING_WPS = 3;
	private static final int SWITCH_METHOD_LOSETTING_GPS = 4;

	/**
	 * Return values of switchLocationSetting.
	 */
	private static final int SWITCH_SERVICE_STATUS_SUCCESS = 1;
	private static final int SWITCH_SERVICE_STATUS_FAIL = 2;
	private static final int SWITCH_SERVICE_STATUS_NOT_SUPPORTED = 3;

	private LocationManager locationManager;
	/**
	 * Written and read only inside checkPreCondition.
	 */
	private boolean isGpsEnabled;
	private boolean isWpsEnabled;

	/**
	 * Running flags stop a second registration of the same listener; batching flags decide whether
	 * a listener posts each fix or stores it, and whether a timer tick flushes.
	 */
	private boolean isGpsRunning = false;
	private boolean isWpsRunning = false;
	private boolean isGpsBatchingRunning = false;
	private boolean isWpsBatchingRunning = false;
	/**
	 * Batching periods in seconds, multiplied by 1000 for the Timer; 0 means batching is off and
	 * makes a tick that still fires do nothing.
	 */
	private int mGpsBatchingInterval = 0;
	private int mWpsBatchingInterval = 0;

	/**
	 * A cancelled Timer cannot be scheduled again, so each start or interval change builds a new
	 * Timer and a new task.
	 */
	private Timer mGpsTimer, mWpsTimer;
	private TimerTask mGpsBatchingTimerTask, mWpsBatchingTimerTask;

	private Context mContext;
	private Handler mProvidehandler = null;

	/**
	 * Fixes held while batching; a flush sends the current array and puts a new one in its place,
	 * so later fixes go into the new array.
	 */
	private SALbsServerjSonDataModel.LocationInfoArray mGpsLocationInfoArray = null;
	private SALbsServerjSonDataModel.LocationInfoArray mWpsLocationInfoArray = null;

	/**
	 * Held by the timer tasks, removeLocation and changeBatchingInterval, so a flush cannot run
	 * between a cancel and a reschedule of the same method.
	 */
	private Object mGpsMutex = new Object();
	private Object mWpsMutex = new Object();


	private final static String SAVE_LOG_FOLDER = "/log/GearLog/";
	private final static String LOG_NAME = "SALbsProvider";

	/**
	 * Appends one time-stamped line to a debug file in external storage and renames the file once
	 * it grows past 1 MB; every failure is only logged, so a debug write never throws to the
	 * caller.
	 */
	private static void logWrite(String tag, String content) {
		long now = System.currentTimeMillis();
		Date date = new Date(now);

		SimpleDateFormat Time_Format = new SimpleDateFormat(
				"yyyy/MM/dd HH:mm s z");
		SimpleDateFormat File_Format = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm s z");
		File_Format.setTimeZone(TimeZone.getTimeZone("GMT"));
		String currentTime = Time_Format.format(date);

		// The folder is created on first use; if mkdirs fails, the open below fails too and the
		// method returns early.
		String path = Environment.getExternalStorageDirectory() + SAVE_LOG_FOLDER;
		File file = new File(path);
		if (!file.exists()) {
			if (!file.mkdirs()) {
				Log.e(TAG, "failed to delete saved_image_file");
			}
		}

		String filePath = path + LOG_NAME + "_LogTemp" + ".txt";

		FileOutputStream fos;
		try {
			// Append mode adds to the end of the file and creates it when absent, for example
			// after a rollover.
			fos = new FileOutputStream(filePath, true);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "FileOutputStream fail");
			return;
		}

		// The line is the local time, the tag and the text, separated by two spaces and ended with
		// the platform line separator, all written as UTF-8.
		String total = currentTime + "  " + tag + "  " + content;
		try {
			fos.write(total.getBytes("UTF-8"));
			fos.write(System.getProperty("line.separator").getBytes("UTF-8"));
		} catch (Exception e) {
			Log.e(TAG, "write fail");
			e.printStackTrace();
		}

		// The stream is closed before the size check, so the rename below acts on a file that is
		// no longer open here.
		try {
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Roll the temp log over once it exceeds 1 MB
		File logFile = new File(filePath);
		// Integer division in KB: 1,049,600 bytes gives 1025, which is over 1024, so the file
		// rolls over; 1,048,576 bytes gives 1024, so it does not.
		if (logFile.length() / 1024 > 1024) {
			// The rolled file gets a second-level time stamp, and the next write starts a new temp
			// file.
			String currentFileTime = new SimpleDateFormat("yyyyMMdd_HHmmss")
					.format(date);
			File newFile = new File(path + LOG_NAME + "_" + currentFileTime
					+ ".txt");
			if (!logFile.renameTo(newFile)) {
				Log.e(TAG, "rename fail");
			}
		}
	}
	/**
	 * Does nothing unless SALbsServerModel.DEBUG is set; then the text goes to logcat and to the
	 * debug file through logWrite.
	 */
	public void toastMsg(String message){
		if (SALbsServerModel.DEBUG){
			Log.d(TAG, "consoleDEBUG : " + message);
			logWrite(TAG, message);

		}
	}
	/**
	 * Keeps the handler that receives every result, then gets the LocationManager and builds both
	 * listeners and arrays, so updateLocation can be called straight away.
	 */
	public SALbsServerLocationInfoService(Context context, SALbsServerProviderImpl.ProvideHandler providehandler){
		this.mProvidehandler = providehandler;
		Log.d(TAG, "Created of SALbsServerLocationInfoService");
		mContext = context;
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		initLocationListener();
	}
	/**
	 * Runs on the Timer's own thread once per batching period and posts the stored GPS fixes.
	 */
	private class gpsBatchingTimerTask extends TimerTask{

		@Override
		public void run() {

			synchronized (mGpsMutex) {
				Log.d(TAG, "called GPS LocationBatchingTimerTask run()");
				toastMsg("called GPS LocationBatchingTimerTask run()");
				// Both checks are needed because a tick may already be due when batching is turned
				// off under the same mutex.
				if ((mGpsBatchingInterval != 0) && isGpsBatchingRunning) {
					flushLocationInfo(LOCATION_METHOD_GPS);
				}
			}
		}
	}

	private class wpsBatchingTimerTask extends TimerTask{

		@Override
		public void run() {
			synchronized (mWpsMutex) {
				Log.d(TAG, "called WPS LocationBatchingTimerTask run()");
				toastMsg("called WPS LocationBatchingTimerTask run()");
				if ((mWpsBatchingInterval != 0) && isWpsBatchingRunning) {
					flushLocationInfo(LOCATION_METHOD_NETWORK);
				}
			}

		}
	}

	/**
	 * Posts one result message for the GPS or network provider: NOT_SUPPORTED with a return of -1,
	 * or DISABLED or ENABLED with a return of 0; a disabled provider still returns 0.
	 */
	public int checkPreCondition (String mProvider){
		Log.d(TAG, "CheckPreCondition");
		toastMsg("CheckPreCondition");
		if (mProvider.equals(LocationManager.GPS_PROVIDER)){
			// A null list and a list without the provider are both reported as not supported.
			if (locationManager.getAllProviders() == null){
				toastMsg("preCondition : GPS_PROVIDER is NO SERVICE");
				Message msg = new Message();
				msg.what = MSG_LOCATION_SERVICE_RESULT;
				msg.arg1 = LOCATION_METHOD_GPS;
				msg.arg2 = LOCATION_SERVICE_STATUS_SERVICE_NOT_SUPPORTED;
				msg.obj = null;
				mProvidehandler.sendMessage(msg);
				return -1;
			}else if (!locationManager.getAllProviders().contains(
					LocationManager.GPS_PROVIDER)) {
				toastMsg("preCondition : GPS_PROVIDER is NO SERVICE");
				Message msg = new Message();
				msg.what = MSG_LOCATION_SERVICE_RESULT;
				msg.arg1 = LOCATION_METHOD_GPS;
				msg.arg2 = LOCATION_SERVICE_STATUS_SERVICE_NOT_SUPPORTED;
				msg.obj = null;
				mProvidehandler.sendMessage(msg);
				return -1;
			}

			isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			if (!isGpsEnabled){
				toastMsg("preCondition : disabled GPS_PROVIDER");
				Message msg = new Message();
				msg.what = MSG_LOCATION_SERVICE_RESULT;
				msg.arg1 = LOCATION_METHOD_GPS;
				msg.arg2 = LOCATION_SERVICE_STATUS_DISABLED;
				msg.obj = null;
				mProvidehandler.sendMessage(msg);
			}else{
				toastMsg("preCondition : enabled GPS_PROVIDER");
				Message msg = new Message();
				msg.what = MSG_LOCATION_SERVICE_RESULT;
				msg.arg1 = LOCATION_METHOD_GPS;
				msg.arg2 = LOCATION_SERVICE_STATUS_ENABLED;
				msg.obj = null;
				mProvidehandler.sendMessage(msg);
			}
		}
		// A separate if, not else-if: a string that matches neither provider posts nothing and
		// returns 0.
		if (mProvider.equals(LocationManager.NETWORK_PROVIDER)){
			if (locationManager.getAllProviders() == null){
				toastMsg("preCondition : NETWORK_PROVIDER is NO SERVICE");
				Message msg = new Message();
				msg.what = MSG_LOCATION_SERVICE_RESULT;
				msg.arg1 = LOCATION_METHOD_NETWORK;
				msg.arg2 = LOCATION_SERVICE_STATUS_SERVICE_NOT_SUPPORTED;
				msg.obj = null;
				mProvidehandler.sendMessage(msg);
				return -1;
			}else if (!locationManager.getAllProviders().contains(
					LocationManager.NETWORK_PROVIDER)) {
				toastMsg("preCondition : NETWORK_PROVIDER is NO SERVICE");
				Message msg = new Message();
				msg.what = MSG_LOCATION_SERVICE_RESULT;
				msg.arg1 = LOCATION_METHOD_NETWORK;
				msg.arg2 = LOCATION_SERVICE_STATUS_SERVICE_NOT_SUPPORTED;
				msg.obj = null;
				mProvidehandler.sendMessage(msg);
				return -1;
			}
			isWpsEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			if (!isWpsEnabled){
				toastMsg("preCondition : disabled NETWORK_PROVIDER");
				Message msg = new Message();
				msg.what = MSG_LOCATION_SERVICE_RESULT;
				msg.arg1 = LOCATION_METHOD_NETWORK;
				msg.arg2 = LOCATION_SERVICE_STATUS_DISABLED;
				msg.obj = null;
				mProvidehandler.sendMessage(msg);
			}else{
				toastMsg("preCondition : enabled NETWORK_PROVIDER");
				Message msg = new Message();
				msg.what = MSG_LOCATION_SERVICE_RESULT;
				msg.arg1 = LOCATION_METHOD_NETWORK;
				msg.arg2 = LOCATION_SERVICE_STATUS_ENABLED;
				msg.obj = null;
				mProvidehandler.sendMessage(msg);
			}
		}
		return 0;
	}
	/**
	 * Unregisters the listener and clears the running flag; if batching was on, it cancels the
	 * Timer and sends one last batch, so fixes stored since the last tick are not lost.
	 */
	public void removeLocation(int method){
		Log.d(TAG, "RemoveLocation");
		toastMsg("RemoveLocation");
		try{
			if (LOCATION_METHOD_GPS == method){
				locationManager.removeUpdates(gpsLocationListener);
				isGpsRunning = false;

				synchronized (mGpsMutex) {
					// Cancel comes before the final flush, so no tick can send a second batch
					// after it.
					if (isGpsBatchingRunning){
						mGpsTimer.cancel();
						flushLocationInfo(LOCATION_METHOD_GPS);
						isGpsBatchingRunning = false;
						mGpsBatchingInterval = 0;
						Log.d(TAG, "GPS Location Batching Off");
						toastMsg("GPS Location Batching Off");
					}
				}
			}else if (LOCATION_METHOD_NETWORK == method){
				locationManager.removeUpdates(wpsLocationListener);
				isWpsRunning = false;

				synchronized (mWpsMutex) {
					if (isWpsBatchingRunning){
						mWpsTimer.cancel();
						flushLocationInfo(LOCATION_METHOD_NETWORK);
						isWpsBatchingRunning = false;
						mWpsBatchingInterval = 0;
						Log.d(TAG, "WPS Location Batching Off");
						toastMsg("WPS Location Batching Off");
					}
				}
			}
		}catch (Exception e){
			// Failures are printed and swallowed; steps done before the failure stay done.
			e.printStackTrace();
		}
	}
	/**
	 * Starts location updates for one method; interval is the update period and batchTime the
	 * batch period, both in seconds. Returns -1 for an unknown method or when that method is
	 * already running, and 0 otherwise, including when permission is denied or the provider is
	 * absent.
	 */
	public int updateLocation(int method,int interval , int batchTime){
		Log.d(TAG, "UpdateLocation");
		toastMsg("UpdateLocation");
		// Starts as granted, so the pre-M branches, which do no runtime check, go ahead.
		int permssionResult = PackageManager.PERMISSION_GRANTED;
		switch(method){
			case LOCATION_METHOD_NETWORK:
				// From M on, location permission is checked at run time: coarse for network, fine
				// for GPS.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
					permssionResult = mContext.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
					if (permssionResult == PackageManager.PERMISSION_GRANTED){
						if (isWpsRunning){
							Log.d(TAG, "updateLocation(WPS) is already called");
							toastMsg("updateLocation(WPS) is already called");
							return -1;
						}
						// A -1 from the precondition check means no listener is registered and the
						// running flag stays false, so a later call can try again.
						if (checkPreCondition(LocationManager.NETWORK_PROVIDER) == 0)
						{
							// Example: interval 5 becomes a 5000 ms minimum time with a 0 m
							// minimum distance; a null Looper means callbacks come on the calling
							// thread's Looper.
							locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, interval*1000 , 0 ,wpsLocationListener ,null);
							isWpsRunning = true;
							// A batchTime of 0 or less leaves batching off, so each fix is posted
							// at once.
							if ((batchTime  >0)) {
								try {
									isWpsBatchingRunning = true;
									mWpsBatchingInterval = batchTime;
									mWpsTimer = new Timer();
									mWpsBatchingTimerTask = new wpsBatchingTimerTask();
									// Delay 0 makes the first tick run at once and send the
									// still-empty array, then one batch every mWpsBatchingInterval
									// seconds.
									mWpsTimer.schedule(mWpsBatchingTimerTask, 0, mWpsBatchingInterval * 1000);
									Log.d(TAG, "WPS Location Batching On");
									toastMsg("WPS Location Batching On");
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}else{
						Log.d(TAG, "WPS Location is not permitted");
						toastMsg("WPS Location is not permitted");
					}
				}else{
					// Before M, location permission is granted at install time, so only the
					// duplicate and precondition checks apply.
					if (isWpsRunning){
						Log.d(TAG, "updateLocation(WPS) is already called");
						toastMsg("updateLocation(WPS) is already called");
						return -1;
					}
					if (checkPreCondition(LocationManager.NETWORK_PROVIDER) == 0)
					{
						locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, interval*1000 , 0 ,wpsLocationListener ,null);
						isWpsRunning = true;
						if ((batchTime  >0))
						{
							try {
								isWpsBatchingRunning = true;
								mWpsBatchingInterval = batchTime;
								mWpsTimer = new Timer();
								mWpsBatchingTimerTask = new wpsBatchingTimerTask();
								mWpsTimer.schedule(mWpsBatchingTimerTask, 0, mWpsBatchingInterval*1000);
								Log.d(TAG, "WPS Location Batching On");
								toastMsg("WPS Location Batching On");
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
				break;
			case LOCATION_METHOD_GPS:
				// Same steps as the network case, with the GPS provider, listener, flags and
				// Timer.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
					permssionResult = mContext.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
					if (permssionResult == PackageManager.PERMISSION_GRANTED){
						if (isGpsRunning){
							Log.d(TAG, "updateLocation(GPS) is already called");
							toastMsg("updateLocation(GPS) is already called");
							return -1;
						}
						if (checkPreCondition(LocationManager.GPS_PROVIDER) == 0)
						{
							locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, interval*1000 , 0 ,gpsLocationListener ,null);
							isGpsRunning = true;

							if ((batchTime  >0))
							{
								try {
									isGpsBatchingRunning = true;
									mGpsBatchingInterval = batchTime;
									mGpsTimer = new Timer();
									mGpsBatchingTimerTask = new gpsBatchingTimerTask();
									mGpsTimer.schedule(mGpsBatchingTimerTask, 0, mGpsBatchingInterval*1000);
									Log.d(TAG, "GPS Location Batching On");
									toastMsg("GPS Location Batching On");
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}

					}else{
						Log.d(TAG, "GPS Location is not permitted");
						toastMsg("GPS Location is not permitted");
					}
				} else{
					if (isGpsRunning){
						Log.d(TAG, "updateLocation(GPS) is already called");
						toastMsg("updateLocation(GPS) is already called");
						return -1;
					}
					if (checkPreCondition(LocationManager.GPS_PROVIDER) == 0)
					{
						locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, interval*1000 , 0 ,gpsLocationListener ,null);
						isGpsRunning = true;

						if ((batchTime  >0))
						{
							try {
								isGpsBatchingRunning = true;
								mGpsBatchingInterval = batchTime;
								mGpsTimer = new Timer();
								mGpsBatchingTimerTask = new gpsBatchingTimerTask();
								mGpsTimer.schedule(mGpsBatchingTimerTask, 0, mGpsBatchingInterval*1000);
								Log.d(TAG, "GPS Location Batching On");
								toastMsg("GPS Location Batching On");
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
				break;
			// Any code other than 1 or 2 changes no state.
			default:
				Log.d(TAG, "unavailable method was used for updateLocation");
				toastMsg("unavailable method was used for updateLocation");
				return -1;
		}
		return 0;
	}
	/**
	 * Sets a new batch period for a running method, or turns batching off when interval is 0 or
	 * less; any pending fixes are sent first, so no batch mixes two periods.
	 */
	public void changeBatchingInterval(int method, int interval){
		Log.d(TAG, "ChangeBatchingInterval");
		toastMsg("ChangeBatchingInterval");
		try{
			if (method == LOCATION_METHOD_GPS){
				synchronized (mGpsMutex) {
					// The flush runs even when batching was off, so the handler gets a batch
					// message, possibly empty, on every call.
					flushLocationInfo(method);
					mGpsBatchingInterval = interval;

					// The old Timer is cancelled only if one is running; when batching was off
					// there may be no Timer yet.
					if (isGpsBatchingRunning) {
						mGpsTimer.cancel();
					}

					// Example: interval 10 starts a new Timer that sends one batch at once and
					// then one every 10000 ms.
					if (interval > 0) {
						if (!isGpsBatchingRunning) {
							isGpsBatchingRunning = true;
						}
						mGpsTimer = new Timer();
						mGpsBatchingTimerTask = new gpsBatchingTimerTask();
						mGpsTimer.schedule(mGpsBatchingTimerTask, 0, mGpsBatchingInterval * 1000);
						Log.d(TAG, "GPS Location Batching Interval Changed : " + mGpsBatchingInterval);
						toastMsg("GPS Location Batching Interval Changed : " + mGpsBatchingInterval);
					} else {
						// Turning batching off here leaves the listener registered, so later fixes
						// are posted one by one.
						isGpsBatchingRunning = false;
						mGpsBatchingInterval = 0;
						Log.d(TAG, "GPS Location Batching Off");
						toastMsg("GPS Location Batching Off");
					}
				}
			}else if (method == LOCATION_METHOD_NETWORK){
				// Same steps for the network method under its own mutex.
				synchronized (mWpsMutex) {
					flushLocationInfo(method);
					mWpsBatchingInterval = interval;

					if (isWpsBatchingRunning) {
						mWpsTimer.cancel();
					}

					if (interval > 0) {
						if (!isWpsBatchingRunning) {
							isWpsBatchingRunning = true;
						}
						mWpsTimer = new Timer();
						mWpsBatchingTimerTask = new wpsBatchingTimerTask();
						mWpsTimer.schedule(mWpsBatchingTimerTask, 0, mWpsBatchingInterval * 1000);
						Log.d(TAG, "WPS Location Batching Interval Changed : " + mWpsBatchingInterval);
						toastMsg("WPS Location Batching Interval Changed : " + mWpsBatchingInterval);
					} else {
						isWpsBatchingRunning = false;
						mWpsBatchingInterval = 0;
						Log.d(TAG, "WPS Location Batching Off");
						toastMsg("WPS Location Batching Off");
					}
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Reports whether updateLocation has registered the listener for the method; false for an
	 * unknown method.
	 */
	public boolean getRunningStatus(int method){
		Log.d(TAG, "GetRunningStatus : " + method);
		toastMsg("GetRunningStatus : " + method);
		if (method == LOCATION_METHOD_GPS){
			return isGpsRunning;
		}else if (method == LOCATION_METHOD_NETWORK){
			return isWpsRunning;
		}
		return false;
	}

	public boolean getBatchingStatus(int method){
		if (method == LOCATION_METHOD_GPS){
			Log.d(TAG, "GetBatchingStatus Method GPS : " + isGpsBatchingRunning);
			toastMsg("GetBatchingStatus Method GPS : " + isGpsBatchingRunning);
			return isGpsBatchingRunning;
		}else if (method == LOCATION_METHOD_NETWORK){
			Log.d(TAG, "GetBatchingStatus Method WPS : " + isWpsBatchingRunning);
			toastMsg("GetBatchingStatus Method WPS : " + isWpsBatchingRunning);
			return isWpsBatchingRunning;
		}
		return false;
	}

	/**
	 * Returns the batch period in seconds, 0 when batching is off and -1 for an unknown method.
	 */
	public int getBatchingInterval(int method){
		if (method == LOCATION_METHOD_GPS){
			Log.d(TAG, "GetBatchingInterval Method GPS : " + mGpsBatchingInterval);
			toastMsg("GetBatchingInterval Method GPS : " + mGpsBatchingInterval);
			return mGpsBatchingInterval;
		}else if (method == LOCATION_METHOD_NETWORK){
			Log.d(TAG, "GetBatchingInterval Method WPS : " + mWpsBatchingInterval);
			toastMsg("GetBatchingInterval Method WPS : " + mWpsBatchingInterval);
			return mWpsBatchingInterval;
		}
		return -1;
	}

	/**
	 * Asks the LocationManager at call time, not the values cached by checkPreCondition.
	 */
	public boolean getProviderStatus(int method){
		Log.d(TAG, "GetProviderStatus");
		toastMsg("GetProviderStatus");
		if (method == LOCATION_METHOD_GPS){
			return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		}else if (method == LOCATION_METHOD_NETWORK){
			return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		}
		return false;
	}
	/**
	 * Writes the system location mode for the chosen switch method and returns SUCCESS or FAIL
	 * from that write, or NOT_SUPPORTED on other devices.
	 */
	public int switchLocationSetting(int switchMethod){
		Log.d(TAG, "SwitchLocationSetting : " + switchMethod);
		toastMsg("SwitchLocationSetting : " + switchMethod);
		boolean switchResult = false;
		String manufacturer = Build.MANUFACTURER;
		// Only devices whose Build.MANUFACTURER matches this string, in any case, try the write; a
		// null manufacturer counts as not supported.
		if ((manufacturer != null) && (manufacturer.equalsIgnoreCase("samsung"))) {
			try{
				switch(switchMethod){
					case SWITCH_METHOD_LOSETTING_PROVIDER:
						// Writing a Secure setting needs a system-level permission; without it a
						// SecurityException is thrown, caught below, and the result stays false.
						switchResult = Settings.Secure.putInt(mContext
								.getContentResolver(),
								Settings.Secure.LOCATION_MODE,
								Settings.Secure.LOCATION_MODE_OFF);
						break;
					case SWITCH_METHOD_LOSETTING_GPS:
						switchResult = Settings.Secure.putInt(mContext
								.getContentResolver(),
								Settings.Secure.LOCATION_MODE,
								Settings.Secure.LOCATION_MODE_SENSORS_ONLY);
						break;
					case SWITCH_METHOD_LOSETTING_WPS:
						switchResult = Settings.Secure.putInt(mContext
								.getContentResolver(),
								Settings.Secure.LOCATION_MODE,
								Settings.Secure.LOCATION_MODE_BATTERY_SAVING);
						break;
					case SWITCH_METHOD_LOSETTING_GPS_WPS:
						switchResult = Settings.Secure.putInt(mContext
								.getContentResolver(),
								Settings.Secure.LOCATION_MODE,
								Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
						break;
					// An unknown switch method writes nothing, so switchResult stays false and
					// FAIL is returned.
					default:
						Log.d(TAG, "Invalid SwitchMethod : " + switchMethod);
						toastMsg("Invalid SwitchMethod : " + switchMethod);
						break;
				}
			}catch(SecurityException se){
				// The exception is only printed; the FAIL return below is what the caller sees.
				se.printStackTrace();
			}
			Log.d(TAG, "SwitchResult : " + switchResult);
			toastMsg("SwitchResult : " + switchResult);

			if (switchResult){
				return SWITCH_SERVICE_STATUS_SUCCESS;
			}else{
				return SWITCH_SERVICE_STATUS_FAIL;
			}
		}
		else {
			Log.d(TAG, "SwitchLocSetting is not supported.");
			toastMsg("SwitchLocSetting is not supported.");
			return SWITCH_SERVICE_STATUS_NOT_SUPPORTED;
		}
	}
	/**
	 * Sends the stored fixes for one method as a batch message and starts a new array; callers
	 * hold that method's mutex.
	 */
	private void flushLocationInfo(int method){
		Log.d(TAG, "flushLocationInfo");
		toastMsg("flushLocationInfo");
		if (method == LOCATION_METHOD_GPS){
			Message msg = new Message();
			msg.what = MSG_LOCATION_SERVICE_RESULT;
			// arg1 3 marks a batched location result
			msg.arg1 = 3;
			// arg2 shows whether the provider is enabled at flush time, so a batch sent after the
			// user turns it off is marked DISABLED.
			if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
				msg.arg2 = LOCATION_SERVICE_STATUS_SUCCESS;
			}else{
				msg.arg2 = LOCATION_SERVICE_STATUS_DISABLED;
			}
			msg.obj = mGpsLocationInfoArray;
			mProvidehandler.sendMessage(msg);

			// A new array replaces the sent one, so the handler gets its own object and the next
			// fixes start a new batch.
			mGpsLocationInfoArray = new SALbsServerjSonDataModel.LocationInfoArray();
		}else if (method == LOCATION_METHOD_NETWORK){
			Message msg = new Message();
			msg.what = MSG_LOCATION_SERVICE_RESULT;
			// arg1 3 marks a batched location result
			msg.arg1 = 3;
			if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)){
				msg.arg2 = LOCATION_SERVICE_STATUS_SUCCESS;
			}else{
				msg.arg2 = LOCATION_SERVICE_STATUS_DISABLED;
			}
			msg.obj = mWpsLocationInfoArray;
			mProvidehandler.sendMessage(msg);

			mWpsLocationInfoArray = new SALbsServerjSonDataModel.LocationInfoArray();
		}
	}

	private LocationListener gpsLocationListener;
	private LocationListener wpsLocationListener;

	/**
	 * Creates both batch arrays and both listeners; a listener that already exists is only logged
	 * and then replaced.
	 */
	private void initLocationListener(){
		Log.d(TAG, "InitLocationListener");
		toastMsg("InitLocationListener");
		if (gpsLocationListener != null){
			Log.e(TAG, "already init gpsLocationListener");
			toastMsg("already init gpsLocationListener");
		}else if (wpsLocationListener != null){
			Log.e(TAG, "already init wpsLocationListener");
			toastMsg("already init wpsLocationListener");
		}

		// The arrays must exist before any fix arrives, because the listeners append to them
		// without a null check.
		mGpsLocationInfoArray = new SALbsServerjSonDataModel.LocationInfoArray();
		mWpsLocationInfoArray = new SALbsServerjSonDataModel.LocationInfoArray();

		gpsLocationListener = new LocationListener() {
			public void onStatusChanged(String provider, int status, Bundle extras){}

			public void onProviderEnabled(String provider){}

			public void onProviderDisabled(String provider){}

			public void onLocationChanged(Location location) {
				// The batching flag is read per fix: when it is off, the Location itself is posted
				// with arg1 = GPS and status SUCCESS.
				if (!isGpsBatchingRunning){
					Message msg = new Message();
					msg.what = MSG_LOCATION_SERVICE_RESULT;
					msg.arg1 = LOCATION_METHOD_GPS;
					msg.arg2 = LOCATION_SERVICE_STATUS_SUCCESS;
					msg.obj = location;
					mProvidehandler.sendMessage(msg);
				}else{
					try{
						// The time, position, altitude, speed, bearing and accuracy of the fix are
						// copied into the array; a failed add is printed and that fix is dropped.
						mGpsLocationInfoArray.addLocationInfo(LOCATION_METHOD_GPS,
								location.getTime(), location.getLatitude(),
								location.getLongitude(), location.getAltitude(),
								location.getSpeed(), location.getBearing(),
								location.getAccuracy(), -1D);
					}catch (Exception e){
						e.printStackTrace();
					}
				}
			}
		};
		wpsLocationListener = new LocationListener() {
			public void onStatusChanged(String provider, int status, Bundle extras){}

			public void onProviderEnabled(String provider){}

			public void onProviderDisabled(String provider){}

			public void onLocationChanged(Location location) {
				// Same rule for network fixes, posted with arg1 = network or stored in the network
				// array.
				if (!isWpsBatchingRunning){
					Message msg = new Message();
					msg.what = MSG_LOCATION_SERVICE_RESULT;
					msg.arg1 = LOCATION_METHOD_NETWORK;
					msg.arg2 = LOCATION_SERVICE_STATUS_SUCCESS;
					msg.obj = location;
					mProvidehandler.sendMessage(msg);
				}else{
					try{
						mWpsLocationInfoArray.addLocationInfo(LOCATION_METHOD_NETWORK,
								location.getTime(), location.getLatitude(),
								location.getLongitude(), location.getAltitude(),
								location.getSpeed(), location.getBearing(),
								location.getAccuracy(), -1D);
					}catch (Exception e){
						e.printStackTrace();
					}
				}
			}
		};
	}

}
