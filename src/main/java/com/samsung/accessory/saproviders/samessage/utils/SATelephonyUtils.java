/*
 * Static telephony helpers for the messaging provider: they map between SIM slots and subscription
 * ids, check the API level and device conditions for optional features, and decide whether and how
 * a string is shown as a formatted phone number. getFormattedNumber relies on isPhoneNumber and
 * the PHONE pattern, and getRcsSupportedSimSlot relies on getSlotId; the other methods stand alone
 * and no method keeps state.
 */
package com.samsung.accessory.saproviders.samessage.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.PhoneNumberUtils;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.text.TextUtils;

import com.samsung.accessory.saproviders.samessage.SAAccessoryConfig;
import com.samsung.accessory.saproviders.samessage.common.SalesCode;
import com.samsung.accessory.saproviders.samessage.debug.Log;
import com.samsung.android.app.watchmanager.plugin.libfactory.sim.MultiSimManagerFactory;
import com.samsung.android.app.watchmanager.plugin.libinterface.sim.MultiSimManagerInterface;

import java.util.regex.Pattern;

public class SATelephonyUtils {
    private static final String TAG = "GM/TelephonyUtils";

    /**
     * Used with matches(), so it must cover the whole string: an optional "+digits" prefix, an
     * optional "(digits)" group, then a subscriber part that starts and ends with a digit and has
     * at least three characters, each prefix followed by any run of '-', ' ' or '.'. For example
     * "+1 (555) 123-4567" splits into "+1 ", "(555) " and "123-4567", while "12" or anything with
     * letters fails.
     */
    public static final Pattern PHONE = Pattern.compile(
            // Interpretation by area
            "(\\+[0-9]+[\\- .]*)?"          // +<digits><sep>
            + "(\\([0-9]+\\)[\\- .]*)?"     // (<digits>)<sep>
            // Subscriber
            + "([0-9][0-9\\- .]+[0-9])");    // <digit><digit|sep><digit>

    /**
     * Compared against the normalized number, and only on the KR path, where a match selects the
     * formatter that takes no country.
     */
    public static final String KOR_PERSONAL_NUMBER_SERVICE = "050";

    public static int getSubscriptionId(Context context, int slotId) {
        int subId;
        // The first id the multi-SIM library reports for the slot wins; if it reports none, the
        // default SMS subscription id is narrowed to int and returned instead.
        MultiSimManagerInterface multiSimManagerLib = MultiSimManagerFactory.get();
        SubscriptionManager subscriptionManager = multiSimManagerLib.getSubscriptionManager(context);
        int[] subscriptionIds;
        subscriptionIds = multiSimManagerLib.getSubscriptionId(subscriptionManager, slotId);
        if(subscriptionIds != null && subscriptionIds.length > 0){
            subId = subscriptionIds[0];
        }else{
            subId = (int) SAAccessoryConfig.getDefaultSmsSubId();
            Log.e(TAG,"subscriptionId is null or 0 length, so get DefaultSubId !!!");
        }
        Log.d(TAG,"getSubscriptionId from simSlot " + slotId + ", return Value = " + subId);
        return subId;
    }

    private static SubscriptionManager getSubscriptionManager(Context context) {
        return SubscriptionManager.from(context);
    }

    public static int getSlotId(Context context, int subId) {
        // Stays 0 when the subscription has no active info, so a result of 0 cannot tell slot 0
        // apart from an unknown subscription.
        int slotId = 0;
        SubscriptionInfo subInfo = getSubscriptionManager(context).getActiveSubscriptionInfo(subId);
        if (subInfo != null) {
            slotId = subInfo.getSimSlotIndex();
        }
        return slotId;
    }

    public static boolean isSupportedTwoPhone() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isRecycleBinSupported () {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) && SAAccessoryConfig.isSecDevice();
    }

    public static String getFormattedNumber(String orgStr) {
        String currentCountryIso = SAAccessoryConfig.getCurrentCountryIso();
        String result = null;

        if (orgStr == null) {
            return null;
        }

        boolean formatSetting = SAAccessoryConfig.getEnablePhoneNumberFormattingInMsg();
        if (!formatSetting) {
            result = orgStr;
        } else {
            boolean isKoreanNumber = false;

            // Strings the PHONE pattern rejects, such as names or two-digit codes, come back
            // unchanged and are not normalized.
            if (!SATelephonyUtils.isPhoneNumber(orgStr)) {
                return orgStr;
            }

            String normalized = PhoneNumberUtils.normalizeNumber(orgStr);

            if (SalesCode.isKorModel() && "KR".equals(currentCountryIso)) {
                isKoreanNumber = true;
            }

            // A 050 number on a Korean model in KR is formatted without a country; every other
            // case, Korean or not, formats with the current country ISO.
            if (isKoreanNumber) {
                if (normalized.startsWith(SATelephonyUtils.KOR_PERSONAL_NUMBER_SERVICE)) {
                    result = PhoneNumberUtils.formatNumber(normalized);
                } else {
                    result = PhoneNumberUtils.formatNumber(normalized, currentCountryIso);
                }
            } else {
                result = PhoneNumberUtils.formatNumber(normalized, currentCountryIso);
            }

            // formatNumber returns null when it cannot format the number; the normalized digits
            // are shown then rather than nothing.
            if (result == null) {
                result = normalized;
            }
        }
        return result;
    }

    public static boolean isPhoneNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            return false;
        }
        return PHONE.matcher(number).matches();
    }

    public static int getRcsSupportedSimSlot(Context context) {
        // If the default data subscription is not active, getSlotId falls back to slot 0.
        int defaultDataSubId = SubscriptionManager.getDefaultDataSubscriptionId();
        int defaultDataSimSlotId = getSlotId(context, defaultDataSubId);
        Log.i(TAG, "getRcsSupportedSimSlot defaultDataSubId: " + defaultDataSubId + ", defaultDataSimSlotId: " + defaultDataSimSlotId);
        return defaultDataSimSlotId;
    }

    public static boolean isRecycleBinSupportedMessageType(int messageType) {
        boolean support = false;

        // Types 0 to 5 and 7 to 10 are supported; 6 and any other value return false.
        switch (messageType) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 7:
            case 8:
            case 9:
            case 10:
                support = true;
                break;
        }

        return support;
    }
}
