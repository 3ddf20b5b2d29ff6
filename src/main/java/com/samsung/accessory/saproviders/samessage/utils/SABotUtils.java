/*
 * Resolves display details for chatbot senders and checks whether the bot API version is new
 * enough for a feature. getBotDetails polls the bot content provider until it finds a row for an
 * address, and fillContact copies that row into a BotContact. getBotName and getBotPhoneNumber
 * then pick display values from the contact, falling back field by field. The version check reads
 * a text setting for the RCS-capable SIM slot through GlobalSetting, parses it as a double and
 * compares it with API_VERSION_V10.
 */
package com.samsung.accessory.saproviders.samessage.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.samsung.accessory.saproviders.samessage.GlobalSetting;
import com.samsung.accessory.saproviders.samessage.SAAccessoryConfig;
import com.samsung.accessory.saproviders.samessage.debug.Log;

public class SABotUtils {
    private static final String TAG = "GM/BotUtils";
    /**
     * SQL where-fragment: a row counts as a chatbot message when is_bot is 1, or when its address
     * starts with "sip:" or contains "bot" anywhere.
     */
    public static final String IS_CHATBOT_MESSAGE_CONSTRAINT = "(is_bot == 1 " +
            "OR (address IS NOT NULL " +
            "AND (address LIKE 'sip:%' OR address LIKE '%bot%')))";

    /**
     * getBotDetails queries this provider path, matching rows by service_id for sip addresses or
     * by addr_uri for phone numbers.
     */
    public static final Uri CONTENT_URI_MESSAGE_DB_BOT =
            Uri.parse("content://com.samsung.android.messaging.service.provider" +
                    "" + ".MessageContentProvider/bots/");
    //==============================================================================================

    public static final double API_VERSION_V10 = 10.0;

    //==============================================================================================
    /**
     * Returns the formatted Bot phone number.
     * If subNumber is available, then it uses subNumber,
     * otherwise phone number, otherwise the given address.
     *
     * @param botContact BotContact is having all bot related details
     * @param address    fallback address
     */
    public static String getBotPhoneNumber(BotContact botContact, String address) {
        // Precedence is sub number, then phone number, then the caller's address; an empty string
        // counts as missing just like null.
        String botPhoneNumber = botContact.getSubNumber();
        //Using SubNumber If not null otherwise taking PhoneNumber

        if (TextUtils.isEmpty(botPhoneNumber)) {
            botPhoneNumber = botContact.getPhoneNumber();
        }

        if(!TextUtils.isEmpty(botPhoneNumber))
        {
            address = botPhoneNumber;
        }
        Log.d(TAG, "getBotPhoneNumber botPhoneNumber: " + Log.safeForLog(address));
        // Only the chosen value is formatted, so a fallback address goes through the same
        // formatting as a bot number.
        return SATelephonyUtils.getFormattedNumber(address);
    }

    //==============================================================================================

    /**
     * Returns Bot name, If subTitle is available, then it returns subTitle
     * Otherwise it will return name
     *
     * @param botContact BotContact is having all bot related details
     */
    public static String getBotName(BotContact botContact) {
        String botName = botContact.getSubTitle();
        //Using SubTitle If not null otherwise taking Name

        if (TextUtils.isEmpty(botName)) {
            // The name is returned as read from the contact and may itself be null or empty when
            // neither field was filled.
            botName = botContact.getName();

        }
        Log.d(TAG, "getBotName botName: " + Log.safeForLog(botName));
        return botName;
    }

    //==============================================================================================

    /**
     * Returns a BotContact populated from the bot provider for the given address,
     * polling until a row is found or the timeout passes.
     *
     * @param context  Context
     * @param address details for which BotContact must be retrieved.
     */
    public static BotContact getBotDetails(Context context, String address) {
        // The method always returns this non-null object; when no row is found its fields keep the
        // BotContact defaults.
        BotContact contact = new BotContact();

        String[] projection = {
                "sub_title",
                "name",
                "bot_type",
                "sub_number",
                "phone_number"
        };
        String[] selectionArgs = null;
        String selection = null;

        // A sip address is looked up by service_id exactly as given; anything else must convert to
        // E.164 with the current country ISO, and formatNumberToE164 returns null when it cannot.
        if (!TextUtils.isEmpty(address) && (address.startsWith("sip:"))) {
            selection = "service_id = ?";
            selectionArgs = new String[]{address};
        } else {
            String formattedNumber = PhoneNumberUtils.formatNumberToE164(address,
                    SAAccessoryConfig.getCurrentCountryIso());

            if (!TextUtils.isEmpty(formattedNumber)) {
                selection = "addr_uri = ?";
                selectionArgs = new String[]{formattedNumber};
            }
        }
        // Reached when the address is not sip and could not be converted to E.164, so no query is
        // made.
        if (TextUtils.isEmpty(selection) && selectionArgs == null) {
            Log.w(TAG, "getBotDetails: Address not proper, Return Empty BotContact. address: " +
                    Log.safeForLog(address));
            return contact;
        }
        // Polls at most 15 times: timeSpent grows 200, 400, … 3000, and the loop stops once it
        // reaches 3000, giving about 3 s of sleep plus query time.
        int maxTimeout = 3000;
        int sleepTime = 200;
        long timeSpent = 0;
        while (timeSpent < maxTimeout) {
            try {
                // The sleep comes before the query, so even an existing row is returned only after
                // at least 200 ms; an interrupt is logged and polling continues.
                Thread.sleep(sleepTime);
            } catch (InterruptedException e) {
                Log.d(TAG, "waitUpdateDone for KOR A2P : skip InterruptedException");
            }
            timeSpent += sleepTime;

            // try-with-resources closes the cursor on each pass; any exception, such as a missing
            // column in fillContact, is logged and the loop retries.
            try (Cursor cursor = context.getContentResolver().query(CONTENT_URI_MESSAGE_DB_BOT, projection, selection, selectionArgs, null)) {
                // Only the first matching row is used.
                if (cursor != null && cursor.moveToFirst()) {
                    fillContact(contact, cursor);

                    // This check only affects logging; the contact is returned either way once a
                    // row exists.
                    if (contact.isDataFromBot()) {
                        Log.d(TAG, "waitUpdateDone for KOR A2P : contact bot updated, timeSpent " + timeSpent);
                    }
                    return contact;
                }
            } catch (Exception e) {
                Log.d(TAG, e.getMessage());
            }
            Log.d(TAG, "waitUpdateDone : timeSpent " + timeSpent);
        }

        // On timeout the contact holds only the BotContact defaults.
        return contact;
    }

    //==============================================================================================

    static void fillContact(BotContact contact, Cursor cursor) {
        // Columns are looked up by name, so their order in the projection does not matter; a
        // missing column throws IllegalArgumentException, which getBotDetails catches.
        contact.mName = cursor.getString(cursor.getColumnIndexOrThrow("name"));
        contact.mSubTitle =
                cursor.getString(cursor.getColumnIndexOrThrow("sub_title"));
        contact.mBotType = cursor.getInt(cursor.getColumnIndexOrThrow("bot_type"));
        contact.mPhoneNumber =
                cursor.getString(cursor.getColumnIndexOrThrow("phone_number"));
        contact.mSubNumber =
                cursor.getString(cursor.getColumnIndexOrThrow("sub_number"));
    }

    //==============================================================================================

    public static boolean isSupportA2PKorNewFeature(Context context) {
        // A missing or non-numeric version parses to 0.0, which makes this return false.
        boolean supportNewFeature = getBotVersion(context) >= API_VERSION_V10;
        Log.d(TAG, "isSupportA2PKorNewFeature: " + supportNewFeature);
        return supportNewFeature;
    }

    private static double getBotVersion(Context context) {
        return getBotVersion(queryBotApiVersion(context));
    }

    private static double getBotVersion(String botApiVersion) {
        double version = 0.;
        try {
            // For example "10" gives 10.0 and "9.5" gives 9.5; text that is not a number is logged
            // and leaves 0.0.
            version = Double.parseDouble(botApiVersion);
        } catch (NumberFormatException e) {
            Log.e(TAG, e.getMessage());
        }
        Log.d(TAG, "getBotVersion: " + version);
        return version;
    }

    //==============================================================================================

    private static String queryBotApiVersion(Context context) {
        // The version is read for the slot SATelephonyUtils reports as RCS-capable, so a different
        // slot's setting is never consulted here.
        int rcsSupportedSimSlot = SATelephonyUtils.getRcsSupportedSimSlot(context);
        return queryBotApiVersion(context, rcsSupportedSimSlot);
    }

    private static String queryBotApiVersion(Context context, int simSlot) {
        final String BOT_RCC07_VERSION_NUMBER = "bot_rcc07_version";
        return GlobalSetting.getGlobalSettings(context, BOT_RCC07_VERSION_NUMBER, simSlot);
    }
}
