/*
 * Answers SIM and telephony questions for one or more SIM slots. Public queries go directly to
 * TelephonyManager and SubscriptionManager. Vendor or hidden queries are called by name through
 * ReflectUtil, and a null result is mapped to a fallback such as -1, false, "" or the caller's
 * default. A slot index is turned into a subscription id in one of two ways: getSubscriptionId
 * asks SubscriptionManager, while getSubIdUsingProperty parses the ril.subinfo system property.
 * Callers obtain the managers from getTelephonyManager or getSubscriptionManager and pass them
 * into the overloads that take them. The only fields are constants.
 */
package com.samsung.android.app.watchmanager.plugin.selibrary.sim;

import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.samsung.android.app.watchmanager.plugin.libinterface.sim.MultiSimManagerInterface;
import com.samsung.android.app.watchmanager.plugin.selibrary.ReflectUtil;

/**
 * Member functions of this class handle sim.
 * @hide
 */
@SuppressWarnings("Unused")
public class MultiSimManager implements MultiSimManagerInterface {

    private final static String TAG = "GM/MultiSimManager";
    /**
     * Holds the same value that getSubIdUsingProperty returns when the property gives no
     * subscription id for a slot.
     */
    private final static int DEFAULT_SUBSCRIPTION_ID = Integer.MAX_VALUE;

    /**
     * Overloads that take only a slot index return fixed values and query nothing. The overloads
     * that take a manager do the real work.
     */
    @Override
    public String getLine1Number(int slot) {
        return null;
    }

    @Override
    public String getLine1Number(TelephonyManager tm, int subId) {
        // createForSubscriptionId returns a TelephonyManager bound to subId, so the number read
        // belongs to that subscription and not to the default one.
        return tm.createForSubscriptionId(subId).getLine1Number();
    }

    @Override
    public String getSimOperator(int slot) {
        return null;
    }

    @Override
    public String getSimOperator(SubscriptionManager sm, int subId) {
        // If subId has no active subscription, the lookup gives null and the method returns null.
        SubscriptionInfo subscriptionInfo = sm.getActiveSubscriptionInfo(subId);
        if (subscriptionInfo == null) {
            return null;
        }
        // MCC and MNC are joined as the SIM gives them, leading zeros kept. For example, MCC 450 and
        // MNC 05 give "45005"; before API 29 only their numbers are known, so MNC 05 gives "4505".
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                ? subscriptionInfo.getMccString() + subscriptionInfo.getMncString()
                : String.valueOf(subscriptionInfo.getMcc()) + String.valueOf(subscriptionInfo.getMnc());
    }

    @Override
    public int getInsertedSimNum(SubscriptionManager sm) {
        int subScriptionCount = 0;

        // If the count query throws any exception, the exception is logged and the method reports
        // 0 inserted SIMs.
        try {
            subScriptionCount = sm.getActiveSubscriptionInfoCount();
        } catch (Exception e) {
            Log.i(TAG, " getInsertedSimNume : " + e.getMessage());
        }
        return subScriptionCount;
    }

    @Override
    public int getIndexSimProfile(final int simSlot) {
        return -1;
    }

    @Override
    public boolean isInsertedSimSlot(int simSlot) {
        return false;
    }

    @Override
    public String getTelephonyProperty(String propName, int slotId, String defaultVal) {
        Object result;
        // Arguments are passed in the order slotId, propName, defaultVal. A null result gives
        // defaultVal.
        result = ReflectUtil.callMethod(TelephonyManager.class, "semGetTelephonyProperty", new Object[]{slotId, propName, defaultVal});
        return result == null ? defaultVal : (String) result;
    }

    @Override
    public boolean isMultiSimSlot(TelephonyManager tm) {
        // A phone count of 2 gives true; a count of 1 gives false.
        return tm.getPhoneCount() > 1;
    }

    @Override
    public boolean isNetworkRoaming(int slot) {
        return false;
    }

    @Override
    public boolean isNetworkRoaming(TelephonyManager tm, int subId) {
        return tm.createForSubscriptionId(subId).isNetworkRoaming();
    }

    @Override
    public int getSimSlotCount(TelephonyManager tm) {
        // The slot count is the platform phone count, whereas the no-argument overload returns 0.
        return tm.getPhoneCount();
    }

    @Override
    public int getSimSlotCount() {
        return 0;
    }

    @Override
    public int getCurrentPhoneType(int slot) {
        return 0;
    }

    @Override
    public int getCurrentPhoneType(TelephonyManager tm, int subId) {
        return tm.createForSubscriptionId(subId).getPhoneType();
    }

    @Override
    public int getCallState(int slot) {
        return 0;
    }

    @Override
    public int getCallState(TelephonyManager tm, int slot) {
        Object result;
        // A null reflective result is reported as -1.
        result = ReflectUtil.callMethod(tm, "semGetCallState", slot);
        return result == null ? -1 : (int) result;
    }

    @Override
    public int getPhoneId(Object subId) {
        Object result;
        // The class is named by string and int.class is passed alongside the argument array. A
        // null result gives -1.
        result = ReflectUtil.callMethod("android.telephony.SubscriptionManager", "getPhoneId", int.class, new Object[]{subId});
        return result == null ? -1 : (int) result;
    }

    @Override
    public int SIMSLOT1() {
        return 0;
    }

    /**
     * This method and SIMSLOT2 with a manager do the same thing: each returns the single element
     * from getSubscriptionId for simId. That is the active subscription id in slot simId, or -1.
     * The overloads with no arguments return the fixed slot indices 0 and 1.
     */
    @Override
    public int SIMSLOT1(SubscriptionManager sm, int simId) {
        return getSubscriptionId(sm, simId)[0];
    }

    @Override
    public int SIMSLOT2() {
        return 1;
    }

    @Override
    public int SIMSLOT2(SubscriptionManager sm, int simId) {
        return getSubscriptionId(sm, simId)[0];
    }

    /**
     * The four TYPE methods return fixed codes: default 0, voice 1, SMS 2 and data 3.
     */
    @Override
    public int TYPE_VOICE() {
        return 1;
    }

    @Override
    public int TYPE_SMS() {
        return 2;
    }

    @Override
    public int TYPE_DATA() {
        return 3;
    }

    @Override
    public int TYPE_DEFAULT() {
        return 0;
    }


    @Override
    public int getSimState(TelephonyManager tm, int slot) {
        Object result;
        // A null reflective result is reported as -1.
        result = ReflectUtil.callMethod(tm, "semGetSimState", slot);
        return result == null ? -1 : (int) result;
    }

    @Override
    public TelephonyManager getTelephonyManager(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    @Override
    public SubscriptionManager getSubscriptionManager(Context context) {
        return SubscriptionManager.from(context);
    }

    @Override
    public Object getDefaultSmsSubId() {
        Object result;
        // A null result is returned as a boxed -1, because the return type is Object.
        result = ReflectUtil.callMethod(SubscriptionManager.class, "getDefaultSmsSubscriptionId", new Object[0]);
        return result == null ? -1 : (int) result;
    }

    @Override
    public boolean hasIccCard(TelephonyManager tm, int slotId) {
        Object result;
        // A null reflective result means no card is reported (false).
        result = ReflectUtil.callMethod(tm, "semHasIccCard", slotId);
        return result == null? false : (boolean) result;
    }

    @Override
    public String getSubscriberId(TelephonyManager tm, int slotId) {
        Object result;
        // The subscription id comes from the ril.subinfo property, not from SubscriptionManager.
        // If the property has no usable entry for the slot, Integer.MAX_VALUE is passed instead. A
        // null result gives "".
        result = ReflectUtil.callMethod(tm, "getSubscriberId", getSubIdUsingProperty(slotId));
        return result == null ? "" : (String) result;
    }

    /**
     * Always returns a one-element array. The element is -1 when sm is null or the slot has no
     * active subscription. For example, slot 0 with active subscription 3 gives {3}.
     */
    @Override
    public int[] getSubscriptionId(SubscriptionManager sm, int slotId) {
        int subscriptionId;
        if(sm != null) {
            SubscriptionInfo subscriptionInfo = sm.getActiveSubscriptionInfoForSimSlotIndex(slotId);
            if (subscriptionInfo != null)
                subscriptionId = subscriptionInfo.getSubscriptionId();
            else
                subscriptionId = -1;
        } else {
            subscriptionId = -1;
        }
        return new int[]{subscriptionId};
    }

    /**
     * Splits the property on "," and takes the entry at slotId, then splits that entry on ":" and
     * parses its second field. For example, "0:3,1:4" with slot 1 gives the entry "1:4" and
     * returns 4.
     */
    private int getSubIdUsingProperty(int slotId) {
        String strSubInfoList;
        String strSubInfo = null;
        Object result;
        // When SemSystemProperties cannot be found, the result stays null and the method falls
        // through to Integer.MAX_VALUE.
        Class semSystemPropertiesCls = ReflectUtil.getClass("android.os.SemSystemProperties");
        if(semSystemPropertiesCls != null) {
            result = ReflectUtil.callMethod(semSystemPropertiesCls, "get", new Object[] {"ril.subinfo", ""});
        } else {
            result = null;
        }
        strSubInfoList = result == null ? null : (String) result;

        if (strSubInfoList != null && strSubInfoList.length() > 0) {
            String[] strSubInfoListForSep = strSubInfoList.split(",");
            // This bounds check stops a negative or too-large slotId, or an empty entry, from
            // being indexed. Such slots fall through to the fallback.
            if (slotId >= 0 && slotId < strSubInfoListForSep.length &&
                    !TextUtils.isEmpty(strSubInfoListForSep[slotId])) {
                strSubInfo = strSubInfoListForSep[slotId];
            }
        }
        if (strSubInfo != null && strSubInfo.length() > 0) {
            String[] strSubInfoForSep = strSubInfo.split(":");
            // An entry with no ":" or with an empty second field is skipped, for example "1" or
            // "1:".
            if (strSubInfoForSep.length > 1 &&
                    !TextUtils.isEmpty(strSubInfoForSep[1])) {
                // If the second field is not numeric, parseInt throws NumberFormatException, which
                // reaches the caller.
                return Integer.parseInt(strSubInfoForSep[1]);
            }
        }
        // Returned whenever no subscription id could be parsed, whether the property was missing,
        // the slot was out of range or the entry was malformed.
        return Integer.MAX_VALUE;
    }
}
