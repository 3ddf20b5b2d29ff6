package com.samsung.android.hostmanager.callforward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.CallForwardSetup;
import com.samsung.android.hostmanager.utils.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Sets, clears or reads call forwarding on one SIM slot with the operator's MMI codes (from
 * callfwdlist.xml through CallForwardSetup: fwdnum to forward, disable_num to clear; the GSM
 * codes **21* and ##21# where the operator gives none). The answer goes to the listener.
 */
public class CallForwardManager {
    private static final String TAG = CallForwardManager.class.getSimpleName();
    private static final String QUERY_CODE = "*#21#";
    /** Reason given to the listener when the request could not be sent at all. */
    public static final int REASON_NOT_SENT = -1;

    private final Context mContext;
    private final String mDeviceID;
    private final ICallForwardListener mListener;
    private final CallForwardSetup mSetup;
    private final MultiSimCallForwardManager.SimState mSim;

    public CallForwardManager(Context context, String deviceID, ICallForwardListener listener,
                              CallForwardSetup setup, MultiSimCallForwardManager.SimState sim) {
        mContext = context;
        mDeviceID = deviceID;
        mListener = listener;
        mSetup = setup;
        mSim = sim;
    }

    public static boolean isAirplaneModeOn(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    /** The TelephonyManager of SIM slot 1 (index 0). */
    public static TelephonyManager getTMSim1() {
        return telephonyForSlot(HMApplication.getAppContext(), 0);
    }

    public static TelephonyManager getTMSim2() {
        return telephonyForSlot(HMApplication.getAppContext(), 1);
    }

    public static boolean isSimExists(TelephonyManager tm) {
        return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    /** "GSM", "CDMA", "SIP", or "none". */
    public static String getPhoneType(TelephonyManager tm) {
        int type = isSimExists(tm) ? tm.getPhoneType() : TelephonyManager.PHONE_TYPE_NONE;
        return type == TelephonyManager.PHONE_TYPE_GSM ? "GSM" : type == TelephonyManager.PHONE_TYPE_CDMA ? "CDMA"
                : type == TelephonyManager.PHONE_TYPE_SIP ? "SIP" : "none";
    }

    public static String getPhoneNumber(TelephonyManager tm) {
        try {
            return tm == null ? null : tm.getLine1Number();
        } catch (SecurityException e) {
            Log.e(TAG, "getPhoneNumber() - " + e);
            return null;
        }
    }

    /** Forwards calls to ph_no; an empty number clears forwarding. */
    public void startsetCallForwarding(final String ph_no) {
        final boolean activate = !TextUtils.isEmpty(ph_no);
        if (mSetup != null && !mSetup.getCfSupport()) {
            Log.e(TAG, "startsetCallForwarding() - operator does not support call forwarding");
            mListener.onSetCallForwardError(mDeviceID, activate, REASON_NOT_SENT);
            return;
        }
        String code;
        if (activate) {
            String prefix = mSetup == null || TextUtils.isEmpty(mSetup.getFwdNum()) ? "**21*" : mSetup.getFwdNum();
            code = prefix + ph_no + "#";
        } else {
            code = mSetup == null || TextUtils.isEmpty(mSetup.getDisableNum()) ? "##21#" : mSetup.getDisableNum();
        }
        mListener.onProgress(mDeviceID, activate);
        send(code, new Result() {
            public void onResponse(CharSequence response) {
                mListener.onSetCallForwardSuccess(mDeviceID, ph_no, activate, null);
            }

            public void onFailure(int reason) {
                mListener.onSetCallForwardError(mDeviceID, activate, reason);
            }
        });
    }

    /** Reads the number that calls are forwarded to; an empty number when none is set. */
    public void startgetCallForwarding() {
        send(QUERY_CODE, new Result() {
            public void onResponse(CharSequence response) {
                mListener.onGetCallForwardSuccess(mDeviceID, parseNumber(response), null);
            }

            public void onFailure(int reason) {
                mListener.onGetCallForwardError(mDeviceID);
            }
        });
    }

    /** The forwarded-to number in the network's answer, or "" when it names none. */
    static String parseNumber(CharSequence response) {
        if (response == null) {
            return "";
        }
        Matcher m = Pattern.compile("\\+?\\d{5,}").matcher(response);
        return m.find() ? m.group() : "";
    }

    private interface Result {
        void onResponse(CharSequence response);

        void onFailure(int reason);
    }

    private void send(String code, final Result result) {
        Handler handler = new Handler(Looper.getMainLooper());
        try {
            TelephonyManager tm = telephonyForSlot(mContext, mSim == null ? 0 : mSim.value());
            tm.sendUssdRequest(code, new TelephonyManager.UssdResponseCallback() {
                @Override
                public void onReceiveUssdResponse(TelephonyManager telephonyManager, String request, CharSequence response) {
                    result.onResponse(response);
                }

                @Override
                public void onReceiveUssdResponseFailed(TelephonyManager telephonyManager, String request, int failureCode) {
                    result.onFailure(failureCode);
                }
            }, handler);
        } catch (RuntimeException e) {
            Log.e(TAG, "send() - " + e);
            handler.post(() -> result.onFailure(REASON_NOT_SENT));
        }
    }

    private static TelephonyManager telephonyForSlot(Context context, int slot) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        SubscriptionManager sm = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        SubscriptionInfo info;
        try {
            info = sm == null ? null : sm.getActiveSubscriptionInfoForSimSlotIndex(slot);
        } catch (SecurityException e) {
            info = null;
        }
        return info == null ? tm : tm.createForSubscriptionId(info.getSubscriptionId());
    }
}
