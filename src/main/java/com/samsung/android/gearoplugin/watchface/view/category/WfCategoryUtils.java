/*
 * Shared helpers for the watch-face category screen: view animations, drawable cross-fades, and
 * per-device preference values. Every preference key is a fixed prefix with the current device ID
 * from HostManagerUtils appended, so each connected watch keeps its own category list version,
 * first-stub-download flag and new-clock list. The version and flag are read and written through
 * SharedPreferences of the encryption context from FileEncryptionUtils. The new-clock list comes
 * as a JSON string from HostManagerInterface. crossFadeTransition relies on
 * setImageDrawablePostDelayed to leave the plain target drawable in place once the fade ends.
 */
package com.samsung.android.gearoplugin.watchface.view.category;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.watchface.common.WFLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class WfCategoryUtils {
    public static final String TAG = "WfCategoryUtils";
    /**
     * Preference file names: the category list version is stored in the first, the stub-download
     * flag in the second.
     */
    public static final String PREFERENCE_CATEGORY = "preference_category";
    public static final String PREFERENCE_CATEGORY_STUB_DOWNLOAD = "preference_category_stub_download";

    /**
     * Key prefix only; the device ID is appended before each read or write.
     */
    public static final String CATEGORY_WATCHFACE_CATEGORY_LIST_VERSION
            = "preference_category.category_list_version";

    /**
     * Consecutive category indexes from 0 to 8.
     */
    public static final int CATEGORY_CLASSIC = 0;
    public static final int CATEGORY_MINIMALIST = 1;
    public static final int CATEGORY_TRENDY = 2;
    public static final int CATEGORY_INFORMATIVE = 3;
    public static final int CATEGORY_HEALTH = 4;
    public static final int CATEGORY_WALLPAPER = 5;
    public static final int CATEGORY_TIME = 6;
    public static final int CATEGORY_RIMGS = 7;
    public static final int CATEGORY_OTHERS_POSITION = 8;

    /**
     * Update message codes, kept in one consecutive range from 10111 to 10116.
     */
    public static final int CATEGORY_UPDATE_IDLE_MY_WATCHfACE_LIST = 10111;
    public static final int CATEGORY_UPDATE_INSTALL_WATCHFACE = 10112;
    public static final int CATEGORY_UNHIDE_IDLE_MY_WATCHfACE_LIST = 10113;
    public static final int CATEGORY_RESUME_IDLE_CLOCK = 10114;
    public static final int CATEGORY_UPDATE_PROMOTION_WF = 10115;
    public static final int CATEGORY_RELOAD_DATA = 10116;

    /**
     * Fades v from fully transparent to opaque while playing the scale animation from
     * R.anim.actionbar_thumbnail_image_scale, both over the same duration in milliseconds.
     * AnimationSet(false) lets each child keep its own interpolator: linear for alpha, a path
     * curve for scale.
     */
    public static void startToolbarIdleClockAnimation(Context context, View v, int duration) {
        WFLog.d(TAG, "startToolbarIdleClockAnimation()");
        Animation alpha = new AlphaAnimation(0.0f, 1.0f);
        alpha.setDuration(duration);
        alpha.setInterpolator(new LinearInterpolator());

        Animation scaleAnimation = AnimationUtils.loadAnimation(context, R.anim.actionbar_thumbnail_image_scale);
        scaleAnimation.setDuration(duration);
        scaleAnimation.setInterpolator(new PathInterpolator(0.33f, 0.0f, 0.4f, 1.0f));

        AnimationSet animset = new AnimationSet(false);
        animset.addAnimation(alpha);
        animset.addAnimation(scaleAnimation);
        v.startAnimation(animset);
    }

    /**
     * With no old drawable there is nothing to fade from, so the new one is set at once. Otherwise
     * a two-layer TransitionDrawable fades from the old layer to the new over duration ms. A
     * delayed call then sets fadeinDrawable by itself, so the view ends up showing the plain
     * drawable rather than the finished transition.
     */
    public static void crossFadeTransition(final ImageView imageView, Drawable fadeoutDrawable,
                                           final Drawable fadeinDrawable, int duration) {
        if(fadeoutDrawable == null) {
            WFLog.d(TAG, "fadeoutDrawable is null");
            imageView.setImageDrawable(fadeinDrawable);
        } else {
            TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[] { fadeoutDrawable, fadeinDrawable });
            imageView.setImageDrawable(transitionDrawable);
            transitionDrawable.startTransition(duration);
            setImageDrawablePostDelayed(imageView, fadeinDrawable, duration);
    }
}

    /**
     * new Handler() binds to the calling thread's Looper and throws on a thread without one, so
     * call this from the main thread. The drawable is set after duration ms.
     */
    public static void setImageDrawablePostDelayed(final ImageView imageView, final Drawable drawable,
                                                    int duration) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                imageView.setImageDrawable(drawable);
            }
        }, duration);
    }

    /**
     * True only when idleClockPkgName is in the stored list; a missing or malformed list gives an
     * empty list and so false.
     */
    public static boolean isNewClock(Context context, String idleClockPkgName) {
        ArrayList<String> newClockList = getNewClockList(context);
        return newClockList.contains(idleClockPkgName);
    }

    /**
     * The key is the new-clock prefix plus the device ID, read from the preference_category store.
     * The JSONArray constructor parses the whole string before the loop, so malformed JSON yields
     * an empty list rather than a partial one. A null value also yields an empty list.
     */
    public static ArrayList<String> getNewClockList(Context context) {
        String preferenceKey = "preference_category.new_clock_list" + HostManagerUtils.getCurrentDeviceID(context);
        String jsonValue = getSharedPreferenceFromHostManager("preference_category", preferenceKey);

        ArrayList<String> newClockList = new ArrayList<>();
        if (jsonValue != null) {
            try {
                JSONArray jsonArray = new JSONArray(jsonValue);
                for (int i = 0; i < jsonArray.length(); i++) {
                    // optString converts a non-string element to its string form instead of
                    // throwing.
                    newClockList.add(jsonArray.optString(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            WFLog.d(TAG, "getNewClockList json is null");
        }
        return newClockList;
    }

    /**
     * Defaults to true when nothing is saved for this device, so the device counts as a first
     * download until setFirstStubDownload(false) is stored.
     */
    public static boolean isFirstStubDownload(Context context) {
        String categoryListVersionPreferenceKey = CATEGORY_WATCHFACE_FIRST_STUB_DOWNLOAD + HostManagerUtils.getCurrentDeviceID(context);
        SharedPreferences sharedPreferences = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences(PREFERENCE_CATEGORY_STUB_DOWNLOAD, Context.MODE_PRIVATE);
        boolean isFirstDownload = sharedPreferences.getBoolean(categoryListVersionPreferenceKey, true);
        WFLog.d(TAG, "isFirstStubDownload()::" + isFirstDownload);
        return isFirstDownload;
    }

    /**
     * apply() writes to disk asynchronously, but the new value is visible to isFirstStubDownload
     * right away.
     */
    public static void setFirstStubDownload(Context context, boolean isFirst) {
        String categoryListVersionPreferenceKey = CATEGORY_WATCHFACE_FIRST_STUB_DOWNLOAD + HostManagerUtils.getCurrentDeviceID(context);
        SharedPreferences.Editor sharedPreferencesEditor = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences(PREFERENCE_CATEGORY_STUB_DOWNLOAD, Context.MODE_PRIVATE).edit();
        sharedPreferencesEditor.putBoolean(categoryListVersionPreferenceKey, isFirst);
        WFLog.d(TAG, "setFirstStubDownload()::" + isFirst);
        sharedPreferencesEditor.apply();
    }

    /**
     * Reads from the HostManagerInterface singleton rather than local SharedPreferences;
     * getNewClockList treats a null result as no list.
     */
    public static String getSharedPreferenceFromHostManager(String filename, String key) {
        return HostManagerInterface.getInstance().getPreferenceStringFromCe(filename, key);
    }

    /**
     * Key prefix for the stub-download flag; the device ID is appended before use.
     */
    public static final String CATEGORY_WATCHFACE_FIRST_STUB_DOWNLOAD
            = "preference_category_stub_download.first_stub_download";

    /**
     * Returns -1 when no version has been stored for the current device, for example before the
     * first setCategoryListVersion call.
     */
    public static int getCategoryListVersion(Context context) {
        String categoryListVersionPreferenceKey = CATEGORY_WATCHFACE_CATEGORY_LIST_VERSION + HostManagerUtils.getCurrentDeviceID(context);
        SharedPreferences sharedPreferences = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences(PREFERENCE_CATEGORY, Context.MODE_PRIVATE);
        int version = sharedPreferences.getInt(categoryListVersionPreferenceKey, -1);
        WFLog.d(TAG, "getCategoryListVersion()::" + version);
        return version;
    }


    /**
     * Stores version under this device's key; apply() makes the disk write asynchronous.
     */
    public static void setCategoryListVersion(Context context, int version) {
        String categoryListVersionPreferenceKey = CATEGORY_WATCHFACE_CATEGORY_LIST_VERSION + HostManagerUtils.getCurrentDeviceID(context);
        WFLog.d(TAG, "setCategoryListVersion()::" + version);
        SharedPreferences.Editor sharedPreferencesEditor = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences(PREFERENCE_CATEGORY, Context.MODE_PRIVATE).edit();
        sharedPreferencesEditor.putInt(categoryListVersionPreferenceKey, version);
        sharedPreferencesEditor.apply();
    }


}
