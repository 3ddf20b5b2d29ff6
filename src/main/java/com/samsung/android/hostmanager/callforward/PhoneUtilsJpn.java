/*
 * Recognizes call-forwarding USSD responses and maps a fixed set of them to a short activate or
 * deactivate result text. parseUSSD passes non-null input to displayUSSDInfo, which checks the
 * shape with sPatternResponseUSSD and then the first three characters.
 * resultCallForwardingResponse then compares the message against exact strings, and any other
 * input yields null.
 */
package com.samsung.android.hostmanager.callforward;

import android.content.Context;

import com.samsung.android.hostmanager.utils.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneUtilsJpn {

    private static final String LOG_TAG = "HM_PhoneUtilsJpn";
    private static final String CF_USSD_CODE = "120";

    /**
     * Matches 2 or 3 digits, then up to seven optional fields that each start with '*' and contain
     * no '*' or '#', and a final '#'. For example, "120#" and "120*1*7*1#" match, while "120*1"
     * fails for lack of the '#'.
     */
    static Pattern sPatternResponseUSSD =
            Pattern.compile("((\\d{2,3})(\\*([^*#]*)(\\*([^*#]*)(\\*([^*#]*)"
                    + "(\\*([^*#]*)(\\*([^*#]*)(\\*([^*#]*)(\\*([^*#]*))?)?)?)?)?)?)?#)");

    private PhoneUtilsJpn() {

    }

    public static CharSequence parseUSSD(Context context, String receivedUssd) {

        Log.d(LOG_TAG, "MMI code information - receivedUssd : " + receivedUssd);

        CharSequence resultMessageText = null;
        String ussdCode = receivedUssd;

        // Null input returns null without parsing. The log below only runs when no text was found.
        if (ussdCode != null) {
            resultMessageText = displayUSSDInfo(ussdCode, context);
            if (resultMessageText != null) {
                return resultMessageText;
            }

            Log.d(LOG_TAG, "MMI result message: " + resultMessageText);
        }
        return resultMessageText;
    }

    public static CharSequence displayUSSDInfo(CharSequence message, Context context) {

        Matcher matcher = sPatternResponseUSSD.matcher(message);
        // A successful match guarantees at least three characters, so subSequence(0, 3) is in
        // range. For example, "12#" matches the pattern but fails the prefix check.
        if (matcher.matches() && (message.toString().endsWith("#"))
                && (message.subSequence(0, 3).equals(CF_USSD_CODE))) {
            // Call Forwarding USSD response format xxx*x*x#
            CharSequence messageBuffer = resultCallForwardingResponse(message, context);
            return messageBuffer;
        }
        return null;
    }

    /** Parse Call Forwarding USSD response */
    private static CharSequence resultCallForwardingResponse(CharSequence ussdMessage,
                                                             Context context) {

        CharSequence messageText = null;

        // Activation message
        if ((ussdMessage.equals("120*1*7*1#")) || (ussdMessage.equals("120*1*7*3#"))) {
            messageText = "activate success";
        } else if ((ussdMessage.equals("120*1*6*0#")) || (ussdMessage.equals("120*1*6*2#"))
                || (ussdMessage.equals("120*1*4*0#")) || (ussdMessage.equals("120*1*4*2#"))) {
            messageText = "deactivate success";
        }

        return messageText;
    }
}
