/*
 * Base activity for plugin screens, tied to one watch device through mDeviceId. onCreate prepares
 * the window and the drawer layout, and registers a receiver that closes the screen when a
 * stealth-finish broadcast names a different device. A subclass calls setDeviceId and then
 * updateDeviceDB, which syncs the app and device registry databases and starts a content observer
 * that clears the DataCacheManager caches on every device-table change. The device-name helpers
 * read Bluetooth names while Bluetooth is on and cached registry rows otherwise. onDestroy undoes
 * both registrations and may kill the process when the user finished the screen and another
 * package is on top.
 */
package com.samsung.android.uhm.framework.ui.base;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.tabs.TabLayout;
import com.samsung.android.gearnplugin.R;
import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.gearoplugin.util.SALoggingHelper;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.uhm.framework.appregistry.BaseContentProvider;
import com.samsung.android.uhm.framework.appregistry.RegistryAppsDBManager;
import com.samsung.android.uhm.framework.appregistry.RegistryDbManagerWithProvider;
import com.samsung.android.uhm.framework.appregistry.data.AppRegistryData;
import com.samsung.android.uhm.framework.appregistry.data.DeviceRegistryData;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends AppCompatActivity {
	private static String TAG = "BaseActivity";
	protected LinearLayout mContent;
	protected DrawerLayout mDrawerLayout;
	protected TabLayout mTabLayout;

	/**
	 * Caches device registry query results per package, per device ID and for all devices;
	 * removeAllCachedData empties every cache so the next read queries the provider again.
	 */
	private DataCacheManager mDataCacheManager = new DataCacheManager();

	/**
	 * -- Device registry management --
	 * Current device ID.
	 */
	protected String mDeviceId = "";
	/**
	 * Set by the stealth-finish receiver before it calls finish(), and read through
	 * getFinishByUser so onDestroy can decide whether to kill the process.
	 */
	protected boolean isFinishedByUser = false;
	/**
	 * Becomes true in onSaveInstanceState and onPause, and false only in onRestoreInstanceState.
	 */
	protected boolean isSaveInstanceState = false;

	private static final int KILL_PLUGIN_DELAY = 1500;
	private int mNumOfPackage = -1;
	protected int mActionBarButtonSelectorId = 0;

	/**
	 * Volatile because it may be written off the main thread; onResume sets it back to true, and
	 * while it is false onBackPressed does nothing but log.
	 */
	private volatile boolean mIsBackPressEnabled = true;
	private static final int APPLY_TITLE_PADDING_DELAY = 100;

	/* Finishes this activity when STEALTH_FINISH arrives for a device other than the current one. */
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra gives null, and TextUtils.equals(null, "") is false, so a broadcast
			// without device_id finishes the activity even before a device ID has been set.
			String deviceId = intent.getStringExtra("device_id");
			Log.d(TAG, "BaseActivity STEALTH_FINISH received. deviceId : " + deviceId
					+ " MyDeviceId : " + mDeviceId);
			if (!TextUtils.equals(deviceId, mDeviceId)) {
				// Must be set before finish() so that canDestroyPlugin in onDestroy sees a
				// user-driven finish.
				isFinishedByUser = true;
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate() starts");
		super.onCreate(null);

		// Has an effect only on SDK 19 and lower; see brandGlowEffect.
		brandGlowEffect();

		setFullScreenActivity();

		// blank_screen must provide drawer_layout and the framework content LinearLayout, because
		// the next lines cast and dereference them without null checks.
		setContentView(R.layout.blank_screen);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

		mContent = (LinearLayout) mDrawerLayout.findViewById(com.samsung.android.uhm.framework.R.id.content);
		LayoutInflater inflater = LayoutInflater.from(this);
		inflater.inflate(R.layout.toolbar_layout, null);
		mTabLayout = (TabLayout) findViewById(R.id.tabLayout);
		/* Finish when STEALTH_FINISH is received for another device. */
		IntentFilter finishSmartSwitch = new IntentFilter();
		finishSmartSwitch.addAction("com.samsung.uhm.action.STEALTH_FINISH");
		// Only senders holding the unified host manager permission can deliver this action; with a
		// null handler, onReceive runs on the main thread. onDestroy unregisters the receiver.
		registerReceiver(mReceiver, finishSmartSwitch,
				"com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
		SALogUtil.registerStatusPreference(this);

		SALoggingHelper.getInstance(getApplicationContext());

		Log.d(TAG, "onCreate ends");
	}

	@Override
	public void onBackPressed() {
		Log.d(TAG, "onBackPressed()");
		if (mIsBackPressEnabled) {
			try {
				// An IllegalStateException from the framework's back handling is printed and
				// ignored, so the activity stays open instead of crashing.
				super.onBackPressed();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		} else {
			Log.d(TAG, "mIsBackPressEnabled :: false");
		}
	}

	/**
	 * Needs mDeviceId to be set first. In order, it registers this app for the device, deletes
	 * rows of uninstalled plugins, stamps the device's last launch and prunes unpaired devices. It
	 * then starts observing and clears the caches, so later reads reflect these writes.
	 */
	protected void updateDeviceDB() {
		/* Register this plugin for the current device. */
		addAppRegistryData(mDeviceId);

		/* Check Plug-in's package validation and Update package registry db */
		checkPlugins();

		RegistryDbManagerWithProvider apiManager = new RegistryDbManagerWithProvider();
		apiManager.updateDeviceLastLaunchRegistryData(mDeviceId, this);

		/* If there is unpaired device remove it. */
		checkDeviceList();
		Log.d(TAG, "after uhmDB update, register db Observer....");
		// With notifyForDescendants set to true, changes under child URIs of the device URI also
		// reach dbObserver.
		getContentResolver().registerContentObserver(BaseContentProvider.DEVICE_CONTENT_URI, true, dbObserver);
		removeAllCachedData();
	}

	/**
	 * Set full screen according to platform version.
	 */
	private void setFullScreenActivity() {
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Remove status bar area
			Window window = getWindow();
			// Clearing translucent status and requesting stable fullscreen layout lets the content
			// draw under the status bar area.
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			View decorView = window.getDecorView();
			// All below flags are needed to draw application under status bar.
			decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		}
	}

	/**
	 * Should not  be called in onCreate.
	 */
	private boolean addAppRegistryData(final String deviceId) {
		String packageName;
		String appName = null;
		Drawable appIcon = null;
		boolean res = false;
		Log.d(TAG, "addAppRegistryData starts for device [" + deviceId + "]");

		// A null or empty device ID skips all work and returns false. Otherwise one app row is
		// built from this package's label, the subclass's normal icon and its version name.
		if (!TextUtils.isEmpty(deviceId)) {
			packageName = this.getPackageName(); // App package name.
			appName = null;
			try {
				PackageManager packageManager = this.getApplicationContext().getPackageManager();
				// If the label lookup fails, appName stays null and the row is still written with
				// a null name.
				appName = packageManager.getApplicationLabel(packageManager.getApplicationInfo
						(packageName, 0)).toString();
			} catch (PackageManager.NameNotFoundException e) {
				Log.e(TAG, "Application not found!!");
				e.printStackTrace();
			}
			appIcon = getNormalAppIcon();

			AppRegistryData appRegData = new AppRegistryData(packageName, appName,
					getVersionNameForPackage(this, packageName), deviceId, appIcon);
			RegistryAppsDBManager dbManager = new RegistryAppsDBManager();
			// Success means only that the registry manager returned a non-null result for the
			// insert.
			res = (dbManager.addAppRegistryData(appRegData, this) != null);
		}
		Log.d(TAG, "addAppRegistryData ends, res = [" + res + "]");
		return res;
	}



	/**
	 * [HELPER METHODS]
	 */

	/**
	 * Set current device id. If UHM resume comes with new Device ID
	 * (it can be happened by user hitting device switching menu),
	 * it should be set before calling updateDeviceDB()
	 *
	 * @param deviceId
	 */
	public void setDeviceId(final String deviceId) {
		Log.d(TAG, "setDeviceId [" + deviceId + "]");
		// No validation; the stealth-finish receiver compares against the new value straight away.
		mDeviceId = deviceId;
	}

	protected abstract void disconnect(Handler handler);

	/**
	 * To get cached all device data.
	 *
	 * @return list of all device registry data.
	 */
	public ArrayList<DeviceRegistryData> getCachedAllDeviceData() {
		// Served from the cache until removeAllCachedData clears it, so it may lag behind the
		// database between observer callbacks.
		return mDataCacheManager.getCachedAllDeviceData(this);
	}

	public abstract int getDeviceStatus();

	/**
	 * Supplies the icon stored in this app's registry row by addAppRegistryData.
	 */
	protected abstract Drawable getNormalAppIcon();

	protected abstract Drawable getSelectedAppIcon();

	protected int getNumOfRegisteredDevices() {
		Log.d(TAG, "getNumOfRegisteredDevices starts");
		int numOfDevice = 0;

		// Counts cached rows, not distinct devices, and skips rows whose Bluetooth ID reports
		// unpaired. For example, three rows with one unpaired give 2; a null list gives 0.
		ArrayList<DeviceRegistryData> deviceRegistryDatas = mDataCacheManager.getCachedAllDeviceData(this);
		if (deviceRegistryDatas != null) {
			Log.d(TAG, "getNumOfRegisteredPackage, count of plugins " + deviceRegistryDatas.size());
			for (DeviceRegistryData deviceData : deviceRegistryDatas) {
				Log.d(TAG, "getNumOfRegisteredDevices, plugin packageName[" + deviceData.packagename + "]"
						+ ", deviceId [" + deviceData.deviceBtID + "]");

				/* Unpaired devices are not counted. */
				boolean isUnPaired = (SharedCommonUtils.isPaired(deviceData.deviceBtID) == SharedCommonUtils.BT_UNPAIRED);

				if (!isUnPaired) {
					numOfDevice++;
				}
			}
		}
		Log.d(TAG, "getNumOfPackage return " + numOfDevice);
		return numOfDevice;
	}

	/**
	 * The Handler is built on the thread that constructs the activity, so onChange is posted to
	 * that thread's looper.
	 */
	private final ContentObserver dbObserver = new ContentObserver(new Handler()) {
		@Override
		public void onChange(boolean selfChange) {
			Log.d(TAG, "dbObserver.onChange(), selfChange : " + selfChange);
			// The caches are cleared first so that the count below re-queries the provider instead
			// of reading stale rows.
			removeAllCachedData();

			int packageCount = getNumOfRegisteredDevices();
			// A changed count is only logged here.
			if (mNumOfPackage != packageCount) {
				Log.d(TAG, "dbObserver.onChange() device added or removed, update spinner list" + selfChange);
			}
			super.onChange(selfChange);
		}
	};

	@Override
	protected void onDestroy() {
		Log.d(TAG, "onDestroy starts");
		this.unregisterReceiver(mReceiver);
		Log.d(TAG, "unregisterContentObserver");
		this.getContentResolver().unregisterContentObserver(dbObserver);
		super.onDestroy();
		/*
		 * Kill the plugin process when finished by user and it is not on top.
		 */
		if (canDestroyPlugin()) {
			Log.d(TAG, "BaseActivity fully destroy!!");
			java.lang.System.gc();
			java.lang.System.runFinalization();
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		Log.d(TAG, "onDestroy ends");
	}

	protected boolean canDestroyPlugin() {
		// String.equals(null) is false, so when the running-task query returns nothing (top is
		// null) and the user finished the screen, the process is still killed.
		return (getFinishByUser() && (!getPackageName().equals(getTopProcess(this))));
	}

	protected boolean getFinishByUser() {
		return this.isFinishedByUser;
	}

	private String getTopProcess(Context context) {
		ActivityManager.RunningTaskInfo info = null;
		@SuppressWarnings("unchecked")
		List<ActivityManager.RunningTaskInfo> appProcessInfo02 = ((ActivityManager)
				context.getSystemService(Context.ACTIVITY_SERVICE))
				.getRunningTasks(1);
		String topProcess = null;
		if (null != appProcessInfo02 && 0 < appProcessInfo02.size()) {
			info = appProcessInfo02.get(0);
			ComponentName componentInfo = info.topActivity;
			topProcess = componentInfo.getPackageName();
			Log.d(TAG, "CURRENT Activity [" + componentInfo.getClassName() + "]");
			Log.d(TAG, "CURRENT Process [" + topProcess + "]");
		}
		Log.d(TAG, "Top Process [" + topProcess + "]");
		return topProcess;
	}

	private void removeAllCachedData() {
		Log.d(TAG, "removeAllCachedData starts");
		mDataCacheManager.resetCachedDeviceDataByPackageName();
		mDataCacheManager.resetCachedDeviceDataByDeviceId();
		// Only the all-devices reset takes a context; the two keyed caches are reset without one.
		mDataCacheManager.resetCachedAllDeviceData(this);
		Log.d(TAG, "removeAllCachedData ends");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// The home/up button is consumed here and returns true without navigating; a subclass must
		// override this to act on it.
		if (id == android.R.id.home) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	public void handlePluginLaunch(Context context, String packageName, String deviceId,
								   boolean bSwitching, String targetPage, int launchMode) {
		Log.d(TAG, "handlePluginLaunch() deviceId:" + deviceId);
		Intent intent = new Intent();
		intent.setPackage(HostManagerApplication.getTuhmPackageName());
		intent.putExtra("isFromPlugin", true);
		// The target device ID is sent under both deviceid and bt_addr, and prev_deviceid carries
		// the device this screen currently shows.
		intent.putExtra("deviceid", deviceId);
		intent.putExtra("bt_addr", deviceId);
		intent.putExtra("prev_deviceid", mDeviceId);
		intent.putExtra("switching", true);
		intent.putExtra("is_auto_switch", "false");
		List<DeviceRegistryData> selectedDeviceData =
				mDataCacheManager.getCachedDeviceRegistryDataByDeviceId(context, deviceId);
		// DEVICE_MODEL is added only when the cache holds a row for the target device.
		if (selectedDeviceData != null && selectedDeviceData.size() > 0) {
			Log.d(TAG, "handlePluginLaunch() deviceName:" + selectedDeviceData.get(0).deviceName);
			intent.putExtra("DEVICE_MODEL", selectedDeviceData.get(0).deviceName);
		}
		intent.putExtra("launch_mode", launchMode);
		// setFlags replaces any earlier flags, and NEW_TASK is then added because the given
		// context need not be an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Log.w(TAG, "handlePluginLaunch() ", e);
		}
	}

	public static boolean startPluginActivity(Context context, String packageName, String deviceId, boolean bSwitching,
											  String targetPage, int launchMode) {
		Intent intent;
		Log.d(TAG, "startPluginActivity()::packageName = " + packageName + ", deviceId = " + deviceId
				+ ", bSwitching  = " + bSwitching + ", targetPage = " + targetPage + ", launchMode = " + launchMode);

		RegistryDbManagerWithProvider mApiManager = new RegistryDbManagerWithProvider();
		// Static, so it works from any context: it makes sure the device has a registry row, then
		// launches the plugin package through an action intent.
		List<DeviceRegistryData> data = mApiManager.queryDevicebyDeviceIdRegistryData(deviceId, context);
		/* Add the device to DB if it is not registered yet. */
		if (data.size() == 0) {
			final SharedPreferences pref02 = context.getSharedPreferences("bnr_deviceinfo",
					Context.MODE_PRIVATE);
			// Falls back to an empty model when the bnr_deviceinfo preferences have no MODEL
			// entry.
			final String deviceModel = pref02.getString("MODEL", "");
			boolean device_connection_status;
			int device_connectionStatus;
			boolean isAutoConnectDevice;
			device_connection_status = HostManagerInterface.getInstance().isConnected(deviceId);
			if(device_connection_status){

				device_connectionStatus = 2;
			}else{
				device_connectionStatus = 1;
			}
			isAutoConnectDevice = StatusUtils.isSupportFeatureWearable(deviceId, "support.connection.autoconnection");
			int autoSwitch = isAutoConnectDevice ? 1 : 0;
			DeviceRegistryData deviceData = new DeviceRegistryData(context.getPackageName(),
					SharedCommonUtils.getAliasName(deviceId),
					SharedCommonUtils.getOriginalBTName(deviceId),
					deviceId,
					1, device_connectionStatus, deviceModel,
					autoSwitch
			);

			Log.d(TAG, "startPluginActivity() add new DeviceRegistryData deviceId : " + deviceId
					+ " connected : " + device_connectionStatus
					+ " autoSwitch : " + autoSwitch);

			mApiManager.addDeviceRegistryData(deviceData, context);
		}else{
			Log.d(TAG, "device [" + deviceId + "] already in DB");
		}

		// The page name is compared case-insensitively. SimpleFragmentActivity goes to the
		// simple-fragment action with a cleared new task; any other page uses the stealth action,
		// which clears the task only when a target page is given.
		if ("SimpleFragmentActivity".equalsIgnoreCase(targetPage)) {
			intent = new Intent("com.samsung.uhm.action.SIMPLE_FRAGMENT");
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.putExtra("targetActivity", targetPage);
		} else {
			intent = new Intent("com.samsung.uhm.action.STEALTH_MODE");
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			if (null != targetPage) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent.putExtra("targetPage", targetPage);
			}
		}
		intent.setPackage(packageName);
		// Flags are OR-ed, so adding NEW_TASK|CLEAR_TASK twice changes nothing. For example, a
		// null targetPage with launchMode 1001 leaves only NO_ANIMATION.
		if (launchMode != 1001 && launchMode != 1004) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		}
		intent.putExtra("deviceid", deviceId);
		intent.putExtra("bt_addr", deviceId);
		intent.putExtra("switching", bSwitching);
		intent.putExtra("launch_mode", launchMode);
		try {
			context.startActivity(intent);
			return true;
		} catch (RuntimeException e) {
			return false;
		}
	}

	@Override
	protected void onResume() {
		Log.d(TAG, "onResume() starts");

		super.onResume();
		// Each resume turns back handling on again, whatever disabled it earlier.
		mIsBackPressEnabled = true;
	}

	public String getDeviceNameForActionbarLogo() {
		String deviceName = null;
		  // With Bluetooth on, the original Bluetooth name is used. Otherwise the fixed name of
		  // the first cached row is used, and null when there is no row.
		  if (HostManagerUtils.isBluetoothEnable()) {
			  deviceName  = SharedCommonUtils.getOriginalBTName(mDeviceId);
		  } else {
			  List<DeviceRegistryData> devices = mDataCacheManager.getCachedDeviceRegistryDataByDeviceId(this, mDeviceId);
			  if (!devices.isEmpty()) {
				  deviceName = devices.get(0).deviceFixedName;
			  }
		  }

		return deviceName;
	}

	public String getDeviceNameForActionbarTitle() {
		String fixedName = null;
		String name = null;
		// Both names come from Bluetooth or from the first cached row, as in the logo helper; the
		// alias is masked before it is logged.
		if (HostManagerUtils.isBluetoothEnable()) {
				name = SharedCommonUtils.getAliasName(mDeviceId);
				fixedName = SharedCommonUtils.getOriginalBTName(mDeviceId);
		} else {
			List<DeviceRegistryData> devices = mDataCacheManager.getCachedDeviceRegistryDataByDeviceId(this, mDeviceId);
			if (!devices.isEmpty()) {
				name = devices.get(0).deviceName;
				fixedName = devices.get(0).deviceFixedName;
			}
		}
		HostManagerInterface.getInstance().HMlogging(TAG, "getDeviceNameForActionbarTitle(), fixedName : "
				+ fixedName + " AliasName : " + SharedCommonUtils.getMaskingText(name, 1));

		// When the alias equals a non-empty original name, getSimpleBTName produces the shortened
		// form. When they differ, the user's alias is shown unchanged.
		if (!TextUtils.isEmpty(fixedName) && TextUtils.equals(fixedName, name)) {
			name = SharedCommonUtils.getSimpleBTName(name);
		}

		return name;
	}

	public boolean isFixedName() {
		boolean isFixedName = false;
		String mName = "";
		String mFixedName = "";
		if (HostManagerUtils.isBluetoothEnable()) {
				mName = SharedCommonUtils.getAliasName(mDeviceId);
			    mFixedName = SharedCommonUtils.getOriginalBTName(mDeviceId);
		} else {
			List<DeviceRegistryData> devices = mDataCacheManager.getCachedDeviceRegistryDataByDeviceId(this, mDeviceId);
			if (!devices.isEmpty()) {
				mName = devices.get(0).deviceName;
				mFixedName = devices.get(0).deviceFixedName;
			}
		}

		// Both names are lowercased and trimmed, and the alias alone also has Unicode control and
		// format characters (\p{C}) removed. So alias "My Watch " and fixed name "my watch" give
		// true. If either name is empty, the result is true.
		if (!(TextUtils.isEmpty(mName) || TextUtils.isEmpty(mFixedName))) {
			mName = mName.toLowerCase().trim();
			mName = mName.replaceAll("\\p{C}", "");
			mFixedName = mFixedName.toLowerCase().trim();
			isFixedName = TextUtils.equals(mName, mFixedName);
		} else {
			Log.d(TAG, "isFixedName() unexpected situation, AliasName & fixedName should not be null");
			isFixedName = true;
		}

		Log.d(TAG, "isFixedName() result : " + isFixedName);
		return isFixedName;
	}


	/**
	 * When User uninstall plugin manually from setting
	 * The should get removed from db and local cache.
	 */
	private void checkPlugins() {
		Log.d(TAG, "checkPlugins starts");
		boolean res = false;
		RegistryAppsDBManager dbManager = new RegistryAppsDBManager();
		// The cast requires the query to return an ArrayList or null; a null result skips the loop
		// entirely.
		ArrayList<AppRegistryData> list = (ArrayList<AppRegistryData>)
				dbManager.queryAllAppRegistryData(this);
		if (list != null) {
			Log.d(TAG, "checkPlugins, count of plugins " + list.size());
			for (AppRegistryData appData : list) {
				Log.d(TAG, "checkPlugins, plugin packageName[" + appData.packagename
						+ "], appName [" + appData.appName
						+ "], deviceId [" + appData.deviceId + "]");

			}
			if (list.size() > 0) {
				for (AppRegistryData appData : list) {
					// Each registered package that is no longer installed has its app rows deleted
					// by package name; res only feeds the final log line.
					if (!SharedCommonUtils.isExistPackage(this, appData.packagename)) {
						res = true;
						dbManager.deleteAppRegistryData(appData.packagename, this);
					}
				}
			}
		}
		Log.d(TAG, "checkPlugins, res = " + res);
		Log.d(TAG, "checkPlugins ends");
	}

	private void checkDeviceList() {
		Log.d(TAG, "checkDeviceList() starts");

		RegistryDbManagerWithProvider mApiManager = new RegistryDbManagerWithProvider();
		// Each non-null row goes through two independent checks: unpaired removal, then alias
		// sync.
		List<DeviceRegistryData> devices = mApiManager.queryAllDeviceRegistryData(this);

		for (DeviceRegistryData device : devices) {
			if (device == null) continue;

			// Despite its name, this flag is true when the device reports unpaired.
			boolean isPaired = SharedCommonUtils.isPaired(device.deviceBtID) == SharedCommonUtils.BT_UNPAIRED;

			if(isPaired){//device is unpaired
				// Unpaired rows whose name contains either of the two listed model strings are
				// kept in the database.
				if ( device.deviceName!=null && (device.deviceName.contains("Gear Circle") || device.deviceName.contains("Gear IconX")) ) {
					Log.d(TAG, "checkDeviceList() there is unpaired device in uhmDB, but not to remove it");
				} else {
					Log.d(TAG, "checkDeviceList() there is unpaired device in uhmDB, starts to remove it");
					mApiManager.deleteDeviceRegistryDataDeviceID(device.deviceBtID, this);
				}
			}

			String aliasName = SharedCommonUtils.getAliasName(device.deviceBtID);
			// When the current Bluetooth alias is non-empty and differs from the stored name, the
			// row's name is updated to the alias. This runs for every non-null row.
			if (!TextUtils.isEmpty(aliasName) && !TextUtils.equals(aliasName, device.deviceName)) {
				Log.d(TAG, "checkDeviceList() aliasName is different with uhmDB, starts to update it");

				mApiManager.updateDeviceNameRegistryData(device.deviceBtID, aliasName, this);
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Log.d(TAG, "onSaveInstanceState");
		super.onSaveInstanceState(outState);
		isSaveInstanceState = true;
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		Log.d(TAG, "onRestoreInstanceState");
		super.onRestoreInstanceState(savedInstanceState);
		isSaveInstanceState = false;
	}

	@Override
	protected void onPause() {
		Log.d(TAG, "onPause");
		super.onPause();
		// Also set on pause, so the flag is already true before onSaveInstanceState arrives; only
		// a restore clears it.
		isSaveInstanceState = true;
	}

	void brandGlowEffect() {
		if (android.os.Build.VERSION.SDK_INT <= 19) {
			int glowDrawableId;
			try {
				// Looks up the framework's overscroll drawables by name. A missing resource gives
				// ID 0, and getDrawable then throws Resources.NotFoundException, which the
				// RuntimeException catch absorbs.
				glowDrawableId = getResources().getIdentifier("overscroll_glow", "drawable", "android");
				@SuppressWarnings("deprecation")
				Drawable mOverscrollGlow = getResources().getDrawable(glowDrawableId);
				// SRC_IN tints the glow and edge drawables with the app's boundary color.
				mOverscrollGlow.setColorFilter(getResources().getColor(R.color.boundry_effect_color), PorterDuff.Mode.SRC_IN);

				//overscroll Edge
				glowDrawableId = getResources().getIdentifier("overscroll_edge", "drawable", "android");
				@SuppressWarnings("deprecation")
				Drawable mOverscrollEdge = getResources().getDrawable(glowDrawableId);
				mOverscrollEdge.setColorFilter(getResources().getColor(R.color.boundry_effect_color), PorterDuff.Mode.SRC_IN);
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * @return version name of the given package, or "NA" if it can't be found.
	 */
	private static String getVersionNameForPackage(Context context, String packageName) {
		PackageInfo packageInfo;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			packageInfo = null;
		}
		if (packageInfo != null) {
			// A package that is found but has no versionName returns null here rather than "NA".
			return packageInfo.versionName;
		}
		return "NA";
	}

}
