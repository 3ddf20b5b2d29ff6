/*
 * Coordinates three category managers, for watch styles, store banners and app categories, for the
 * currently connected watch. It looks up the device id and model name when first needed, and these
 * name every per-device folder and preference file. Load or clear requests are routed by type to
 * managers that are created on first use. It records last-sync times per key and reports a sync as
 * due when none is stored or more than 24 hours have passed. One background HandlerThread, started
 * when the class loads, runs posted download work.
 */
package com.samsung.android.hostmanager.contentfeed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.utils.Log;
import com.samsung.android.hostmanager.utils.PrefUtils;

import java.util.List;

/**
 * Manages all the operations of App Category, Store Banner & Watch Style APIs
 * Triggers sync requests when necessary
 */
public class ContentFeedManager {
    public static final int SUCCESS_STATUS = 0;
    public static final int NETWORK_ERROR_STATUS = 1;
    public static final int NO_DATA_STATUS = 2;
    public static final int LOADING_STATUS = 3;
    public static final int SYNCING_STATUS = 4;
    public static final int UNKNOWN_ERROR_STATUS = 5;
    public static final int INIT_NOT_DONE_STATUS = 6;
    public static final int ACTION_SET_DATA = 0;
    public static final int ACTION_UPDATE_IMAGES = 1;
    /**
     * Values for the loadName argument of loadContentFeedPromotions; any other value matches no
     * case and does nothing.
     */
    public static final int TYPE_ALL = 0;
    public static final int TYPE_WATCH = 1;
    public static final int TYPE_BANNER = 2;
    public static final int TYPE_APP = 3;
    public static final int TYPE_CLEAR_DATA = 4;
    public static final int TYPE_CLEAR_CACHE = 5;
    private static final String TAG = ContentFeedManager.class.getSimpleName();
    public static final String CONTENT_FEED_FOLDER_NAME = "ContentFeeds";
    public static final String STORE_BANNER_CARD_PREF_KEY_SYNC_TIME = "store_banner_sync_time";
    public static final String WATCH_STYLE_CARD_PREF_KEY_SYNC_TIME = "watch_style_sync_time";
    public static final String APP_CATEGORY_CARD_PREF_KEY_SYNC_TIME = "app_category_sync_time";
    public static final String CONTENT_FEED_CARDS_SYNC_TIME_PREF = "content_feed_cards_sync_time_pref";
    /**
     * 24*60*60*1000 = 86,400,000 ms, computed in int and still below Integer.MAX_VALUE, then
     * widened to long.
     */
    public static final long TWENTY_FOUR_HOURS = 24 * 60 * 60 * 1000;
    private static ContentFeedManager INSTANCE = null;
    /**
     * Set on the download thread once its looper is ready, so it can still be null just after the
     * class loads.
     */
    private static Handler mDownloadHandler;
    private String mDeviceId;
    private String mModelName;
    private Context mContext;
    private WatchStyleManager mWatchStyleManager;
    private StoreBannerManager mStoreBannerManager;
    private AppCategoryManager mAppCategoryManager;

    static {
        // Starts the download thread that lives throughout the lifetime of the process
        new HandlerThread("ContentFeedManager:DownloadHandler") {
            // Runs on the new thread, so the handler is bound to that thread's looper and posted
            // runnables run there one at a time in post order.
            protected void onLooperPrepared() {
                mDownloadHandler = new Handler(getLooper());
            }
        }.start();
    }

    /**
     * Only the context passed on the first call is kept; later calls return the same instance and
     * ignore their argument.
     */
    public static ContentFeedManager getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (ContentFeedManager.class) {
                if (null == INSTANCE) {
                    INSTANCE = new ContentFeedManager(context);
                }
            }
        }

        return INSTANCE;
    }

    /**
     * If the download handler is not set up yet, the runnable is dropped without being queued.
     */
    public static void runOnDownloadThread(Runnable runnable) {
        if (mDownloadHandler != null) {
            mDownloadHandler.post(runnable);
        }
    }

    private ContentFeedManager(Context context) {
        mContext = context;
    }

    public void init() {
        Log.d(TAG, "init: ");
        // Fetching the id and then the model name caches both, since the model lookup needs the
        // device id and every folder and preference name is built from them.
        getmDeviceId();
        getmModelName();
        initSyncManagersAndSyncIfRequired();
    }

    public String getmDeviceId() {
        // The id is cached only once it is non-empty. While no device of type "Gear" is found,
        // each call repeats the lookup and may return null or empty.
        if (TextUtils.isEmpty(mDeviceId)) {
            mDeviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
            Log.d(TAG, "getmDeviceId: device id after fetch: " + mDeviceId);
            if (TextUtils.isEmpty(mDeviceId)) {
                Log.d(TAG, "getmDeviceId: still null!");
            }
        }
        Log.d(TAG, "getmDeviceId: device id: " + mDeviceId);

        return mDeviceId;
    }

    public String getmModelName() {
        if (TextUtils.isEmpty(mModelName)) {
            // Read from the "bnr_wearableinfoforsamsungapps" preference data for this device id.
            // Like the id, it is fetched again on each call until a non-empty value is found.
            mModelName = PrefUtils.getPreferenceWithFilename(mContext, getmDeviceId(), "bnr_wearableinfoforsamsungapps",
                    "MODELNAME");
            Log.d(TAG, "getmModelName: model name after fetch: " + mModelName);
        }
        Log.d(TAG, "getmModelName: model name: " + mModelName);

        return mModelName;
    }

    public void loadContentFeedPromotions(final int loadName, List<String> watchStylesList, List<String> appCategories) {
        Log.d(TAG, "loadContentFeedPromotions: type: " + loadName);
        // A null or empty list means all categories of that kind.
        if (watchStylesList == null || watchStylesList.isEmpty()) {
            watchStylesList = WatchStyleManager.getWatchStylesList();
        }
        // Without a connected device id nothing is loaded or cleared, since every folder and
        // preference name depends on it.
        if ((TextUtils.isEmpty(getmDeviceId()))) {
            Log.d(TAG, "loadContentFeedPromotions: deviceid null");
            return;
        }
        if (appCategories == null || appCategories.isEmpty()) {
            appCategories = AppCategoryManager.getAppCategoriesList();
        }
        // TYPE_ALL loads watch styles, then banners, then app categories; the clear types act on
        // all three managers.
        switch (loadName) {
            case TYPE_CLEAR_CACHE:
                getmWatchStyleManager().clearCache();
                getmStoreBannerManager().clearCache();
                getmAppCategoryManager().clearCache();
                break;
            case TYPE_CLEAR_DATA:
                getmWatchStyleManager().clearData();
                getmStoreBannerManager().clearData();
                getmAppCategoryManager().clearData();
                break;
            case TYPE_APP:
                loadAppCategoryPromotions(appCategories);
                break;
            case TYPE_BANNER:
                loadStoreBannerPromotions();
                break;
            case TYPE_WATCH:
                loadWatchStylePromotions(watchStylesList);
                break;
            case TYPE_ALL:
                loadWatchStylePromotions(watchStylesList);
                loadStoreBannerPromotions();
                loadAppCategoryPromotions(appCategories);
                break;
        }
    }

    /**
     * Helper method to determine if sync is necessary or not based on last sync timestamp
     *
     * @param prefKey should be of format STORE_BANNER_CARD_PREF_KEY_SYNC_TIME or WATCH_STYLE_CARD_PREF_KEY_SYNC_TIME
     * @return true sync requested, false otherwise
     */
    public boolean syncRequired(String prefKey) {
        if (TextUtils.isEmpty(prefKey)) {
            Log.d(TAG, "syncRequired: no matching pref key found!");
            return false;
        }

        long currentTimeInMillis = System.currentTimeMillis();
        // Timestamps live in a preference file specific to the device and model, so each watch has
        // its own sync window.
        long lastSyncTime = PrefUtils.getPrefLong(mContext, getContentFeedPrefName(), prefKey);
        long difference = currentTimeInMillis - lastSyncTime;
        // A stored value of 0 is taken as never synced. Example: last sync at 1,000 ms and now at
        // 86,401,001 ms gives 86,400,001, above the limit, so a sync is required; a difference of
        // exactly 86,400,000 is not enough. If the clock moved back, the difference is negative
        // and no sync is reported.
        if (lastSyncTime == 0) {
            Log.d(TAG, "syncRequired: First sync");
            return true;
        } else if (difference > TWENTY_FOUR_HOURS) {
            Log.d(TAG, "syncRequired: Time passed 24 hours. So, start sync");
            return true;
        }

        Log.d(TAG, "syncRequired: sync not required!");
        return false;
    }

    public void updateSyncTime(String prefKey, long currentTimeInMillis) {
        // The caller supplies the time to store, and syncRequired later compares
        // System.currentTimeMillis() against it.
        PrefUtils.putPrefLong(mContext, getContentFeedPrefName(), prefKey, currentTimeInMillis);
    }

    public String getContentFeedFolderName() {
        return PrefUtils.getModelSpecificPrefName(CONTENT_FEED_FOLDER_NAME, getmDeviceId(), getmModelName());
    }

    private void initSyncManagersAndSyncIfRequired() {
        // With no device id, no manager is created and nothing loads.
        if ((TextUtils.isEmpty(getmDeviceId()))) {
            Log.d(TAG, "initSyncManagersAndSyncIfRequired: deviceid null");
            return;
        }
        // At init every manager loads its full default list, in the order watch styles, store
        // banners, then app categories.
        getmWatchStyleManager().loadData(WatchStyleManager.getWatchStylesList());
        getmStoreBannerManager().loadData();
        getmAppCategoryManager().loadData(AppCategoryManager.getAppCategoriesList());
    }

    private void loadStoreBannerPromotions() {
        Log.d(TAG, "loadStoreBannerPromotions: ");
        getmStoreBannerManager().loadData();
    }

    private void loadWatchStylePromotions(List<String> watchStylesList) {
        Log.d(TAG, "loadWatchStylePromotions: ");

        getmWatchStyleManager().loadData(watchStylesList);
    }

    private void loadAppCategoryPromotions(List<String> appCategories) {
        Log.d(TAG, "loadAppCategoryPromotions: ");

        getmAppCategoryManager().loadData(appCategories);
    }

    private WatchStyleManager getmWatchStyleManager() {
        // Created on first use with this instance and the stored context, so a clear request can
        // create a manager that was never loaded.
        if (mWatchStyleManager == null) {
            mWatchStyleManager = new WatchStyleManager(this, mContext);
        }
        return mWatchStyleManager;
    }

    private StoreBannerManager getmStoreBannerManager() {
        if (mStoreBannerManager == null) {
            mStoreBannerManager = new StoreBannerManager(this, mContext);
        }
        return mStoreBannerManager;
    }

    private AppCategoryManager getmAppCategoryManager() {
        if (mAppCategoryManager == null) {
            mAppCategoryManager = new AppCategoryManager(this, mContext);
        }
        return mAppCategoryManager;
    }

    public static boolean isNetworkAvailable(Context context) {
        Log.d(TAG, "isNetworkAvailable: ");
        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMgr == null) {
            Log.d(TAG, "isNetworkAvailable: cm null!");
            return false;
        }

        NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
        if (activeNetwork != null) {
            // Only an active Wi-Fi or mobile network counts; any other active type, or no active
            // network, returns false.
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                return true;
            } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                return true;
            }
        }
        Log.d(TAG, "isNetworkAvailable: false");
        return false;
    }

    private String getContentFeedPrefName() {
        // Built from the device id and model name in the same way as the content feed folder name.
        return PrefUtils.getModelSpecificPrefName(CONTENT_FEED_CARDS_SYNC_TIME_PREF, getmDeviceId(), getmModelName());
    }

}
