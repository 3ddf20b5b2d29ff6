package com.samsung.android.esimmanager.subscription.auth;

import android.os.Handler;

import com.samsung.android.esimmanager.subscription.ITelephonyManagerWrapper;
import com.samsung.android.esimmanager.subscription.flow.FlowManager;

/**
 * Base for the auth services. The device ID and IMSI come from the info manager's primary values,
 * not from the wrapper. Only the NAI identity is built by the wrapper, and that identity can be
 * null.
 */
public abstract class AuthBase {

    protected final ITelephonyManagerWrapper mTelephonyManagerWrapper;
    protected final Handler mAuthHandler;

    private String imei = null;

    protected AuthBase(Handler handler, ITelephonyManagerWrapper telephonyManagerWrapper) {
        mAuthHandler = handler;
        mTelephonyManagerWrapper = telephonyManagerWrapper;
    }

    /**
     * @return primary device ID from the info manager
     */
    protected String getDeviceId() {
        return FlowManager.getsInfoManager().getPrimaryDeviceId();
    }

    /**
     * @return primary IMSI from the info manager
     */
    protected String getSubscriberID() {
        return FlowManager.getsInfoManager().getPrimaryImsi();
    }

    /**
     * @return null is possible - IMSI in NAI format (EAP identity)
     * 
     * @see ITelephonyManagerWrapper#getImsiEap()
     */
    protected String getImsiInNai() {
        return mTelephonyManagerWrapper.getImsiEap();
    }

    /**
     * generate validity
     * 
     * @param validity relative time seconds
     * @return expiry time in millis as string
     */
    protected String getValidTime(String validity) {
        // seconds to millis from relative
        long relMills = Integer.parseInt(validity) * 1000L;
        // validity is a decimal count of seconds, e.g. "3600" gives now + 3,600,000 ms. The 1000L
        // factor keeps the product in long arithmetic. parseInt throws NumberFormatException on
        // empty or non-numeric input.
        long expires = System.currentTimeMillis() + relMills;

        return String.valueOf(expires);
    }
}
