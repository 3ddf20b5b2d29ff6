// Stand-in for the vendor's multi-SIM telephony class (pre-SEP framework), which no registry
// serves; the platform's TelephonyManager and SubscriptionManager of the running app answer.
package com.samsung.android.telephony;

import android.app.ActivityThread;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

public final class MultiSimManager {
    private static TelephonyManager telephony() {
        return ActivityThread.currentApplication().getSystemService(TelephonyManager.class);
    }

    /** The default manager stands in for a subscription that has none of its own. */
    private static TelephonyManager telephony(int subId) {
        TelephonyManager forSubscription = telephony().createForSubscriptionId(subId);
        return forSubscription != null ? forSubscription : telephony();
    }

    private static TelephonyManager telephonyOfSlot(int slot) {
        int[] subIds = getSubscriptionId(slot);
        return telephony(subIds.length > 0 ? subIds[0] : SubscriptionManager.INVALID_SUBSCRIPTION_ID);
    }

    /** The active subscription of the slot, or none. */
    public static int[] getSubscriptionId(int slot) {
        SubscriptionInfo info = ActivityThread.currentApplication().getSystemService(SubscriptionManager.class)
                .getActiveSubscriptionInfoForSimSlotIndex(slot);
        return info == null ? new int[0] : new int[]{info.getSubscriptionId()};
    }

    public static int getSimSlotCount() {
        return telephony().getPhoneCount();
    }

    public static int getInsertedSimCount() {
        return ActivityThread.currentApplication().getSystemService(SubscriptionManager.class)
                .getActiveSubscriptionInfoCount();
    }

    public static int getSimState(int slot) {
        return telephony().getSimState(slot);
    }

    public static boolean hasIccCard(int slot) {
        return getSimState(slot) != TelephonyManager.SIM_STATE_ABSENT;
    }

    public static String getSimOperator(int slot) {
        return telephonyOfSlot(slot).getSimOperator();
    }

    public static String getSubscriberId(int slot) {
        return telephonyOfSlot(slot).getSubscriberId();
    }

    public static String getTelephonyProperty(String property, int slot, String defValue) {
        return TelephonyManager.getTelephonyProperty(slot, property, defValue);
    }

    public static int getCurrentPhoneType(int subId) {
        return telephony(subId).getPhoneType();
    }

    public static String getLine1Number(int subId) {
        return telephony(subId).getLine1Number();
    }

    public static boolean isNetworkRoaming(int subId) {
        return telephony(subId).isNetworkRoaming();
    }

    public static int getCallState(int subId) {
        return telephony(subId).getCallState();
    }
}
