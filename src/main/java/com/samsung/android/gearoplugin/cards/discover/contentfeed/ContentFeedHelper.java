/*
 * Keeps one process-wide cache of content feed promotions for eight groups of cards and delivers
 * that data to the cards on the main thread. Construction reads the watch style and app category
 * lists, shuffles them and seeds every entry with status 6. createCards then builds one store
 * banner, app category and watch style card per index, keys them in mCardsMap and registers three
 * listeners with HostManagerInterface. init asks the backend for everything on a background
 * thread, and each listener stores its reply and posts it to the matching cards. Cards pull data
 * through the package-private get methods, which send the cache, wait or reload depending on the
 * stored status.
 */
package com.samsung.android.gearoplugin.cards.discover.contentfeed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.infocards.model.GearCardCollection;
import com.samsung.android.gearoplugin.activity.infocards.model.GearCardManager;
import com.samsung.android.gearoplugin.cards.CardUtils;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.aidl.StoreBannerPromotion;
import com.samsung.android.hostmanager.aidl.StoreBannerPromotionWrapper;
import com.samsung.android.hostmanager.aidl.WatchStylePromotionWrapper;
import com.samsung.android.hostmanager.contentfeed.AppCategoryManager;
import com.samsung.android.hostmanager.contentfeed.WatchStyleManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Cache layer for the content feed cards.
 * It works for WatchStyle(WatchFacePromo), StoreBannerCards and AppInfo cards.
 * Associated cards are registered in this class and get notified when the data is ready.
 * StoreBannerCards cache holds at most 8 cards data.
 */

public class ContentFeedHelper {

    private static final String TAG = ContentFeedHelper.class.getSimpleName();

    /**
     * Categories list
     */
    private static final Integer CATEGORIES_COUNT = 8;
    /**
     * Category keys in shuffled order; the entry at each index picks what the card pair at that
     * index shows, so both lists need at least eight entries before createCards reads indexes 0 to
     * 7.
     */
    private List<String> mWatchStyles;
    private List<String> mAppCategories;

    /**
     * Categories name
     */
    private HashMap<String, Integer> mWatchStylesNames;
    /**
     * Map each key to a string resource; a key not listed in the init switches gets no entry, and
     * the name getters then return -1.
     */
    private HashMap<String, Integer> mAppCategoriesNames;

    /**
     * Set only by the store banner listener and never cleared here, so getStoreBannerPromotions
     * sends nothing until the first banner reply arrives.
     */
    private boolean storeBannersFetched;

    /**
     * Callbacks related
     */
    private HashMap<String, GearCardCollection> mCardsMap = new HashMap<>();
    /**
     * Last wrapper received per app category key, replaced whole by cacheAppCategoryData.
     */
    private HashMap<String, WatchStylePromotionWrapper> mAppInfoPromotions = new HashMap<>();
    /**
     * Last wrapper received per watch style key, replaced whole by cacheWatchStyleData.
     */
    private HashMap<String, WatchStylePromotionWrapper> mWatchFacePromotions = new HashMap<>();
    /**
     * Banner wrappers keyed by card index 0 to 7; after a successful reply each wrapper holds
     * exactly one promotion.
     */
    private SparseArray<StoreBannerPromotionWrapper> mStoreBanners = new SparseArray<>();

    /**
     * Main-looper handler; every card update is posted through it so card views are touched on the
     * main thread, whatever thread the data comes from.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * Filled lazily by getHostManagerInterface.
     */
    private HostManagerInterface mHostManagerInterface;

    /**
     * Initialize singleton
     */
    private static ContentFeedHelper INSTANCE;
    /**
     * Creates the single instance on first call; the second null check inside the class lock keeps
     * two threads that both passed the first check from building two objects.
     */
    public static ContentFeedHelper getInstance() {
        if(INSTANCE == null) {
            synchronized (ContentFeedHelper.class) {
                if(INSTANCE == null) {
                    INSTANCE = new ContentFeedHelper();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Private so callers go through getInstance; lists, names and status seeds are all ready
     * before any card can ask for data.
     */
    private ContentFeedHelper() {
        initData();
    }

    /**
     * Creates the store banner, app category and watch style cards and registers the data listeners
     * @param gearCardManager manager the cards are added to
     */
    public void createCards(GearCardManager gearCardManager) {
        // Builds three cards per index with ids spaced per index: for index 2 the base is (4 + 2)
        // * 1000 = 6000, so the banner gets 6000, the app category 6100 and the watch style 6200.
        for(int index = 0; index < CATEGORIES_COUNT; index++) {
            int baseCardId = (4 + index) * 1000;

            StoreBannerCard mStoreBannerCard = new StoreBannerCard(index, baseCardId);
            String currentCategory = mAppCategories.get(index);
            AppCategoryCard mAppCategoryCard = new AppCategoryCard(index, baseCardId + 100, currentCategory);
            String currentWatchStyle = mWatchStyles.get(index);
            WatchStyleCard mWatchStyleCard = new WatchStyleCard(index, baseCardId + 200, currentWatchStyle);
            ContentFeedCards mContentFeedCards = new ContentFeedCards(mWatchStyleCard, mStoreBannerCard, mAppCategoryCard);

            // Cards are keyed by the category the backend sends back, and banners by their index
            // as a string; a watch style key equal to an app category key or to a digit string
            // would replace the card stored earlier.
            mCardsMap.put(currentWatchStyle, mWatchStyleCard);
            mCardsMap.put(currentCategory, mAppCategoryCard);
            mCardsMap.put(String.valueOf(index), mStoreBannerCard);
            gearCardManager.addContentFeedCards(mContentFeedCards);
        }

        // Listeners are added after every card is in mCardsMap, so replies delivered through them
        // find their cards; onDestroy removes these same three objects.
        HostManagerInterface.getInstance().addStoreBannerListener(mStoreBannerDataCallback);
        HostManagerInterface.getInstance().addWatchStyleListener(mWatchStyleDataCallback);
        HostManagerInterface.getInstance().addAppCategoryListener(mAppCategoryDataCallback);
    }

    /**
     * Loads the data from the backend now, or once the connection is up
     */
    public void init() {
        // Without a backend the load is queued as a connection callback with argument 0 and still
        // runs on the background thread once it fires.
        if(CardUtils.isBackendAvailable()) {
            HostManagerApplication.runOnSecThread(this::loadDataFromBackend);
        } else {
            HostManagerInterface.getInstance().addConnCallbackToQ(()-> HostManagerApplication.runOnSecThread(this::loadDataFromBackend), 0);
        }
    }

    /**
     * Sends the cached watch face promotions to the card of the style, or reloads them
     * @param watchStyle refers to associated card category
     */
    void getWatchFacePromotions(String watchStyle) {
        // A style with no cache entry is still answered, with an empty wrapper of status 2, so its
        // card gets an adapter.
        WatchStylePromotionWrapper mWrapper = mWatchFacePromotions.get(watchStyle);
        if(mWrapper == null) {
            Log.d(TAG, "getWatchFacePromotions: no wrapper found for style: " + watchStyle);
            sendCallbackToWatchStyleCard(watchStyle, new WatchStylePromotionWrapper(new ArrayList<>(), 2, watchStyle));
        } else {
            int promoStatus = mWrapper.getStatus();
            Log.d(TAG, "getWatchFacePromotions: watch style = " + watchStyle + ", status: " + promoStatus);

            // Status 6 is the seed from initWatchStyles: nothing is sent now, and the card is
            // served later when mWatchStyleDataCallback caches the reply and posts it.
            if(promoStatus == 6) {
                Log.d(TAG, "getWatchFacePromotions: init still not done so don't return anything!");
            } else if(promoStatus == 0) {
                Log.d(TAG, "getWatchFacePromotions: data already fetched!");
                sendCallbackToWatchStyleCard(watchStyle);
            } else {
                Log.d(TAG, "getWatchFacePromotions: loading...");
                // Any status other than 0 and 6 reloads every watch style, not only this one; the
                // reply comes back through mWatchStyleDataCallback.
                loadDataForWatchStyles();
            }
        }
    }

    /**
     * Sends the cached store banner to the card, or reloads the banners after an error
     * @param mId index of card in cards list
     */
    void getStoreBannerPromotions(int mId) {
        Log.d(TAG, "getStoreBannerPromotions: id = " + mId);
        StoreBannerPromotionWrapper banner = mStoreBanners.get(mId);
        // A missing banner counts as status 0, so once banners are fetched an index with no
        // wrapper still reaches sendCallbackToStoreBannerCard, which hides that card.
        int status = banner == null ? 0 : banner.getStatus();

        // Fetched with status 0 sends the cache; fetched with any other status reloads all
        // banners; not fetched yet sends nothing, since the banner listener pushes to all eight
        // cards when its reply arrives.
        if(storeBannersFetched && status == 0) {
            Log.d(TAG, "getStoreBannerPromotions: data already fetched!");
            sendCallbackToStoreBannerCard(mId);
        } else if(storeBannersFetched) {
            Log.d(TAG, "getStoreBannerPromotions: Previously error happened! Fetching data again!");
            loadDataForStoreBanners();
        } else{
            Log.d(TAG, "getStoreBannerPromotions: data currently being fetched!");
        }
    }

    /**
     * Sends the cached app promotions to the card of the category, or reloads them
     * @param appCategory refers to associated card category
     */
    void getAppInfoPromotions(String appCategory) {
        // Same status rules as getWatchFacePromotions, using the app category cache and
        // mAppCategoryDataCallback.
        WatchStylePromotionWrapper mWrapper = mAppInfoPromotions.get(appCategory);
        if(mWrapper == null) {
            Log.d(TAG, "getAppInfoPromotions: no wrapper found for cateogry: " + appCategory);
            sendCallbackToAppCategoryCard(appCategory, new WatchStylePromotionWrapper(new ArrayList<>(), 2, appCategory));
        } else {
            int promoStatus = mWrapper.getStatus();

            Log.d(TAG, "getAppInfoPromotions: category = " +  appCategory + ", status: " + promoStatus);
            if(promoStatus == 6) {
                Log.d(TAG, "getWatchFacePromotions: init still not done so don't return anything!");
            } else if(promoStatus == 0){
                Log.d(TAG, "getAppInfoPromotions: data already fetched!");
                sendCallbackToAppCategoryCard(appCategory);
            } else {
                // Reloads every app category, not only the one asked for.
                loadDataForAppCategories();
            }
        }
    }

    /**
     * Returns the string resource of the watch style name, or -1 if none is known
     * @param watchStyle refers to associated card category
     */
    int getWatchStyleName(String watchStyle) {
        // Returns -1 when the map was never built, is empty or lacks the key; a key is absent when
        // it is not one of the ids listed in initWatchStyleNames.
        if(mWatchStylesNames == null || mWatchStylesNames.isEmpty() || !mWatchStylesNames.containsKey(watchStyle)) {
            Log.d(TAG, "getWatchStyleName: no name found for watch style: " + watchStyle);
        } else {
            Integer style = mWatchStylesNames.get(watchStyle);
            if(style == null) {
                return -1;
            } else {
                return style;
            }
        }
        return -1;
    }

    /**
     * Returns the string resource of the app category name, or -1 if none is known
     * @param appCategory refers to associated card category
     */
    int getAppCategoryName(String appCategory) {
        // Same rule as getWatchStyleName: -1 for any category not listed in
        // initAppCategoriesNames.
        if(mAppCategoriesNames == null || mAppCategoriesNames.isEmpty() || !mAppCategoriesNames.containsKey(appCategory)) {
            Log.d(TAG, "getAppCategoryName: no name found for app category: " + appCategory);
        } else {
            Integer categoryName = mAppCategoriesNames.get(appCategory);
            if(categoryName == null) {
                return -1;
            }
            return categoryName;
        }
        return -1;
    }

    /**
     * Removes the three listeners added in createCards; the cache and the cards in mCardsMap are
     * left as they are.
     */
    public void onDestroy() {
        HostManagerInterface.getInstance().removeStoreBannerListener(mStoreBannerDataCallback);
        HostManagerInterface.getInstance().removeWatchStyleListener(mWatchStyleDataCallback);
        HostManagerInterface.getInstance().removeAppCategoryListener(mAppCategoryDataCallback);
    }

    /**
     * Requests promotions with action 4 for all styles and categories: directly on the caller's
     * thread when the backend is up, otherwise through the connection queue on the background
     * thread.
     */
    private void clearData() {
        if(CardUtils.isBackendAvailable()) {
            getHostManagerInterface().getContentFeedPromotions(4, mWatchStyles, mAppCategories);
        }else{
            HostManagerInterface.getInstance().addConnCallbackToQ(() -> HostManagerApplication.runOnSecThread(() -> getHostManagerInterface().getContentFeedPromotions(4, mWatchStyles, mAppCategories)), 0);
        }
    }

    /**
     * Methods related to local cache initialisation
     */

    private void initData() {
        // Shuffling gives each process its own pairing of categories to card indexes; names and
        // seeds are built from the shuffled lists, and the seeds must exist before any card asks,
        // because status 6 makes the getters wait instead of sending an empty wrapper.
        mWatchStyles = WatchStyleManager.getWatchStylesList();
        mAppCategories = AppCategoryManager.getAppCategoriesList();
        Collections.shuffle(mWatchStyles);
        Collections.shuffle(mAppCategories);
        initAppCategoriesNames();
        initWatchStyleNames();
        initWatchStyles();
        initAppCategories();
    }

    private void initAppCategoriesNames() {
        mAppCategoriesNames = new HashMap<>();
        // Each listed category id maps to a string resource; an id not listed gets no entry.
        for(String category: mAppCategories){
            switch(category) {
                case "0000004226":
                    mAppCategoriesNames.put(category, R.string.health_fitness);
                    break;
                case "0000004227":
                    mAppCategoriesNames.put(category, R.string.finance);
                    break;
                case "0000004228":
                    mAppCategoriesNames.put(category, R.string.lifestyle);
                    break;
                case "0000004229":
                    mAppCategoriesNames.put(category, R.string.social_networking);
                    break;
                case "0000004230":
                    mAppCategoriesNames.put(category, R.string.entertainment);
                    break;
                case "0000004231":
                    mAppCategoriesNames.put(category, R.string.utilities);
                    break;
                case "0000004301":
                    mAppCategoriesNames.put(category, R.string.watch_essentials);
                    break;
                case "0000005209":
                    mAppCategoriesNames.put(category, R.string.watch_games);
                    break;
            }
        }
    }

    private void initAppCategories() {
        for(String appCategory: mAppCategories){
            // Status 6 marks a category as not yet loaded; getAppInfoPromotions sends nothing for
            // it until mAppCategoryDataCallback replaces the wrapper.
            mAppInfoPromotions.put(appCategory, new WatchStylePromotionWrapper(new ArrayList<>(), 6, appCategory));
        }
    }

    private void initWatchStyles() {
        for(String watchStyle: mWatchStyles){
            // Seeds each style with status 6 so getWatchFacePromotions waits for the first reply.
            mWatchFacePromotions.put(watchStyle, new WatchStylePromotionWrapper(new ArrayList<>(), 6, watchStyle));
        }
    }

    private void initWatchStyleNames() {
        mWatchStylesNames = new HashMap<>();
        // Each listed style id maps to a string resource; an id not listed gets no entry.
        for(String style: mWatchStyles){
            switch(style) {
                case "0000005193":
                    mWatchStylesNames.put(style, R.string.digital);
                    break;
                case "0000005194":
                    mWatchStylesNames.put(style, R.string.analog);
                    break;
                case "0000005195":
                    mWatchStylesNames.put(style, R.string.collaborations);
                    break;
                case "0000005196":
                    mWatchStylesNames.put(style, R.string.sports_health);
                    break;
                case "0000005197":
                    mWatchStylesNames.put(style, R.string.art);
                    break;
                case "0000005198":
                    mWatchStylesNames.put(style, R.string.interactive);
                    break;
                case "0000005199":
                    mWatchStylesNames.put(style, R.string.informative);
                    break;
                case "0000005200":
                    mWatchStylesNames.put(style, R.string.other);
                    break;
            }
        }
    }

    /**
     * load data method
     */
    private void loadDataFromBackend() {
        Log.d(TAG, "loadDataFromBackend: ");
        // The first argument selects what the backend fetches: 0 with both lists asks for
        // everything, while the single-kind reloads below pass 1, 2 or 3 with empty lists for the
        // kinds they skip.
        getHostManagerInterface().getContentFeedPromotions(0, mWatchStyles, mAppCategories);
    }

    private void loadDataForWatchStyles() {
        Log.d(TAG, "loadDataForWatchStyles: ");
        getHostManagerInterface().getContentFeedPromotions(1, mWatchStyles, new ArrayList<>());
    }

    private void loadDataForStoreBanners() {
        Log.d(TAG, "loadDataForStoreBanners: ");
        // Banners need no key list, so both lists are empty.
        getHostManagerInterface().getContentFeedPromotions(2, new ArrayList<>(), new ArrayList<>());
    }

    private void loadDataForAppCategories() {
        Log.d(TAG, "loadDataForAppCategories: ");
        getHostManagerInterface().getContentFeedPromotions(3, new ArrayList<>(), mAppCategories);
    }


    /**
     * Callback methods to send data to associated cards
     */
    private void sendCallbackToStoreBannerCards() {
        Log.d(TAG, "sendCallbackToStoreBannerCards: ");
        // Every index is sent, including ones with no cached banner, so cards past the end of the
        // reply get hidden.
        for(int index = 0; index < CATEGORIES_COUNT; index++) {
            sendCallbackToStoreBannerCard(index);
        }
    }

    private void sendCallbackToWatchStyleCard(String watchStyle) {
        // The card and the cached wrapper are read when the post runs on the main thread, so the
        // card gets whatever is cached then; a key mapped to a card of another type throws
        // ClassCastException, which is caught and logged.
        uiHandler.post(() -> {
            try {
                WatchStyleCard mCard = ((WatchStyleCard)mCardsMap.get(watchStyle));
                if(mCard != null) {
                    mCard.setAdapter(mWatchFacePromotions.get(watchStyle));
                }else{
                    Log.d(TAG, "sendCallbackToWatchStyleCard: card null for watchstyle: " + watchStyle);
                }
            } catch (Exception e) {
                Log.d(TAG, "sendCallbackToWatchStyleCard: error for watchstyle: " + watchStyle + ", error: " + e);
            }
        });
    }

    /**
     * Sends the given wrapper instead of the cache; used for a style with no cache entry.
     */
    private void sendCallbackToWatchStyleCard(String watchStyle, WatchStylePromotionWrapper wrapper) {
        uiHandler.post(() -> {
            try {
                WatchStyleCard mCard = ((WatchStyleCard)mCardsMap.get(watchStyle));
                if(mCard != null) {
                    mCard.setAdapter(wrapper);
                }else{
                    Log.d(TAG, "sendCallbackToWatchStyleCard: card null for watchstyle: " + watchStyle);
                }
            } catch (Exception e) {
                Log.d(TAG, "sendCallbackToWatchStyleCard: error for watchstyle: " + watchStyle + ", error: " + e);
            }
        });
    }

    private void sendCallbackToStoreBannerCard(int id) {
        uiHandler.post(() -> {
            try {
                StoreBannerCard mCard = ((StoreBannerCard)mCardsMap.get(String.valueOf(id)));
                // A card gets data only when the cache holds more than id entries.
                if(mCard != null && mStoreBanners.size() > id) {
                    // A banner whose status differs from index 0's is hidden; when statuses match,
                    // even an error status, the card gets its wrapper as an adapter, which after
                    // an error reply is empty.
                    if (mStoreBanners.get(id) != null && mStoreBanners.get(0) != null && mStoreBanners.get(id).getStatus() != mStoreBanners.get(0).getStatus()) {
                        mCard.setCardVisibility(View.GONE);
                        Log.d(TAG, "sendCallbackToStoreBannerCard: Hiding the ! layout");
                    } else {
                        mCard.setAdapter(mStoreBanners.get(id));
                    }
                } else {
                    Log.d(TAG, "sendCallbackToStoreBannerCard: card null for banner id: " + id);
                    // Hides cards past the end of the reply: with three cached banners, cards 3 to
                    // 7 are hidden.
                    if(mCard != null && mStoreBanners.size() <= id) {
                        mCard.setCardVisibility(View.GONE);
                        Log.d(TAG, "sendCallbackToStoreBannerCard: Removing null card: " + id);
                    }
                }
            }catch (Exception e) {
                Log.d(TAG, "sendCallbackToStoreBannerCard: error for banner id: " + id +", error: " + e);
            }
        });
    }

    /**
     * Reads the cached wrapper on the main thread when the post runs, as the watch style version
     * does.
     */
    private void sendCallbackToAppCategoryCard(String appCategory) {
        uiHandler.post(() -> {
            try {
                AppCategoryCard mCard = ((AppCategoryCard)mCardsMap.get(appCategory));
                if (mCard != null) {
                    mCard.setAdapter(mAppInfoPromotions.get(appCategory));
                } else {
                    Log.d(TAG, "sendCallbackToAppCategoryCard: Card null for appcategory: " + appCategory);
                }
            } catch (Exception e) {
                Log.d(TAG, "sendCallbackToAppCategoryCard: Error for appcategory: " + appCategory+", error: " + e);
            }
        });
    }

    /**
     * Sends the given wrapper instead of the cache; used for a category with no cache entry.
     */
    private void sendCallbackToAppCategoryCard(String appCategory, WatchStylePromotionWrapper wrapper) {
        uiHandler.post(() -> {
            try {
                AppCategoryCard mCard = ((AppCategoryCard)mCardsMap.get(appCategory));
                if (mCard != null) {
                    mCard.setAdapter(wrapper);
                } else {
                    Log.d(TAG, "sendCallbackToAppCategoryCard: Card null for appcategory: " + appCategory);
                }
            } catch (Exception e) {
                Log.d(TAG, "sendCallbackToAppCategoryCard: Error for appcategory: " + appCategory+", error: " + e);
            }
        });
    }

    /**
     * Callback on data update in backend: action 0 caches new data, action 1 refreshes images
     */
    private DataCallback<List<WatchStylePromotionWrapper>> mWatchStyleDataCallback =  (data, action) -> {
        Log.d(TAG, "updateDataset: mWatchStyleDataCallback action: " + action);
        // Action 0 carries new wrappers to cache and send; action 1 only tells the cards to
        // redraw; any other action is ignored.
        if(action == 0) {
            cacheWatchStyleData(data);
        } else if(action == 1) {
            sendImageRefreshUpdateToWatchStyleCard(data);
        }
    };

    private DataCallback<StoreBannerPromotionWrapper> mStoreBannerDataCallback = (data, action) -> {
        Log.d(TAG, "updateDataset: mStoreBannerDataCallback action: " + action);
        // Every banner reply is cached whatever its action; the flag is set before the send so
        // later get calls use the cache instead of waiting.
        cacheStoreBannerData(data);
        storeBannersFetched = true;
        sendCallbackToStoreBannerCards();
    };

    private DataCallback<List<WatchStylePromotionWrapper>> mAppCategoryDataCallback = (data, action) -> {
        Log.d(TAG, "updateDataset: mAppCategoryDataCallback action: " + action);
        // Same action rules as mWatchStyleDataCallback.
        if(action == 0) {
            cacheAppCategoryData(data);
        } else if(action == 1) {
            sendImageRefreshUpdateToAppCategoryCard(data);
        }
    };

    private HostManagerInterface getHostManagerInterface() {
        // Fetched once on first use and reused afterwards.
        if (mHostManagerInterface == null) {
            mHostManagerInterface = HostManagerInterface.getInstance();
        }
        return mHostManagerInterface;
    }

    private void cacheWatchStyleData(List<WatchStylePromotionWrapper> data) {
        // Replaces each style's wrapper whole and posts it; a style with no card is still cached,
        // and the post only logs.
        for(WatchStylePromotionWrapper wrapper : data){
            String category = wrapper.getCategory();
            mWatchFacePromotions.put(category, wrapper);
            sendCallbackToWatchStyleCard(category);
        }
    }

    private void cacheStoreBannerData(StoreBannerPromotionWrapper data) {
        List<StoreBannerPromotion> mPromotion = data.getmStoreBannerPromotion();
        int mStatus = data.getStatus();
        StoreBannerPromotionWrapper wrapper;
        Log.d(TAG, "cacheStoreBannerData: status: " + mStatus);
        // Status 0 clears the old banners and stores one wrapper per promotion, at most eight: a
        // reply of 10 keeps indexes 0 to 7, a reply of 3 keeps 0 to 2. Any other status writes
        // empty wrappers with that status at all eight indexes without clearing.
        if(mStatus == 0) {
            int size = mPromotion.size();
            if(size > CATEGORIES_COUNT) {
                size = CATEGORIES_COUNT;
            }


            mStoreBanners.clear();
            for(int par = 0; par < size; par++) {
                // Each index gets its own one-item wrapper so its card shows a single banner.
                wrapper = new StoreBannerPromotionWrapper(Collections.singletonList(mPromotion.get(par)), mStatus);
                mStoreBanners.put(par, wrapper);
            }
        } else {
            for(int par = 0; par < CATEGORIES_COUNT; par++) {
                wrapper = new StoreBannerPromotionWrapper(Collections.emptyList(), mStatus);
                mStoreBanners.put(par, wrapper);
            }
        }
    }

    private void cacheAppCategoryData(List<WatchStylePromotionWrapper> data) {
        // A set gives one notification per category; a category that appears twice in the reply
        // keeps its last wrapper.
        HashSet<String> mChangedCategories = new HashSet<>();
        for(WatchStylePromotionWrapper wrapper : data){
            String category = wrapper.getCategory();
            mChangedCategories.add(category);
            mAppInfoPromotions.put(category, wrapper);
        }

        for(String mChangedCategory : mChangedCategories) {
            sendCallbackToAppCategoryCard(mChangedCategory);
        }
    }

    /**
     * Only asks cards to redraw; the cached wrappers are not touched, and a card listed twice is
     * posted twice.
     */
    private void sendImageRefreshUpdateToWatchStyleCard(List<WatchStylePromotionWrapper> data) {
        WatchStyleCard mCard;
        for(WatchStylePromotionWrapper wrapper : data){
            String category = wrapper.getCategory();
            Log.d(TAG, "updateDataset: mWatchStyleDataCallback category: " + category);
            mCard = (WatchStyleCard)mCardsMap.get(category);
            if(mCard != null){
                uiHandler.post(mCard::notifyDatasetChanged);
            }
        }
    }

    private void sendImageRefreshUpdateToAppCategoryCard(List<WatchStylePromotionWrapper> data) {
        // A set keeps one redraw per card even when several wrappers share a category.
        HashSet<AppCategoryCard> mChangedCards = new HashSet<>();
        AppCategoryCard mCard;

        for(WatchStylePromotionWrapper wrapper : data){
            String category = wrapper.getCategory();
            Log.d(TAG, "updateDataset: mAppCategoryDataCallback category: " + category);
            mCard = (AppCategoryCard)mCardsMap.get(category);
            if(mCard != null){
                mChangedCards.add(mCard);
            }
        }

        for(AppCategoryCard card : mChangedCards){
            uiHandler.post(card::notifyDatasetChanged);
        }
    }

    /**
     * The folder name is the model-specific pref name that HostManagerUtils builds from
     * "ContentFeeds".
     */
    public static String getContentFeedFolderName(Context context) {
        return HostManagerUtils.getModelSpecificPrefName(context, "ContentFeeds");
    }

    /**
     * The three listener fields are lambdas, so this interface has one abstract method:
     * updateDataset, taking the payload and an action code.
     */
    public interface DataCallback<T> extends HostManagerInterface.DataCallback<T> {
        void updateDataset(T data, int action);
    }

    /**
     * Groups the three cards built for one index so GearCardManager receives them together.
     */
    public static class ContentFeedCards {
        private AppCategoryCard mAppCategoryCard;
        private WatchStyleCard mWatchStyleCard;
        private StoreBannerCard mStoreBannerCard;

        /**
         * Argument order is watch style, banner, app category, matching the call in createCards.
         */
        ContentFeedCards(WatchStyleCard mWatchStyleCard, StoreBannerCard mStoreBannerCard, AppCategoryCard mAppCategoryCard) {
            this.mAppCategoryCard = mAppCategoryCard;
            this.mWatchStyleCard = mWatchStyleCard;
            this.mStoreBannerCard = mStoreBannerCard;
        }

        public AppCategoryCard getmAppCategoryCard() {
            return mAppCategoryCard;
        }

        public WatchStyleCard getmWatchStyleCard() {
            return mWatchStyleCard;
        }

        public StoreBannerCard getmStoreBannerCard() {
            return mStoreBannerCard;
        }
    }
}
