/*
 * Derives a display-ready phone number for a SIM slot, along with the country code used to format
 * it. getListDisplayNumber returns null when the device manufacturer differs, when the slot's SIM
 * is absent or unknown, or when the line number is empty or all zeros. Otherwise it may rewrite
 * the number and format it with PhoneNumberUtils. Feature flags read through CscFeatureFactory
 * decide whether the rewrite and the formatting apply. The formatting country comes from
 * getCurrentCountryIso, which tries the network, then the SIM, then the default locale, then a
 * fixed fallback.
 */
package com.samsung.accessory.goproviders.sacontact.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.samsung.android.app.watchmanager.plugin.libfactory.floatingfeature.CscFeatureFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.sim.MultiSimManagerFactory;
import com.samsung.android.app.watchmanager.plugin.libinterface.floatingfeature.CscFeatureInterface;
import com.samsung.android.hostmanager.HMApplication;

import java.util.Locale;

public class SAContactTelephonyUtil {
    private static final String TAG = "SAContactTelephonyUtil";

    public static final String DEVICE_MANUFACTURER_SAMSUNG = "samsung";

    public static final String TAG_CSCFEATURE_COMMON_DISABLEPHONENUMBERFORMATTING = "CscFeature_Common_DisablePhoneNumberFormatting";
    public static final String TAG_CSCFEATURE_CONTACT_ENABLECALLERIDSEARCH4KOREA = "CscFeature_Contact_EnableCallerIdSearch4Korea";
    public static final String TAG_CSCFEATURE_CONTACT_AUTOUPDATEPROFILEFORNEWSIMNUMBER = "CscFeature_Contact_AutoUpdateProfileForNewSimNumber";

    /**
     * These mirror the values TelephonyManager.getPhoneType returns, though only PHONE_TYPE_GSM is
     * checked here.
     */
    public static final int PHONE_TYPE_NONE = 0; // No phone radio.
    public static final int PHONE_TYPE_GSM = 1; // GSM phone radio.
    public static final int PHONE_TYPE_CDMA = 2; // CDMA phone radio.
    public static final int PHONE_TYPE_SIP = 3; // Phone via SIP.

    /**
     * Last-resort country, used when network, SIM and locale all give null or empty.
     */
    private static final String DEFAULT_COUNTRY_ISO = "US";

    /**
     * Resolved when the object is built, so the application context from HMApplication must exist
     * before any instance is created.
     */
    private final TelephonyManager mTelephonyManager = (TelephonyManager) HMApplication
            .getAppContext().getSystemService(Context.TELEPHONY_SERVICE);

    /**
     * Slot indices passed to the multi-SIM calls; the first slot is index 0.
     */
    public static final int SIM_SLOT_1 = 0;
    public static final int SIM_SLOT_2 = 1;

    /**
     * The network country is only used on GSM radios; any other phone type goes straight to the
     * SIM lookup.
     */
    private boolean isNetworkCountryCodeAvailable() {

        int phoneType = mTelephonyManager.getPhoneType();
        if (phoneType == PHONE_TYPE_GSM) {
            return true;
        }
        return false;
    }

    private String getNetworkBasedCountryIso() {

        String iso = mTelephonyManager.getNetworkCountryIso();
        return iso;
    }

    private String getLocaleBasedCountryIso() {

        Locale locale = Locale.getDefault();
        if (locale != null) {
            return locale.getCountry();
        } else {
            return null;
        }
    }

    private String getSimBasedCountryIso() {

        String iso = mTelephonyManager.getSimCountryIso();
        return iso;
    }

    /**
     * Each step runs only while the result is still null or empty. For example, a CDMA phone with
     * SIM iso "kr" returns "KR", and if network, SIM and locale are all empty the result is "US".
     * Upper-casing with Locale.US gives the same result whatever the default locale is.
     */
    private String getCurrentCountryIso() {
        String curCountryIso = null;

        if (isNetworkCountryCodeAvailable()) {
            curCountryIso = getNetworkBasedCountryIso();
            SAContactB2LogUtil.secI(TAG, "getNetworkBasedCountryIso : " + curCountryIso);
        }

        if (curCountryIso == null || curCountryIso.length() < 1) {
            curCountryIso = getSimBasedCountryIso();
            SAContactB2LogUtil.secI(TAG, "getSimBasedCountryIso : " + curCountryIso);
        }

        if (curCountryIso == null || curCountryIso.length() < 1) {
            curCountryIso = getLocaleBasedCountryIso();
            SAContactB2LogUtil.secI(TAG, "getLocaleBasedCountryIso : " + curCountryIso);
        }

        if (curCountryIso == null || curCountryIso.length() < 1) {
            curCountryIso = DEFAULT_COUNTRY_ISO;
        }
        return curCountryIso.toUpperCase(Locale.US);
    }

    /**
     * Returns null in every case where no usable number is known, so callers must handle null as
     * well as a formatted string.
     */
    public String getListDisplayNumber(final int slotID) {

        SAContactB2LogUtil.secI(TAG, "getListDisplayNumber");
        CscFeatureInterface cfi = CscFeatureFactory.get();

        // SIM information is only read on Samsung devices.
        if (TextUtils.equals(Build.MANUFACTURER, DEVICE_MANUFACTURER_SAMSUNG) == false) {
            SAContactB2LogUtil.W(TAG,
                    "Device manufacturer is not samsung. It is : " + Build.MANUFACTURER);
            return null;
        }

        // An absent or unknown SIM state stops here, before the line number is read.
        int simState = MultiSimManagerFactory.get().getSimState(mTelephonyManager, slotID);
        if (simState == TelephonyManager.SIM_STATE_ABSENT
                || simState == TelephonyManager.SIM_STATE_UNKNOWN) {
            SAContactB2LogUtil.secI(TAG, "@@ SIM state, slotId : " + slotID + " " + simState);
            return null;
        }

        String phoneNumber = MultiSimManagerFactory.get().getLine1Number(mTelephonyManager, slotID);
        if (TextUtils.isEmpty(phoneNumber)) {
            // Both branches return null; the flag only changes which warning is logged.
            boolean autoUpdateSimNumber = cfi.getBoolean(TAG_CSCFEATURE_CONTACT_AUTOUPDATEPROFILEFORNEWSIMNUMBER);
            if (autoUpdateSimNumber) {
                SAContactB2LogUtil.W(TAG,
                        "@@ SIM PhoneNumber is empty & it's an LATIN SIM, slotId : " + slotID);
                return null;
            }
            SAContactB2LogUtil.W(TAG, "@@ SIM PhoneNumber is empty & Not AT&T device , slotId : " + slotID);
            return null;
        }

        // A number made of ten zeros is handled the same as an empty one.
        if ("0000000000".equals(phoneNumber)) {
            SAContactB2LogUtil.W(TAG, "@@ SIM PhoneNumber is empty & vzw device");
            return null;
        }

        // On slot index 0 with the caller-ID flag set, a leading +82 is replaced by a domestic
        // leading 0 and the number is always formatted, ignoring the formatting-disable flag. For
        // example, "+821012345678" becomes "01012345678" before formatting.
        if (slotID == SIM_SLOT_1 && cfi.getBoolean(TAG_CSCFEATURE_CONTACT_ENABLECALLERIDSEARCH4KOREA)) {
            if (phoneNumber.length() > 3 && phoneNumber.startsWith("+82")) {
                phoneNumber = "0" + phoneNumber.substring(3);
            }
            phoneNumber = PhoneNumberUtils.formatNumber(phoneNumber, getCurrentCountryIso());
        } else {
            if (!cfi.getBoolean(TAG_CSCFEATURE_COMMON_DISABLEPHONENUMBERFORMATTING)) {
                phoneNumber = PhoneNumberUtils.formatNumber(phoneNumber, getCurrentCountryIso());
            }
        }
        return phoneNumber;
    }
}
