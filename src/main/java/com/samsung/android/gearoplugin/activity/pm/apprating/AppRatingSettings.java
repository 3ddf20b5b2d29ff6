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

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.Log;

import java.util.Locale;

/**
 * Asks the user once to rate the app after enough good moments: each use of a feature adds to a
 * count that is forgotten after 30 days, a crash holds the question back, and the question comes
 * only right after a moment that counts as an impact.
 */
public class AppRatingSettings {
    private static final String TAG = AppRatingSettings.class.getSimpleName();
    private static final String PREF_NAME = "app_rating";
    private static final String KEY_COUNT = "count";
    private static final String KEY_FIRST_TIME = "first_count_time";
    private static final String KEY_LAST_IMPACT = "last_impact";
    private static final String KEY_CRASHED = "app_crashed";
    private static final String KEY_DONE = "popup_done";
    static final int COUNT_TO_ASK = 10;
    static final long COUNT_PERIOD_MS = 30L * 24 * 60 * 60 * 1000;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /** Adds value to the count; impact marks the moment as one after which the question may come. */
    public static void addCount(Context context, int value, boolean impact) {
        if (context == null) {
            return;
        }
        SharedPreferences pref = prefs(context);
        SharedPreferences.Editor editor = pref.edit();
        if (!pref.contains(KEY_FIRST_TIME)) {
            editor.putLong(KEY_FIRST_TIME, System.currentTimeMillis());
        }
        editor.putInt(KEY_COUNT, pref.getInt(KEY_COUNT, 0) + value);
        editor.putBoolean(KEY_LAST_IMPACT, impact);
        editor.apply();
    }

    public static boolean getLastImpactValue(Context context) {
        return prefs(context).getBoolean(KEY_LAST_IMPACT, false);
    }

    public static void setAppCrashFlag(Context context, boolean crashed) {
        prefs(context).edit().putBoolean(KEY_CRASHED, crashed).commit();
    }

    /** Starts the count (and the crash flag) anew once its first entry is older than 30 days. */
    public static void deleteAppRatingCountIfOver30Days(Context context) {
        SharedPreferences pref = prefs(context);
        long first = pref.getLong(KEY_FIRST_TIME, -1);
        if (first >= 0 && System.currentTimeMillis() - first > COUNT_PERIOD_MS) {
            Log.i(TAG, "deleteAppRatingCountIfOver30Days");
            pref.edit().remove(KEY_FIRST_TIME).remove(KEY_COUNT).remove(KEY_LAST_IMPACT).remove(KEY_CRASHED).apply();
        }
    }

    /** Shows the question once, when the count is reached, no crash was seen and the last moment was an impact. */
    public static boolean showDialogPopup(final Activity activity, boolean lastImpact) {
        SharedPreferences pref = prefs(activity);
        if (!lastImpact || pref.getBoolean(KEY_DONE, false) || pref.getBoolean(KEY_CRASHED, false)
                || pref.getInt(KEY_COUNT, 0) < COUNT_TO_ASK || activity.isFinishing()) {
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
