/*
 * Helpers for the subscription flow: one masks strings for display, and three read device and SIM
 * identifiers through TelephonyManagerWrapper. The readers always return a string, never null; a
 * SecurityException is logged under the "MNOE" tag and treated like a missing value.
 */
package com.samsung.android.esimmanager.subscription.flow.mnoe;

import android.text.TextUtils;

import com.samsung.android.esimmanager.EsimManagerHMConnection;
import com.samsung.android.esimmanager.subscription.TelephonyManagerWrapper;

public class Util {
    /**
     * A null or empty input is returned unchanged. With exposeLastFour and more than four
     * characters, "123456789" becomes "xxxxx6789", because the zero-filled char array gives one
     * NUL per hidden character, each replaced by "x". Every other input becomes "xxxx", which
     * hides its length too.
     */
    public static String conceal(String str, boolean exposeLastFour) {
        if (str == null || TextUtils.isEmpty(str)) {
            return str;
        }
        if (exposeLastFour && str.length() > 4) {
            return new String(new char[str.length() - 4]).replace("\0", "x") +
                    str.substring(str.length() - 4);
        } else {
            return "xxxx";
        }
    }

    public static String getTerminalId(TelephonyManagerWrapper telephonyManagerWrapper) {
        String terminalId = null;
        try {
            terminalId= telephonyManagerWrapper.getDeviceId();
        } catch (SecurityException e){
            EsimManagerHMConnection.getInstance().eSIMlogging("error", "MNOE",
                    "Device Id Security Exception");
        }
        // Callers get "" rather than null, both when the id is absent and after a
        // SecurityException.
        if (terminalId == null) {
            terminalId = "";
        }
        return terminalId;
    }

    public static String getSubscriptionId(TelephonyManagerWrapper telephonyManagerWrapper) {
        String subscriptionId = null;
        try {
            subscriptionId = telephonyManagerWrapper.getSubscriberId();
        } catch (SecurityException e){
            EsimManagerHMConnection.getInstance().eSIMlogging("error", "MNOE",
                    "Subscriber Id Security Exception");
        }
        if (subscriptionId == null) {
            subscriptionId = "";
        }
        return subscriptionId;
    }

    public static String getSimSerialNumber(TelephonyManagerWrapper telephonyManagerWrapper) {
        String iccid = null;
        try {
            iccid = telephonyManagerWrapper.getIccid();
        } catch (SecurityException e){
            EsimManagerHMConnection.getInstance().eSIMlogging("error", "MNOE",
                    "ICCID Security Exception");
        }
        if (iccid == null) {
            iccid = "";
        }
        return iccid;
    }
}
