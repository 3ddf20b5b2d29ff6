/*
 * Supplies the app-category settings that AbstractCategoryManager works with: the eight category
 * IDs, per-device folder and preference names, download and item counts, and the IUHostManager
 * call that receives loaded data. ContentFeedManager creates one instance on first use and calls
 * the inherited loadData, clearCache and clearData on it, and those calls reach back into the
 * overrides here. Every name built here goes through ContentFeedManager's device id and model
 * name, so data for different watches is kept apart.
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

public class AppCategoryManager extends AbstractCategoryManager {
    public static final String APP_CATEGORY_FOLDER_NAME = "AppCategory";
    public static final String HEALTH_FITNESS_APP_CATEGORY_ID = "0000004226";
    public static final String FINANCE_APP_CATEGORY_ID = "0000004227";
    public static final String LIFESTYLE_APP_CATEGORY_ID = "0000004228";
    public static final String SOCIAL_NETWORKING_APP_CATEGORY_ID = "0000004229";
    public static final String ENTERTAINMENT_APP_CATEGORY_ID = "0000004230";
    public static final String UTILITIES_APP_CATEGORY_ID = "0000004231";
    public static final String WATCH_ESSENTIALS_APP_CATEGORY_ID = "0000004301";
    public static final String GEAR_GAMES_APP_CATEGORY_ID = "0000005209";
    private static final String TAG = AppCategoryManager.class.getSimpleName();
    /**
     * App categories use a download count of 10 and an item count of 3, where watch styles use 15
     * and 10.
     */
    private static final int APP_CATEGORY_DOWNLOAD_COUNT = 10;
    private static final int APP_CATEGORY_ITEM_COUNT = 3;
    private static final String APP_CATEGORY_PROMOTION_FILE = "AppCategoryPromotion.xml";
    private static final String APP_CATEGORY_POJO_SP_KEY = "AppCategoryPromotionPOJOKey";
    private static final String APP_CATEGORY_POJO_SP_FILE = "AppCategoryPromotionPOJO";

    AppCategoryManager(ContentFeedManager contentFeedManager, Context context) {
        mContentFeedManager = contentFeedManager;
        mContext = context;
    }

    /**
     * Returns a new mutable list on every call, so a caller can change it without affecting later
     * calls. ContentFeedManager uses it as the default when its app-category list is null or
     * empty. The order here, health and fitness then gear games and so on, differs from numeric ID
     * order and is the order handed to loadData.
     */
    public static List<String> getAppCategoriesList() {
        List<String> categories = new ArrayList<>(Arrays.asList(HEALTH_FITNESS_APP_CATEGORY_ID,
                GEAR_GAMES_APP_CATEGORY_ID, FINANCE_APP_CATEGORY_ID, LIFESTYLE_APP_CATEGORY_ID, SOCIAL_NETWORKING_APP_CATEGORY_ID,
                ENTERTAINMENT_APP_CATEGORY_ID, UTILITIES_APP_CATEGORY_ID, WATCH_ESSENTIALS_APP_CATEGORY_ID));
        return categories;
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    protected void sendData(List<WatchStylePromotionWrapper> datasetList, int action) {
        // App category data is sent with the same wrapper type as watch styles
        IUHostManager.getInstance().updateAppCategoryDataset(datasetList, action);
    }

    @Override
    protected List<String> getCategoriesList() {
        return getAppCategoriesList();
    }

    @Override
    protected String getCategoryFolderName(String categoryId) {
        // Example: with a content feed folder name F, category "0000004226" maps to
        // F/AppCategory/0000004226. Because F is built from the device id and model name, each
        // watch gets its own tree.
        String folderName = mContentFeedManager.getContentFeedFolderName() + File.separator + APP_CATEGORY_FOLDER_NAME + File.separator + categoryId;
        Log.d(TAG, "getCategoryFolderName: folder: " + folderName);
        return folderName;
    }

    @Override
    protected void deleteCategoryFolder() {
        Log.d(TAG, "deleteCategoryFolder: ");
        // Empties the folder of every category in the full static list, not just those last passed
        // to loadData.
        List<String> appCategoriesList = getAppCategoriesList();
        for (String categoryId: appCategoriesList) {
            FileUtils.deleteAllFilesFromFolder(mContext, getCategoryFolderName(categoryId));
        }
    }

    @Override
    protected String getPOJOSPName() {
        // Preference file for the stored parsed promotion data, made model-specific from the
        // device id and model name held by ContentFeedManager.
        return PrefUtils.getModelSpecificPrefName(APP_CATEGORY_POJO_SP_FILE, mContentFeedManager.getmDeviceId(), mContentFeedManager.getmModelName());
    }

    @Override
    protected boolean checkForRating() {
        return false;
    }

    @Override
    protected int getCategoryDownloadCount() {
        return APP_CATEGORY_DOWNLOAD_COUNT;
    }

    @Override
    protected int getCategoryItemCount() {
        return APP_CATEGORY_ITEM_COUNT;
    }

    @Override
    protected String getCategoryPromotionFileName() {
        return APP_CATEGORY_PROMOTION_FILE;
    }

    @Override
    protected String getPOJOSPKey() {
        return APP_CATEGORY_POJO_SP_KEY;
    }

    @Override
    protected String getSyncTimePrefKey() {
        // ContentFeedManager's syncRequired and updateSyncTime take this key to track the
        // app-category 24-hour sync window, separate from the other managers' windows.
        return ContentFeedManager.APP_CATEGORY_CARD_PREF_KEY_SYNC_TIME;
    }
}
