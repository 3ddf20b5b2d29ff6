package com.samsung.android.app.watchmanager.plugin.libinterface.sim;

import android.content.Context;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

/**
 * Per-SIM telephony facts. The forms that take a TelephonyManager or SubscriptionManager use the
 * public telephony API where the platform allows it; the others ask the platform's multi-SIM class.
 */
public interface MultiSimManagerInterface {
    int TYPE_VOICE();

    int TYPE_SMS();

    int TYPE_DATA();

    int TYPE_DEFAULT();

    int SIMSLOT1();

    int SIMSLOT1(SubscriptionManager subscriptionManager, int simSlot);

    int SIMSLOT2();

    int SIMSLOT2(SubscriptionManager subscriptionManager, int simSlot);

    TelephonyManager getTelephonyManager(Context context);

    SubscriptionManager getSubscriptionManager(Context context);

    String getLine1Number(int slot);

    String getLine1Number(TelephonyManager telephonyManager, int subId);

    String getSimOperator(int slot);

    String getSimOperator(SubscriptionManager subscriptionManager, int subId);

    int getInsertedSimNum(SubscriptionManager subscriptionManager);

    int getIndexSimProfile(int simSlot);

    boolean isInsertedSimSlot(int simSlot);

    String getTelephonyProperty(String property, int simSlot, String defaultValue);

    boolean isMultiSimSlot(TelephonyManager telephonyManager);

    boolean isNetworkRoaming(int slot);

    boolean isNetworkRoaming(TelephonyManager telephonyManager, int subId);

    int getSimSlotCount();

    int getSimSlotCount(TelephonyManager telephonyManager);

    int getCurrentPhoneType(int slot);

    int getCurrentPhoneType(TelephonyManager telephonyManager, int subId);

    int getCallState(int slot);

    int getCallState(TelephonyManager telephonyManager, int slot);

    int getSimState(TelephonyManager telephonyManager, int slot);

    int getPhoneId(Object subId);

    Object getDefaultSmsSubId();

    boolean hasIccCard(TelephonyManager telephonyManager, int simSlot);

    String getSubscriberId(TelephonyManager telephonyManager, int simSlot);

    int[] getSubscriptionId(SubscriptionManager subscriptionManager, int simSlot);
}
