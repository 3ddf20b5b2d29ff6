/*
 * Stores the show/hide state of inline tip cards in SharedPreferences and in host-manager
 * preferences, and decides which tip may appear. Tips are named by the int ids below, and most
 * methods map an id to a preference file and key, so setFlag and getFlag must keep the same
 * mapping. Timed tips store an absolute next-check time that setNextCheckingTime writes, canCheck
 * and getRemainTime read, and clearCheckingTime removes. initInlineCue resets state for a device
 * by clearing files and re-seeding flags. checkFmmSupported asks an external service through an
 * explicit Intent carrying a ResultReceiver, and saves the answer as the SMART_THINGS flag that
 * canShow reads.
 */
package com.samsung.android.gearoplugin.activity.inlinecue.setting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.Log;

import com.samsung.accessory.goproviders.shealthproviders.util.FunctionUtil;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.activity.inlinecue.InlineCue;
import com.samsung.android.gearoplugin.activity.inlinecue.InlineCueInterface;
import com.samsung.android.gearoplugin.activity.inlinecue.ui.ADTInstallInlineCue;
import com.samsung.android.gearoplugin.activity.inlinecue.ui.S1InstallInlineCue;
import com.samsung.android.gearoplugin.activity.setting.items.InlineCueView;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.esim.android.Common.eSIMUtil;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.provider.Settings;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SamsungAccountUtils;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;

/**
 * All members are static and hold no state in memory; every persistent value lives in preference
 * files, so calls from different screens see the same state only through those files.
 */
public class InlineCueUtils {

    private static final String TAG = "GPM:" + InlineCueUtils.class.getSimpleName();

    /**
     * Tip ids passed as fromWhere; each method handles only some of them, and an id it does not
     * handle falls through to its default branch.
     */
    public static final int APP_UPDATE = 1;
    public static final int S1ADT = 2;
    public static final int HOMESTRUCTURE = 3;
    public static final int NO_ESIM = 4;
    public static final int SIM_CHANGE = 5;
    public static final int NETWORK_NOT_AVAILABLE = 6;
    public static final int SAMSUNG_HEALTH = 7;
    public static final int SMART_THINGS = 8;
    public static final int DO_NOT_SHOW_STF_INLINE_CUE_AGAIN = 9;
    public static final int CMC = 10;

    public static final String APP_UPDATE_TIP_SHOW = "app_update_tip_show";
    public static final String APP_UPDATE_TIP_APPS_COUNT_SHOW = "app_update_tip_app_count_show";
    public static final String APP_UPDATE_APP_NAME = "app_update_app_name";
    public static final String TIPS_PREFERENCE = "tips_preference";
    public static final String HOMESTRUCTURE_TIP = "HOME_STRUCTURE_TIP";
    public static final String SAMSUNG_HEALTH_TIP = "SAMSUNG_HEALTH_TIP";
    public static final String IS_FIRST_SYNC = "is_first_sync";
    private static final String SIM_CHANGE_TIP = "SIMCHANGE_TIP";
    public static final String SAMSUNG_PAY_INITIAL_TIME = "samsung_pay_initial_time";
    public static final String S1_OR_ADT_TIPS = "S1_OR_ADT_TIPS";
    public static final String SMART_THINGS_FIND = "SMART_THINGS_FIND";
    public static final String DO_NOT_SHOW_STF_INLINE_CUE_AGAIN_FLAG = "do_not_show_stf_inline_cue_again";
    public static final String CMC_TIP = "CMC TIP";

    /**
     * Key for an absolute wall-clock time in milliseconds, saved as a decimal string rather than a
     * long.
     */
    private static final String NEXT_CHECKING_TIME = "NextTime";

    private static final String PACKAGE_NAME_S1_SOLUTION = "kr.co.s1.safeservice.gearmobile.alarm";

    public static final String BNR_HM_SHARED_PREFERENCE = "bnr_hm_shared_preference";

    public static final String SUPPORT_BEZEL = "support_bezel";
    public static final String SUPPORT_FMM = "support_fmm";

    private static final String FLAG = "flag";

    private static final String CURRENTLY_CONNECTED_DEVICE = "connectedDevice";

    private static final int DEFAULT_APPS_COUNT = 0;

    public static final String UPDATE_BADGE_FLAG = "update_badge_flag";

    public static final String SMART_THINGS_PACKAGENAME = "com.samsung.android.oneconnect";

    public static final String FME_SERVICE_COMPONENT_NAME = "com.samsung.android.oneconnect.support.fme.helper.FmeHelperService";

    /**
     * Lowest versionCode of the SMART_THINGS_PACKAGENAME package that isFmmSupportedVersion
     * accepts; the comparison is inclusive.
     */
    private static final int FMM_SUPPORT_API_AVAILABLE_VERSION = 175116000;

    /**
     * Check whether need to refresh the Tip(currentTip) or not.
     * @return false - if priority of current tips are higher than compare tips
     *         true - if priority of current tips are lower/same than compare tips
     */
    public static boolean canSkipRefresh(int currentTipsPriority, int comparePriority) {
        // Returns true when the current priority is not above the compared one, e.g. 3 vs 5 gives
        // true, 5 vs 5 gives true, 5 vs 3 gives false.
        Log.d(TAG, "canSkipRefresh - CurrentTipsPriority : "+currentTipsPriority+", comparePriority : "+comparePriority);
        if (currentTipsPriority <= comparePriority) {
            return true;
        }
        return false;
    }

    /**
     * Determine whether Tip can display in InlineCue area
     */
    public static boolean canShow(Context context, int fromWhere) {
        // Only HOMESTRUCTURE, SAMSUNG_HEALTH and SMART_THINGS can produce true; every other id
        // returns false.
        boolean result = false;

        switch (fromWhere) {
            case HOMESTRUCTURE:
                result = InlineCueUtils.getFlag(context, fromWhere);
                break;
            case SAMSUNG_HEALTH:
                // The health tip needs both the package check (true only when the app is
                // uninstalled) and the stored flag, which defaults to true when never written.
                boolean canShow = canShowSHealthCard(context);
                boolean flag = InlineCueUtils.getFlag(context, fromWhere);
                Log.d(TAG, "SHealth flag : " + flag + " canShow " + canShow);
                if (canShow && flag) {
                    result = true;
                }
                break;
            case SMART_THINGS:
                SharedPreferences preferences = context.getSharedPreferences(TIPS_PREFERENCE, Context.MODE_PRIVATE);
                // The SMART_THINGS flag defaults to false, so this tip stays hidden until
                // checkFmmSupported or another caller stores true; SUPPORT_FMM is written by
                // clearPref.
                if (InlineCueUtils.getFlag(context, fromWhere) && preferences.getBoolean(SUPPORT_FMM, false) && isFmmSupportedVersion(context)) {
                    // A stored DO_NOT_SHOW_STF_INLINE_CUE_AGAIN flag hides the tip even when every
                    // other condition holds; both keys live in TIPS_PREFERENCE.
                    if (!InlineCueUtils.getFlag(context, DO_NOT_SHOW_STF_INLINE_CUE_AGAIN)) {
                        result = true;
                    }
                }
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Determine whether the tips can check its state or not
     *
     * @return true - the next checking time has passed or is not set, so the Tip can check current state(S1/ADT)
     *         false - the next checking time has not passed yet
     */
    public static boolean canCheck(Context context, String deviceID, String preferenceName) {
        // A null deviceID gives false; a missing or empty stored time gives true, so a tip that
        // never had a time set is always checkable.
        Log.d(TAG, "canCheck");
        boolean result = false;
        String preferenceTime = null;

        if (deviceID != null) {
            SharedPreferences preference = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
            preferenceTime = preference.getString(NEXT_CHECKING_TIME, null);

            boolean isPreferenceTimeEmpty = TextUtils.isEmpty(preferenceTime);
            Log.d(TAG, "pref_1 :" + preferenceTime);

            if (!isPreferenceTimeEmpty) {
                Log.d(TAG, "current time : " + System.currentTimeMillis());
                Log.d(TAG, "pref time : " + Long.valueOf(preferenceTime));

                // Strictly later than the stored time: with a stored "1000" a current time of 1000
                // still gives false and 1001 gives true.
                if (System.currentTimeMillis() > Long.valueOf(preferenceTime)) {
                    result = true;
                }
            } else {
                result = isPreferenceTimeEmpty;
                Log.d(TAG, "pref time is empty.");
            }
        } else {
            Log.e(TAG, "deviceID is null");
        }
        return result;
    }

    /**
     * Stores now plus the tip's period, e.g. for S1ADT now + 172,800,000 ms; ids without a period
     * store the current time, which canCheck treats as passed a millisecond later.
     */
    public static void setNextCheckingTime(Context context, String deviceID, boolean isPhoneConnectionSucceeded, String preferenceName, int fromWhere) {
        if (deviceID != null) {
            SharedPreferences preference = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
            preference.edit().putString(NEXT_CHECKING_TIME,
                    String.valueOf(System.currentTimeMillis() + getUpdatePeriod(isPhoneConnectionSucceeded, fromWhere))).apply();
        } else {
            Log.e(TAG, "deviceID is null");
        }
    }

    /**
     * Returns -1 for a null device or no stored time; otherwise the signed gap, which turns
     * negative once the check time has passed.
     */
    public static long getRemainTime(Context context, String deviceID, String preferenceName) {
        long result = -1;
        if (deviceID != null) {
            SharedPreferences preference = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
            String preferenceTime = preference.getString(NEXT_CHECKING_TIME, null);
            if (!TextUtils.isEmpty(preferenceTime)) {
                result = Long.valueOf(preferenceTime) - System.currentTimeMillis();
            }
        } else {
            Log.d(TAG, "deviceId is null");
        }
        return result;
    }

    public static void clearCheckingTime(Context context, String preferenceName) {
        // Remove All
        Log.d(TAG, "clearCheckingTime fileName : " + preferenceName);
        // Clears the whole named file, not just NEXT_CHECKING_TIME, so any other keys sharing that
        // file are lost as well.
        context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE).edit().clear().apply();
    }

    /**
     * Periods in milliseconds: one hour is 60,000 × 60 = 3,600,000.
     */
    private static long getUpdatePeriod(boolean isPhoneConnectionSucceeded, int fromWhere) {
        long min = 1000 * 60;
        long hour = min * 60;

        switch (fromWhere) {
            case APP_UPDATE :
                // APP_UPDATE waits 4 hours (14,400,000 ms) after a successful phone connection and
                // 2 hours (7,200,000 ms) after a failed one.
                if (isPhoneConnectionSucceeded) {
                    return hour * 4;
                } else {
                    return hour * 2;
                }

            case S1ADT :
                //every 2 days (2days * 24hour * 60min * 60sec * 1000millisec)
                return hour * 48;

            default:
                return 0;
        }
    }

    /**
     * Check whether Samsung device and Galaxy App store is available or not
     * @return true - store is available or device is not samsung
     * false - device is samsung and store is not available
     */
    public static boolean canProceed(Context context) {
        // Proceeds when the store check passes for the given minimum version, or when the device
        // check returns false, so the store is only required on devices that pass that check.
        Log.d(TAG, "canProceedWithTip, context [" + context + "]");
        boolean isSamsung = SharedCommonUtils.isSamsungDevice();

        return (SharedCommonUtils.isGalaxyStoreAvailable(context, 400000000) || !isSamsung);
    }

    /**
     * Returns 0 for a null context or when canProceed is false; otherwise parses a stored decimal
     * count.
     */
    public static int getAppsForUpdate(Context context) {
        Log.d(TAG, "getAppsForUpdate, context [" + context + "]");
        int appForUpdate = 0;

        final String deviceId = HostManagerUtils.getCurrentDeviceID(context);

        if (context != null && canProceed(context)) {
            String updateCount = "";
            updateCount = HostManagerInterface.getInstance().getPreferenceWithFilename(deviceId, BNR_HM_SHARED_PREFERENCE, APP_UPDATE_TIP_APPS_COUNT_SHOW);
            // The host-manager per-device value wins; only a null or empty one falls back to the
            // encrypted local copy, whose default "0" yields 0.
            if (updateCount == null || updateCount.equals("")) {
                SharedPreferences preference = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences(BNR_HM_SHARED_PREFERENCE, Context.MODE_PRIVATE);
                updateCount = preference.getString(APP_UPDATE_TIP_APPS_COUNT_SHOW, "0");
            }
            appForUpdate = Integer.parseInt(updateCount);
        }

        return appForUpdate;
    }

    /**
     * Reads "pmsharedprefernece", which clearAppUpdatePref wipes, so the flag reads false after a
     * reset until someone stores it again.
     */
    public static boolean getAppUpdateShowFlag(Context context) {
        SharedPreferences preference = context.getSharedPreferences("pmsharedprefernece", Context.MODE_PRIVATE);
        return preference.getBoolean(APP_UPDATE_TIP_SHOW, false);
    }

    /**
     * Set previous device ID
     */
    public static boolean setDeviceId(Context context, String deviceId) {
        // Uses commit rather than apply so the caller learns whether the write reached disk; a
        // null id writes nothing and returns false.
        boolean isSuccess = false;

        if (deviceId != null) {
            SharedPreferences preferences = context.getSharedPreferences("pmsharedprefernece", Context.MODE_PRIVATE);
            isSuccess = preferences.edit().putString(CURRENTLY_CONNECTED_DEVICE, deviceId).commit();

            if (isSuccess) {
                Log.d(TAG, "commit success. setDeviceId deviceId :" + deviceId);
            } else {
                Log.d(TAG, "fail. setDeviceId :");
            }
        } else {
            Log.e(TAG, "deviceID is null");
        }
        return isSuccess;
    }

    /**
     * Determine whether devices change or not
     *
     * @return true  - current gear is different from previous one
     *         false - current gear is same as previous one
     */
    public static boolean isDeviceChanged(Context context, String deviceID) {
        // A null deviceID returns false, meaning "not changed".
        boolean isDeviceChanged = false;

        if (deviceID != null) {
            SharedPreferences preferences = context.getSharedPreferences("pmsharedprefernece", Context.MODE_PRIVATE);
            String devId = preferences.getString(CURRENTLY_CONNECTED_DEVICE, null);
            Log.d(TAG, "commit success. isDeviceChanged pre-deviceId :" + devId + ", currently-device :" + deviceID);
            // When nothing was stored, equalsIgnoreCase(null) is false, so the device counts as
            // changed; case differences alone do not count as a change.
            if (!deviceID.equalsIgnoreCase(devId)) {
                isDeviceChanged = true;
            }
        } else {
            Log.e(TAG, "deviceID is null");
        }
        return isDeviceChanged;
    }

    /**
     * Both files are cleared with commit, so the caller waits for disk; clearing
     * "pmsharedprefernece" also drops the stored device id and the APP_UPDATE_TIP_SHOW flag.
     */
    public static void clearAppUpdatePref(Context context) {
        boolean isSuccess;

        isSuccess = context.getSharedPreferences("pmsharedprefernece", Context.MODE_PRIVATE).edit().clear().commit();
        if (isSuccess) {
            Log.d(TAG, "commit success.  PM_SHARED_PREFERENCE clear.");
        }

        isSuccess = context.getSharedPreferences("updateAppList_tempfile", Context.MODE_PRIVATE).edit().clear().commit();

        if (isSuccess) {
            Log.d(TAG, "commit success.  UPDATE_AVAILABLE_APP_LIST_TEMP_FILE clear.");
        }
    }

    /**
     * Stores a close-button flag per device under the tip key plus "_close", e.g. SIM_CHANGE gives
     * "simChangeDetectedTip_close", in the file name eSIMUtil builds from the device id.
     */
    public static void setXBtnFlag(String deviceID, int fromWhere, boolean flag) {
        String prefName = "pref_esim_inlinecue";
        String PREF_NETWORK_NOT_AVAILABLE_TIP = "networkNotAvailableTip";
        String PREF_SIM_CHANGE_DETECTED_TIP = "simChangeDetectedTip";
        String flagnm = "";

        switch (fromWhere) {
            case NO_ESIM:
                flagnm = "noEsimTip";
                break;
            case SIM_CHANGE:
                flagnm = PREF_SIM_CHANGE_DETECTED_TIP;
                break;
            case NETWORK_NOT_AVAILABLE:
                flagnm = PREF_NETWORK_NOT_AVAILABLE_TIP;
                break;
        }
        // The suffix is added after the switch, so only NO_ESIM, SIM_CHANGE and
        // NETWORK_NOT_AVAILABLE yield distinct keys.
        flagnm = flagnm + "_close";
        HostManagerInterface.getInstance().setPreferenceBooleanToCe(eSIMUtil.getSharedPreferenceFileName(deviceID, prefName), flagnm, flag);

    }

    /**
     * Reads the same key that setXBtnFlag writes; the id-to-key switch must match it.
     */
    public static boolean getXBtnFlag(String deviceID, int fromWhere) {
        boolean xBtnFlag = false;
        String prefName = "pref_esim_inlinecue";
        String PREF_NETWORK_NOT_AVAILABLE_TIP = "networkNotAvailableTip";
        String PREF_SIM_CHANGE_DETECTED_TIP = "simChangeDetectedTip";
        String flagnm = "";
        switch (fromWhere) {
            case NO_ESIM:
                flagnm = "noEsimTip";
                break;
            case SIM_CHANGE:
                flagnm = PREF_SIM_CHANGE_DETECTED_TIP;
                break;
            case NETWORK_NOT_AVAILABLE:
                flagnm = PREF_NETWORK_NOT_AVAILABLE_TIP;
                break;
        }
        flagnm = flagnm + "_close";
        xBtnFlag = HostManagerInterface.getInstance().getPreferenceBooleanFromCe(eSIMUtil.getSharedPreferenceFileName(deviceID, prefName), flagnm);

        return xBtnFlag;
    }

    /**
     * Reads the tip's own key without the "_close" suffix, so this flag is separate from the
     * close-button flag; NO_ESIM has no case here.
     */
    public static boolean getFlag(String deviceID, int fromWhere) {
        boolean isSet = false;
        String prefName = "pref_esim_inlinecue";
        String PREF_NETWORK_NOT_AVAILABLE_TIP = "networkNotAvailableTip";
        String PREF_SIM_CHANGE_DETECTED_TIP = "simChangeDetectedTip";
        String flagnm = "";
        switch (fromWhere) {
            case SIM_CHANGE:
                flagnm = PREF_SIM_CHANGE_DETECTED_TIP;
                break;
            case NETWORK_NOT_AVAILABLE:
                flagnm = PREF_NETWORK_NOT_AVAILABLE_TIP;
                break;
        }

        // initInlineCue writes true to the SIM_CHANGE key in this same per-device file.
        isSet = HostManagerInterface.getInstance().getPreferenceBooleanFromCe(eSIMUtil.getSharedPreferenceFileName(deviceID, prefName), flagnm);

        return isSet;
    }

    /**
     * Writes nothing when context is null; the id-to-file and id-to-key mapping must stay
     * identical to getFlag(Context, int).
     */
    public static void setFlag(Context context, boolean flag, int fromWhere) {
        String prefName = "";
        String flagnm = "";

        // HOMESTRUCTURE, SAMSUNG_HEALTH and CMC each use their own file with key "flag";
        // SMART_THINGS and DO_NOT_SHOW_STF_INLINE_CUE_AGAIN share TIPS_PREFERENCE with different
        // keys.
        switch (fromWhere) {
            case HOMESTRUCTURE:
                prefName = HOMESTRUCTURE_TIP;
                flagnm = FLAG;
                break;
            case SAMSUNG_HEALTH:
                prefName = SAMSUNG_HEALTH_TIP;
                flagnm = FLAG;
                break;
            case SMART_THINGS:
                prefName = TIPS_PREFERENCE;
                flagnm = SMART_THINGS_FIND + "_" + FLAG;
                break;
            case DO_NOT_SHOW_STF_INLINE_CUE_AGAIN:
                prefName = TIPS_PREFERENCE;
                flagnm = DO_NOT_SHOW_STF_INLINE_CUE_AGAIN_FLAG;
                break;
            case CMC:
                prefName = CMC_TIP;
                flagnm = FLAG;
                break;
        }

        if (context != null) {
            SharedPreferences preference = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
            SharedPreferences.Editor prefsPrivateEditor = preference.edit();
            prefsPrivateEditor.putBoolean(flagnm, flag);
            // apply updates the in-memory copy at once and writes to disk later, so a getFlag
            // right after sees the new value.
            prefsPrivateEditor.apply();
        }
    }

    public static boolean getFlag(Context context, int fromWhere) {
        String prefName = "";
        String flagnm = "";
        // Unwritten flags default to true (tip shown) except for the two TIPS_PREFERENCE keys,
        // which default to false; clearPref clears that file and so resets both to false.
        boolean defValue = true;

        switch (fromWhere) {
            case HOMESTRUCTURE:
                prefName = HOMESTRUCTURE_TIP;
                flagnm = FLAG;
                break;
            case SAMSUNG_HEALTH:
                prefName = SAMSUNG_HEALTH_TIP;
                flagnm = FLAG;
                break;
            case SMART_THINGS:
                prefName = TIPS_PREFERENCE;
                flagnm = SMART_THINGS_FIND + "_" + FLAG;
                defValue = false;
                break;
            case DO_NOT_SHOW_STF_INLINE_CUE_AGAIN:
                prefName = TIPS_PREFERENCE;
                flagnm = DO_NOT_SHOW_STF_INLINE_CUE_AGAIN_FLAG;
                defValue = false;
                break;
            case CMC:
                prefName = CMC_TIP;
                flagnm = FLAG;
                break;
        }

        SharedPreferences preference = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        return preference.getBoolean(flagnm, defValue);
    }

    public static boolean isUSAGearSalesCode(Context context) {
        boolean bIsUSAGear = false;

        // Returns false when the host-manager interface or device info is missing, since no sales
        // code is then known.
        if (HostManagerInterface.getInstance() == null) {
            return bIsUSAGear;
        }

        String mSalesCode = null;
        DeviceInfo deviceInfo = HostManagerInterface.getInstance().getWearableStatus(HostManagerUtils.getCurrentDeviceID(context));

        if (deviceInfo != null) {
            mSalesCode = deviceInfo.getSalesCode();
            Log.d(TAG, "isUSAGearSalesCode()::mSalesCode=" + mSalesCode);
        } else {
            Log.e(TAG, "isUSAGearSalesCode()::deviceInfo is null");
        }

        // Only these five exact codes give true; the comparison is case-sensitive and a null code
        // matches none.
        if ("ATT".equals(mSalesCode) || "TMB".equals(mSalesCode) ||
                "VZW".equals(mSalesCode) || "XAR".equals(mSalesCode) || "XAC".equals(mSalesCode)) {
            bIsUSAGear = true;
        }

        return bIsUSAGear;
    }

    /**
     * Builds a model-scoped key such as "ModelA_is_first_sync", so each watch model keeps its own
     * first-sync state in the shared tips file.
     */
    public static String makePrefValueName(Context context, String value) {
        String nameModel = "";
        String nameSaved = "";
        String connectedDeviceId = HostManagerUtils.getCurrentDeviceID(context);
        nameModel = HostManagerUtils.getGearModelName(connectedDeviceId);
        // When the live model name is missing, falls back to the model name saved in the encrypted
        // backup file.
        if(TextUtils.isEmpty(nameModel) || nameModel == null) {
            // check connectivity, if BT connected,
            Log.d(TAG, "makePrefValueName : "+ value);
            SharedPreferences bnr_preference = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences("bnr_wearableinfoforsamsungapps", Context.MODE_PRIVATE);
            if(bnr_preference != null){
                nameModel = bnr_preference.getString("MODELNAME",null);
            }
            Log.d(TAG, "modelName is null. makePrefValueName : " + nameModel+ "_" + value);

            // While Bluetooth is connected, a model name saved by clearPref overrides a differing
            // backup value, so the key matches the one written for the connected watch.
            if(HostManagerUtils.isBTConnected(context)) {
                SharedPreferences preferences = context.getSharedPreferences(TIPS_PREFERENCE, Context.MODE_PRIVATE);
                nameSaved = preferences.getString("gearModelName", null);

                if(nameSaved != null && nameSaved.equals(nameModel) == false){
                    Log.d(TAG, "modelName is different. makePrefValueName : " + nameSaved+ "_" + value);

                    nameModel = nameSaved;
                }
            }

        }else{
            Log.d(TAG, "makePrefValueName : " + nameModel+ "_" + value);
        }
        // String concatenation turns a null model into "null", giving a key like
        // "null_is_first_sync" when no name is found anywhere.
        return nameModel+ "_" + value;
    }

    /**
     * Returns null unless the S1_OR_ADT_TIPS check time has passed and the settings ask for a tip;
     * the result is a cue bound to tipView.
     */
    public static InlineCueInterface setS1orADT(InlineCueView tipView, Context context) {
        Log.d(TAG, "setS1orADTTips");
        InlineCue cueInterface = null;
        final String deviceId = HostManagerUtils.getCurrentDeviceID(context);
        if (canCheck(context, deviceId, S1_OR_ADT_TIPS)) {
            String stateS1Service = "0";
            String stateADTPariot = "off";
            PackageManager pm = context.getPackageManager();

            boolean install_S1 = false;

            // The package lookup only checks presence; failure throws NameNotFoundException,
            // caught below.
            try {
                pm.getApplicationInfo(PACKAGE_NAME_S1_SOLUTION, PackageManager.GET_META_DATA);
                install_S1 = true;
            } catch(PackageManager.NameNotFoundException e) {
                Log.d(TAG, "Cannot find a package name "+ PACKAGE_NAME_S1_SOLUTION);
                // if S1 solution is not installed, "S1 is not available" and reset the value
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Settings.System.putString(context, "sos_s1_service_available", "0");
                } else {
                    android.provider.Settings.System.putString(context.getContentResolver(), "sos_s1_service_available", "0");
                }
                install_S1 = false;
            }
            Log.d(TAG, "install_S1 :: " + install_S1);

            // On M and later the host-manager Settings wrapper is used with a default; on older
            // releases the platform setting is read and may be null, handled next.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                stateS1Service = Settings.System.getString(context, "sos_s1_service_available",  "0");
            } else {
                stateS1Service = android.provider.Settings.System.getString(context.getContentResolver(), "sos_s1_service_available");
            }
            if (stateS1Service == null) {
                stateS1Service = "0";
            }
            Log.d(TAG, "mS1service :: " + stateS1Service);

            // Values "1" and "3" suppress both tips; any other value, including the default "0",
            // goes on to the tips setting.
            if (!stateS1Service.equalsIgnoreCase("1") && !stateS1Service.equalsIgnoreCase("3")) {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    stateADTPariot = Settings.System.getString(context, "show_sos_solution_tips_pref",  "off");
                } else {
                    stateADTPariot = android.provider.Settings.System.getString(context.getContentResolver(), "show_sos_solution_tips_pref");
                }
                Log.d(TAG, "show_sos_tips :: " + stateADTPariot);
                if (stateADTPariot == null) {
                    stateADTPariot = "off";
                }

                // "off" or a missing value shows nothing; "show_s1" needs the package installed,
                // "show_adt" does not, and any other value returns null.
                if( !stateADTPariot.equalsIgnoreCase("off") ) {
                    Log.d(TAG, "SHOW TIPS");
                    if( stateADTPariot.equalsIgnoreCase("show_s1") && install_S1 ) {
                        Log.d(TAG, "set show_s1");
                        cueInterface = new S1InstallInlineCue(tipView);
                    } else if( stateADTPariot.equalsIgnoreCase("show_adt") ) {
                        Log.d(TAG, "set show_adt");
                        cueInterface = new ADTInstallInlineCue(tipView);
                    }
                }
            }
        } else {
            getRemainTime(context, deviceId, S1_OR_ADT_TIPS);
        }
        return cueInterface;
    }

    /**
     * Resets all tip state for a device; the order matters because clearPref empties
     * TIPS_PREFERENCE and stores the current model name, which setFirstSync then uses to build its
     * key.
     */
    public static void initInlineCue(Context context, String deviceId) {
        HostManagerUtils.setPref(deviceId, "gear_fota_recommendation_tip_show", false);

        // Clears "pmsharedprefernece", which clearAppUpdatePref clears again together with the
        // temporary update list file.
        clearCheckingTime(context, "pmsharedprefernece");

        clearAppUpdatePref(context);

        //turn on all Flags.
        HostManagerInterface.getInstance().setPreferenceBooleanToCe(eSIMUtil.getSharedPreferenceFileName(deviceId, "pref_esim_inlinecue"), "simChangeDetectedTip", true);
        // The health tip file is not touched by clearPref, so its flag is set to true here
        // directly.
        setFlag(context, true, SAMSUNG_HEALTH);
        clearPref(context, deviceId);
        setFirstSync(context, true);
    }

    /**
     * Three sources: the account helper when the device check passes, the host-manager file when
     * its interface is available, and otherwise a locally cached "login_condition" defaulting to
     * false.
     */
    public static boolean isSignedIn(Context context) {
        boolean isSignedIn = false;

        if (SharedCommonUtils.isSamsungDevice()) {
            isSignedIn = SamsungAccountUtils.isSignedIn(context);
        } else {
            BaseHostManagerInterface mBaseHostManagerInterface = BaseHostManagerInterface.getObject();
            if (mBaseHostManagerInterface != null && mBaseHostManagerInterface.IsAvailable()) {
                isSignedIn = HostManagerInterface.getInstance() != null
                        && HostManagerInterface.getInstance().getPreBooleanWithFilename(HostManagerUtils.getCurrentDeviceID(context), "scs_pref_HM",
                        "login_condition");
            } else {
                SharedPreferences preference = context.getSharedPreferences(InlineCueUtils.TIPS_PREFERENCE, Context.MODE_PRIVATE);
                isSignedIn = preference.getBoolean("login_condition", false);
            }
        }
        return isSignedIn;
    }

    /**
     * Falls back to the name known while disconnected when no live Bluetooth name exists.
     */
    public static boolean isSupportBezel(Context context) {
        boolean isSupportBezel = false;
        final String deviceID = HostManagerUtils.getCurrentDeviceID(context);
        String BTName = HostManagerUtils.getBTName(context);
        if (BTName == null) {
            BTName = HostManagerUtils.getBTNameOnDisconnectedCase(context, deviceID);
        }
        // These four names are treated as bezel devices without a feature query; any other name
        // asks the wearable's feature list.
        if("Gear S2".equals(BTName)
                || "Gear Sport".equals(BTName)
                || "Gear S3".equals(BTName)
                || "Galaxy Watch".equals(BTName)) {
            //TODO confirm if Gear S2 classic supports bezel or not.
            isSupportBezel = true;
        }else {
            isSupportBezel = Utilities.isSupportFeatureWearable(deviceID, "support.rotate.bezel");
            Log.d(TAG, "isSupportBezel() - result : "+isSupportBezel);
        }
        return isSupportBezel;
    }

    public static boolean isFirstSync(Context context) {
        //Check for pairing for display after sync condition
        SharedPreferences pref = context.getSharedPreferences(TIPS_PREFERENCE,
                Context.MODE_PRIVATE);
        // Defaults to true, so a model with no stored key counts as first sync; the key depends on
        // makePrefValueName and therefore on the model name found at call time.
        boolean isFirstSync = pref.getBoolean(makePrefValueName(context, IS_FIRST_SYNC),true);
        Log.d(TAG, "isFirstSync : " + isFirstSync);
        return isFirstSync;
    }

    public static void setFirstSync(Context context, boolean isFirstSync) {
        Log.d(TAG, "setFirstSync - "+isFirstSync);
        SharedPreferences pref = context.getSharedPreferences(TIPS_PREFERENCE,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(makePrefValueName(context, IS_FIRST_SYNC), isFirstSync);
        // Every call also resets SAMSUNG_PAY_INITIAL_TIME to now, whichever value is passed.
        editor.putLong(SAMSUNG_PAY_INITIAL_TIME, System.currentTimeMillis());
        editor.apply();
    }

    /**
     * Empties TIPS_PREFERENCE and then refills it with feature flags, badge flags, the last device
     * id and the model name; anything else kept in that file, such as first-sync keys, is lost.
     */
    public static void clearPref(Context context, String deviceId) {
        //init case
        Log.d(TAG, "init inlinecue in first oobe");
        context.getSharedPreferences(TIPS_PREFERENCE, Context.MODE_PRIVATE).edit().clear().apply();
        String BTName = HostManagerUtils.getBTName(context);
        boolean isSupportBezel = Utilities.isSupportFeatureWearable(deviceId, "support.rotate.bezel");
        boolean isSupportFmm = Utilities.isSupportFeatureWearable(deviceId, "support.offline.finding");

        // Same hard-coded name list as isSupportBezel, overriding a false feature answer.
        if ("Gear S2".equals(BTName)
                || "Gear Sport".equals(BTName)
                || "Gear S3".equals(BTName)
                || "Galaxy Watch".equals(BTName)) {
            //TODO confirm if Gear S2 classic supports bezel or not.
            isSupportBezel = true;
        }
        // The bezel result goes to the HOMESTRUCTURE_TIP file, not to TIPS_PREFERENCE.
        SharedPreferences pref = context.getSharedPreferences(HOMESTRUCTURE_TIP,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(SUPPORT_BEZEL, isSupportBezel);
        editor.apply();
        boolean updatebadgeFlag = false;
        // Badge flags are copied from the device's host-manager backup file into the local tips
        // file.
        updatebadgeFlag = HostManagerInterface.getInstance().getPreBooleanWithFilename(deviceId, BNR_HM_SHARED_PREFERENCE, "app_recommendation_tip_show");
        boolean fotabadge = false;
        fotabadge = HostManagerInterface.getInstance().getPreBooleanWithFilename(deviceId, BNR_HM_SHARED_PREFERENCE,
                "gear_fota_recommendation_tip_show");
        // Re-enables the CMC tip; its file is separate from TIPS_PREFERENCE and is not cleared
        // above.
        setFlag(context, true, CMC);

        final String connectedDeviceId = HostManagerUtils.getCurrentDeviceID(context);
        String gearModelName = HostManagerUtils.getGearModelName(connectedDeviceId);

        SharedPreferences tipsPref = context.getSharedPreferences(TIPS_PREFERENCE,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor tipsEditor = tipsPref.edit();
        tipsEditor.putBoolean("app_recommendation_tip_show", updatebadgeFlag);
        tipsEditor.putBoolean("gear_fota_recommendation_tip_show", fotabadge);
        tipsEditor.putBoolean(SUPPORT_FMM, isSupportFmm);
        tipsEditor.putString("lastDeviceId", deviceId);
        tipsEditor.putString("gearModelName", gearModelName);
        tipsEditor.apply();
    }

    public static String getLastConnectedDeviceId(Context context) { //lastDeviceId is set in clearPref()
        SharedPreferences pref = context.getSharedPreferences(TIPS_PREFERENCE, Context.MODE_PRIVATE);
        Log.d(TAG, "getLastConnectedDeviceId : " + pref.getString("lastDeviceId", ""));
        // Returns "" when clearPref has not run since the tips file was last cleared.
        return pref.getString("lastDeviceId", "");
    }

    /**
     * True only for the UNINSTALLED status; every other status, including null, hides the card.
     */
    public static boolean canShowSHealthCard(Context context) {
        boolean canShow = false;

        FunctionUtil.ShealthPackageStatus status = FunctionUtil.getShealthPackageStatus(context);
        Log.d(TAG, "Shealth status : " + status);

        //If shealth is not installed, we should show the tips.
        if (status == FunctionUtil.ShealthPackageStatus.UNINSTALLED) {
            canShow = true;
            Log.d(TAG, "Shealth app is not installed, need to show Tip");
        }
        return canShow;
    }

    /**
     * Round-trips the receiver through a Parcel so the copy has the plain ResultReceiver type; the
     * receiving process need not know the anonymous subclass, while results still arrive at the
     * original's onReceiveResult.
     */
    public static ResultReceiver toResultReceiverParcelable(ResultReceiver instance) {
        final Parcel p = Parcel.obtain();
        try {
            instance.writeToParcel(p, 0);
            // Rewinds the parcel so createFromParcel reads from the start of what was just
            // written.
            p.setDataPosition(0);

            return ResultReceiver.CREATOR.createFromParcel(p);
        } finally {
            // The parcel is recycled even when unparceling throws.
            p.recycle();
        }
    }

    /**
     * check whether the installed SmartThings app is a FMM supported version or not.
     * @param context
     * @return false if versionCode is lower than the supported version.
     */
    public static boolean isFmmSupportedVersion(Context context) {
        // Returns false for a null context, a null PackageManager, a missing package, or a
        // versionCode below the threshold.
        if (context == null) {
            Log.d(TAG, "isFmmSupportedVersion, context is null");
            return false;
        }

        boolean flagForFmmSupportedVersion = false;

        PackageManager pm = context.getPackageManager();

        if (pm != null) {
            try {
                int versionCode = pm.getPackageInfo(SMART_THINGS_PACKAGENAME, PackageManager.GET_META_DATA).versionCode;
                Log.d(TAG, "isFmmSupportedVersion, versionCode [" + versionCode + "]");
                if (versionCode >= FMM_SUPPORT_API_AVAILABLE_VERSION) {
                    flagForFmmSupportedVersion = true;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return flagForFmmSupportedVersion;
    }

    /**
     * Asks the external service whether the wearable with this serial supports offline finding;
     * the answer arrives later through the receiver and is stored as the SMART_THINGS flag.
     */
    public static void checkFmmSupported(final Context context, final String serial) {
        if (SharedCommonUtils.isSamsungDevice() && isFmmSupportedVersion(context)) {
            final Intent isSupportedIntent = new Intent();
            isSupportedIntent.setClassName(SMART_THINGS_PACKAGENAME, FME_SERVICE_COMPONENT_NAME);
            isSupportedIntent.putExtra("launch_type", "SERVICE_CHECK");
            isSupportedIntent.putExtra("target_service", "FME");
            // The service identifies the target by the "SNID:" prefix followed by the serial.
            isSupportedIntent.putExtra("target_id", "SNID:" + serial);
            Log.d(TAG, "intent : " + isSupportedIntent.toString());
            // new Handler() binds to the calling thread's Looper, so this method must run on a
            // thread that has one, and the callback runs on that thread.
            isSupportedIntent.putExtra("receiver", toResultReceiverParcelable(new ResultReceiver(new Handler()) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    super.onReceiveResult(resultCode, resultData);
                    // Boolean.parseBoolean maps "true" in any case to true and every other
                    // non-empty text to false; a null bundle or empty response leaves the flag
                    // unchanged.
                    if (resultData != null && !TextUtils.isEmpty(resultData.getString("result_response"))) {
                        try {
                            InlineCueUtils.setFlag(context, Boolean.parseBoolean(resultData.getString("result_response")), SMART_THINGS);
                        }catch(Exception e) {
                            e.printStackTrace();
                        }
                        Log.d(TAG, "onReceiveResult() : resultCode=" + resultCode + ", resultData=" + resultData + ", result=" + resultData.getString("result_response"));
                    }
                }
            }));

            try {
                // Start failures are caught and printed, leaving the flag at its previous value.
                context.startService(isSupportedIntent);
            }catch (Exception e){
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "not supported Fmm.");
            //Will disable the tips.
            setFlag(context, false, SMART_THINGS);
        }
    }

}
