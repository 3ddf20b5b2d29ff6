package com.samsung.android.hostmanager.callforward;

import android.content.Context;
import android.os.Environment;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.utils.Log;
import com.samsung.android.hostmanager.utils.PrefUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * Call forwarding and NumberSync facts about the phone and the watch.
 */
public class CallforwardingUtil {
    private static final String PREF_SETTINGS = "PrefSettings";

    /** Whether the watch said, in its settings snapshot, that it supports NumberSync. */
    public static boolean hasNumberSyncFeature(Context context, String deviceId) {
        return "true".equals(PrefUtils.getPreferenceWithFilename(context, deviceId, PREF_SETTINGS, "support.callforward.numbersync"));
    }

    /** Whether the watch reported that it can have the phone's calls forwarded to it. */
    public static boolean checkCallforwardingFeature(String deviceId) {
        return StatusUtils.isSupportFeatureWearable(deviceId, "callforward");
    }

    public static boolean isSupportedAutoCallforward(Context context, String deviceId) {
        return StatusUtils.isSupportFeatureWearable(deviceId, "callforward.auto");
    }

    /** The user's auto call forwarding switch for this watch. */
    public static boolean isCheckedAutoCallForward(Context context, String deviceId) {
        return "true".equals(PrefUtils.getPreferenceWithFilename(context, deviceId, PREF_SETTINGS, "auto_call_forward"));
    }

    /** How many of the phone's SIM slots hold an active SIM. */
    public static int getPhoneSimCount(Context context, String deviceId) {
        SubscriptionManager sm = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        try {
            List<SubscriptionInfo> infos = sm == null ? null : sm.getActiveSubscriptionInfoList();
            if (infos != null) {
                return infos.size();
            }
        } catch (SecurityException e) {
            Log.e(TAG, "getPhoneSimCount() - " + e);
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY ? 1 : 0;
    }

    /** Whether the phone holds an active SIM. */
    public static boolean hasPhoneSIM(Context context, String deviceId) {
        return getPhoneSimCount(context, deviceId) > 0;
    }

    /**
     * A test MCC/MNC, kept in <external storage>/callforward/values.txt (MCC line, then MNC line):
     * while it is there, the SIM getters below return it instead of the SIM's. Both empty writes
     * nothing.
     */
    public static void setMobileCode(String mcc, String mnc) {
        if (mcc.isEmpty() && mnc.isEmpty()) {
            return;
        }
        try {
            File file = testCodeFile();
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), (mcc + "\n" + mnc).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.e(TAG, "setMobileCode() - " + e);
        }
    }

    public static String getMCCSim1() {
        return getCode(0, 0);
    }

    public static String getMNCSim1() {
        return getCode(0, 1);
    }

    public static String getMCCSim2() {
        return getCode(1, 0);
    }

    public static String getMNCSim2() {
        return getCode(1, 1);
    }

    private static final String TAG = "CallforwardingUtil";

    private static File testCodeFile() {
        return new File(Environment.getExternalStorageDirectory(), "callforward/values.txt");
    }

    /** part 0 is the MCC, 1 the MNC: of the test file when it has one, else of the SIM in this slot. */
    private static String getCode(int slot, int part) {
        try {
            List<String> lines = Files.readAllLines(testCodeFile().toPath(), StandardCharsets.UTF_8);
            if (lines.size() > part && !lines.get(part).isEmpty()) {
                return lines.get(part);
            }
        } catch (IOException e) {
            // no test code
        }
        Context context = HMApplication.getAppContext();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        SubscriptionManager sm = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        String operator;
        try {
            SubscriptionInfo info = sm == null ? null : sm.getActiveSubscriptionInfoForSimSlotIndex(slot);
            operator = info != null ? tm.createForSubscriptionId(info.getSubscriptionId()).getSimOperator()
                    : slot == 0 ? tm.getSimOperator() : null;
        } catch (SecurityException e) {
            operator = null;
        }
        return part == 0 ? SharedCommonUtils.getMCC(operator) : SharedCommonUtils.getMNC(operator);
    }
}
