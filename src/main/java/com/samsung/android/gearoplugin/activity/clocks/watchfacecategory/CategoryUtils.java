/*
 * Static helpers for the watch face category screens: animations for the idle clock thumbnail and
 * image cross-fades, per-device preference values (a first stub download flag and a category list
 * version), the new-clock list read as a JSON array through HostManagerInterface, and lookup of a
 * watch face name string resource from a category key and a face name. Each per-device value
 * appends the current device ID from HostManagerUtils to a fixed key, so every device keeps its
 * own entry. crossFadeTransition hands off to setImageDrawablePostDelayed, which must run on a
 * thread with a Looper. The eight name maps are shared static state read by getWatchfaceNameResId.
 */
package com.samsung.android.gearoplugin.activity.clocks.watchfacecategory;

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
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.util.HostManagerUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class CategoryUtils {

    public static final String TAG = CategoryUtils.class.getSimpleName();

    public static final int CATEGORY_CLASSIC = 0;
    public static final int CATEGORY_MINIMALIST = 1;
    public static final int CATEGORY_TRENDY = 2;
    public static final int CATEGORY_INFORMATIVE = 3;
    public static final int CATEGORY_HEALTH = 4;
    public static final int CATEGORY_WALLPAPER = 5;
    public static final int CATEGORY_TIME = 6;
    public static final int CATEGORY_RIMGS = 7;
    public static final int CATEGORY_OTHERS_POSITION = 8;

    public static final int CATEGORY_RESUME_IDLE_CLOCK = 10114;
    public static final int CATEGORY_UPDATE_IDLE_MY_WATCHfACE_LIST = 10111;
    public static final int CATEGORY_UPDATE_INSTALL_WATCHFACE = 10112;
    public static final int CATEGORY_UNHIDE_IDLE_MY_WATCHfACE_LIST = 10113;

    public static final String PREFERENCE_CATEGORY = "preference_category";
    public static final String PREFERENCE_CATEGORY_STUB_DOWNLOAD = "preference_category_stub_download";
    public static final String CATEGORY_WATCHFACE_FIRST_STUB_DOWNLOAD = "preference_category_stub_download.first_stub_download";
    public static final String CATEGORY_WATCHFACE_CATEGORY_LIST_VERSION = "preference_category.category_list_version";

    /**
     * Each map serves one key in getWatchfaceNameResId, here "c1", and maps a face name to a
     * string resource. Keys must match the incoming name exactly, case included. These maps and
     * the others below are public and mutable, so an entry added by any caller changes lookups
     * everywhere.
     */
    public static HashMap<String, Integer> mCategoryC1ItemsDid = new HashMap<String, Integer>() {
        {
            put("Frontier",R.string.watchface_frontier);
            put("Urban classic", R.string.watchface_urban_classic_s);
            put("Classic",R.string.watchface_classic_o);
            put("GoldClassic",R.string.watchface_classic_g);
            put("Tomcat",R.string.watchface_tomcat_g);
            put("Special Edition Rose Gold",R.string.watchface_special_rose_gold_o);
            put("Chronograph lite",R.string.classic_watchface_name_7);
            put("Chronograph+",R.string.classic_watchface_name_8);
        }
    };

    public static HashMap<String, Integer> mCategoryC2ItemsDid = new HashMap<String, Integer>() {
        {
            put("Premium analog",R.string.minimalist_watchface_name_1);
            put("Simple analog",R.string.minimalist_watchface_name_2);
            put("Minimal",R.string.watchface_minimal_s);
            put("Blue pop",R.string.watchface_blue_pop_s_old);
            put("Clear blue",R.string.watchface_blue_pop_s);
            put("Modern Utility",R.string.watchface_modern_utility_o);
            put("Analog Utility",R.string.watchface_analog_utility_light_s);
            put("Heartbeat Hour",R.string.minimalist_watchface_name_7);
            put("Active Classic",R.string.minimalist_watchface_name_8);
        }
    };

    public static HashMap<String, Integer> mCategoryC3ItemsDid = new HashMap<String, Integer>() {
        {
            put("Digital neon",R.string.trendy_watchface_name_1);
            put("Fit future",R.string.watchface_fit_future);
            put("Fresh",R.string.watchface_fresh_s);
            put("Color pie",R.string.watchface_color_pie_s);
            put("Intrepid",R.string.watchface_intrepid_s);
            put("Dual-dial",R.string.watchface_dual_dial_s);
            put("Pie twirl",R.string.trendy_watchface_name_7);
            put("Pop analogue",R.string.trendy_watchface_name_8);
        }
    };

    public static HashMap<String, Integer> mCategoryC4ItemsDid = new HashMap<String, Integer>() {
        {
            put("Dashboard",R.string.watchface_dashboard);
            put("Health dashboard+",R.string.informativie_watchface_name_2);
            put("Fitness centric",R.string.watchface_fitness_centric_g);
            put("Hourglass",R.string.watchface_hourglass_s);
            put("Sporty classic",R.string.watchface_sporty_classic_g);
            put("My day",R.string.watchface_my_day);
            put("Gear Dashboard",R.string.informativie_watchface_name_7);
            put("Health dashboard",R.string.watchface_health_dashboard);
        }
    };

    public static HashMap<String, Integer> mCategoryC5ItemsDid = new HashMap<String, Integer>() {
        {
            put("Breathe",R.string.watchface_breathe);
            put("Pixel heart",R.string.health_watchface_name_2);
            put("Activity sparkles",R.string.watchface_activity_sparkles);
            put("Steps challenge 2",R.string.watchface_steps_challenge_2_s);
            put("Steps circle",R.string.watchface_steps_circle_s);
            put("Active Rhythm",R.string.health_watchface_name_6);
            put("Activity Racer",R.string.health_watchface_name_7);
            put("Steps challenge 1",R.string.health_watchface_name_8);
            put("4-in-1",R.string.health_watchface_name_9);
            put("Trekking Mate",R.string.health_watchface_name_10);
        }
    };

    public static HashMap<String, Integer> mCategoryC7ItemsDid = new HashMap<String, Integer>() {
        {
            put("Dual clock",R.string.watchface_dual_clock);
            put("Solaris board",R.string.watchface_solari_board);
            put("Large",R.string.watchface_large);
            put("Roaming clock",R.string.watchface_roaming_clock);
        }
    };

    public static HashMap<String, Integer> mCategoryC6ItemsDid = new HashMap<String, Integer>() {
        {
            put("My Photo+",R.string.watchface_my_photo_plus);
            put("Live wallpaper",R.string.watchface_live_wallpaper);
            put("My Style",R.string.watchface_my_style);
            put("Peak time",R.string.wallpaper_watchface_name_4);
            put("Peaks",R.string.wallpaper_watchface_name_5);
        }
    };

    public static HashMap<String, Integer> mCategoryC8ItemsDid = new HashMap<String, Integer>() {
        {
            put("Pop",R.string.watchface_pop_s_old);
            put("Clear ring",R.string.watchface_pop_s);
            put("Basic",R.string.watchface_basic_o);
            put("Rings",R.string.watchface_rings_g);
        }
    };

    /**
     * Fades in and scales the toolbar idle clock view.
     */
    public static void startToolbarIdleClockAnimation(Context context, View view,
                                                      int idleClockAnimationDuration) {
        WFLog.d(TAG, "startToolbarIdleClockAnimation()");
        Animation animImageAlpha = new AlphaAnimation(0f, 1f);
        animImageAlpha.setDuration(idleClockAnimationDuration);
        animImageAlpha.setInterpolator(new LinearInterpolator());

        // The scale is loaded from the animation resource, but its duration and interpolator are
        // replaced here so that both parts end together. The path curve with control points (0.33,
        // 0) and (0.4, 1) eases in and out.
        Animation animImageScale = AnimationUtils.loadAnimation(context, R.anim.actionbar_thumbnail_image_scale);
        animImageScale.setDuration(idleClockAnimationDuration);
        animImageScale.setInterpolator(new PathInterpolator(0.33f, 0f, 0.4f, 1f));

        // Passing false keeps each child's own interpolator, so the fade stays linear while the
        // scale follows the curve; with true, the set's interpolator would replace both.
        AnimationSet idleClockAnimationSet = new AnimationSet(false);
        idleClockAnimationSet.addAnimation(animImageAlpha);
        idleClockAnimationSet.addAnimation(animImageScale);
        view.startAnimation(idleClockAnimationSet);
    }

    /**
     * Starts cross fade transition.
     */
    public static void crossFadeTransition(ImageView imageView, Drawable fadeoutDrawable,
                                           final Drawable fadeinDrawable, final int duration) {
        // Without an outgoing image there is nothing to blend, so the incoming drawable is shown
        // at once and no delayed reset is queued.
        if (fadeoutDrawable == null) {
            WFLog.d(TAG, "fadeoutDrawable is null");
            imageView.setImageDrawable(fadeinDrawable);
            return;
        }
        // Layer 0 shows first, and startTransition fades layer 1 in over duration ms, so 300 gives
        // a 300 ms blend.
        TransitionDrawable transitionDrawable = new TransitionDrawable(
                new Drawable[] { fadeoutDrawable, fadeinDrawable });
        imageView.setImageDrawable(transitionDrawable);
        transitionDrawable.startTransition(duration);

        final ImageView finalImageView = imageView;
        // Once the blend ends, the view is given the plain incoming drawable, so it no longer
        // holds the two-layer TransitionDrawable.
        setImageDrawablePostDelayed(finalImageView, fadeinDrawable, duration);
    }

    /**
     * Sets imageDrawable with post delay.
     */
    public static void setImageDrawablePostDelayed(final ImageView finalImageView,
                                                   final Drawable fadeinDrawable, int duration) {
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one, such as the main thread. The runnable runs duration ms later on that
        // thread. Nothing cancels it, so any other drawable set on the same view within that
        // window is overwritten.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finalImageView.setImageDrawable(fadeinDrawable);
            }
        }, duration);
    }

    /**
     * Reads the whole list from the host preferences on every call. A null or unparsable stored
     * value gives an empty list, and the result is then false.
     */
    public static boolean isNewClock(Context context, String serviceName) {
        ArrayList<String> mNewClockLists = getNewClockList(context);
        return mNewClockLists.contains(serviceName);
    }

    public static ArrayList<String> getNewClockList(Context context) {
        // The key carries the current device ID, so each device has its own list. The value is
        // read from the PREFERENCE_CATEGORY file through the host manager, not from this app's own
        // SharedPreferences.
        String prefKey = "preference_category.new_clock_list" + HostManagerUtils.getCurrentDeviceID(context);
        String preferences = CategoryUtils.getSharedPreferenceFromHostManager(
                PREFERENCE_CATEGORY, prefKey);
        ArrayList<String> clockList = new ArrayList<>();
        if (preferences != null) {
            // If the string is not a JSON array, the constructor throws before anything is added,
            // so the method returns an empty list instead of failing. For example, ["a","b"]
            // yields [a, b].
            try {
                JSONArray servicesArray = new JSONArray(preferences);
                for (int i = 0; i < servicesArray.length(); i++) {
                    // optString converts a non-string element to text instead of throwing, so 5
                    // becomes "5".
                    clockList.add(servicesArray.optString(i));
                }
            } catch (JSONException je) {
                je.printStackTrace();
            }
        } else {
            WFLog.d(TAG, "getNewClockList json is null");
        }
        return clockList;
    }

    /*
           Getting First time stub download
    */
    public static boolean isFirstStubDownload(Context context){
        // Defaults to true when nothing is stored for this device yet, so a new device counts as a
        // first download until setFirstStubDownload(context, false) is called.
        String deviceID = HostManagerUtils.getCurrentDeviceID(context);
        SharedPreferences sharedPreferences = FileEncryptionUtils.getEncryptionContext(context)
                .getSharedPreferences(PREFERENCE_CATEGORY_STUB_DOWNLOAD, Context.MODE_PRIVATE);
        boolean isFirstTime = sharedPreferences.getBoolean(CATEGORY_WATCHFACE_FIRST_STUB_DOWNLOAD
                + deviceID, true);
        WFLog.d(TAG, "isFirstStubDownload()::" + isFirstTime);
        return isFirstTime;
    }

    /*
           Setting First time stub download
    */
    public static void setFirstStubDownload(Context context, boolean isFirstTime){
        String deviceID = HostManagerUtils.getCurrentDeviceID(context);
        // Uses the same file and per-device key as isFirstStubDownload. apply() updates the
        // in-memory value at once and writes to disk in the background, so an immediate read sees
        // the new value.
        SharedPreferences sharedPreferences = FileEncryptionUtils.getEncryptionContext(context)
                .getSharedPreferences(PREFERENCE_CATEGORY_STUB_DOWNLOAD, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(CATEGORY_WATCHFACE_FIRST_STUB_DOWNLOAD + deviceID, isFirstTime);
        WFLog.d(TAG, "setFirstStubDownload()::" + isFirstTime);
        editor.apply();
    }

    /*get preference*/
    public static String getSharedPreferenceFromHostManager(String filename, String key) {
        // Returns whatever HostManagerInterface yields for this file and key. getNewClockList
        // treats a null result as no stored list.
        return HostManagerInterface.getInstance().getPreferenceStringFromCe(filename, key);
    }

    /**
     * -1 is returned both for a null context and when no value is stored for the current device,
     * so callers cannot tell those two cases apart.
     */
    public static int getCategoryListVersion(Context context){
        if (context == null){
            WFLog.d(TAG, "getCategoryListVersion()::context is null");
            return -1;
        }
        String deviceID = HostManagerUtils.getCurrentDeviceID(context);
        SharedPreferences sharedPreferences = FileEncryptionUtils.getEncryptionContext(context)
                .getSharedPreferences(PREFERENCE_CATEGORY, Context.MODE_PRIVATE);
        int version = sharedPreferences.getInt(CATEGORY_WATCHFACE_CATEGORY_LIST_VERSION + deviceID, -1);
        WFLog.d(TAG, "getCategoryListVersion()::" + version);
        return version;
    }

    /**
     * A null context skips the write, with only a log line. Otherwise the value is stored per
     * device under the same key that getCategoryListVersion reads.
     */
    public static void setCategoryListVersion(Context context, int listVersion) {
        if (context == null){
            WFLog.d(TAG, "getCategoryListVersion()::context is null");
            return;
        }
        String deviceID = HostManagerUtils.getCurrentDeviceID(context);
        WFLog.d(TAG, "setCategoryListVersion()::" + listVersion);
        SharedPreferences sharedPreferences = FileEncryptionUtils.getEncryptionContext(context)
                .getSharedPreferences(PREFERENCE_CATEGORY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(CATEGORY_WATCHFACE_CATEGORY_LIST_VERSION + deviceID, listVersion);
        editor.apply();
    }

    /**
     * Returns resource id of watchface name.
     */
    public static int getWatchfaceNameResId(String mCategoryName, String watchFaceName) {

        // 0 means not found. It is returned for an unknown category key or for a name missing from
        // that key's map, and it is never a valid resource ID.
        int id = 0;
        WFLog.d(TAG, "categoryName: " + mCategoryName + ", appNAme: " + watchFaceName);

        // Switching on a String calls hashCode on it, so a null category name throws
        // NullPointerException. Keys "c1" to "c8" each select one map. For example, ("c2",
        // "Minimal") returns R.string.watchface_minimal_s, while ("c2", "Frontier") returns 0
        // because that name exists only in the "c1" map.
        switch (mCategoryName) {
            case "c1" :
                // The null check comes before the assignment because unboxing a missing (null)
                // Integer into an int would throw.
                if (CategoryUtils.mCategoryC1ItemsDid.get(watchFaceName) != null) {
                    id = CategoryUtils.mCategoryC1ItemsDid.get(watchFaceName);
                }
                break;
            case "c2" :
                if (CategoryUtils.mCategoryC2ItemsDid.get(watchFaceName) != null) {
                    id = CategoryUtils.mCategoryC2ItemsDid.get(watchFaceName);
                }
                break;
            case "c3" :
                if (CategoryUtils.mCategoryC3ItemsDid.get(watchFaceName) != null) {
                    id = CategoryUtils.mCategoryC3ItemsDid.get(watchFaceName);
                }
                break;
            case "c4" :
                if (CategoryUtils.mCategoryC4ItemsDid.get(watchFaceName) != null) {
                    id = CategoryUtils.mCategoryC4ItemsDid.get(watchFaceName);
                }
                break;
            case "c5" :
                if (CategoryUtils.mCategoryC5ItemsDid.get(watchFaceName) != null) {
                    id = CategoryUtils.mCategoryC5ItemsDid.get(watchFaceName);
                }
                break;
            case "c6" :
                if (CategoryUtils.mCategoryC6ItemsDid.get(watchFaceName) != null) {
                    id = CategoryUtils.mCategoryC6ItemsDid.get(watchFaceName);
                }
                break;
            case "c7" :
                if (CategoryUtils.mCategoryC7ItemsDid.get(watchFaceName) != null) {
                    id = CategoryUtils.mCategoryC7ItemsDid.get(watchFaceName);
                }
                break;
            case "c8" :
                if (CategoryUtils.mCategoryC8ItemsDid.get(watchFaceName) != null) {
                    id = CategoryUtils.mCategoryC8ItemsDid.get(watchFaceName);
                }
                break;
        }
        return id;
    }
}
