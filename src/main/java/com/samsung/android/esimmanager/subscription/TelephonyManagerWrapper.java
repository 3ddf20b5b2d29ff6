/*
 * Wraps the platform TelephonyManager for one SIM slot and reads that slot's device ID, IMSI,
 * ICCID, SIM and data state and group ID. It also runs EAP-AKA challenges against the SIM and
 * builds the EAP identity in NAI form. The constructor binds to the slot's active subscription
 * through setTelephonyManagerWithSlotIndex. If that binding fails, the constructor falls back to
 * the default TelephonyManager, and mSubId and mSubscriptionInfo are left unset. getImsiEap ties
 * this class to the FlowManager info manager: it takes MCC/MNC from the info manager, builds the
 * realm with getRealm, and appends it to the IMSI that getSubscriberId returns.
 */
package com.samsung.android.esimmanager.subscription;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.samsung.android.esimmanager.subscription.auth.exception.SimAuthResponseException;
import com.samsung.android.esimmanager.subscription.flow.FlowManager;
import com.samsung.android.esimmanager.subscription.util.StrUtils;
import com.samsung.android.esimmanager.subscription.util.SubsLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class TelephonyManagerWrapper implements ITelephonyManagerWrapper {
    private static final int BUILD_VERSION_CODES_Q = 29;
    /**
     * An IMSI that getSubscriberId reads with this prefix triggers a second lookup, which may
     * replace it.
     */
    private static final String IMSI_TO_CHECK = "310000";
    private TelephonyManager mTelephonyManager;
    private int mSimSlotId;
    /**
     * This stays 0 unless setTelephonyManagerWithSlotIndex finishes on API 24 or later. Only the
     * reflective slot-1 branch of getSubscriberId reads it.
     */
    private int mSubId;
    private Context mContext;
    private SubscriptionManager mSubscriptionManager;
    /**
     * This value is passed to the reflective getSubscriberIdDm call below API 26.
     */
    private static final int LTE_TYPE = 1;

    public static final int SINGLE_SLOT = 0;
    public static final int DUAL_SLOT = 1;

    /**
     * This stays null below API 24 or when binding failed, and getSubscriptionId then falls back
     * to the default subscription.
     */
    private SubscriptionInfo mSubscriptionInfo;

    public TelephonyManagerWrapper(Context context, int simSlotId) {
        mContext = context;
        mSimSlotId = simSlotId;

        // Any exception is swallowed here, including the IllegalArgumentException thrown for an
        // empty slot or for slot 1 below API 24. The wrapper then talks to the default
        // subscription rather than the requested slot.
        try {
            setTelephonyManagerWithSlotIndex(simSlotId);
        } catch (Exception e) {
            SubsLog.d("TelephonyManager Setup exception occured : " + e.getMessage());
            mTelephonyManager = (TelephonyManager) context.getSystemService(
                    Context.TELEPHONY_SERVICE);
        }
    }

    @Override
    public String getDeviceId() {
        String deviceId = null;
        // On API 29 and above, when isSamsungDevice() is false, Settings.Secure.ANDROID_ID is
        // returned in place of the IMEI.
        if (!(FlowManager.getsInfoManager().isSamsungDevice()) && Build.VERSION.SDK_INT >= BUILD_VERSION_CODES_Q) {
            String altTerminalId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            SubsLog.d("use Alternative terminal ID");
            SubsLog.s("Alternative terminal ID : " + altTerminalId);
            return altTerminalId;
        }
        // Both calls take the slot index, not the subscription ID, so they work even when the
        // constructor fell back to the default manager.
        if (Build.VERSION.SDK_INT >= 26) {
            deviceId = mTelephonyManager.getImei(mSimSlotId);
        } else {
            deviceId = mTelephonyManager.getDeviceId(mSimSlotId);
        }
        return deviceId;
    }

    @Override
    public String getSubscriberId() {
        String subscriberId = null;

        // Disable subscriber ID for non-Samsung devices from API Level 29 (Android Q)
        if (!(FlowManager.getsInfoManager().isSamsungDevice()) && Build.VERSION.SDK_INT >= BUILD_VERSION_CODES_Q) {
            return null;
        }

        // Slot 1 calls getSubscriberId(int) by reflection with the stored subscription ID. Any
        // failure is only logged and leaves subscriberId null, which also skips the prefix check
        // below. Other slots use the manager that createForSubscriptionId already scoped.
        if (mSimSlotId == 1) {
            SubsLog.d("mSubId : " + mSubId);
            try {
                Method method = mTelephonyManager.getClass().getMethod("getSubscriberId", int.class);
                subscriberId = (String) method.invoke(mTelephonyManager, mSubId);

            } catch (Exception e) {
                SubsLog.d("getSubscriberId cannot be executed : " + e.toString());
            }
        } else {
            subscriberId = mTelephonyManager.getSubscriberId();
        }

        /*
         * For this IMSI prefix, get the subscriberId using
         * getSubscriberIdDm/getSubscriberIdForUiccAppType (depends on SDK) at runtime
         */
        if (subscriberId != null && subscriberId.startsWith(IMSI_TO_CHECK)) {
            String subscriberIdDm = null;

            if (Build.VERSION.SDK_INT >= 26) {
                try {
                    Method method = mTelephonyManager.getClass().getMethod("getSubscriberIdForUiccAppType", int.class);
                    subscriberIdDm = (String) method.invoke(mTelephonyManager, TelephonyManager.APPTYPE_USIM);
                    SubsLog.d("subscriberId obtained from getSubscriberIdForUiccAppType : " + subscriberIdDm);
                } catch (Exception e) {
                    SubsLog.d("getSubscriberIdForUiccAppType cannot be executed : " + e.toString());
                }
            } else {
                try {
                    Method method = mTelephonyManager.getClass().getMethod("getSubscriberIdDm", int.class);
                    subscriberIdDm = (String) method.invoke(mTelephonyManager, LTE_TYPE);
                    SubsLog.d("subscriberId obtained from getSubscriberIdDm : " + subscriberIdDm);
                } catch (Exception e) {
                    SubsLog.d("getSubscriberIdDm cannot be executed");
                }
            }

            if (subscriberIdDm != null) {
                subscriberId = subscriberIdDm;
            }
        }

        return subscriberId;
    }

    @Override
    public void setTelephonyManagerWithSlotIndex(int slotIndex) {
        // On API 24 and later, a slot with no active subscription throws IllegalArgumentException
        // after mSubscriptionManager has already been set. Below API 24, slot 1 is rejected, and
        // every other index gets the default manager.
        if (Build.VERSION.SDK_INT >= 24) {
            mSubscriptionManager =
                    (SubscriptionManager) mContext.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            mSubscriptionInfo = mSubscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(slotIndex);

            if (mSubscriptionInfo == null) {
                throw new IllegalArgumentException(
                        "There is no TelephonyManager of slot[" + slotIndex
                                + "]");
            }

            // The manager returned here directs its queries to this subscription, which is why
            // slot 0 can call plain getSubscriberId.
            mTelephonyManager = ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).createForSubscriptionId(
                    mSubscriptionInfo.getSubscriptionId());

            mSubId = mSubscriptionInfo.getSubscriptionId();
            SubsLog.d("created telephonyManager." + " slotIndex : " + slotIndex +
                    "subscriptionId : " + mSubId);
        } else {
            if (slotIndex == 1) {
                throw new IllegalArgumentException("Do not support the dual sim under Android N");
            } else {
                mTelephonyManager = (TelephonyManager) mContext.getSystemService(
                        Context.TELEPHONY_SERVICE);
            }
        }
    }

    @Override
    public String getIccAuthentication(int appType, String randParam)
            throws UnsupportedOperationException {
        // randParam arrives as hex and is converted to Base64 for the platform call, and the
        // Base64 reply is converted back to hex. API 21 to 23 goes through the reflective helper,
        // and anything lower throws.
        if (Build.VERSION.SDK_INT >= 24) {
            String result = mTelephonyManager.getIccAuthentication(appType,
                    TelephonyManager.AUTHTYPE_EAP_AKA,
                    StrUtils.hexStringToBase64(randParam));
            return StrUtils.base64ToHexString(result);
        } else if (Build.VERSION.SDK_INT >= 21) {
            // Older API levels use the hidden challenge-response methods
            return getIccSimChallengeResponse(appType, randParam);
        }
        throw new UnsupportedOperationException("getIccAuthentication is not supported under API Level 24.");
    }

    @Override
    public int getSimState() {
        return mTelephonyManager.getSimState();
    }

    @Override
    public int getDataState() {
        return mTelephonyManager.getDataState();
    }

    @Override
    public String getIccid() {
        String iccid = null;
        if (!(FlowManager.getsInfoManager().isSamsungDevice()) && Build.VERSION.SDK_INT >= BUILD_VERSION_CODES_Q) {
            return null;
        }
        iccid = mTelephonyManager.getSimSerialNumber();
        return iccid;
    }

    private String getIccSimChallengeResponse(int appType, String randParam) {
        // The USIM path does the same hex/Base64 conversion as the public API. The appType 5 path
        // passes randParam and returns the reply unconverted. Reflection errors, including an
        // exception thrown inside the invoked method (wrapped in InvocationTargetException),
        // become SimAuthResponseException. Any other appType throws IllegalArgumentException.
        if (appType == TelephonyManager.APPTYPE_USIM) {
            Method method = null;
            SubsLog.d("Authentication API for USIM is called under Android_N");
            try {
                method = mTelephonyManager.getClass().getMethod("getIccSimChallengeResponse",
                        new Class[] {
                                int.class,
                                String.class
                        });
                String result = (String) method.invoke(mTelephonyManager, appType,
                        StrUtils.hexStringToBase64(randParam));
                return StrUtils.base64ToHexString(result);
            } catch (IllegalAccessException | IllegalArgumentException
                     | InvocationTargetException | NoSuchMethodException e) {
                throw new SimAuthResponseException(e);
            }
        } else if (appType == 5) {
            Method method = null;
            SubsLog.d("Authentication API for ISIM is called under Android_N");
            try {
                method = mTelephonyManager.getClass().getMethod("getIsimChallengeResponse",
                        new Class[] {
                                String.class
                        });
                return (String) method.invoke(mTelephonyManager, randParam);
            } catch (IllegalAccessException | IllegalArgumentException
                     | InvocationTargetException | NoSuchMethodException e) {
                throw new SimAuthResponseException(e);
            }
        }
        throw new IllegalArgumentException("Do not support appType : " + appType);
    }

    @Override
    public String getGroupIdLevel1() {
        return mTelephonyManager.getGroupIdLevel1();
    }

    @Override
    public String getImsiEap() {
        String imsiEapString = null;
        String mccMncString;
        String iccIdString;

        // Disable ImsiEap for API Level 29(Android Q)
        if (!(FlowManager.getsInfoManager().isSamsungDevice()) && Build.VERSION.SDK_INT >= BUILD_VERSION_CODES_Q) {
            return null;
        }

        // MCC/MNC comes from the info manager's primary value, not from this slot's SIM. A null
        // value ends the method with null.
        mccMncString = FlowManager.getsInfoManager().getPrimaryMccMnc();

        if (mccMncString == null) {
            return null;
        }

        String realm = getRealm(mccMncString);

        // Despite the variable name, this holds the IMSI, including the prefix-based replacement.
        // A null IMSI leaves the result null.
        iccIdString = getSubscriberId();
        if (iccIdString != null) {
            if (FlowManager.getsInfoManager().isNoZeroPrefixImsiEap()) {
                imsiEapString = iccIdString + "@" + realm;
            } else {
                imsiEapString = "0" + iccIdString + "@" + realm;
            }
        }
        SubsLog.s("imsiEap : " + imsiEapString);

        return imsiEapString;
    }

    private String getRealm(String mccMncString) {
        String realmString = null;

        // The first three characters are the MCC and the rest is the MNC. A two-digit MNC is
        // left-padded to three, so "45005" gives "005". Input shorter than three characters makes
        // substring throw.
        StringBuilder mncString = new StringBuilder(mccMncString.substring(3));
        if (mncString.length() == 2) {
            mncString.insert(0, "0");
        }

        // This overrides only the MNC; the MCC still comes from the input.
        if (FlowManager.getsInfoManager().isEricssonTestServer()) {
            // Ericsson test server
            mncString = new StringBuilder("077");
        }

        realmString = "nai.epc" + ".mnc" + mncString
                + ".mcc" + mccMncString.substring(0, 3) + ".3gppnetwork.org";

        // A non-empty prefix replaces "nai.epc" and keeps the mnc/mcc suffix, so prefix "x" gives
        // "x.mnc026.mcc310.3gppnetwork.org".
        String customRealmPrefix = FlowManager.getsInfoManager().getCustomRealm();
        if (!TextUtils.isEmpty(customRealmPrefix)) {
            realmString = customRealmPrefix + ".mnc" + mncString
                    + ".mcc" + mccMncString.substring(0, 3) + ".3gppnetwork.org";
            SubsLog.d("customRealmPrefix : " + customRealmPrefix);
        }

        SubsLog.s("realm : " + realmString);

        return realmString;
    }

    @Override
    public String getSubscriptionId() {
        // Below API 24, sid stays -1. Both -1 and a default ID of -1 (the platform's
        // invalid-subscription value) are reported as "0", so callers always get a numeric string.
        int sid = -1;

        if (Build.VERSION.SDK_INT >= 24) {
            if (mSubscriptionInfo != null) {
                sid = mSubscriptionInfo.getSubscriptionId();
            } else {
                SubsLog.d("subscription info is null. try to get default subscription id");
                sid = SubscriptionManager.getDefaultSubscriptionId();
            }
        }

        if (sid != -1) {
            SubsLog.d("getSubscriptionId : " + sid);
            return Integer.toString(sid);
        }
        SubsLog.d("getSubscriptionId : " + sid + ". return 0");
        return Integer.toString(0);
    }
}
