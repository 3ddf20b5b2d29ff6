/*
 * Static helpers that read per-slot SIM and telephony values for call forwarding. Each method
 * first checks SharedCommonUtils.isSamsungDevice(). When that is false, the default
 * TelephonyManager is queried and the slot argument is ignored. When it is true, the query goes
 * through MultiSimManagerFactory, using a subscription id from getMultiSimManagerSubId. The class
 * holds no state; every call looks up the application context again.
 */
package com.samsung.android.hostmanager.callforward;

import android.content.Context;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.samsung.android.app.watchmanager.plugin.libfactory.sim.MultiSimManagerFactory;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.utils.Log;

public class LMultiSimManager {

    private static final String TAG = LMultiSimManager.class.getSimpleName();


    /**
     * Returns false at once when isSamsungDevice() is false. Otherwise the factory's slot count
     * decides: 2 gives true, 1 gives false.
     */
    public static boolean isDual() {

        if(!SharedCommonUtils.isSamsungDevice()) return false;

        boolean isDual = false;
        Context ctx = HMApplication.getAppContext();
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        int slotCount = MultiSimManagerFactory.get().getSimSlotCount(tm);
        Log.d(TAG, "isDual, slotCount ["+slotCount+"]");

        isDual = slotCount > 1;
        return isDual;
    }

    /**
     * On the default path the SIM operator of the default subscription is returned, whatever slot
     * is asked for.
     */
    public static String getSimOperator(int sim) {
        String result = null;
        Log.d(TAG, "getSimOperator for ["+sim+"] slot");

        if(!SharedCommonUtils.isSamsungDevice()) {
            Context ctx = HMApplication.getAppContext();
            TelephonyManager tm = ((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE));
            result = tm.getSimOperator();
            return result;

        }

        Context ctx = HMApplication.getAppContext();
        SubscriptionManager mSubscriptionManager = MultiSimManagerFactory.get().getSubscriptionManager(ctx);
        result = MultiSimManagerFactory.get().getSimOperator(mSubscriptionManager, getMultiSimManagerSubId(ctx, sim));
        Log.d(TAG, "getSimOperator result ["+result+"]");

        return result;
    }

    /**
     * The two paths use different rules. The default path counts any state other than UNKNOWN or
     * ABSENT as present, so a PIN-locked SIM counts. The factory path counts only SIM_STATE_READY.
     */
    public static boolean isSimExists(int sim) {
        Log.d(TAG, "isSimExists for ["+sim+"] slot");
        TelephonyManager telephonyManager = (TelephonyManager) HMApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);

        if(!SharedCommonUtils.isSamsungDevice()) {
            int simState = telephonyManager.getSimState();
            return simState != TelephonyManager.SIM_STATE_UNKNOWN && simState != TelephonyManager.SIM_STATE_ABSENT;
        }

        int simState = MultiSimManagerFactory.get().getSimState(telephonyManager, sim);
        Log.d(TAG, "simState for ["+sim+"] slot ["+simState+"]");

        boolean exists = simState == TelephonyManager.SIM_STATE_READY;
        Log.d(TAG, "isSimExists result ["+exists+"]");

        return exists;
    }

    /**
     * The result is true only when the call state equals CALL_STATE_IDLE. The initial true is
     * overwritten on both paths.
     */
    public static boolean isIdleCallState(int sim) {
        boolean status = true;
        Log.d(TAG, "isIdleCallState for ["+sim+"] slot");

        if(!SharedCommonUtils.isSamsungDevice()) {
            final Context ctx = HMApplication.getAppContext();
            TelephonyManager tm = ((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE));

            status = (tm.getCallState()==TelephonyManager.CALL_STATE_IDLE);

            return status;

        }

        Context ctx = HMApplication.getAppContext();

        int callState = MultiSimManagerFactory.get().getCallState(getMultiSimManagerSubId(ctx, sim));
        Log.d(TAG, "isIdleCallState for ["+sim+"] slot ["+callState+"]");


        status = (callState==TelephonyManager.CALL_STATE_IDLE);
        Log.d(TAG, "isIdleCallState result ["+status+"]");

        return status;
    }

    /**
     * The TelephonyManager is fetched before the branch because both paths use it.
     */
    public static boolean isNetworkRoaming(int sim) {
        boolean isRoaming = false;
        Log.d(TAG, "isNetworkRoaming for ["+sim+"] slot");

        final Context ctx = HMApplication.getAppContext();
        TelephonyManager tm = ((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE));

        if(!SharedCommonUtils.isSamsungDevice()) {
            isRoaming = tm.isNetworkRoaming();

            return isRoaming;

        }

        boolean result = MultiSimManagerFactory.get().isNetworkRoaming(tm, getMultiSimManagerSubId(ctx, sim));
        Log.d(TAG, "isNetworkRoaming for ["+sim+"] slot ["+result+"]");
        return result;
    }

    /**
     * The number is logged through CommonUtils.printPhoneNumber instead of Log.d.
     */
    public static String getPhoneNumber(int sim) {

        Log.d(TAG, "getPhoneNumber for [" + sim + "] slot");
        TelephonyManager tm = ((TelephonyManager) HMApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE));
        if (!SharedCommonUtils.isSamsungDevice()) {
            return tm.getLine1Number();
        }
        final Context ctx = HMApplication.getAppContext();

        String result = MultiSimManagerFactory.get().getLine1Number(tm, getMultiSimManagerSubId(ctx, sim));

        CommonUtils.printPhoneNumber(TAG, "getPhoneNumber for ["+sim+"]", result);

        return result;
    }

    /**
     * Maps the phone type to "GSM", "CDMA" or "SIP", and to "none" for anything else. A slot that
     * fails isSimExists returns "none" before any type lookup, so on the factory path a slot that
     * is not READY gives "none".
     */
    public static String getPhoneType(int sim) {
        String result = "none";

        Log.d(TAG, "getPhoneType for [" + sim + "] slot");
        boolean exists = isSimExists(sim);

        if(exists == false) {

            Log.d(TAG, "getPhoneType - sim doesn't exists");
            return result;
        }


        if(!SharedCommonUtils.isSamsungDevice()) {

            // The default path reads the device's phone type, whatever slot is asked for.
            int phoneTypeInt = ((TelephonyManager) HMApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE)).getPhoneType();
            // Any other value, including PHONE_TYPE_NONE, leaves "none".
            if (phoneTypeInt == TelephonyManager.PHONE_TYPE_GSM) result = "GSM";
            else if (phoneTypeInt == TelephonyManager.PHONE_TYPE_CDMA) result = "CDMA";
            else if (phoneTypeInt == TelephonyManager.PHONE_TYPE_SIP) result = "SIP";

        } else {

            TelephonyManager telephonyManager = (TelephonyManager) HMApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
            // Despite its name, networkTypeInt holds a phone type and is compared with the
            // PHONE_TYPE constants. Any other value leaves "none".
            int networkTypeInt = MultiSimManagerFactory.get().getCurrentPhoneType(telephonyManager, getMultiSimManagerSubId(HMApplication.getAppContext(), sim));
            Log.d(TAG, "getPhoneType, networkTypeInt [" + networkTypeInt + "]");

            if (networkTypeInt == TelephonyManager.PHONE_TYPE_GSM) result = "GSM";
            else if (networkTypeInt == TelephonyManager.PHONE_TYPE_CDMA) result = "CDMA";
            else if (networkTypeInt == TelephonyManager.PHONE_TYPE_SIP) result = "SIP";
        }
        Log.d(TAG, "getPhoneType result [" + result + "]");

        return result;
    }

    /**
     * On the factory path, sim 1 maps to SIMSLOT2 and every other index to SIMSLOT1, each call
     * being passed sim: 0 goes to SIMSLOT1, 1 to SIMSLOT2, and 2 to SIMSLOT1. All callers reach
     * this only after isSamsungDevice() is true.
     */
    private static int getMultiSimManagerSubId(Context ctx, int sim) {
        int result = 0;
        Log.d(TAG, "getMultiSimManagerSubId() - simId : "+ sim);
        SubscriptionManager subscriptionManager = MultiSimManagerFactory.get().getSubscriptionManager(ctx);

        if(SharedCommonUtils.isSamsungDevice() && sim==1)
            result = MultiSimManagerFactory.get().SIMSLOT2(subscriptionManager, sim);
        else
            result = MultiSimManagerFactory.get().SIMSLOT1(subscriptionManager, sim);

        Log.d(TAG, "getMultiSimManagerSubId() - subId : "+ result);

        return result;
    }
}
