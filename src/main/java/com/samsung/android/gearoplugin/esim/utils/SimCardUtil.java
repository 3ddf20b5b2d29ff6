/*
 * Reads phone SIM state for the eSIM screens from Android telephony services, the READ_PHONE_STATE
 * permission and per-device preferences kept by HostManagerInterface. When both a test MCC and a
 * test MNC are set through CallforwardingUtil, hasPhoneSimCard and getPhoneSimList report a single
 * test SIM without asking the system. Otherwise they read the active subscriptions and turn each
 * one into a SimInfo carrying slot, display name, number, MCC, MNC and icon. A helper masks phone
 * numbers before they are written to the log.
 */
package com.samsung.android.gearoplugin.esim.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.CallforwardingUtil;
import com.samsung.android.hostmanager.eSimManager.log.EsimLog;
import com.samsung.android.gearoplugin.esim.android.multisim.SimInfo;
import com.samsung.android.gearoplugin.util.Log;

import java.util.ArrayList;
import java.util.List;

public class SimCardUtil {
    private static final String TAG = "SimCardUtil";
    /**
     * Stored slot type used when the preference is missing or empty, so hasPhoneSimInSlot1 returns
     * false in that case.
     */
    public static final String EMPTY_SLOT = "none";

    public static boolean hasPhoneSimInSlot1(String deviceID) {
        return !EMPTY_SLOT.equalsIgnoreCase(getPhoneTypeSlot1(deviceID));
    }

    public static int getPhoneSimCount(Context context) {
        // getPhoneCount gives the number of SIM slots on the phone, not the number of SIMs
        // inserted.
        final int slotCount = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getPhoneCount();
        EsimLog.d(TAG, "getPhoneSimCount() - slotCount : " + slotCount);
        return slotCount;
    }

    public static String getPhoneTypeSlot1(String deviceID) {
        String phoneTypeSlot1 = HostManagerInterface.getInstance()
                .getPreferenceWithFilename(deviceID, "gear_number_pref", "phone_type_slot1");
        Log.d(TAG, "getPhoneTypeSlot1() - phoneTypeSlot1 : " + phoneTypeSlot1);
        if (TextUtils.isEmpty(phoneTypeSlot1)) {
            Log.e(TAG, "getPhoneTypeSlot1 is empty");
            phoneTypeSlot1 = EMPTY_SLOT;
        }
        return phoneTypeSlot1;
    }

    public static boolean hasPhoneSimCard(Context context) {

        String testMcc = CallforwardingUtil.getTestMCC();
        String testMnc = CallforwardingUtil.getTestMNC();
        boolean readPhonegrant;
        // The test override returns true before the permission check, so it works without
        // READ_PHONE_STATE.
        if (testMcc != null && !testMcc.isEmpty() && testMnc != null && !testMnc.isEmpty()) {
            EsimLog.ew(TAG, "hasPhoneSimCard() - set test sim card");
            return true;
        }
        SubscriptionManager subscriptionManager = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        readPhonegrant = ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) ==
                PackageManager.PERMISSION_GRANTED;
        // Without READ_PHONE_STATE the subscription list is not read, and the method reports no
        // SIM.
        if (!readPhonegrant || subscriptionManager == null) {
            EsimLog.ew(TAG, "hasPhoneSimCard() - readPhonegrant : " + readPhonegrant +
                    ", subscriptionManager : " + subscriptionManager);
            return false;
        }
        List<SubscriptionInfo> subInfoList =  subscriptionManager.getActiveSubscriptionInfoList();
        if (subInfoList == null) {
            EsimLog.ew(TAG, "hasPhoneSimCard() - subInfoList is null");
            return false;
        }
        int simSize = subInfoList.size();
        EsimLog.dw(TAG, "getPhoneSimList() - simSize : " + simSize);
        return simSize > 0 ? true : false;
    }

    public static ArrayList<SimInfo> getPhoneSimList(Context context) {
        ArrayList<SimInfo> simList = new ArrayList<>();
        String simName;
        String simNumber;
        String mcc;
        String mnc;
        Bitmap simBitmap;
        String testMcc = CallforwardingUtil.getTestMCC();
        String testMnc = CallforwardingUtil.getTestMNC();

        if (testMcc != null && !testMcc.isEmpty() && testMnc != null && !testMnc.isEmpty()) {
            EsimLog.dw(TAG, "Test MCC & MNC found. mcc = " + testMcc + " mnc = " + testMnc);
            // The test entry uses slot 0 and has no icon bitmap.
            simList.add(new SimInfo("0", "Test SIM", "1234567890",
                    testMcc, testMnc, null));
            return simList;
        }


        SubscriptionManager subscriptionManager = SubscriptionManager.from(context);
        List<SubscriptionInfo> subInfoList = subscriptionManager.getActiveSubscriptionInfoList();
        if (subInfoList != null) {
            int simSize = subInfoList.size();
            EsimLog.dw(TAG, "simSize : " + simSize);
            for (int inx = 0; inx < simSize; ++inx) {
                SubscriptionInfo subscriptionInfo = subInfoList.get(inx);
                if (subscriptionInfo != null) {
                    final int slotNo = subscriptionInfo.getSimSlotIndex();
                    // Slot 0 gets the first SIM name; every other index, including a negative one,
                    // gets the second name.
                    if (slotNo == 0) {
                        simName = context.getResources().getString(R.string.esim_sim_1_name);
                    } else {
                        simName = context.getResources().getString(R.string.esim_sim_2_name);
                    }
                    simNumber = subscriptionInfo.getNumber();
                    // getMcc and getMnc return int, so leading zeros are lost: an MNC of 05
                    // becomes "5". Exact string comparisons elsewhere may then fail.
                    mcc = String.valueOf(subscriptionInfo.getMcc());
                    mnc = String.valueOf(subscriptionInfo.getMnc());
                    simBitmap = subscriptionInfo.createIconBitmap(context);

                    // A blank number is replaced with the carrier name so the entry still has
                    // something to show.
                    if (simNumber == null || simNumber.trim().isEmpty()) {
                        String carrierName = String.valueOf(subscriptionInfo.getCarrierName());
                        simNumber = carrierName;
                    }

                    SimInfo data = new SimInfo(String.valueOf(slotNo), simName, simNumber,
                            mcc, mnc, simBitmap);
                    simList.add(data);
                    EsimLog.dw(TAG, "simName : " + simName + ", simNumber : " + getHiddenPhoneNumber(simNumber) +
                            ", MCC : " + mcc + ", MNC : " + mnc);
                } else {
                    EsimLog.dw(TAG, "Subscription info not available");
                }
            }
        }
        return simList;
    }

    /**
     * Replaces every digit except the last three characters with X, and leaves other characters as
     * they are. Example: 12345678 has length 8, so indices 0 to 4 are masked, giving XXXXX678.
     * Numbers of three or fewer characters are returned unchanged.
     */
    private static String getHiddenPhoneNumber(String simNumber) {
        if (TextUtils.isEmpty(simNumber)) {
            return simNumber;
        }
        StringBuilder mutableWord = new StringBuilder(simNumber);
        final int simNumLen = simNumber.length();
        for (int idx = 0; idx < simNumLen - 3; idx++) {
            if (simNumber.charAt(idx) >= '0' && simNumber.charAt(idx) <= '9') {
                mutableWord.setCharAt(idx, 'X');
            }
        }
        return mutableWord.toString();
    }
}
