package com.samsung.android.hostmanager.contentfeed;

import android.content.Context;

import com.samsung.android.hostmanager.aidl.StoreBannerPromotion;
import com.samsung.android.hostmanager.aidl.StoreBannerPromotionWrapper;
import com.samsung.android.hostmanager.service.IUHostManager;
import com.samsung.android.hostmanager.utils.FileUtils;
import com.samsung.android.hostmanager.utils.Log;
import com.samsung.android.hostmanager.utils.PrefUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The store banner card: like the category cards, the cached banner XML within the sync period,
 * else the banners from the store server (query "banner"), whose images go into the "StoreBanner"
 * folder of the content feed; the banners go to the screens through IUHostManager.
 */
public class StoreBannerManager {
    private static final String TAG = StoreBannerManager.class.getSimpleName();
    private static final String STORE_BANNER_FOLDER_NAME = "StoreBanner";
    private static final String STORE_BANNER_SP_FILE = "StoreBannerPromotionPOJO";
    private static final String STORE_BANNER_SP_KEY = "StoreBannerPromotionPOJOKey";
    private final ContentFeedManager mContentFeedManager;
    private final Context mContext;

    StoreBannerManager(ContentFeedManager contentFeedManager, Context context) {
        mContentFeedManager = contentFeedManager;
        mContext = context;
    }

    public void loadData() {
        Log.d(TAG, "loadData: ");
        String key = ContentFeedManager.STORE_BANNER_CARD_PREF_KEY_SYNC_TIME;
        if (!mContentFeedManager.syncRequired(key)) {
            send(toWrapper(PrefUtils.getPrefString(mContext, getPrefName(), STORE_BANNER_SP_KEY, null)));
        } else if (!ContentFeedManager.isNetworkAvailable(mContext)) {
            send(new StoreBannerPromotionWrapper(null, ContentFeedManager.NETWORK_ERROR_STATUS));
        } else {
            send(new StoreBannerPromotionWrapper(null, ContentFeedManager.SYNCING_STATUS));
            ContentFeedManager.runOnDownloadThread(() -> {
                String xml = AbstractCategoryManager.fetch("banner&deviceModel=" + mContentFeedManager.getmModelName());
                if (xml == null) {
                    send(new StoreBannerPromotionWrapper(null, ContentFeedManager.NETWORK_ERROR_STATUS));
                    return;
                }
                PrefUtils.putPrefString(mContext, getPrefName(), STORE_BANNER_SP_KEY, xml);
                StoreBannerPromotionWrapper wrapper = toWrapper(xml);
                if (wrapper.getmStoreBannerPromotion() != null) {
                    for (StoreBannerPromotion banner : wrapper.getmStoreBannerPromotion()) {
                        String path = banner.getmBannerImageFilePath();
                        if (path != null) {
                            AbstractCategoryManager.download(banner.getmBannerImageDownloadUrl(), new File(path));
                        }
                    }
                }
                mContentFeedManager.updateSyncTime(key, System.currentTimeMillis());
                send(wrapper);
            });
        }
    }

    /** The "bannerInfo" items of the XML; each image file is named by the banner's guid. */
    private StoreBannerPromotionWrapper toWrapper(String xml) {
        List<StoreBannerPromotion> banners = new ArrayList<>();
        for (Map<String, String> item : AbstractCategoryManager.parseItems(xml, "bannerInfo")) {
            String guid = item.get("bannerGuid");
            banners.add(new StoreBannerPromotion(item.get("bannerType"), item.get("productID"), guid, item.get("linkUrl"),
                    item.get("description"), FileUtils.getFilePathFromDevice(mContext, getFolderName(), guid + ".png"),
                    item.get("bannerImgUrl")));
        }
        return new StoreBannerPromotionWrapper(banners,
                banners.isEmpty() ? ContentFeedManager.NO_DATA_STATUS : ContentFeedManager.SUCCESS_STATUS);
    }

    private void send(StoreBannerPromotionWrapper wrapper) {
        IUHostManager.getInstance().updateStoreBannerDataset(wrapper);
    }

    private String getFolderName() {
        return mContentFeedManager.getContentFeedFolderName() + File.separator + STORE_BANNER_FOLDER_NAME;
    }

    private String getPrefName() {
        return PrefUtils.getModelSpecificPrefName(STORE_BANNER_SP_FILE, mContentFeedManager.getmDeviceId(),
                mContentFeedManager.getmModelName());
    }

    public void clearCache() {
        FileUtils.deleteAllFilesFromFolder(mContext, getFolderName());
    }

    public void clearData() {
        clearCache();
        mContext.getSharedPreferences(getPrefName(), 0).edit().clear().apply();
        mContentFeedManager.updateSyncTime(ContentFeedManager.STORE_BANNER_CARD_PREF_KEY_SYNC_TIME, 0);
    }
}
