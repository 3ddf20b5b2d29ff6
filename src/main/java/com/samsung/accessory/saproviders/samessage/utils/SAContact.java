/*
 * Looks up a contact display name for a phone number through the contacts Data provider.
 * getContactName first filters out the unknown-sender marker, calls without contact permission and
 * addresses that are not phone-like. It then optionally trims the number to its last N digits and
 * normalizes it according to device configuration. getWhereClause picks one of four SQL selections
 * over phone_lookup, each keyed by the caller-ID min-match, and builds their ordered arguments.
 * queryContact runs the chosen selection and returns the first row's display_name, or an empty
 * string.
 */
package com.samsung.accessory.saproviders.samessage.utils;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Pair;

import com.samsung.accessory.saproviders.samessage.SAAccessoryConfig;
import com.samsung.accessory.saproviders.samessage.debug.Log;
import com.samsung.android.app.watchmanager.plugin.libfactory.systemproperty.SystemPropertyFactory;

public class SAContact {
    private static final String TAG = "GM/SAContact";

    /**
     * isUnknownSender compares with this text case-insensitively.
     */
    private static final String UNKNOWN_SENDER = "Unknown address";

    /**
     * Rows are filtered by Data._ID through the phone_lookup subqueries below.
     */
    private static final Uri PHONES_WITH_PRESENCE_URI = ContactsContract.Data.CONTENT_URI;

    /**
     * queryContact reads display_name by index 3, so reordering this array changes which column is
     * returned.
     */
    private static final String[] CALLER_ID_PROJECTION = new String[]{
            "_id",
            "data1",
            "data3",
            "display_name",
            "contact_id",
            "contact_presence",
            "contact_status",
    };

    /**
     * Takes seven arguments: min-match, the E.164 number, N, the input, N, N, the input, where N
     * is the input length. A stored number matches when it equals the E.164 form or its last N
     * characters equal the input; e.g. input "5551234" (N=7) matches a stored "+15555551234".
     */
    private static final String CALLER_ID_SELECTION_BY_CLIDIGIT = " Data._ID IN "
            + " (SELECT DISTINCT lookup.data_id "
            + " FROM "
            + " (SELECT data_id, normalized_number, length(normalized_number) as len "
            + " FROM phone_lookup "
            + " WHERE min_match = ?) AS lookup "
            + " WHERE lookup.normalized_number = ? "
            + "OR substr(lookup.normalized_number, lookup.len - ? "
            + " + 1) = ? "
            + "OR ( "
            + "lookup.len > ? AND substr(lookup.normalized_number, lookup.len+1" + " - ?)= ?"
            + "))";

    /**
     * A stored number matches when it is a suffix of the input or PHONE_NUMBERS_EQUAL holds; e.g.
     * input "15551234" (length 8) and stored "5551234" (len 7) give substr(input, 8-7+1=2) =
     * "5551234", a match.
     */
    private static final String CALLER_ID_SELECTION_WITHOUT_E164_PHONEEQUALS =
            " Data._ID IN "
                    + " (SELECT DISTINCT lookup.data_id "
                    + " FROM "
                    + "     (SELECT data_id, normalized_number, length(normalized_number) as len "
                    + "     FROM phone_lookup "
                    + "     WHERE min_match = ?) AS lookup "
                    + " WHERE "
                    + " (lookup.len <= ? AND "  // 0 : min_match, 1 : phoneNumber.length
                    + "substr(?, ? - "          // 2 : phoneNumber, 3 : phoneNumber.length
                    + "lookup.len + 1) = "
                    + "lookup.normalized_number) "
                    + "OR (PHONE_NUMBERS_EQUAL(lookup.normalized_number, ?) ) "  // 4 : phoneNumber
                    + ")";
    /*
     * Strict PHONE_NUMBERS_EQUAL comparison, used when the Docomo account is the default.
     */
    private static final String CALLER_ID_SELECTION_WITHOUT_E164_PHONEEQUALS_STRICT =
            " Data._ID IN "
                    + " (SELECT DISTINCT lookup.data_id "
                    + " FROM "
                    + " (SELECT data_id, normalized_number, length(normalized_number) as len "
                    + " FROM phone_lookup "
                    + " WHERE min_match = ?) AS lookup "
                    + " WHERE "
                    + " (lookup.len <= ? AND "
                    + "substr(?, ? - "
                    + "lookup.len + 1) = "
                    + "lookup.normalized_number) "
                    + "OR (PHONE_NUMBERS_EQUAL(lookup.normalized_number, ?, 1) ) "
                    + ")";

    /**
     * Takes three arguments: min-match, the input length N, and the input; matches stored numbers
     * whose last N characters equal the input.
     */
    private static final String CALLER_ID_SELECTION_WITHOUT_E164_BY_CLIDIGIT = " Data._ID IN "
            + " (SELECT DISTINCT lookup.data_id "
            + " FROM "
            + " (SELECT data_id, normalized_number, length(normalized_number) as len "
            + " FROM phone_lookup "
            + " WHERE min_match = ?) AS lookup "
            + " WHERE "
            + " substr(lookup.normalized_number, lookup.len - ? "
            + " + 1) = ?"
            + ")";


    /**
     * Query a ContentProvider for a contact name.
     *
     * @param context        The context to use for the query.
     * @param number         The incoming phone number
     */
    public static String getContactName(Context context, String number) {
        {
            // The unknown-sender marker gives an empty name rather than echoing the marker back.
            boolean isUnknownSender = isUnknownSender(number);
            if (isUnknownSender) {
                return "";
            }

            boolean hasContactPermission = SAMessagePermissionCheck.hasContactPermissionCheck();
            if (!hasContactPermission) {
                return "";
            }

            // Anything that is not phone-like, such as an alphanumeric sender, is returned
            // unchanged as its own display name; a null or empty number also comes back as is.
            if (!isPhoneNumberWithPlus(number)) {
                return number;
            }

            if (isUseContactMatchCliDigit()) {
                // With N = 8, "+15551234567" becomes its last eight characters, "51234567".
                number = getContactMatchCliDigitNumber(number);
            }

            String normalizedPhoneNumber = getNormalizedNumber(number);

            // The trimmed number is passed alongside its normalized form because getWhereClause
            // derives the E.164 form from the former.
            return queryContact(context, number, normalizedPhoneNumber);
        }
    }

    private static boolean isUnknownSender(String number) {
        return UNKNOWN_SENDER.equalsIgnoreCase(number);
    }

    private static boolean isPhoneNumberWithPlus(String number) {
        if (TextUtils.isEmpty(number)) {
            return false;
        }

        char[] array = number.toCharArray();
        int totalLen = array.length;
        for (int i = 0; i < totalLen; i++) {
            // A '+' is accepted only at index 0, so "+123" passes but "1+23" fails; a number
            // without '+' passes too.
            if (i == 0 && array[i] == '+') {
                continue;
            }

            if ((array[i] < '0' || array[i] > '9') && array[i] != '*' && array[i] != '#') {
                return false;
            }
        }

        return true;
    }

    private static boolean isUseContactMatchCliDigit() {
        // Any positive digit count enables trimming; zero or a negative value disables it.
        return SAAccessoryConfig.getContactMatchCliDigit() > 0 ? true : false;
    }

    private static String getContactMatchCliDigitNumber(String number) {
        // A number no longer than the digit count is kept whole.
        if (number.length() <= SAAccessoryConfig.getContactMatchCliDigit()) {
            return number;
        }

        return number.substring(number.length() - SAAccessoryConfig.getContactMatchCliDigit());
    }

    private static String getNormalizedNumber(String number) {
        String normalizedNumber;

        String sales_code = SystemPropertyFactory.getAndroidSystemProperty().get("ro.csc.sales_code");
        // Three paths: the dual-number normalizer when both config checks hold, otherwise the
        // platform normalizer, unless the sales code is "PAP", in which case the number is used
        // unchanged.
        if (SAAccessoryConfig.getEnableDualNumber4Korea() && SAAccessoryConfig.getEnableRTSReject().equals("LGU+")) {
            normalizedNumber = normalizeDualNumber(number);
        } else if (!"PAP".equals(sales_code)) {
            normalizedNumber = PhoneNumberUtils.normalizeNumber(number);
        } else {
            normalizedNumber = number;
        }
        return normalizedNumber;
    }

    private static String queryContact(Context context, String number, String normalizedNumber) {
        String contactName = "";
        Pair<String, String[]> clause = getWhereClause(number, normalizedNumber);
        String selStatement = clause.first;
        String[] selArgs = clause.second;
        // A null selection means the normalized number or its min-match was empty, so no query is
        // made.
        if (selStatement == null) {
            return contactName;
        }
        ContentResolver cr = context.getContentResolver();
        // The client is released in finally; any exception during the query is logged and yields
        // the empty name.
        ContentProviderClient cpc = cr.acquireContentProviderClient(PHONES_WITH_PRESENCE_URI);

        try {
            try (Cursor cursor = cpc.query(PHONES_WITH_PRESENCE_URI, CALLER_ID_PROJECTION, selStatement, selArgs, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    // Only the first matching row is used, and an empty display name leaves the
                    // result as "".
                    String callerName = cursor.getString(3); // 3 index is display_name
                    if (!TextUtils.isEmpty(callerName)) {
                        contactName = cursor.getString(3);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "contact queryFail : " + e.toString());
        } finally {
            if (cpc != null) {
                cpc.release();
            }
        }

        return contactName;
    }

    private static Pair<String, String[]> getWhereClause(String number, String normalizedNumber) {
        String selStatement = null;
        String[] selArgs = null;
        // The min-match is built from the trailing digits in reverse and must equal
        // phone_lookup.min_match, which narrows every selection before the suffix checks.
        String minmatch = PhoneNumberUtils.toCallerIDMinMatch(normalizedNumber);

        if (TextUtils.isEmpty(normalizedNumber) || TextUtils.isEmpty(minmatch)) {
            return Pair.create(selStatement, selArgs);
        }

        // The length goes in as text because selection arguments are strings; SQLite coerces it in
        // the substr arithmetic.
        String phoneNumberLen = String.valueOf(normalizedNumber.length());
        if (isUseContactMatchCliDigit()) {
            // The E.164 form is built from the trimmed number; if formatting fails, only the
            // suffix match is used.
            String e164Number =
                    PhoneNumberUtils.formatNumberToE164(number, SAAccessoryConfig.getCurrentCountryIso());
            if (TextUtils.isEmpty(e164Number)) {
                selStatement = CALLER_ID_SELECTION_WITHOUT_E164_BY_CLIDIGIT;
                selArgs = new String[]{minmatch, phoneNumberLen, normalizedNumber};
            } else {
                selStatement = CALLER_ID_SELECTION_BY_CLIDIGIT;
                selArgs = new String[]{minmatch, e164Number, phoneNumberLen, normalizedNumber,
                        phoneNumberLen, phoneNumberLen, normalizedNumber};
            }

        } else {
            // The config flag chooses strict PHONE_NUMBERS_EQUAL matching; both variants take the
            // same five arguments.
            if (SAAccessoryConfig.getEnableDocomoAccountAsDefault()) {
                selStatement = CALLER_ID_SELECTION_WITHOUT_E164_PHONEEQUALS_STRICT;
            } else {
                selStatement = CALLER_ID_SELECTION_WITHOUT_E164_PHONEEQUALS;
            }
            selArgs = new String[]{minmatch, phoneNumberLen, normalizedNumber, phoneNumberLen,
                    normalizedNumber,};
        }

        return Pair.create(selStatement, selArgs);
    }

    private static String normalizeDualNumber(String phoneNumber) {

        StringBuilder phoneNumberBuilder = new StringBuilder();

        // Keeps a leading '+', ISO digits and a final '#', and drops other symbols; e.g. "+1 (555)
        // 123#" becomes "+1555123#".
        for (int i = 0, len = phoneNumber.length(); i < len; i++) {

            char c = phoneNumber.charAt(i);

            if ((i == 0 && c == '+') || PhoneNumberUtils.isISODigit(c)
                    || (i == len - 1 && c == '#')) {
                phoneNumberBuilder.append(c);

            } else if ((c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z')) {

                // The first letter found aborts the scan: the whole original input has its keypad
                // letters turned into digits and is normalized by the platform instead.
                return PhoneNumberUtils.normalizeNumber(PhoneNumberUtils
                        .convertKeypadLettersToDigits(phoneNumber));
            }
        }

        return phoneNumberBuilder.toString();
    }
}
