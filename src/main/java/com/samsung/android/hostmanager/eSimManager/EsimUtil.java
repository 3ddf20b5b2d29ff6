package com.samsung.android.hostmanager.eSimManager;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.callforward.CallforwardingUtil;
import com.samsung.android.hostmanager.eSimManager.log.EsimLog;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.utils.PrefUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * eSIM helpers of the host manager.
 */
public class EsimUtil {

    /**
     * Masks all but the last four characters of an id for logging ("8912345678" gives
     * "******5678"; four or fewer characters are masked completely). Debuggable builds log it as
     * it is; an empty id gives null.
     */
    public static String convertLog(final String preLog) {
        if (SharedCommonUtils.DEBUGGABLE()) {
            return preLog;
        }
        if (TextUtils.isEmpty(preLog)) {
            return null;
        }
        StringBuilder sb = new StringBuilder(preLog);
        int length = sb.length();
        if (length > 4) {
            length -= 4;
        }
        for (int i = 0; i < length; i++) {
            sb.setCharAt(i, '*');
        }
        return sb.toString();
    }

    private static final String TAG = "EsimUtil";
    /** Work put off until the user unlocks: kept in device-protected storage, task name -> value. */
    private static final String PREF_TASKS_AFTER_UNLOCKED = "esim_tasks_after_unlocked";
    private static ConnectivityManager.NetworkCallback sNetworkCallback;

    /** A watch's own preference file: deviceId_name, as the eSIM screens name it. */
    public static String getSharedPreferenceFileName(String deviceId, String name) {
        return TextUtils.isEmpty(deviceId) ? name : deviceId + "_" + name;
    }

    /** The connected watch's preference file of this name. */
    public static String getSharedPreferenceFileName(String name) {
        return getSharedPreferenceFileName(WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear"), name);
    }

    /** Whether credential-encrypted storage (and with it the eSIM preferences) is still locked. */
    public static boolean isPreferenceLocked(Context context) {
        return !FileEncryptionUtils.isUserUnlocked(context);
    }

    private static SharedPreferences tasks(Context context) {
        return context.createDeviceProtectedStorageContext().getSharedPreferences(PREF_TASKS_AFTER_UNLOCKED, Context.MODE_PRIVATE);
    }

    public static void addTaskAfterUnlocked(Context context, String task, String value) {
        tasks(context).edit().putString(task, value).commit();
    }

    public static void removeTaskAfterUnlocked(Context context, String task) {
        tasks(context).edit().remove(task).commit();
    }

    public static void clearTasksAfterUnlocked(Context context) {
        tasks(context).edit().clear().commit();
    }

    public static List<String> getTasksAfterUnlocked(Context context) {
        return new ArrayList<>(tasks(context).getAll().keySet());
    }

    public static String getTaskValueAfterUnlocked(Context context, String task) {
        return tasks(context).getString(task, null);
    }

    public static boolean isSupportESIM2Activation(String deviceId) {
        return StatusUtils.isSupportFeatureWearable(deviceId, "support.esim2.activation");
    }

    /** The SIM slot chosen for the eSIM service ("esim_selected_sim_slot"), 0 when none was chosen. */
    public static int getSelectedSimSlot(Context context) {
        String slot = PrefUtils.getPreferenceStringFromCe(context, getSharedPreferenceFileName("esim_activation"), "esim_selected_sim_slot");
        return TextUtils.isEmpty(slot) ? 0 : Integer.parseInt(slot);
    }

    public static String getSelectedMcc(int slotId) {
        return slotId == 1 ? CallforwardingUtil.getMCCSim2() : CallforwardingUtil.getMCCSim1();
    }

    public static String getSelectedMnc(int slotId) {
        return slotId == 1 ? CallforwardingUtil.getMNCSim2() : CallforwardingUtil.getMNCSim1();
    }

    /** Whether the phone's eSIM operator is a Chinese one (MCC 460). */
    public static boolean isChinaOperator(String deviceId) {
        return "460".equals(getSelectedMcc(getSelectedSimSlot(HMApplication.getAppContext())));
    }

    /** The number of eSIM profiles the watch last reported ("profile_count"). */
    public static int getESIMProfileCount() {
        String count = PrefUtils.getPreferenceStringFromCe(HMApplication.getAppContext(), getSharedPreferenceFileName("esim_activation"), "profile_count");
        return TextUtils.isEmpty(count) || "null".equals(count) ? 0 : Integer.parseInt(count);
    }

    /** The name a profile is shown under: its nickname, else its name, provider, or id. */
    public static String getDisplayName(String profileName, String nickName, String providerName, String profileId) {
        for (String name : new String[] {nickName, profileName, providerName}) {
            if (!TextUtils.isEmpty(name)) {
                return name;
            }
        }
        return profileId;
    }

    public static void setLastDownloadError(String error) {
        PrefUtils.setPreferenceToCe(HMApplication.getAppContext(), getSharedPreferenceFileName("esim_activation"), "last_download_error", error);
    }

    public static String getStringTime() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }

    /** The scripted test mode: "automatic_test_mode" "on", or the subscription test switch. */
    public static boolean isAutomaticTestModeOn(Context context) {
        String file = getSharedPreferenceFileName("esim_activation");
        return "on".equals(PrefUtils.getPreferenceStringFromCe(context, file, "automatic_test_mode"))
                || PrefUtils.getPreferenceBooleanFromCe(context, file, "automatic_esim_subscription_test_mode");
    }

    public static void resetOperatorInfo(Context context) {
        PrefUtils.clearPreferenceFromCe(context, "esim_operator_info");
    }

    public static void resetOneNumberInfo(Context context) {
        PrefUtils.clearPreferenceFromCe(context, "esim_onenumber_status");
    }

    /**
     * Keeps the IMSI of the phone's SIM as the watch's primary device IMSI ("primary_device_imsi");
     * with hasSim false the stored IMSI is cleared. Returns whether an IMSI was read and kept.
     */
    public static boolean updateIMSIPrimaryDevice(Context context, String deviceId, boolean hasSim) {
        String file = getSharedPreferenceFileName(deviceId, "esim_activation");
        String imsi = null;
        if (hasSim) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            try {
                imsi = tm == null ? null : tm.getSubscriberId();
            } catch (SecurityException e) {
                EsimLog.e(TAG, "updateIMSIPrimaryDevice() - " + e);
            }
        }
        PrefUtils.setPreferenceToCe(context, file, "primary_device_imsi", imsi == null ? "" : imsi);
        EsimLog.d(TAG, "updateIMSIPrimaryDevice() - imsi : " + convertLog(imsi));
        return !TextUtils.isEmpty(imsi);
    }

    /** Keeps the current SIM's IMSI for the connected watch. */
    public static void setImsiPrimaryDevice(Context context) {
        updateIMSIPrimaryDevice(context, WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear"), true);
    }

    /** Asks the watch's operator info once a data network comes up after a SIM change. */
    public static synchronized void checkNetworkConnectionAfterSIMChange(final String deviceId) {
        cancelNetworkConnectionAfterSIMChange();
        ConnectivityManager cm = (ConnectivityManager) HMApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        sNetworkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                cancelNetworkConnectionAfterSIMChange();
                HMeSIMManager.getInstance().requestOperatorInfo(deviceId);
            }
        };
        cm.registerDefaultNetworkCallback(sNetworkCallback);
    }

    public static synchronized void cancelNetworkConnectionAfterSIMChange() {
        if (sNetworkCallback != null) {
            ConnectivityManager cm = (ConnectivityManager) HMApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            cm.unregisterNetworkCallback(sNetworkCallback);
            sNetworkCallback = null;
        }
    }
}
