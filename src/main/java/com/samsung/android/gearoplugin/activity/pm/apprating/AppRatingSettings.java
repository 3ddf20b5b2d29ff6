package com.samsung.android.gearoplugin.activity.pm.apprating;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Asks the user once to rate the app after enough good moments: each use of a feature adds to a
 * count that is forgotten 30 days after its last moment, a crash holds the question back, and the
 * question comes only right after a moment that counts as an impact. The count is the host
 * manager's (app_rating_count_pref), which the providers (HostManagerConnection) and the host
 * manager (CommonUtils.increaseAppRatingCount) raise too.
 */
public class AppRatingSettings {
    private static final String TAG = AppRatingSettings.class.getSimpleName();
    private static final String PREF_NAME = "app_rating_count_pref";
    private static final String KEY_COUNT = "app_rating_count";
    private static final String KEY_LAST_DATE = "app_rating_last_counting_date";
    private static final String KEY_LAST_IMPACT = "impact_action_value";
    private static final String KEY_CRASHED = "app_crashed";
    private static final String KEY_DONE = "popup_done";
    static final int COUNT_TO_ASK = 10;
    static final long COUNT_PERIOD_MS = 30L * 24 * 60 * 60 * 1000;

    private static SharedPreferences prefs(Context context) {
        return FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /** The count, kept as text as the host manager keeps it. */
    private static int count(SharedPreferences pref) {
        String count = pref.getString(KEY_COUNT, null);
        return TextUtils.isEmpty(count) ? 0 : Integer.parseInt(count);
    }

    /** Adds value to the count; impact marks the moment as one after which the question may come. */
    public static void addCount(Context context, int value, boolean impact) {
        if (context == null) {
            return;
        }
        SharedPreferences pref = prefs(context);
        pref.edit().putString(KEY_COUNT, String.valueOf(count(pref) + value)).putBoolean(KEY_LAST_IMPACT, impact)
                .putString(KEY_LAST_DATE, new SimpleDateFormat("yyyy-MM-dd").format(new Date())).apply();
    }

    public static boolean getLastImpactValue(Context context) {
        return prefs(context).getBoolean(KEY_LAST_IMPACT, false);
    }

    public static void setAppCrashFlag(Context context, boolean crashed) {
        prefs(context).edit().putBoolean(KEY_CRASHED, crashed).commit();
    }

    /** Starts the count (and the crash flag) anew once its last counting date is more than 30 days ago. */
    public static void deleteAppRatingCountIfOver30Days(Context context) {
        SharedPreferences pref = prefs(context);
        String last = pref.getString(KEY_LAST_DATE, null);
        try {
            if (last != null && System.currentTimeMillis() - new SimpleDateFormat("yyyy-MM-dd").parse(last).getTime() > COUNT_PERIOD_MS) {
                Log.i(TAG, "deleteAppRatingCountIfOver30Days");
                pref.edit().remove(KEY_LAST_DATE).remove(KEY_COUNT).remove(KEY_LAST_IMPACT).remove(KEY_CRASHED).apply();
            }
        } catch (ParseException e) {
            Log.e(TAG, "deleteAppRatingCountIfOver30Days() " + e);
        }
    }

    /** Shows the question once, when the count is reached, no crash was seen and the last moment was an impact. */
    public static boolean showDialogPopup(final Activity activity, boolean lastImpact) {
        SharedPreferences pref = prefs(activity);
        if (!lastImpact || pref.getBoolean(KEY_DONE, false) || pref.getBoolean(KEY_CRASHED, false)
                || count(pref) < COUNT_TO_ASK || activity.isFinishing()) {
            return false;
        }
        pref.edit().putBoolean(KEY_DONE, true).putBoolean(KEY_LAST_IMPACT, false).apply();
        new AlertDialog.Builder(activity)
                .setTitle(R.string.app_rating_title)
                .setMessage(R.string.app_rating_message)
                .setPositiveButton(R.string.app_rating_rate, (dialog, which) -> {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
                    try {
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Log.e(TAG, "showDialogPopup() no store: " + e);
                    }
                })
                .setNegativeButton(R.string.app_rating_later, null)
                .show();
        return true;
    }

    /** The help site's address for an end point, as the help screen builds it. */
    public static String makeMUSEUri(String endPoint, Context context) {
        Locale locale = Locale.getDefault();
        String version = "NA";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "makeMUSEUri() " + e);
        }
        Uri.Builder uri = new Uri.Builder();
        uri.scheme("https").encodedAuthority("help.content.samsung.com")
                .appendPath("csweb")
                .appendPath("auth")
                .appendPath("gosupport.do")
                .appendQueryParameter("serviceCd", "sgear")
                .appendQueryParameter("_common_country", locale.getCountry())
                .appendQueryParameter("_common_lang", locale.getLanguage())
                .appendQueryParameter("targetUrl", endPoint)
                .appendQueryParameter("chnlCd", "ODC")
                .appendQueryParameter("saccountID", "")
                .appendQueryParameter("dvcModelCd", Build.MODEL)
                .appendQueryParameter("odcVersion", version)
                .appendQueryParameter("dvcOSVersion", Build.VERSION.RELEASE);
        return uri.build().toString();
    }
}
