/*
 * Implements the multi-SIM interface through reflection on two platform classes loaded once in a
 * static block. MultiSimManager's methods are called statically. MultiSimTelephonyManager's
 * getDefault(int) yields a per-subscription instance, which then receives the actual call. Each
 * public method looks up its target by name through getMethod or getTelephonyMethod and runs it
 * through invoke or invokeTelephony, which return a default chosen by the caller when a class or
 * method is missing or the call throws. The TYPE_* methods throw UnsupportedOperationException.
 */
package com.samsung.android.app.watchmanager.plugin.sdllibrary.sim;

import android.content.Context;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.samsung.android.app.watchmanager.plugin.libinterface.sim.MultiSimManagerInterface;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * This class provides applications access to the state of the mobile telephony devices
 * through reflection on the platform's multi-SIM classes.
 */
public class MultiSimManagerUnderL implements MultiSimManagerInterface {
    /**
     * Stays null when the static block fails to load it. Every lookup through getMethod then
     * returns null, and callers fall back to their defaults.
     */
    private static Class<?> sMultiSimManagerClass;
    /**
     * Loaded after sMultiSimManagerClass in the same try, so it also stays null when the first
     * class is missing.
     */
    private static Class<?> sMultiSimTelephonyManagerClass;

    static {
        try {
            sMultiSimManagerClass = Class.forName("com.android.internal.telephony.MultiSimManager");
            sMultiSimTelephonyManagerClass =
                    Class.forName("android.telephony.MultiSimTelephonyManager");
        } catch (ClassNotFoundException e) {
            Log.i("GM/MultiSimManager", "MultiSimManager init failed");
        }
    }

    /**
     * No type codes exist here, so callers get UnsupportedOperationException instead of a number.
     */
    public int TYPE_DATA() {
        throw new UnsupportedOperationException("TYPE_DATA");
    }

    public int TYPE_DEFAULT() {
        throw new UnsupportedOperationException("TYPE_DEFAULT");
    }

    public int TYPE_SMS() {
        throw new UnsupportedOperationException("TYPE_SMS");
    }

    public int TYPE_VOICE() {
        throw new UnsupportedOperationException("TYPE_VOICE");
    }

    /**
     * The first SIM slot.
     */
    public int SIMSLOT1() {
        return 0;
    }

    /**
     * Both arguments are ignored.
     */
    public int SIMSLOT1(SubscriptionManager sm, int x) {
        return 0;
    }

    /**
     * The second SIM slot.
     */
    public int SIMSLOT2() {
        return 1;
    }

    public int SIMSLOT2(SubscriptionManager sm, int x) {
        return 1;
    }

    @Override
    public TelephonyManager getTelephonyManager(Context context) {
        return null;
    }

    @Override
    public SubscriptionManager getSubscriptionManager(Context context) {
        return null;
    }

    /**
     * Returns the index of the SIM profile for the given slot, or -1 if it can't be read.
     */
    public int getIndexSimProfile(int subscription) {
        // Looks up the static getIndexSimProfile(int) and calls it with the given slot. A failed
        // call yields the -1 default, which the Integer cast then unboxes.
        Method method = getMethod("getIndexSimProfile", int.class);
        if (method == null) {
            return -1;
        }
        return (Integer) invoke(method, -1, subscription);
    }

    @Override
    public int getCurrentPhoneType(int subId) {
        // Finds the getCurrentPhoneType method that takes no arguments. invokeTelephony uses subId
        // only to fetch the instance for that subscription and then calls the method with no
        // arguments. A missing method or a failed call gives 0.
        Method m = getTelephonyMethod("getCurrentPhoneType");
        Integer i = null;
        if (m != null) {
            i = invokeTelephony(m, 0, subId);
        }
        return i != null ? i : 0;
    }

    @Override
    public int getCurrentPhoneType(TelephonyManager tm, int subId) {
        return 0;
    }

    @Override
    public String getLine1Number(int subId) {
        Method m = getTelephonyMethod("getLine1Number");
        String num = null;
        if (m != null) {
            num = invokeTelephony(m, null, subId);
        }
        return num;
    }
    
    public String getLine1Number(TelephonyManager tm, int subId) {
        return null;
    }

    public boolean isNetworkRoaming(TelephonyManager tm, int subId) {
        return false;
    }

    @Override
    public boolean isNetworkRoaming(int subId) {
        Method m = getTelephonyMethod("isNetworkRoaming");
        Boolean b = null;
        if (m != null) {
            b = invokeTelephony(m, false, subId);
        }
        // A null result and a false result both give false.
        return (b != null && b.booleanValue()) ? true : false;
    }

    @Override
    public int getCallState(int subId) {
        Method m = getTelephonyMethod("getCallState");
        Integer i = null;
        if (m != null) {
            i = invokeTelephony(m, 0, subId);
        }
        return i != null ? i : 0;
    }

    @Override
    public int getCallState(TelephonyManager tm, int simSlot) {
        return getCallState(simSlot);
    }

    @Override
    public int getSimState(TelephonyManager tm, int simSlot) {
        Method m = getTelephonyMethod("getSimState");
        Integer i = null;
        if (m != null) {
            i = invokeTelephony(m, 0, simSlot);
        }
        return i != null ? i : 0;
    }

    @Override
    public String getSimOperator(int simSlot) {
        // Defaults to an empty string, unlike getLine1Number and getSubscriberId, which return
        // null when the method is missing.
        String operator = "";
        Method m = getTelephonyMethod("getSimOperator");
        if (m != null) {
            operator = (String)invokeTelephony(m, "", simSlot);
        }
        return operator;
    }

    @Override
    public String getSimOperator(SubscriptionManager sm, int simSlot) {
        // Performs the same lookup as getSimOperator(int); sm is ignored.
        String operator = "";
        Method m = getTelephonyMethod("getSimOperator");
        if (m != null) {
            operator = (String)invokeTelephony(m, "", simSlot);
        }
        return operator;
    }

    @Override
    public Object getDefaultSmsSubId() {
        return null;
    }

    @Override
    public int getPhoneId(Object subId) {
        return -1;
    }

    @Override
    public int getSimSlotCount() {
        // Calls the static getSimSlotCount() on MultiSimManager with no arguments. 0 covers a
        // missing class, a missing method or a failed call.
        Method m = getMethod("getSimSlotCount");
        Integer i = null;
        if (m != null) {
            i = (Integer) invoke(m, 0);
        }
        return i != null ? i : 0;
    }

    @Override
    public boolean isInsertedSimSlot(int simSlot) {
        Method m = getMethod("isInsertedSimSlot", int.class);
        Boolean b = null;
        if (m != null) {
            b = (Boolean) invoke(m, false, simSlot);
        }
        return (b != null && b.booleanValue()) ? true : false;
    }

    @Override
    public boolean isMultiSimSlot(TelephonyManager tm) {
        // tm is ignored; the answer comes from the static isMultiSimSlot() on MultiSimManager.
        Method m = getMethod("isMultiSimSlot");
        Boolean b = null;
        if (m != null) {
            b = (Boolean) invoke(m, false);
        }
        return (b != null && b.booleanValue()) ? true : false;
    }

    @Override
    public int getSimSlotCount(TelephonyManager tm) {
        Method m = getMethod("getSimSlotCount");
        Integer i = null;
        if (m != null) {
            i = (Integer) invoke(m, 0);
        }
        return i != null ? i : 0;
    }

    @Override
    public int getInsertedSimNum(SubscriptionManager sm) {
        // sm is ignored, and 0 is returned when the count cannot be read.
        Method m = getMethod("getInsertedSimNum");
        Integer i = null;
        if (m != null) {
            i = (Integer) invoke(m, 0);
        }
        return i != null ? i : 0;
    }

    @Override
    public boolean hasIccCard(TelephonyManager tm, int simSlot) {
        Method m = getTelephonyMethod("hasIccCard");
        Boolean b = null;
        if (m != null) {
            b = invokeTelephony(m, false, simSlot);
        }
        return (b != null && b.booleanValue()) ? true : false;
    }

    @Override
    public String getSubscriberId(TelephonyManager tm, int simSlot) {
        Method m = getTelephonyMethod("getSubscriberId");
        String subscriberId = null;
        if (m != null) {
            subscriberId = (String)invokeTelephony(m, null, simSlot);
        }
        return subscriberId;
    }

    @Override
    public String getTelephonyProperty(String property, int simSlot, String defValue) {
        // A static (property, slot, default) method, like the one that MultiSimManager uses from
        // Lollipop on.
        Method m = getTelephonyMethod("getTelephonyProperty", String.class, int.class, String.class);
        // Falls back to defValue both when the lookup fails and when the call throws. invoke
        // passes sMultiSimManagerClass as the receiver, which Method.invoke ignores for a static
        // method.
        return m == null ? defValue : (String)invoke(m, defValue, property, simSlot, defValue);
    }

    @Override
    public int[] getSubscriptionId(SubscriptionManager sm, int subId) {
        // Ignores both arguments and returns a new empty array, never null.
        return new int[0];
    }

    /**
     * Finds public methods only, including inherited ones, as Class.getMethod does. Returns null
     * when the class did not load or when no method matches the name and parameter types.
     */
    private static Method getMethod(String methodName, Class<?>... parameterTypes) {
        Method m = null;
        if (sMultiSimManagerClass == null) {
            return null;
        }
        try {
            m = sMultiSimManagerClass.getMethod(methodName, parameterTypes);
        } catch (NoSuchMethodException e) {
            // do nothing
        }
        return m;
    }

    /**
     * Uses the Class object as the receiver, which Method.invoke ignores for static methods, so m
     * must be static. IllegalAccessException and InvocationTargetException yield defaultValue.
     * Other reflection errors, such as IllegalArgumentException from wrong argument types,
     * propagate to the caller.
     */
    private static Object invoke(Method m, Object defaultValue, Object... args) {
        try {
            return m.invoke(sMultiSimManagerClass, args);
        } catch (IllegalAccessException e) {
            // do nothing
        } catch (InvocationTargetException e) {
            // do nothing
        }
        return defaultValue;
    }

    /**
     * Works like getMethod but searches MultiSimTelephonyManager. It returns null when that class
     * did not load or has no matching public method.
     */
    private static Method getTelephonyMethod(String methodName, Class<?>... parameterTypes) {
        Method m = null;
        if (sMultiSimTelephonyManagerClass == null) {
            return null;
        }
        try {
            m = sMultiSimTelephonyManagerClass.getMethod(methodName, parameterTypes);
        } catch (NoSuchMethodException e) {
            // do nothing
        }
        return m;
    }

    private static <T> T invokeTelephony(Method m, T defaultValue, int subId, Object... args) {
        // getDefault(int) is looked up again on every call and invoked statically with subId to
        // obtain the instance that m runs on.
        Method getInstance = getTelephonyMethod("getDefault", int.class);
        if (getInstance == null) {
            return defaultValue;
        }

        try {
            Object instance = getInstance.invoke(sMultiSimTelephonyManagerClass, subId);
            if (instance != null) {
                // The cast to T is unchecked, so a return value of the wrong type surfaces as a
                // ClassCastException in the caller, not here. A null instance falls through to
                // defaultValue.
                return (T)m.invoke(instance, args);
            }
        } catch (IllegalAccessException e) {
            // do nothing
        } catch (InvocationTargetException e) {
            // do nothing
        }
        return defaultValue;
    }
}
