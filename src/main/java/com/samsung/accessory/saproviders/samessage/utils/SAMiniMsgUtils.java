/*
 * Formats message timestamps for the current locale, writes sent SMS into a logs provider, resends
 * unsynced message statuses, asks receivers to clear a notification, and resolves threads,
 * sessions and recipients through content providers. Time formatting passes from
 * formatTimeStampString, which chooses date and time flags, to formatDateTime2. That method builds
 * the parts in the locale's date order and keeps the last result in the single-entry CachedDate
 * cache. updateHistoryForSms and getUnsyncResponseAndSend both find the telephony row for an
 * address and body through getTelephonyCursor; the first then hands that row's id, date and slot
 * to insertLogs. The thread helpers build query URIs from parameters, and address lookup turns
 * space-separated recipient ids into a ';'-joined address list.
 */
package com.samsung.accessory.saproviders.samessage.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.provider.Telephony;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.util.Patterns;

import com.samsung.accessory.saproviders.R;
import com.samsung.accessory.saproviders.SAProvidersApp;
import com.samsung.accessory.saproviders.samessage.SAAccessoryConfig;
import com.samsung.accessory.saproviders.samessage.datamodel.SAMessageTransactionDataModel;
import com.samsung.accessory.saproviders.samessage.db.SAMsgDbHelper;
import com.samsung.accessory.saproviders.samessage.debug.Log;
import com.samsung.accessory.saproviders.samessage.providers.SASmsProvider;
import com.samsung.accessory.saproviders.samessage.sync.SASapServiceManager;
import com.samsung.android.app.watchmanager.plugin.libfactory.sim.MultiSimManagerFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.systemproperty.SystemPropertyFactory;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SAMiniMsgUtils {
    private static final String TAG = "GM/MiniMsgUtils";

    /**
     * Log provider URIs: insertLogs deletes any earlier entry from the first and inserts the new
     * entry into the second.
     */
    private static final Uri LOG_HISTORY_URI = Uri.parse("content://logs/historys");
    private static final Uri LOG_SMS_URI = Uri.parse("content://logs/sms");

    /**
     * In cancelNotification, this id also causes a tag extra to be added on SDK levels above 23.
     */
    public static final int NOTIFICATION_ID = 123;
    /**
     * Broadcast action, extras and receiver permission used by cancelNotification.
     */
    private static final String ACTION_CLEAR_NOTIFICATION_FROM_GEAR =
            "com.samsung.accessory.goproviders.sanotificationservice.ACTION_CLEAR_NOTIFICATION_FROM_GEAR";
    private static final String EXTRA_PACKAGE_NAME = "packageName";
    private static final String EXTRA_NOTIFICATION_ID = "notificationId";
    private static final String EXTRA_NOTIFICATION_TAG = "tag";
    private static final String TRANSPORTING_NOTIFICATION_ITEM =
            "com.samsung.accessory.permission.TRANSPORTING_NOTIFICATION_ITEM";

    /**
     * Column order matters: callers read _ID at 0, date at 1 and the slot at 2. Where the SMS
     * table has no sim_slot, the query throws SQLiteException and updateHistoryForSms falls back
     * to SMS_PROJECTION.
     */
    private static final String[] SMS_MULTISIM_PROJECTION = { Telephony.Sms._ID, Telephony.Sms.DATE, "sim_slot"};
    public static final String[] SMS_PROJECTION = { Telephony.Sms._ID, Telephony.Sms.DATE };
    /**
     * Shared Calendar reused by formatDateTime2; every access to it is inside synchronized(sNow).
     */
    private static Calendar sNow = Calendar.getInstance();
    /**
     * Cached result of DateFormat.getDateFormatOrder and the DATE_FORMAT setting it was computed
     * for. Because the start value is the text "null", the first real setting differs and triggers
     * a computation.
     */
    private static char[] sDateOrder;
    private static String sOldDateOrderValue = "null";
    /**
     * Units appended after the year and day numbers by getYearUnit and getDayUnit; other languages
     * get no unit.
     */
    private static final String YEAR_UNIT_KOREA = "년";
    private static final String DAY_UNIT_KOREA = "일";
    private static final String YEAR_UNIT_JAPAN = "年";
    private static final String DAY_UNIT_JAPAN = "日";
    private static final String YEAR_UNIT_CHINA = "年";
    private static final String DAY_UNIT_CHINA = "日";
    private static final String DAY_UNIT_GERMAN = ".";

    /**
     * Single-entry cache of the last formatted string, keyed by time, flags, date order, 24-hour
     * setting and language. All state is static, so there is one cache for the whole process.
     */
    private static class CachedDate {
        private static long sWhen = -1;
        private static String sDateTime;
        private static boolean s24HR;
        private static int sFormatFlags = -1;
        private static char[] sOrder = new char[3];
        private static String mLocale;

        /**
         * True only when every key matches the stored one. When order is null it returns as soon
         * as sOrder is also null, without comparing flags, 24-hour mode or language. The loop runs
         * over order's length and indexes sOrder with it, so sOrder must be at least that long.
         */
        public static boolean equals(long when, int formatFlags, char[] order) {
            if (when != sWhen) {
                return false;
            } else if (order == null) {
                return sOrder == null;
            } else if (formatFlags != sFormatFlags) {
                return false;
            } else {
                for (int i = 0; i < order.length; i++) {
                    if (order[i] != sOrder[i]) {
                        return false;
                    }
                }
            }
            // The 24-hour setting and the language can change between calls with the same time and
            // flags, so they are compared as well.
            if (s24HR != android.text.format.DateFormat.is24HourFormat(SAProvidersApp.getContext())) {
                return false;
            }
            if (!mLocale.equals(Locale.getDefault().getLanguage())) {
                return false;
            }
            return true;
        }

        /**
         * Stores the key and the value. The order array is kept by reference, not copied.
         */
        public static void update(long when, int formatFlags, char[] order, String dateTime) {
            sWhen = when;
            sFormatFlags = formatFlags;
            sOrder = order;
            sDateTime = dateTime;
            s24HR = android.text.format.DateFormat.is24HourFormat(SAProvidersApp.getContext());
            mLocale = Locale.getDefault().getLanguage();
        }

        public static String getDateTime() {
            return sDateTime;
        }
    }

    /**
     * Picks flags from how far the message time is from now, then delegates to formatDateTime2.
     * Example: same year but a different day, with fullFormat false, gives SHOW_DATE only, so just
     * month and day appear. The yearDay test only runs when the years match.
     */
    public static String formatTimeStampString(Context context, long when, boolean fullFormat) {
        Time then = new Time();
        then.set(when);
        Time now = new Time();
        now.setToNow();

        // Basic settings for formatDateTime...() functions.
        int formatFlags = (DateUtils.FORMAT_NO_NOON_MIDNIGHT | DateUtils.FORMAT_CAP_AMPM);

        // If the message is from a different year, show the date and year.
        if (then.year != now.year) {
            formatFlags |= (DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
        } else if (then.yearDay != now.yearDay) {
            // If it is from a different day than today, show only the date.
            formatFlags |= DateUtils.FORMAT_SHOW_DATE;
        } else {
            // Otherwise, if the message is from today, show the time.
            formatFlags |= DateUtils.FORMAT_SHOW_TIME;
        }

        // fullFormat adds both date and time to whichever case was chosen above, so a message from
        // today also shows its date.
        if (fullFormat) {
            formatFlags |= (DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
        }

        return formatDateTime2(context, when, formatFlags);
    }

    /**
     * Builds the text in three stages: the time text when SHOW_TIME is set, then the date parts in
     * the locale's order, and for Korean and Japanese the time moved after the date. Results go
     * into CachedDate, so a repeat call with the same key skips all formatting.
     */
    private static String formatDateTime2(Context context, long when, int formatFlags) {

        char[] dateOrder = getDateFormatOrder(context);

        // getDateFormatOrder can return null, so day-month-year is used in that case.
        if (dateOrder == null) {
            dateOrder = "dMy".toCharArray(); // default order
        }

        String language = Locale.getDefault().getLanguage();

        // Korean always uses year-month-day, whatever the settings say.
        if (Locale.KOREAN.getLanguage().equals(language)) {
            dateOrder = "yMd".toCharArray(); //Force Korean locale date order
        }

        // The cache is checked after the order is final, so the forced Korean order is part of the
        // key.
        if (CachedDate.equals(when, formatFlags, dateOrder)) {
            return CachedDate.getDateTime();
        }

        // SHOW_DATE controls both month and day; SHOW_YEAR is tested on its own.
        boolean isShowTime = (formatFlags & DateUtils.FORMAT_SHOW_TIME) == DateUtils.FORMAT_SHOW_TIME;
        boolean isShowYear = (formatFlags & DateUtils.FORMAT_SHOW_YEAR) == DateUtils.FORMAT_SHOW_YEAR;
        boolean isShowMonth_Day = (formatFlags & DateUtils.FORMAT_SHOW_DATE) == DateUtils.FORMAT_SHOW_DATE;

        StringBuffer dateTimeBuffer = new StringBuffer();
        if (isShowTime) {
            String formatDefault = DateUtils.formatDateTime(context, when,
                    DateUtils.FORMAT_NO_NOON_MIDNIGHT | DateUtils.FORMAT_CAP_AMPM | DateUtils.FORMAT_SHOW_TIME);
            dateTimeBuffer.append(formatDefault);
        }

        // Time only, as for a message from today without fullFormat: the result is just the system
        // time text.
        if ((isShowYear || isShowMonth_Day) == false) {
            String got = dateTimeBuffer.toString();
            CachedDate.update(when, formatFlags, dateOrder, got);
            return got;
        }

        // Separator between the time and the date: a left-to-right mark keeps the time's direction
        // in right-to-left text, followed by the localized comma resource and a space.
        if (isShowTime) {
            dateTimeBuffer.append('\u200E');
            String comma = context.getResources().getString(R.string.comma_for_date_format);
            dateTimeBuffer.append(comma);
            dateTimeBuffer.append(" ");
        }

        // Korean and Japanese drop the time and separator written so far; the time is appended
        // after the date at the end instead.
        if (Locale.KOREAN.getLanguage().equals(language) //Korean
                || Locale.JAPANESE.getLanguage().equals(language)) {
                dateTimeBuffer.setLength(0);
        }

        String yearText = "";
        String monthText = "";
        String dayText = "";

        synchronized (sNow) {
            sNow.setTimeInMillis(when);

            // For right-to-left languages, year and day come from a yyyy-MM-dd string split on
            // '-'. date[0] is the year and date[2] the two-digit day, and neither gets a unit in
            // this path.
            if (isLocaleRTL()) {
                SimpleDateFormat formatter= new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                String formattedDate = formatter.format(when);
                String[] date =formattedDate.split("-");
                yearText = (isShowYear == true) ? date[0] : "";
                dayText = (isShowMonth_Day == true) ? date[2] : "";

            }

            if (isShowYear && !(isLocaleRTL())) {
                yearText = String.valueOf(sNow.get(Calendar.YEAR)) + getYearUnit();
            }

            // The month is the abbreviated month name from DateUtils in every language. For other
            // languages, the day is the text before the first '/' of the d/MM/yyyy E pattern,
            // which is the day of month without a leading zero, plus the day unit. In German, day
            // 5 becomes "5.".
            if (isShowMonth_Day) {
                monthText = DateUtils.getMonthString(sNow.get(Calendar.MONTH), DateUtils.FORMAT_ABBREV_MONTH);
                if (!(isLocaleRTL())) {
                    SimpleDateFormat formatter= new SimpleDateFormat("d/MM/yyyy E");
                     String formattedDay = formatter.format(when);
                    // An empty result would break the substring, so the day then comes from the
                    // Calendar instead.
                    if (formattedDay.isEmpty())
                        dayText = String.valueOf(sNow.get(Calendar.DATE)) + getDayUnit();
                    else {
                        int index = formattedDay.indexOf('/');
                        String substring = formattedDay.substring(0, index);
                        dayText = substring + getDayUnit();
                      }
                    }
                }
            }

        boolean empty = true;
        // Appends the parts in dateOrder, separated by single spaces. Characters other than y, M
        // and d are skipped, and a part whose flag is off is skipped without adding a space.
        // Example: order M,d,y with year and date shown gives month, space, day, space, year.
        for (int i = 0; i < dateOrder.length; i++) {
            String text = null;
            switch (dateOrder[i]) {
            case 'y':
                if (isShowYear == false) {
                    continue;
                }
                text = yearText;
                break;
            case 'M':
                if (isShowMonth_Day == false) {
                    continue;
                }
                text = monthText;
                break;
            case 'd':
                if (isShowMonth_Day == false) {
                    continue;
                }
                text = dayText;
                break;
            default:
                continue;
            }
            if (empty) {
                empty = false;
            } else {
                dateTimeBuffer.append(' ');
            }
            dateTimeBuffer.append(text);
        }

        // Korean puts the time after the date with ", " and Japanese with a single space; other
        // languages already have the time in front.
        if (Locale.KOREAN.getLanguage().equals(language)) { //Korean
            if (isShowTime) {
                dateTimeBuffer.append(", ");
                dateTimeBuffer.append(DateUtils.formatDateTime(context, when,
                        DateUtils.FORMAT_NO_NOON_MIDNIGHT | DateUtils.FORMAT_CAP_AMPM | DateUtils.FORMAT_SHOW_TIME));
            }
        } else if (Locale.JAPANESE.getLanguage().equals(language)) { // Japanese

                if(isShowTime) {
                    dateTimeBuffer.append(" ");
                    dateTimeBuffer.append(DateUtils.formatDateTime(context, when,
                            DateUtils.FORMAT_NO_NOON_MIDNIGHT | DateUtils.FORMAT_CAP_AMPM | DateUtils.FORMAT_SHOW_TIME));
            }
        } 

        // The result is cached under the same key that was checked earlier.
        String got = dateTimeBuffer.toString();
        CachedDate.update(when, formatFlags, dateOrder, got);

        return got;
    }

    public static boolean isLocaleRTL() {
        return isLocaleRTL(Locale.getDefault());
    }

    /**
     * Only these language codes count as right-to-left. Both the current and the older codes for
     * Hebrew and Yiddish are listed, because Locale can report either.
     */
    public static boolean isLocaleRTL(Locale locale) {
        final String language = locale.getLanguage();
        return "ar".equals(language) || // Arabic
                "fa".equals(language) || // Persian (Farsi)
                "he".equals(language) || // Hebrew (new language code)
                "ur".equals(language) || // Urdu
                "yi".equals(language) || // Yiddish (new language code)
                "iw".equals(language) || // Hebrew (old language code)
                "ji".equals(language); // Yiddish (old language code)
    }

    /**
     * When DATE_FORMAT is unset, the order is recomputed on every call. Otherwise it is recomputed
     * only when the setting's text changes, and sDateOrder is reused between calls.
     */
    private static char[] getDateFormatOrder(Context context) {

        String dateOrder = Settings.System.getString(context.getContentResolver(), Settings.System.DATE_FORMAT);
        if (dateOrder == null) {
            sDateOrder = DateFormat.getDateFormatOrder(context);
            return sDateOrder;
        }

        if (!sOldDateOrderValue.equals(dateOrder)) {
            sOldDateOrderValue = dateOrder;
            sDateOrder = DateFormat.getDateFormatOrder(context);
        }
        return sDateOrder;
    }

    /**
     * Locale.CHINA, CHINESE, TAIWAN and SIMPLIFIED_CHINESE all report the language "zh", so the
     * first of those branches decides.
     */
    private static String getYearUnit() {
        String language = Locale.getDefault().getLanguage();
        String yearUnit = "";

        if (Locale.KOREAN.getLanguage().equals(language)) {
            yearUnit = YEAR_UNIT_KOREA;
        } else if (Locale.JAPANESE.getLanguage().equals(language)) {
            yearUnit = YEAR_UNIT_JAPAN;
        } else if (Locale.CHINA.getLanguage().equals(language)) {
            yearUnit = YEAR_UNIT_CHINA;
        } else if (Locale.CHINESE.getLanguage().equals(language)) {
            yearUnit = YEAR_UNIT_CHINA;
        } else if (Locale.TAIWAN.getLanguage().equals(language)) {
            yearUnit = YEAR_UNIT_CHINA;
        } else if (Locale.SIMPLIFIED_CHINESE.getLanguage().equals(language)) {
            yearUnit = YEAR_UNIT_CHINA;
        }
        return yearUnit;
    }

    /**
     * Same mapping as getYearUnit, plus German, which uses a period after the day. GERMAN and
     * GERMANY both report "de".
     */
    private static String getDayUnit() {
        String language = Locale.getDefault().getLanguage();
        String dayUnit = "";

        if (Locale.KOREAN.getLanguage().equals(language)) {
            dayUnit = DAY_UNIT_KOREA;
        } else if (Locale.JAPANESE.getLanguage().equals(language)) {
            dayUnit = DAY_UNIT_JAPAN;
        } else if (Locale.CHINA.getLanguage().equals(language)) {
            dayUnit = DAY_UNIT_CHINA;
        } else if (Locale.CHINESE.getLanguage().equals(language)) {
            dayUnit = DAY_UNIT_CHINA;
        } else if (Locale.TAIWAN.getLanguage().equals(language)) {
            dayUnit = DAY_UNIT_CHINA;
        } else if (Locale.SIMPLIFIED_CHINESE.getLanguage().equals(language)) {
            dayUnit = DAY_UNIT_CHINA;
        } else if (Locale.GERMAN.getLanguage().equals(language)) {
            dayUnit = DAY_UNIT_GERMAN;
        } else if (Locale.GERMANY.getLanguage().equals(language)) {
            dayUnit = DAY_UNIT_GERMAN;
        }

        return dayUnit;
    }

    /**
     * Copies a sent SMS into the log provider: it finds the newest sent row with this address and
     * body, reads its id, date and slot, and passes them to insertLogs. Returns false when
     * call-log permission is missing on M and later, when no row is found, or when the queries
     * fail. Returns true once insertLogs is called, whatever that call achieves.
     */
    public static boolean updateHistoryForSms(Context context, String address, String body) {
        if (SAOsUtil.isAtLeastM() && SAMessagePermissionCheck.hasCallLogPermissionCheck() == false) {
            Log.d(TAG, "updateHistoryForSms CallLog Permission denial");
            return false;
        }
        boolean bCallLogInsert = false;
        long timeStamp = 0;
        long messageid = -1;
        boolean isMultiSim = false;
        int sim = 0;
        Cursor cursor = null;

        final ContentResolver cr = context.getContentResolver();

        // The first attempt includes sim_slot. Only an SQLiteException naming that missing column
        // triggers a retry without it; any other failure leaves cursor null.
        try {
            cursor = getTelephonyCursor(context, cr, SMS_MULTISIM_PROJECTION, address, body);
        } catch (SQLiteException e) {
            String eMessage = e.toString();
            if (eMessage != null && eMessage.contains("no such column: sim_slot")) {
                try {
                    cursor = getTelephonyCursor(context, cr, SMS_PROJECTION, address, body);
                } catch (Exception ex) {
                    // No action
                }
            }
        } catch (Exception e) {
            // No action
        }

        if (cursor == null) {
            return false;
        }
        try {
            // Only the first row is read; both queries in getTelephonyCursor limit the result to
            // one row.
            if (cursor.moveToFirst()) {
                messageid = cursor.getLong(0);
                timeStamp = cursor.getLong(1);
                int indexSimProfile = 0;
                // Slot 1 is the default. The slot only matters when isMultiSim is true, because
                // insertLogs writes sim_id only then.
                sim = MultiSimManagerFactory.get().SIMSLOT1();
                isMultiSim = SAAccessoryConfig.isMultiSimDevice();

                // On multi-SIM devices the slot is read from column 2 when the cursor has it. A slot
                // that is not inserted is replaced by 1. Before Lollipop the slot is mapped to a SIM
                // profile index, and an index of -1 keeps the slot value.
                if (isMultiSim) {
                    sim = cursor.getColumnCount() > 2 ? cursor.getInt(2) : sim;
                    boolean isSimInserted = SAAccessoryConfig.isSimSlotInserted(sim);
                    if (!isSimInserted) {
                        Log.d(TAG, "updateHistoryForSms sim : " + sim + " is not inserted");
                        sim = 1;
                    }
                    Log.d(TAG, "updateHistoryForSms sim : " + sim);

                    if (!SAAccessoryConfig.isOverLollipopDevice()) {
                        if (sim == MultiSimManagerFactory.get().SIMSLOT1()) {
                            indexSimProfile = MultiSimManagerFactory.get().getIndexSimProfile(
                                MultiSimManagerFactory.get().SIMSLOT1());
                        } else {
                            indexSimProfile = MultiSimManagerFactory.get().getIndexSimProfile(
                                MultiSimManagerFactory.get().SIMSLOT2());
                        }
                    }

                    if (indexSimProfile != -1) {
                        Log.d(TAG, "updateHistoryForSms indexSimProfile : " + indexSimProfile);
                        sim = indexSimProfile;
                    }
                }
                bCallLogInsert = true;
            }
        } finally {
            // The cursor is closed in finally, even if reading a column throws, and before
            // insertLogs runs.
            if (cursor != null) {
                cursor.close();
            }
        }
        if (bCallLogInsert) {
            insertLogs(messageid, timeStamp, isMultiSim, sim, cr, address, body);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Finds the newest sent SMS matching the address and body. The first query matches the address
     * exactly and sorts by _ID, then date, both descending; the LIMIT 1 appended to the sort order
     * keeps one row. If that finds nothing, a second query matches the address with LIKE on its
     * last digits. Returns null on SecurityException. The caller must close the returned cursor.
     */
    public static Cursor getTelephonyCursor(Context context, final ContentResolver cr, String[] smsMultisimProjection,
                                             String address, String body) {
        try {
            StringBuilder select = new StringBuilder();
            select.append("type = ").append(Telephony.Sms.MESSAGE_TYPE_SENT);
            select.append(" AND ");
            select.append("address = ?");
            select.append(" AND ");
            select.append("body = ?");
            String sortOrder = new StringBuilder().append(Telephony.Sms._ID)
                    .append(" desc, ")
                    .append(Telephony.Sms.DATE)
                    .append(" desc LIMIT 1")
                    .toString();

            Cursor cursor = cr.query(Telephony.Sms.CONTENT_URI, smsMultisimProjection,
                    select.toString(), new String[] {address, body},
                                     sortOrder);

            // If the exact address does not match, search again by the last digits of the number.
            if (cursor == null || (cursor.moveToFirst() == false) || cursor.getCount() == 0) {
                // The empty first cursor is closed before it is replaced.
                if (cursor != null) {
                    cursor.close();
                }

                // Separators are stripped. For more than 7 digits, only the last 7 are kept,
                // behind a leading %. Example: a 10-digit number becomes % plus its last 7 digits
                // and matches any stored address ending in them. A number of 7 or fewer digits
                // gets no wildcard and must equal the stripped text. An empty address is used
                // unchanged.
                String like = address;
                if (!TextUtils.isEmpty(like)) {
                    like = PhoneNumberUtils.stripSeparators(like);
                    final int N = like.length();
                    if (N > 7) {
                        like = "%" + like.substring(N - 7, N);
                    }
                }

                final StringBuilder selectfortimestamp = new StringBuilder();
                selectfortimestamp.append("type = ").append(Telephony.Sms.MESSAGE_TYPE_SENT);
                selectfortimestamp.append(" AND ");
                selectfortimestamp.append("address like ?");
                selectfortimestamp.append(" AND ");
                selectfortimestamp.append("body = ?");

                // The fallback sorts by date only.
                final String sortOrderforloop = new StringBuilder().
                        append(Telephony.Sms.DATE).
                        append(" desc LIMIT 1").
                        toString();
                cursor = cr.query(Telephony.Sms.CONTENT_URI, smsMultisimProjection,
                        selectfortimestamp.toString(), new String[] {like, body}, sortOrderforloop);
            }
            return cursor;
        } catch (SecurityException e) {
            Log.d(TAG, "getTelephonyCursor SecurityException");
        }
        return null;
    }

    /**
     * Matches only the exact strings 911, *911 and #911. Null, empty or any other form of the
     * number, such as one with separators, returns false.
     */
    public static boolean isEmergencyPhoneNumber(String srcMsisdn) {

        if (srcMsisdn == null || srcMsisdn.length() == 0) {
            return false;
        }
        if (srcMsisdn.equalsIgnoreCase("911") ||
                srcMsisdn.equalsIgnoreCase("*911") ||
                srcMsisdn.equalsIgnoreCase("#911")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Each check compares the sales code property against fixed codes; a value matching none of
     * them returns false.
     */
    private static boolean isVzwDevice() {
        if ("VZW".equals(getSalesCodeProperty())) {
            return true;
        } else {
            return false;
        }
    }

    private static boolean isSprDevice() {
        if ("SPR".equals(getSalesCodeProperty())
                || "VMU".equals(getSalesCodeProperty())
                || "BST".equals(getSalesCodeProperty())
                || "XAS".equals(getSalesCodeProperty())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Writes one history entry for a sent SMS. On devices with these sales codes, messages to
     * emergency numbers are not logged. Any earlier entry for the same message id is deleted
     * first, so a repeat call replaces the entry instead of duplicating it.
     */
    private static void insertLogs(long messageid, long timeStamp, boolean isMultiSim, int sim,
                                   final ContentResolver cr, String address, String body) {
        if (isVzwDevice() || isSprDevice()) {
            if (isEmergencyPhoneNumber(address)) {
                Log.d(TAG, "This message for emergency phone number. Do not update call log!");
                return;
            }
        }
        ContentValues values = new ContentValues();

        // Selection arguments for logtype and messageid, in that order.
        String[] whereClause = new String[2];

        // SMS log type
        whereClause[0] = "300";
        whereClause[1] = Long.toString(messageid);
        try {
            // A failed delete is only logged; the insert below still runs.
            cr.delete(LOG_HISTORY_URI, "logtype=? AND messageid=?", whereClause);
        } catch (Exception ex) {
            Log.e(TAG, "insertLog, delete LOG_HISTORY_URI fail e : " + ex.getMessage());
        }

        String mesg = body;

        // Only the first 50 characters of the body are stored; shorter or null bodies are stored
        // unchanged.
        if (body != null && body.length() > 50) {
            mesg = body.substring(0, 50);
        }

        try {
            values.put("date", Long.valueOf(timeStamp));
            values.put("type", Integer.valueOf(2));
            values.put("number", address);
            values.put("messageid", Long.valueOf(messageid));
            values.put("m_content", mesg);
            values.put("new", Integer.valueOf(0));

            // sim_id is written only on multi-SIM devices. It then holds the slot or profile index
            // chosen by updateHistoryForSms.
            if (isMultiSim) {
                values.put("sim_id", Integer.valueOf(sim));
            }
            cr.insert(LOG_SMS_URI, values);

            if (address != null) {
                Log.v(TAG, "updateHistoryForSms(), len=" + address.length());
            }
            return;
        } catch (IllegalStateException e) {
            Log.e(TAG, "updateHistoryForSms() Catch a IllegalStateException: ", e);
        } catch (SQLiteException e) {
            Log.e(TAG, "updateHistoryForSms() Catch a SQLiteException: ", e);
            values.remove("sim_id");
            cr.insert(LOG_SMS_URI, values);
        } catch (Exception ex) {
            Log.e(TAG, "insertLogs insert LOG_SMS_URI e : " + ex.getMessage());
        }
    }

    /**
     * Sets the sync flag on every row of the local SMS provider whose accMsgId equals the given
     * id.
     */
    public static void updateSyncState(final Context context, final long accMessageId, final boolean sync) {
        Log.v(TAG, "updateSyncState");

        final SASmsProvider smsProvider = new SASmsProvider(context);
        ContentValues cv = new ContentValues();
        cv.put("sync", sync);
        smsProvider.update(cv, "accMsgId=" + accMessageId, null);
    }

    /**
     * Builds the tag for the message notification from unread threads. For each unread CMAS row,
     * one matching entry is removed from the unread thread list. If exactly one thread remains and
     * its id is positive, the tag is packageName:msg: followed by that id. Otherwise, including
     * when none remain, the tag ends after "msg:". If a query fails, the error is logged and the
     * ids collected so far are used.
     */
    private static String buildNotificationTag(Context context, String packageName) {
        ArrayList<Long> unreadThreadId = new ArrayList<Long>();
        Cursor unreadThreadIdCursor = SAMsgDbHelper.getHasUnreadMsgThreadId(context);
        Cursor unreadCmasCursor = SAMsgDbHelper.getUnReadCMASThreadId(context);
        try {
            if (unreadThreadIdCursor != null && unreadThreadIdCursor.getCount() > 0) {
                Log.d(TAG, "buildNotificationTag unreadCmasCursor cnt = " + unreadThreadIdCursor.getCount());
                while (unreadThreadIdCursor.moveToNext()) {
                    unreadThreadId.add(unreadThreadIdCursor.getLong(0));
                }
            }
            if (unreadCmasCursor != null && unreadCmasCursor.getCount() > 0) {
                Log.d(TAG, "buildNotificationTag unreadCmasCursor cnt = " + unreadCmasCursor.getCount());
                while (unreadCmasCursor.moveToNext()) {
                    Long idCMAS = unreadCmasCursor.getLong(0);
                    if (unreadThreadId.contains(idCMAS)) {
                        unreadThreadId.remove(unreadThreadId.indexOf(idCMAS));
                    }
                }
            }
            Log.d(TAG, "buildNotificationTag unreadThreadId cnt = " + unreadThreadId.size());
        } catch (Exception e) {
            Log.e(TAG, "buildNotificationTag exception : " + e.getMessage());
        } finally {
            if (unreadThreadIdCursor != null) {
                unreadThreadIdCursor.close();
            }
            if (unreadCmasCursor != null) {
                unreadCmasCursor.close();
            }
        }

        long threadId = -1;
        if (unreadThreadId.size() == 1) {
            threadId = unreadThreadId.get(0);
        }

        if (threadId > 0) {
            return packageName + ":msg:" + Long.toString(threadId);
        } else {
            return packageName + ":msg:";
        }
    }

    /**
     * Asks receivers holding TRANSPORTING_NOTIFICATION_ITEM to clear a notification by package and
     * id. The tag is added only for NOTIFICATION_ID on SDK levels above 23, and building it
     * queries the unread threads.
     */
    public static void cancelNotification(Context context, String packageName, int id) {
        Intent intent = new Intent(ACTION_CLEAR_NOTIFICATION_FROM_GEAR);
        intent.putExtra(EXTRA_PACKAGE_NAME, packageName);
        intent.putExtra(EXTRA_NOTIFICATION_ID, id);
        if (id == NOTIFICATION_ID && Build.VERSION.SDK_INT > 23) {
            intent.putExtra(EXTRA_NOTIFICATION_TAG, buildNotificationTag(context, packageName));
        }
        BroadcastHelper.sendBroadcast(context, intent, TRANSPORTING_NOTIFICATION_ITEM);
    }

    /**
     * Reads ro.csc.sales_code, which isVzwDevice and isSprDevice compare against fixed codes.
     */
    public static String getSalesCodeProperty() {
        return SystemPropertyFactory.getAndroidSystemProperty().get("ro.csc.sales_code");
    }

    /**
     * Resends statuses for local message rows marked sync=0. For each row it reads address, body,
     * slot and status from columns 1 to 4, then looks up the matching telephony SMS for its id and
     * date. A RespondMessageStatusModel is sent only for statuses 2, 5, 7, 8 and 9. When no
     * telephony row is found, the model carries id -1 and time 0.
     */
    public static void getUnsyncResponseAndSend(Context context){
        Log.v(TAG, "getUnsyncResponseAndSend()");
        SAMessageTransactionDataModel.RespondMessageStatusModel respondMessageStatusModel;
        Cursor cursor = null;
        SASmsProvider smsProvider = new SASmsProvider(context);
        try{
            cursor = smsProvider.query(SASmsProvider.PROJECTION, "sync=0", null, null);
            if(cursor != null && cursor.moveToFirst()) {
                do {
                    String address = cursor.getString(1);
                    String body = cursor.getString(2);
                    int sim = cursor.getInt(3);
                    int msgStatus = cursor.getInt(4);
                    long msgId = -1;
                    long timeStamp = 0;
                    Cursor smsCursor = null;
                    try {
                        // Uses the projection without sim_slot, since only the id and date are
                        // needed.
                        smsCursor = getTelephonyCursor(context, context.getContentResolver(), SMS_PROJECTION, address, body);
                        if (smsCursor != null && smsCursor.moveToFirst()) {
                            msgId = smsCursor.getLong(0);
                            timeStamp = smsCursor.getLong(1);
                        }
                    }catch (SQLiteException e) {
                        // Send the status without the telephony message id and time.
                    }finally { if (smsCursor != null) smsCursor.close();}

                    if (msgStatus == 2 || msgStatus == 5 || msgStatus == 7 || msgStatus == 8 || msgStatus == 9) {
                        respondMessageStatusModel = new SAMessageTransactionDataModel.RespondMessageStatusModel(sim, msgStatus, body, msgId, "sms", timeStamp);
                        SASapServiceManager.getInstance().sendData(respondMessageStatusModel);
                    } else {
                        Log.d(TAG, "getUnsyncResponseAndSend do not send message status");
                    }
                } while (cursor.moveToNext());
            }
        }
        finally {
            if (cursor != null){
                cursor.close();
            }
        }
    }

    /**
     * Provider URI and column names for looking up a session id by normal thread id.
     */
    public static final Uri URI_FREEMSG_THREAD_INFO_BY_THREAD_ID = Uri.parse("content://mms-sms/im-info-by-thread/");
    public static final String NORMAL_THREAD_ID = "normal_thread_id";
    public static final String SESSION_ID = "session_id";

    /**
     * @return The SessionId acquired through the query
     */
    public static String getSessionIdByThreadId(Context context, Long threadId) {
        // The thread id is sent as the normal_thread_id query parameter. The first row's
        // session_id is returned, or null when there is no row.
        Uri.Builder uriBuilder = URI_FREEMSG_THREAD_INFO_BY_THREAD_ID.buildUpon();
        uriBuilder.appendQueryParameter(NORMAL_THREAD_ID, threadId.toString());
        Uri uri = uriBuilder.build();
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndex(SESSION_ID));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Checks whether the address is an e-mail address.
     */
    public static boolean isEmailAddress(String address) {
        // Null or empty input is false. A display name is stripped first, so "name <x>" is tested
        // on the text inside the angle brackets.
        if (TextUtils.isEmpty(address)) {
            return false;
        }
        String s = extractAddrSpec(address);
        Matcher match = Patterns.EMAIL_ADDRESS.matcher(s);
        return match.matches();
    }

    /**
     * Returns the address part of a "name &lt;address&gt;" string, or the input itself.
     */
    public static String extractAddrSpec(String address) {
        Matcher match = NAME_ADDR_EMAIL_PATTERN.matcher(address);
        return match.matches() ? match.group(2) : address;
    }

    /**
     * Group 1 is the display name, either quoted or free of angle brackets and quotes; group 2 is
     * the text inside the angle brackets. Whitespace is allowed around both, and the whole string
     * must match.
     */
    public static final Pattern NAME_ADDR_EMAIL_PATTERN =
            Pattern.compile("\\s*(\"[^\"]*\"|[^<>\"]+)\\s*<([^<>]+)>\\s*");

    public static final Uri URI_THREAD_BY_SESSION_ID = Uri.parse("content://mms-sms/thread-by-sessionId");
    /**
     * Reserved thread id. A single recipient equal to its decimal text maps straight to it,
     * without any query.
     */
    private static final long TEMP_THREAD_ID = Long.MAX_VALUE - 1;

    /**
     * Resolves or creates a thread through the provider. Recipients are split on ';', empty
     * entries are dropped, and duplicates are removed in first-seen order. session_id and type are
     * sent only when non-null, subject only when non-empty, and createthread and
     * force_createthread always. Then one recipient parameter is added per address, with e-mail
     * addresses reduced to the part in angle brackets. Returns the first row's _ID. With no row or
     * no cursor, it throws when createThread is true and returns -1 otherwise.
     */
    public static long getOrCreateThreadId(
            Context context, String recipientString, String sessionId, String subject, boolean createThread, boolean forceCreateThread, String type) {
        String[] dest = TextUtils.split(recipientString, ";");
        Set<String> recipients = new LinkedHashSet<String>();
        for (String r : dest) {
            if (!TextUtils.isEmpty(r)) {
                recipients.add(r);
            }
        }
        if (isTempRecipient(recipients)) {
            return TEMP_THREAD_ID;
        }
        Log.d(TAG, "getOrCreateThreadId sessionId " + sessionId);
        Uri.Builder uriBuilder = URI_THREAD_BY_SESSION_ID.buildUpon();
        if (sessionId != null) {
            uriBuilder.appendQueryParameter(SESSION_ID, sessionId);
        }
        if (!TextUtils.isEmpty(subject)) {
            uriBuilder.appendQueryParameter("subject", subject);
        }
        if (type != null) {
            uriBuilder.appendQueryParameter("type", type);
        }
        uriBuilder.appendQueryParameter("createthread", String.valueOf(createThread));
        if (forceCreateThread) {
            uriBuilder.appendQueryParameter("force_createthread", "true");
        } else {
            uriBuilder.appendQueryParameter("force_createthread", "false");
        }
        for (String recipient : recipients) {
            if (isEmailAddress(recipient)) {
                recipient = extractAddrSpec(recipient);
            }
            uriBuilder.appendQueryParameter("recipient", recipient);
        }

        Uri uri = uriBuilder.build();
        Cursor cursor = context.getContentResolver().query(uri, new String[] { Telephony.Sms._ID }, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return cursor.getLong(0);
                } else {
                    Log.e(TAG, "getOrCreateThreadId returned no rows!");
                }
            } finally {
                cursor.close();
            }
        }
        if (createThread) {
            throw new IllegalArgumentException("Unable to find or allocate a thread ID.");
        }
        return -1;
    }

    /**
     * True only for a set of exactly one element equal to the text of TEMP_THREAD_ID; the loop
     * returns on its first element.
     */
    private static boolean isTempRecipient(Set<String> recipients) {
        if (recipients != null && recipients.size() == 1) {
            for (String s : recipients) {
                return s.equals(Long.toString(TEMP_THREAD_ID));
            }
        }
        return false;
    }

    /**
     * Reads sticker_id for the chat message with this id. Returns an empty string when there is no
     * row or a query error, and otherwise whatever the column holds.
     */
    public static String getStickerId(Context context, long msgId) {
        String stickerId = "";
        Cursor cursor = null;
        String[] projection = new String[] { Telephony.Sms._ID, "sticker_id" };
        Uri uri = ContentUris.withAppendedId(Uri.parse("content://im/chat/"), msgId);
        try {
            cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                stickerId = cursor.getString(cursor.getColumnIndex("sticker_id"));
            }
        } catch (SQLiteException e) {
            Log.d(TAG, "SQLiteException " + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return stickerId;
    }

    /**
     * Reads content_type for the chat message and returns it only when it is exactly "107". Any
     * other value, no row or a query error gives an empty string.
     */
    public static String getRcsStickerId(Context context, long msgId) {
        String contentType = "";
        Cursor cursor = null;
        String[] projection = new String[] { Telephony.Sms._ID, "content_type" };
        Uri uri = ContentUris.withAppendedId(Uri.parse("content://im/chat/"), msgId);
        try {
            cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                contentType = cursor.getString(cursor.getColumnIndex("content_type"));
            }
        } catch (SQLiteException e) {
            Log.d(TAG, "SQLiteException " + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (contentType != null && contentType.equals("107")) {
            return contentType;
        }
        return "";
    }

    /**
     * Returns a thread's recipients as ';'-joined addresses. The simple parameter is always sent,
     * and integrated only when free messaging is enabled. display_recipient_ids is preferred, with
     * recipient_ids used when it is empty. Returns null unless exactly one row matches and at
     * least one id resolves. Exceptions while reading are logged and also yield null.
     */
    public static String getAddressByThreadId(Context context, long threadId) {
        String[] cols = new String[] { Telephony.Threads.RECIPIENT_IDS, "display_recipient_ids" };

        Uri.Builder builder = Telephony.Threads.CONTENT_URI.buildUpon();
        builder.appendQueryParameter("simple", "true");
        if (SAAccessoryConfig.getEnableFreeMessage(context)) {
            builder.appendQueryParameter("integrated", "true");
        }

        Cursor cursor = context.getContentResolver().query(
                builder.build(), cols, Telephony.Threads._ID + "=" + threadId, null, null);
        if (cursor != null) {
            try {
                if ((cursor.getCount() == 1) && cursor.moveToFirst()) {
                    String allRecipientIds = cursor.getString(1);
                    if (TextUtils.isEmpty(allRecipientIds)) {
                        allRecipientIds = cursor.getString(0);
                    }
                    String address = getRecipientsByIds(context, allRecipientIds, true);
                    if (!TextUtils.isEmpty(address)) {
                        return address;
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "queryCount() : Exception caught");
            }finally {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Returns an empty string for empty input, when allowQuery is false, or when no id resolves.
     */
    public static String getRecipientsByIds(Context context, String recipientIds, boolean allowQuery) {
        if (TextUtils.isEmpty(recipientIds)) {
            return "";
        }
        StringBuilder value = extractIdsToAddresses(context, recipientIds, allowQuery);
        if (value == null) {
            return "";
        }
        return value.toString();
    }

    /**
     * Splits on single spaces and resolves each id through the canonical-address URI, reading
     * column 0 of the first row. Ids with no row are skipped without adding a separator: for ids 3
     * and 7 where only 7 resolves, the result is just that one address. With allowQuery false it
     * returns null on the first id, before any query. When nothing resolves it returns null rather
     * than an empty builder.
     */
    private static StringBuilder extractIdsToAddresses(Context context, String recipients, boolean allowQuery) {
        StringBuilder addressBuf = new StringBuilder();
        boolean first = true;
        for (String recipientId : recipients.split(" ")) {
            if (!allowQuery) {
                return null;
            }

            String address = null;
            Uri uri = Uri.parse(new StringBuffer().append("content://mms-sms/canonical-address/").append(recipientId).toString());
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        address = cursor.getString(0);
                    }
                } finally {
                    cursor.close();
                }
            }
            if (address != null) {
                if (first){
                    first = false;
                } else {
                    addressBuf.append(';');
                }
                addressBuf.append(address);
            }
        }
        return (addressBuf.length() == 0) ? null : addressBuf;
    }
}
