/*
 * Static helpers for the email provider. They check device state (screen and keyguard, dark mode,
 * tablet) and run a Runnable on an AsyncTask. They scan HTML bodies with regexes for image tags
 * and cid tags, and compute timestamps against a 31-day window. They also pick the default
 * signature, check whether an account is enabled and map EXIF orientation to degrees. A nested
 * class sends Samsung Analytics events. The only state shared between calls is mDeviceType, which
 * isTablet caches.
 */
package com.samsung.accessory.saproviders.saemail.backend;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.PowerManager;

import com.samsung.accessory.saproviders.R;
import com.samsung.accessory.saproviders.saemail.SAEmailConst;
import com.samsung.accessory.saproviders.saemail.setting.SAEmailAccountInfoXml;
import com.samsung.android.app.watchmanager.plugin.libfactory.systemproperty.SystemPropertyFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.context.sdk.samsunganalytics.LogBuilders;
import com.samsung.context.sdk.samsunganalytics.SamsungAnalytics;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SAEmailUtils {

    private static String TAG = "SAEmailUtils";
    /**
     * Filled in by isTablet the first time the system property reads back non-empty; public, so
     * other code can also assign it.
     */
    public static String mDeviceType;

    public static boolean isScreenOn(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);

        SAEmailNotiLogs.LogI(TAG, "isDeviceActive()-isKeyguardLocked:"
                + km.isKeyguardLocked() + "_isScreenOn:" + pm.isScreenOn());

        // Active only when the screen is on and the keyguard is unlocked. A lit but locked screen
        // returns false.
        if (pm.isScreenOn() && !km.isKeyguardLocked()) {
            SAEmailNotiLogs.LogI(TAG, "DEVICE IS AWAKE AND UNLOCKED AND UNCOVER :: ACTIVE");
            return true;
        } else {
            SAEmailNotiLogs.LogI(TAG, "INACTIVE");
            return false;
        }
    }

    /**
     * Each call creates and starts a new task. execute uses AsyncTask's default serial executor,
     * so Runnables passed here run one after another. The task is returned so the caller can
     * cancel it or wait on it.
     */
    public static AsyncTask<Void, Void, Void> runAsync(final Runnable r) {

        return new AsyncTask<Void, Void, Void>() {
            protected Void doInBackground(Void... params) {
                Thread.currentThread().setName("AST:SAEmail:AsyncTask");
                r.run();
                return null;
            }
        }.execute();
    }

    public static boolean parseHtmlATag(String str_html) {
        boolean match_flag = false;
        SAEmailNotiLogs.LogI(TAG, "parseHtmlATag enter");
        // The regex is case-sensitive and matches only uppercase "<IM" followed by one or more
        // "G", then lazily up to the first ">". For example, <IMG SRC="a.png"> is found, but <img
        // src="a.png"> is not.
        String pattern = "<IMG+.*?>";
        if(str_html == null){
            return false;
        }
        Pattern PATTERN = Pattern.compile(pattern);

        Matcher matcherTag = PATTERN.matcher(str_html);

        // Stops at the first tag that has a quoted SRC attribute and skips tags without one. With
        // no such tag, the result stays false.
        while (matcherTag.find()) {
            SAEmailNotiLogs.LogI(TAG, "while enter");
            String group = matcherTag.group();
            if (null != group) {
                SAEmailNotiLogs.LogI(TAG, "if enter");
                if (group.contains("SRC=\"") || group.contains("SRC='")) {
                    match_flag = true;
                    SAEmailNotiLogs.LogI(TAG, "returning true");
                    break;
                }
            }
        }

        return match_flag;
    }

    public static List<String> parseImageDatafromCid(String body){
        List<String> cidList = new ArrayList<>();

        SAEmailNotiLogs.LogI(TAG, "parseCidTag enter");
        // The "+" applies to the colon, and the lazy ".*?" ends the match at the first ">".
        String pattern = "<tag:cid:+.*?>";
        Pattern PATTERN = Pattern.compile(pattern);

        Matcher matcherTag = PATTERN.matcher(body);

        while (matcherTag.find()) {
            SAEmailNotiLogs.LogI(TAG, "while enter");
            String group = matcherTag.group();
            // Removes the 9-character "<tag:cid:" prefix and the closing ">"; for example,
            // "<tag:cid:abc>" yields "abc".
            String cidString = group.substring(9, group.length() -1);
            cidList.add(cidString);
        }

        return cidList;
    }

    public static boolean isDarkMode( Context context ) {

        // Masks out the night bits of uiMode. UI_MODE_NIGHT_NO and an undefined night mode both
        // give false.
        if ( (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES ) {
            return true;
        }
        return false;
    }

    /**
     * The string constants are the screen, event and preference ids that callers pass to the
     * logging methods below.
     */
    public static class EmailAnalytics {

        // App Screen ID
        public static final String SCREEN_ID_ACCOUNTS = "204";
        public static final String SCREEN_ID_SIGNATURE = "205";

        // App Event ID
        public static final String EVENT_ID_ADD_ACCOUNT = "2070";
        public static final String EVENT_ID_SET_UP_EMAIL = "2068";
        public static final String EVENT_ID_EDIT_SIGNATURE = "2071";
        public static final String EVENT_ID_CANCEL = "2072";
        public static final String EVENT_ID_DONE = "2073";
        public static final String EVENT_ID_EMAIL_SWITCH = "2069";
        public static final String EVENT_ID_UP_BUTTON = "1000";

        // Preference ID
        public static final String PREFERENCE_ID_ENABLED_ACCOUNTS = "2074";
        public static final String PREFERENCE_ID_DISABLED_ACCOUNTS = "2075";

        public static String PREFERENCE_STATUS_LOG = "preference_for_status_logging";


        public static final String SWITCH_TRANSITIVE_TO_OFF = "a";
        public static final String SWITCH_TRANSITIVE_TO_ON = "b";

        public static void registerPrefValueSALog(String str_pref, String str_value) {
            
        }

        public static void insertSALog(String screenID, String event) {
            SAEmailNotiLogs.LogI(TAG, "screenID = " + screenID + " / event = " + event);
            // With a null screen id, the call is only logged locally and no analytics event is
            // sent.
            if (screenID != null) {
                SamsungAnalytics.getInstance().sendLog(
                        new LogBuilders.EventBuilder().setScreenView(screenID)
                                .setEventName(event).build());
            }
        }
        public static void insertSALog(String screenID, String event, String detail) {
            SAEmailNotiLogs.LogI(TAG, "screenID = " + screenID + " / event = " + event + " / detail = " + detail);
            if (screenID != null) {
                Map<String, String> dim = new HashMap<String, String>();
                // The detail travels as the event dimension under the key "det".
                dim.put("det", detail);
                SamsungAnalytics.getInstance().sendLog(
                        new LogBuilders.EventBuilder().setScreenView(screenID)
                                .setEventName(event).setDimension(dim).build());
            }
        }

        public static void updatePreferenceSALog (Context context, String preference_id, int value) {
            if (context != null) {
                // Stores the value under the preference id in the "SALOGPREF" file of the context
                // that FileEncryptionUtils returns. A null context writes nothing.
                SharedPreferences.Editor editor = FileEncryptionUtils.getEncryptionContext(context)
                        .getSharedPreferences("SALOGPREF", Context.MODE_PRIVATE).edit();
                editor.putInt(preference_id, value);
                editor.apply();
            }
        }
    }

    public static void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    public static long getBefore31daysTimestamp(){
        // Uses the default time zone. Subtracting 31 calendar days keeps the time of day, so the
        // result is exactly 31 days earlier in wall-clock terms.
        Calendar cal = Calendar.getInstance(TimeZone.getDefault(), Locale.US);
        cal.add(Calendar.DATE, -31);
        return cal.getTimeInMillis();
    }

    public static long getModifiedTimestampForReceivedInd(long lastModified, long before31days){
        printTimestamp(lastModified, "latestTimestamp");
        printTimestamp(before31days, "before31daysTimestamp");

        long mTimestamp = lastModified;
        // Returns the later of the two times, clamping the start to the 31-day window; for
        // example, lastModified 1000 and before31days 5000 give 5000.
        if(before31days > lastModified){
            SAEmailNotiLogs.LogI(TAG, "change timestamp as before31daysTimestamp");
            mTimestamp = before31days;
        }
        return mTimestamp;
    }

    public static long getDestinationTimestampForExistStateInd(long lastModified, long before31days){
        long mTimestamp;

        // Returns -1 if nothing was ever modified (0) or if the last change is older than the
        // window. Otherwise it returns the window start: lastModified 9000 and before31days 5000
        // give 5000, while lastModified 3000 gives -1.
        if(lastModified == 0 || before31days > lastModified){
            mTimestamp = (long) -1;
        } else {
            mTimestamp = before31days;
        }

        return mTimestamp;
    }

    public static String getDefaultSignature(Context context){
        String deviceDefaultSignature = null;
        // The build-time carrier flag selects the Japanese-carrier string resource instead of the
        // general one.
        if (SAEmailConst.IS_CARRIER_JPN) {
            // Only For Japan Carrier
             deviceDefaultSignature =
                    context.getResources().getString(R.string.default_sign_jpn);
        } else {
            deviceDefaultSignature =
                    context.getResources().getString(R.string.default_sign);
        }
        return deviceDefaultSignature;
    }

    private static void printTimestamp(long timestamp, String name) {
        SAEmailNotiLogs.LogI(TAG, name + " : " + timestamp);
    }

    public static boolean isAccountSyncOff (int accountId, Context context){
        boolean disabledAccount = false;

        // Inverts the XML account check: an account that is not checked there counts as having
        // sync off.
        if (!SAEmailAccountInfoXml.isXmlAccountChecked(accountId, context)) {
            SAEmailNotiLogs.LogI(TAG, "check is false, not allow to sendAlertData for this account");
            disabledAccount = true;
        }

        return disabledAccount;
    }

    /**
     * Maps only the three pure rotation values. Any other orientation, including the flipped and
     * transposed ones, gives 0.
     */
    public static float  exifOrientationToDegrees(int orientation) {
        float degrees = 0;
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            degrees = 90;
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            degrees = 180;
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            degrees = 270;
        }
        return degrees;
    }

    public static boolean isTablet() {
        // Reuses a cached non-empty value. If the property was null or empty, it is read again on
        // the next call. Any value containing "tablet", such as "tablet,nosdcard", returns true.
        if (mDeviceType != null && mDeviceType.length() > 0 ) {
            return mDeviceType.contains("tablet");
        } else {
            mDeviceType = SystemPropertyFactory.getAndroidSystemProperty().get("ro.build.characteristics");
            if (mDeviceType != null) {
                return mDeviceType.contains("tablet");
            } else {
                return false;
            }
        }
    }
}
