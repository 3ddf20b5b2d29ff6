/*
 * Static helpers for the notification service. They cover user-profile queries, an
 * encryption-aware context for preferences and files, file copy and delete, feature checks from
 * build, CSC and stored device info, and building NotificationInfo. makeNotificationInfo joins the
 * NumberSync gate (CscUtil and ICHostManager) with the watch wear state and the app's
 * show-while-using setting. Several helpers return a default (true, false, 0, null or an empty
 * list) instead of throwing when data is missing.
 */
package com.samsung.android.hostmanager.notification.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.UserHandle;
import android.os.UserManager;
import android.util.SparseArray;

import com.samsung.android.app.watchmanager.plugin.libfactory.notificationmanager.NotificationManagerFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.pm.PackageManagerFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.userhandle.UserHandleFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.aidl.AlertSettings;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.aidl.NotificationApp;
import com.samsung.android.hostmanager.aidl.NotificationInfo;
import com.samsung.android.hostmanager.aidl.NotificationSettings;
import com.samsung.android.hostmanager.aidl.SettingsSetup;
import com.samsung.android.hostmanager.br.utils.BackupRestoreUtils;
import com.samsung.android.hostmanager.callforward.CallforwardingUtil;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.hostmanager.notification.apps.receiver.NotificationReceiver;
import com.samsung.android.hostmanager.notification.define.PredefineAppList;
import com.samsung.android.hostmanager.service.ICHostManager;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.utils.PrefUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Utility class for HostManager NotificationService internal operation
 * <p>
 * This utilities are only for internal operation except some public app info
 */
public class Utils {
	private final static String TAG = "Utils";

	public static boolean isSamsungDevice() {
		return SharedCommonUtils.isSamsungDevice();
	}
	
	/**
	 * Preferences and database deletion in this package go through this, so they use the
	 * encryption context whenever FileEncryptionUtils provides one.
	 */
	public static Context getEncryptionContext(Context cxt) {
	    Context secureTemp = FileEncryptionUtils.getEncryptionContext(cxt);
        if (secureTemp != null) {
            return secureTemp;
        }
        return cxt;
    }

    /**
     * Collects profile ids other than 0, skipping users that are still locked; for example,
     * profiles 0 and 10 with 10 locked give an empty list. A missing UserManager also gives an
     * empty list.
     */
    public static ArrayList<Integer> getUserIds(Context context) {
        ArrayList<Integer> ids = new ArrayList<>();
        UserManager um = (UserManager)context.getSystemService(Context.USER_SERVICE);
		if(um != null) {
			List<UserHandle> userHandles = um.getUserProfiles();
			if (userHandles != null) {
				for (UserHandle currentUH : userHandles) {
					int currentId = UserHandleFactory.get().getIdentifier(currentUH);
					if (currentId == 0)      // don't include Owner
						continue;
					if (!FileEncryptionUtils.isUserUnlocked(context, currentUH, false)) {
						NSLog.i(TAG, "getUserIds","this user("+currentId+") package will be added when receive ACTION_USER_UNLOCKED");
						continue;
					}

					ids.add(currentId);
				}
			}
		}
        return ids;
    }

	/**
	 * Unlike getUserIds, this keeps the owner profile and locked profiles.
	 */
	public static ArrayList<UserHandle> getUserProfiles(Context context) {
		ArrayList<UserHandle> result = new ArrayList<UserHandle>();
		UserManager um = (UserManager) context.getSystemService(Context.USER_SERVICE);
		if (um != null)
			result.addAll(um.getUserProfiles());
		NSLog.d(TAG, "getUserProfiles", "size: " + result.size());
		return result;
	}

	//Generate watchApp id
	public static int generateWatchAppID(NotificationApp record) {
		// The id is the hashCode of "Tizen" plus the package name, so the same package always gets
		// the same id, though different packages may collide.
		StringBuilder sB = new StringBuilder();
		sB.append("Tizen");
		sB.append(record.getPackageName());
		return sB.toString().hashCode();
	}

	// Samsung mass model email package
	public static boolean isMassModelEmail (){
		if (new File("/system/app/SecEmail_ESS").exists()
				|| new File("/system/priv-app/SecEmailProvider-mass").exists())
			return true;
		else
			return false;
	}


	public static boolean isAppUpdating(Intent intent) {
		Bundle extra = intent.getExtras();
		// Returns true only when the extras carry EXTRA_REPLACING set to true; an intent without
		// extras gives false.
		if (extra != null)
			return extra.getBoolean(Intent.EXTRA_REPLACING, false);
		return false;
	}

	public static boolean isEngBin() {
		if (Build.TYPE.equalsIgnoreCase("eng"))
			return true;
		else
			return false;
	}

	public static SharedPreferences getPrefSettingPreferences(Context context) {
		return getEncryptionContext(context).getSharedPreferences("PrefSettings", Context.MODE_PRIVATE);
	}

	public static boolean isNumberSyncRegistered(String deviceId) {
		return ICHostManager.getInstance().isNumbersyncActivated(deviceId);
	}

	public static boolean isNumberSyncOnOff(String deviceId) {
		return ICHostManager.getInstance().isNumbersyncOn(deviceId);
	}

	public static boolean isWatchAppIconSaved(Context context, String deviceId) {
		// A missing entry becomes "", so only a stored "<deviceId>_status" value equal to "done"
		// (ignoring case) gives true.
		String pref = Utils.emptyIfNull(PrefUtils.getPreferenceWithFilename(context, deviceId, "pref_app_icon_msg", deviceId + "_status"));
		// default value : false (It will not be saved)
		return pref.equalsIgnoreCase("done");
	}

	public static void fileCopy(String from, String to, String type) {
		File src = new File(from);
		File dst = new File(to);
		// Creates the destination file before copying; type ("databases" or "preferences") is
		// passed through to BackupRestoreUtils.
		BackupRestoreUtils.createFile(dst);
		BackupRestoreUtils.copyFileToDestination(src, dst, type);
	}

	/**
	 * Deletes depth-first, children before the folder itself, since File.delete only removes empty
	 * directories. Failures are logged, not thrown.
	 */
	static void deleteFolder(File file) {
		if(file.exists()) {
			if (file.isDirectory()) {
				File[] files = file.listFiles();
				if (files != null) {
					for (File f : files) {
						if (f.isDirectory()) {
							deleteFolder(f);
						} else {
							boolean result = f.delete();
							NSLog.d(TAG, "deleteFolder", f.getName() + " - " + result);
						}
					}
				}
			}
			boolean result = file.delete();
			NSLog.d(TAG, "deleteFolder", file.getName() + " - " + result);
		}
	}

	public static void deleteFile(String path) {
		File file = new File(path);
		// exists() short-circuits, so a missing file logs "fail" without a delete attempt.
		boolean result = file.exists() && file.delete();
		NSLog.v(TAG, "deleteFile", path + " - " + (result ? "success" : "fail"));
	}

	/**
	 * Checks whether the CMC service is enabled on both the phone and the watch.
	 */
	public static boolean isCMCEnabled(Context context) {
		boolean phone = SharedCommonUtils.isEnabledPhoneCMCService(context);
		boolean watch = CommonUtils.isEnabledWatchCMCService();
		NSLog.d(TAG, "isCMCEnabled", "isEnabledPhoneCMCService: " + phone + ", isEnabledWatchCMCService: " + watch );
		return phone && watch;
	}

    /**
     * Copies the notification history database to the dump export path through fileCopy.
     */
    static void exportNotificationHistory(Context context) {
        String origin = PathUtil.getNotificationHistoryDatabaseFilePath(context);
        String exportPath = PathUtil.getNotificationHistoryDumpExportPath();
        fileCopy(origin, exportPath,"databases");
    }

	/**
	 * Returns the id of the first wearable that has notification info, or null.
	 */
	public static String getDeviceId() {
		ICHostManager mManager = ICHostManager.getInstance();
		if (mManager != null) {
			List<DeviceInfo> tempList = mManager.getAllWearableStatus();
			if (tempList != null && tempList.size() > 0) {
				// The first qualifying entry in getAllWearableStatus order wins; null entries and
				// entries without notification data are skipped.
				for (DeviceInfo data : tempList) {
					// Check data is valid or not
					if (data != null && data.getNotification() != null) {
						return data.getDeviceID();
					}
				}
			}
		}
		return null;
	}

	/**
	 * Returns whether the watch is currently worn (wear state 0 or 1).
	 */
	private static boolean getCurrentWearStatus(String deviceId) {
		boolean isGearWeared = false;
		// Stays -1 when there are no settings, which counts as not worn.
		int wearStatus = -1;
		SettingsSetup settings = ManagerUtils.getSetupMgr(deviceId).getSettingsSetup();
		if (null != settings) {
			wearStatus = settings.getGearWearOnOff();
			// Only values 0 and 1 count as worn; for example, 2 or -1 give false.
			isGearWeared = wearStatus == 1
					|| wearStatus == 0;
		}
		NSLog.v(TAG, "getCurrentWearStatus", "wearStatus: " + isGearWeared);
		return isGearWeared;
	}

	/**
	 * Unified Creator of NotificationInfo with NumberSync Off Check of Third Party
	 */
	public static NotificationInfo makeNotificationInfo(Context c, String deviceId, NotificationApp record, NotificationSettings setting, AlertSettings alertSetting) {
		ICHostManager mInstance = ICHostManager.getInstance();
		// NumberSync Check #START
		if(!isSamsungDevice() && isThirdMmsApp(record) && CscUtil.isAttWatchCsc(c, deviceId) && mInstance.isNumbersyncActivated(deviceId)) {
			if(!mInstance.isNumbersyncOn(deviceId)) { // If Off
				NSLog.d(TAG, "makeNotificationInfo", "NumberSync is Off");
				return null; // skip
			}
			else if(mInstance.getGearModemOnOff(deviceId)) {
				NSLog.d(TAG, "makeNotificationInfo", "Watch modem is Off");
				return null;
			}
		}
		// NumberSync Check #ENDS

		boolean show_While_Using = isSmartAssistantPackage(record.getPackageName()) ? false : setting.getShowWhileUsingPhone();

		return new NotificationInfo(deviceId,
				record.getAppId(),
				record.getMaxByte(),
				show_While_Using, // For force false of SmartAssistant app
				getCurrentWearStatus(deviceId),
				alertSetting);
	}

	private static boolean isSmartAssistantPackage(String packageName) {
		return "com.samsung.android.application.smartassistant".equalsIgnoreCase(packageName);
	}

	/**
	 * Matches the package name case-insensitively against the predefined third-party message list;
	 * a null app gives false.
	 */
	private static boolean isThirdMmsApp(NotificationApp app) {
		if (app != null) {
			for (String packageName : PredefineAppList.getThirdPartyMessagePackages()) {
				if (packageName.equalsIgnoreCase(app.getPackageName())) {
					return true;
				}
			}
		}
		return false;
	}

	public static boolean isSupportNumberSync(Context c, String deviceId) {
		// Needs both an ATT phone CSC and the number sync feature for this device.
		return CscUtil.isAttMobilePhoneCsc() && CallforwardingUtil.hasNumberSyncFeature(c, deviceId);
	}

	public static boolean isSupportUserUnlocked() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
	}

	/**
	 * Unregisters every receiver, walking by index through keyAt, then empties the array; a null
	 * array is ignored.
	 */
	public static void clearNotificationReceiver(SparseArray<NotificationReceiver> receivers) {
		if(receivers != null) {
			for (int i = 0; i < receivers.size(); i++) {
				receivers.get(receivers.keyAt(i)).unregisterReceiver();
			}
			receivers.clear();
		}
	}

	public static boolean isSupportAlertSettingsFeature(Context context) {
		// An eng build always passes. Otherwise "5.5" and "6.0" pass, "5.4" fails, and an
		// unparsable version (-1.-1) fails.
		TizenVersion version = getTizenVersion(context);
		// Supported from Tizen 5.5
		return isEngBin() || version.major > 5 || (version.major == 5 && version.minor >= 5);
	}

	private static TizenVersion getTizenVersion(Context context) {
		SharedPreferences pref = Utils.getEncryptionContext(context).getSharedPreferences("bnr_deviceinfo", Context.MODE_PRIVATE);
		// A missing "ANDROID_VERSION" entry gives "", which leaves both parts at -1.
		return new TizenVersion(pref.getString("ANDROID_VERSION", ""));
	}

	static class TizenVersion {
		int major = -1;
		int minor = -1;

		/**
		 * Splits on "."; a parse failure leaves any unparsed part at -1. For example, "6" sets
		 * major to 6, then nextToken throws for minor, which stays -1.
		 */
		TizenVersion(String data) {
			try {
				StringTokenizer st = new StringTokenizer(data, ".");
				major = Integer.parseInt(st.nextToken());
				minor = Integer.parseInt(st.nextToken());
			} catch (Exception | Error e) {
				NSLog.e(TAG, "TizenVersion", e.getMessage());
			}
		}
		@Override
		public String toString() {
			return major + "." + minor;
		}
	}

	public static boolean isNotificationEnabledFromSettings(Context context, NotificationApp app) {
		// Watch apps are always treated as enabled; virtual apps are checked under their real
		// package name.
		if (app.isWatchApp())
			return true;

		String packageName;
		if (app.isVirtualApp())
			packageName = app.getRealPackageName();
		else
			packageName = app.getPackageName();

		return semAreNotificationsEnabledForPackage(context, app.getUserId(), packageName);
	}

	/**
	 * Queries the platform only on Samsung devices above Android P; everywhere else, and on any
	 * exception, it returns true.
	 */
	private static boolean semAreNotificationsEnabledForPackage(Context context, int userId, String pkg) {
		try {
			if (Utils.isSamsungDevice() && Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
				int uid = 0;
				// For userId above 0, the uid comes from that user's launcher activity; otherwise
				// it comes from the package manager for the current user.
				if (userId > 0)
					uid = getUidForOtherWorkSpace(context, userId, pkg);
				else
					uid = context.getPackageManager().getPackageUid(pkg, 0);
				return NotificationManagerFactory.get().semAreNotificationsEnabledForPackage(context, uid, pkg);
			}
		} catch (Exception e) {
			NSLog.w(TAG, "semAreNotificationsEnabledForPackage", e.getMessage());
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Returns the uid of the first launcher activity the package has in that user, or 0 when the
	 * device is not Samsung or no activity is found.
	 */
	private static int getUidForOtherWorkSpace(Context context, int userId, String packName) {
		int result = 0;
		if(Utils.isSamsungDevice()) {
			Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
			mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			mainIntent.setPackage(packName);
			List<ResolveInfo> list = PackageManagerFactory.get().queryIntentActivitiesAsUser(context.getPackageManager(), mainIntent,0x0, userId);
			if(list != null && list.size() > 0)
				result = list.get(0).activityInfo.applicationInfo.uid;
		}
		return result;
	}

	public static String emptyIfNull(String key) {
		return key == null ? "" : key;
	}
}
