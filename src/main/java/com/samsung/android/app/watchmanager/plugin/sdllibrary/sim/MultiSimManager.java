/*
 * Implements the multi-SIM interface mostly by passing slot and subscription ids straight to the
 * static methods of com.samsung.android.telephony.MultiSimManager. Overloads that take a
 * TelephonyManager or SubscriptionManager ignore it and delegate either to the id-only form or to
 * the same static call. Type and slot constants are fixed numbers. The two subscription-id helpers
 * go through ReflectUtil and choose an int or long form by SDK level. The class holds no state.
 */
package com.samsung.android.app.watchmanager.plugin.sdllibrary.sim;

import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.samsung.android.app.watchmanager.plugin.libinterface.sim.MultiSimManagerInterface;
import com.samsung.android.app.watchmanager.plugin.sdllibrary.reflectwrapper.ReflectUtil;

/**
 * This class provides applications access to the state of the device telephony
 * depends on the type of device.
 */
public class MultiSimManager implements MultiSimManagerInterface {

    /**
     * Fixed type codes: default 0, voice 1, SMS 2, data 3.
     */
    @Override
    public int TYPE_DATA() {
        return 3;
    }

    @Override
    public int TYPE_DEFAULT() {
        return 0;
    }

    @Override
    public int TYPE_SMS() {
        return 2;
    }

    @Override
    public int TYPE_VOICE() {
        return 1;
    }
    
    /**
     * Ignores both arguments and returns slot index 0, the same value as SIMSLOT1().
     */
    @Override
    public int SIMSLOT1(SubscriptionManager sm, int x) {
        return SIMSLOT1();
    }

    @Override
    public int SIMSLOT2(SubscriptionManager sm, int x) {
        return SIMSLOT2();
    }

    @Override
    public TelephonyManager getTelephonyManager(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    @Override
    public SubscriptionManager getSubscriptionManager(Context context) {
        // SubscriptionManager.from is called only from API 22 on. Below that, callers get null and
        // must handle it.
        if (Build.VERSION.SDK_INT >= 22) {
            return SubscriptionManager.from(context);
        }
        return null;
    }

    @Override
    public int getCurrentPhoneType(int subId) {
        return com.samsung.android.telephony.MultiSimManager.getCurrentPhoneType(subId);
    }

    @Override
    public int getCurrentPhoneType(TelephonyManager tm, int subId) {
        return com.samsung.android.telephony.MultiSimManager.getCurrentPhoneType(subId);
    }

    @Override
    public String getLine1Number(int subId) {
        return com.samsung.android.telephony.MultiSimManager.getLine1Number(subId);
    }

    @Override
    public String getLine1Number(TelephonyManager tm, int phoneId) {
        // The phoneId is passed on unchanged as the subId of the id-only overload.
        return getLine1Number(phoneId);
    }

    @Override
    public boolean isNetworkRoaming(int subId) {
        return com.samsung.android.telephony.MultiSimManager.isNetworkRoaming(subId);
    }

    @Override
    public boolean isNetworkRoaming(TelephonyManager tm, int subId) {
        return isNetworkRoaming(subId);
    }

    @Override
    public int getCallState(int subId) {
        int state = com.samsung.android.telephony.MultiSimManager.getCallState(subId);
        return state;
    }

    @Override
    public int getCallState(TelephonyManager tm, int simSlot) {
        return getCallState(simSlot);
    }

    @Override
    public int getSimState(TelephonyManager tm, int simSlot) {
        int state = com.samsung.android.telephony.MultiSimManager.getSimState(simSlot);
        return state;
    }

    @Override
    public String getSimOperator(int simSlot) {
        String operator = com.samsung.android.telephony.MultiSimManager.getSimOperator(simSlot);
        return operator;
    }

    @Override
    public String getSimOperator(SubscriptionManager sm, int simSlot) {
        return null;
    }

    @Override
    public int getSimSlotCount() {
        return com.samsung.android.telephony.MultiSimManager.getSimSlotCount();
    }

    @Override
    public Object getDefaultSmsSubId() {
        // Both branches make the same reflective call and differ only in how the ternary types the
        // result. With the Integer cast the expression is int, so an Integer is boxed back. With
        // the long cast the expression is long, so a Long comes out. A null result becomes -1 of
        // that type: Integer -1 on API 22 and above, Long -1 below.
        if (Build.VERSION.SDK_INT >= 22) {
            Object ret = ReflectUtil.callMethod(SubscriptionManager.class,
                    "getDefaultSmsSubId", new Object[] {});
            return ret == null ? -1 : (Integer)ret;
        } else {
            Object ret = ReflectUtil.callMethod(SubscriptionManager.class,
                    "getDefaultSmsSubId", new Object[] {});
            return ret == null ? -1 : (long)ret;
        }
    }

    @Override
    public int getPhoneId(Object subId) {
        // Looks up SubscriptionManager.getPhoneId by name, with an int parameter from API 22 on
        // and a long parameter below that, and passes subId through as given. A null result gives
        // -1; otherwise the Integer is unboxed.
        if (Build.VERSION.SDK_INT >= 22) {
            Object ret = ReflectUtil.callMethod("android.telephony.SubscriptionManager",
                    "getPhoneId", int.class, new Object[] { subId });
            return ret != null ? (int) ret : -1;
        } else {
            Object ret = ReflectUtil.callMethod("android.telephony.SubscriptionManager",
                    "getPhoneId", long.class, new Object[] { subId });
            return ret != null ? (int) ret : -1;
        }
    }
    @Override
    public boolean isMultiSimSlot(TelephonyManager tm) {
        // Returns true only for two or more slots, so a count of 1 gives false.
        return getSimSlotCount() > 1;
    }

    @Override
    public int getSimSlotCount(TelephonyManager tm) {
        return getSimSlotCount();
    }

    @Override
    public int getInsertedSimNum(SubscriptionManager sm) {
        // sm is ignored; the platform reports the inserted-SIM count directly.
        return com.samsung.android.telephony.MultiSimManager.getInsertedSimCount();
    }

    @Override
    public boolean isInsertedSimSlot(int i) {
        return false;
    }

    @Override
    public boolean hasIccCard(TelephonyManager tm, int simSlot) {
        return com.samsung.android.telephony.MultiSimManager.hasIccCard(simSlot);
    }

    @Override
    public String getSubscriberId(TelephonyManager tm, int simSlot) {
        return com.samsung.android.telephony.MultiSimManager.getSubscriberId(simSlot);
    }

    @Override
    public int getIndexSimProfile(int simSlot) {
        return -1;
    }

    @Override
    public String getTelephonyProperty(String property, int simSlot, String defValue) {
        return com.samsung.android.telephony.MultiSimManager.getTelephonyProperty(property, simSlot, defValue);
    }

    @Override
    public int SIMSLOT1() {
        return 0;
    }

    @Override
    public int SIMSLOT2() {
        return 1;
    }

    @Override
    public int[] getSubscriptionId(SubscriptionManager sm, int simSlot) {
        return com.samsung.android.telephony.MultiSimManager.getSubscriptionId(simSlot);
    }

}
