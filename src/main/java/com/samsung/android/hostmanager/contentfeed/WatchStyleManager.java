/*
 * Supplies watch-style settings for AbstractCategoryManager: eight style category IDs, per-device
 * folder and preference names, download and item counts, and the IUHostManager call that receives
 * loaded data. ContentFeedManager creates one instance on first use and drives it through the
 * inherited loadData, clearCache and clearData, which call back into these overrides. All names
 * come from ContentFeedManager's device id and model name, so each watch's data is kept apart.
 */
package com.samsung.android.hostmanager.contentfeed;

import android.content.Context;

import com.samsung.android.hostmanager.aidl.WatchStylePromotionWrapper;
import com.samsung.android.hostmanager.service.IUHostManager;
import com.samsung.android.hostmanager.utils.FileUtils;
import com.samsung.android.hostmanager.utils.Log;
import com.samsung.android.hostmanager.utils.PrefUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WatchStyleManager extends AbstractCategoryManager {
    public static final String WATCH_STYLE_FOLDER_NAME = "WatchStyle";
    public static final String ANALOG_WATCH_STYLE_ID = "0000005194";
    public static final String SPORTS_HEALTH_WATCH_STYLE_ID = "0000005196";
    public static final String COLLABORATIONS_WATCH_STYLE_ID = "0000005195";
    public static final String INTERACTIVE_WATCH_STYLE_ID = "0000005198";
    public static final String ART_WATCH_STYLE_ID = "0000005197";
    public static final String INFORMATIVE_WATCH_STYLE_ID = "0000005199";
    public static final String DIGITAL_WATCH_STYLE_ID = "0000005193";
    public static final String OTHERS_WATCH_STYLE_ID = "0000005200";
    private static final String TAG = WatchStyleManager.class.getSimpleName();
    /**
     * Watch styles use 15 and 10 here, where app categories use 10 and 3.
     */
    private static final int WATCH_STYLE_DOWNLOAD_COUNT = 15;
    private static final int WATCH_STYLE_ITEM_COUNT = 10;
    private static final String WATCH_STYLE_PROMOTION_FILE = "WatchStylePromotion.xml";
    private static final String WATCH_STYLE_POJO_SP_KEY = "WatchStylePromotionPOJOKey";
    private static final String WATCH_STYLE_POJO_SP_FILE = "WatchStylePromotionPOJO";

    WatchStyleManager(ContentFeedManager contentFeedManager, Context context) {
        mContentFeedManager = contentFeedManager;
        mContext = context;
    }


    /**
     * Returns a new mutable list on each call. Its order starts with digital, then analog, and
     * differs from numeric ID order. ContentFeedManager uses it at init and whenever
     * loadContentFeedPromotions gets a null or empty style list.
     */
    public static List<String> getWatchStylesList() {
        List<String> watchTypes = new ArrayList<>(Arrays.asList(DIGITAL_WATCH_STYLE_ID, ANALOG_WATCH_STYLE_ID,
                COLLABORATIONS_WATCH_STYLE_ID, SPORTS_HEALTH_WATCH_STYLE_ID, ART_WATCH_STYLE_ID,
                INTERACTIVE_WATCH_STYLE_ID, INFORMATIVE_WATCH_STYLE_ID, OTHERS_WATCH_STYLE_ID));
        return watchTypes;
    }

    protected String getLogTag() {
        return TAG;
    }

    protected void sendData(List<WatchStylePromotionWrapper> datasetList, int action) {
        // Loaded data goes to updateWatchStyleDataset with the action value passed through
        // unchanged.
        IUHostManager.getInstance().updateWatchStyleDataset(datasetList, action);
    }

    @Override
    protected List<String> getCategoriesList() {
        return getWatchStylesList();
    }

    @Override
    protected String getCategoryFolderName(String categoryId) {
        // Example: category "0000005193" maps to F/WatchStyle/0000005193, where F is the device-
        // and model-specific content feed folder.
        String folderName = mContentFeedManager.getContentFeedFolderName() + File.separator + WATCH_STYLE_FOLDER_NAME + File.separator + categoryId;
        Log.d(TAG, "getCategoryFolderName: folder: " + folderName);
        return folderName;
    }

    @Override
    protected void deleteCategoryFolder() {
        Log.d(TAG, "deleteCategoryFolder: ");
        // Empties every style folder in the static list, whatever subset was last loaded.
        List<String> watchStylesList = getWatchStylesList();
        for (String categoryId: watchStylesList) {
            FileUtils.deleteAllFilesFromFolder(mContext, getCategoryFolderName(categoryId));
        }
    }

    @Override
    protected String getPOJOSPName() {
        // Named per device and model, so parsed promotion data for one watch is stored apart from
        // another's.
        return PrefUtils.getModelSpecificPrefName(WATCH_STYLE_POJO_SP_FILE, mContentFeedManager.getmDeviceId(), mContentFeedManager.getmModelName());
    }

    @Override
    protected boolean checkForRating() {
        return false;
    }

    @Override
    protected int getCategoryDownloadCount() {
        return WATCH_STYLE_DOWNLOAD_COUNT;
    }

    @Override
    protected int getCategoryItemCount() {
        return WATCH_STYLE_ITEM_COUNT;
    }

    @Override
    protected String getCategoryPromotionFileName() {
        return WATCH_STYLE_PROMOTION_FILE;
    }

    @Override
    protected String getPOJOSPKey() {
        return WATCH_STYLE_POJO_SP_KEY;
    }

    @Override
    protected String getSyncTimePrefKey() {
        // syncRequired and updateSyncTime take this key to track the watch-style 24-hour window,
        // separate from the banner and app-category windows.
        return ContentFeedManager.WATCH_STYLE_CARD_PREF_KEY_SYNC_TIME;
    }
}
