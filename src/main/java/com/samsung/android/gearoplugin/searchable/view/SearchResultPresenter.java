/*
 * Turns a typed query into grouped search results: it waits briefly after typing stops, searches
 * on a worker thread, and hands the finished result views to the screen through messages.
 * startSearch stores the query and schedules a start message 500 ms later, first clearing anything
 * still pending. When that message arrives, a query that begins with '#' goes to a settings tag
 * search. Any other query goes to the candidate-word runnable, which may correct a typo and then
 * searches watch faces, settings, apps and the store. The worker thread stores each section view
 * in a field, and ViewResultHandler reads that field when the section's message arrives. destroy
 * stops the worker thread and nulls the handler under the presenter lock, and the runnables check
 * that handler before they do any work.
 */
package com.samsung.android.gearoplugin.searchable.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.google.android.gms.common.util.CollectionUtils;
import com.samsung.android.gearoplugin.searchable.db.SearchProviderOperationHelper;
import com.samsung.android.gearoplugin.searchable.enhancedsearch.FuzzySearch;
import com.samsung.android.gearoplugin.searchable.util.SearchLog;
import com.samsung.android.gearoplugin.searchable.util.SearchUtil;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.aidl.MyAppsSetup;
import com.samsung.android.hostmanager.searchable.model.SearchItem;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SearchResultPresenter implements SearchResult.Presenter {

    private static final String TAG = SearchResultPresenter.class.getSimpleName();

    /**
     * The worker runnables write under these bundle keys and ViewResultHandler reads under them,
     * so both sides must keep the same strings.
     */
    private static final String BUNDLE_KEY_VISIBILITY = "visibility";
    private static final String BUNDLE_KEY_QUERY = "query";
    private static final String BUNDLE_KEY_VIEW = "view";

    private final Context mContext;
    private final SearchResult.View mView;
    /**
     * This always holds this. The runnables lock on it and destroy locks on this, so both use the
     * same monitor.
     */
    private final SearchResultPresenter mPresenter;
    private String mDeviceId;
    private String mQuery;
    /**
     * This is not final because destroy sets it to null. The worker code checks it for null under
     * the presenter lock before sending anything.
     */
    private ViewResultHandler mViewResultHandler;
    /**
     * The worker thread replaces these on each search. ViewResultHandler renders whatever view a
     * field holds when the matching message is handled.
     */
    private SearchView watchFaceView;
    private SearchView settingItemsView;
    private SearchView appsView;
    private SearchView galaxyStoreView;
    /**
     * Runnables posted here run one at a time, in order, on handlerThread's looper rather than on
     * the thread that built the presenter.
     */
    private final Handler mHandler;
    private final HandlerThread handlerThread;
    /**
     * Each runnable is created once and then reused; setQuery swaps in the new query before it is
     * posted again.
     */
    private SettingsTagItemRunnable settingsTagItemRunnable;
    private CandidateWordRunnable candidateWordRunnable;
    /**
     * Every section view gets this listener. It reaches the presenter only through a weak
     * reference.
     */
    private SearchViewsHelperInterfaceClass viewsListener;


    /**
     * The cast holds because settingItemsView is only ever given SettingsView instances in this
     * class. The call does nothing until a settings search has produced results.
     */
    public void reRenderSettingsView() {
        if (settingItemsView != null) {
            ((SettingsView) settingItemsView).refreshSettingsView();
            SearchLog.i(TAG, "reRenderSettingsView ");
        }
    }

    @Override
    public void startSearch(String query) {
        SearchLog.i(TAG, "startSearch: query: " + query);
        mQuery = query;
        // Clearing every pending message drops the start scheduled for an earlier keystroke.
        // Typing "a", "ab", "abc" within 500 ms of each other therefore starts one search, for
        // "abc". Result messages still queued for the previous query are dropped too.
        mViewResultHandler.removeCallbacksAndMessages(null);
        mViewResultHandler.sendEmptyMessageDelayed(5, 500);
    }

    public static class SearchViewsHelperInterfaceClass implements SearchViewsHelperInterface {
        /**
         * The weak reference means the section views holding this listener do not by themselves
         * keep the presenter alive. Each call re-reads the referent, and skips the forward when
         * none has ever been resolved.
         */
        WeakReference<SearchResultPresenter> presenterWeakReference;
        SearchResultPresenter searchResultPresenter;

        SearchViewsHelperInterfaceClass(SearchResultPresenter presenter) {
            presenterWeakReference = new WeakReference<>(presenter);
        }

        public void saveSearchQuery(String query) {
            SearchLog.i(TAG, "saveSearchQuery: query: " + query);
            if(presenterWeakReference != null) {
                searchResultPresenter = presenterWeakReference.get();
            }
            if(searchResultPresenter != null) {
                searchResultPresenter.saveSearchQueryPresenter(query);
            }
        }

        public void openRootActivityItem(Context context, String fragmentName, int menuID, String clickId) {
            SearchLog.i(TAG, "openRootActivityItem");
            if(presenterWeakReference != null) {
                searchResultPresenter = presenterWeakReference.get();
            }
            if(searchResultPresenter != null) {
                searchResultPresenter.openRootActivityItemPresenter(fragmentName, menuID, clickId);
            }
        }

        public void onTouchListener() {
            SearchLog.i(TAG, "onTouchListener: ");
            if(presenterWeakReference != null) {
                searchResultPresenter = presenterWeakReference.get();
            }
            if(searchResultPresenter != null) {
                searchResultPresenter.onTouchListenerPresenter();
            }
        }
    }

    public void onTouchListenerPresenter() {
        mView.onTouchListenerFromPresenter();
    }

    public void saveSearchQueryPresenter(String query) {
        SearchLog.i(TAG, "saveSearchQuery: SAVE HISTORY QUERY: " + query);
        if(mView != null) {
            mView.saveSearchQuery(query);
        }
    }

    /**
     * The Intent always carries the fragment name, plus one extra chosen by menuId. 0 adds the
     * watch-face tab key, while 1–7, 16–21 and 23–29 add click_id. For example, menuId 18 with
     * clickId "c" yields fragment_name and click_id "c".
     */
    public void openRootActivityItemPresenter(String fragmentName, int menuId, String clickId) {
        SearchLog.i(TAG, "openRootActivityItem inside fragmentName: " + fragmentName + " menuId: " + menuId + " clickId: " + clickId);
        Intent intent = new Intent();
        intent.putExtra("fragment_name", fragmentName);
        switch (menuId) {
            case 0:
                intent.putExtra("select_watch_face_tab", clickId);
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
                intent.putExtra("click_id", clickId);
                break;
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
                intent.putExtra("click_id", clickId);
                break;
            // Any other menuId is only logged, and the Intent is still delivered with just the
            // fragment name.
            default:
                SearchLog.e(TAG, "openConditionalItem not a valid menu ID");
        }

        if (mView != null) {
            mView.onRootActivityItemClick(intent);
        }
    }

    /**
     * The result handler is created without a looper argument, so its messages run on the thread
     * that calls this constructor. The device ID falls back to the plugin device ID when no
     * connected wearable ID is returned.
     */
    SearchResultPresenter(SearchResult.View view, Context context) {
        this.mContext = context;
        this.mView = view;
        this.mViewResultHandler = new ViewResultHandler(this);
        view.setPresenter(this);
        this.mPresenter = this;
        handlerThread = new HandlerThread("SearchResultHandlerThread");
        // The thread must be started before getLooper. For a thread that was never started,
        // getLooper returns null.
        handlerThread.start();
        mHandler = new Handler(handlerThread.getLooper());
        if (viewsListener == null) {
            viewsListener = new SearchViewsHelperInterfaceClass(this);
        }
        mDeviceId = HostManagerUtils.getConnectedWearableDeviceID(context);
        // TextUtils.isEmpty treats null and "" the same, so either case triggers the fallback.
        if (TextUtils.isEmpty(mDeviceId)) {
            mDeviceId = HostManagerUtils.getPluginDeviceId(context);
        }
        SearchLog.i(TAG, "SearchResultPresenter: Device ID fetched: " + mDeviceId);
    }

    @Override
    public void start() {

    }

    @Override
    public void destroy() {
        SearchLog.d(TAG, "destroy");
        // Queued runnables are dropped and the worker looper is told to quit. A runnable that is
        // already running is not interrupted.
        mHandler.removeCallbacksAndMessages(null);
        handlerThread.quit();
        // Taking the presenter lock makes destroy wait for a running runnable to finish. Any
        // runnable that starts later sees the null handler and returns at once.
        synchronized (this) {
            if (mViewResultHandler != null) {
                mViewResultHandler.removeCallbacksAndMessages(null);
                mViewResultHandler = null;
            }
        }
    }

    /**
     * The query field comes from SearchRunnable. The same instance is reused across searches
     * through setQuery.
     */
    class CandidateWordRunnable extends SearchRunnable {

        CandidateWordRunnable(String query) {
            this.query = handleCaseForSpace(query);
        }

        @Override
        public void setQuery(String query) {
            this.query = handleCaseForSpace(query);
        }

        /**
         * A query that is only whitespace is kept as it is; anything else is trimmed. So " cat "
         * becomes "cat", while "  " stays "  ".
         */
        private String handleCaseForSpace(final String query) {
            if (query.trim().isEmpty()) {
                return query;
            } else {
                return query.trim();
            }
        }

        @Override
        public void run() {
            // All searching and message sending happens under the presenter lock, so destroy
            // cannot null the handler partway through.
            synchronized (mPresenter) {
            if (mViewResultHandler == null) {
                return;
            }
            // remove all the search views before making new calls
            mViewResultHandler.sendEmptyMessage(ViewResultHandler.HANDLE_MSG_REMOVE_ALL_VIEWS);

            // Both strings hold the same lowercased query. lowerCaseQuery goes to the store search
            // untouched, while candidateQuery drives fuzzy correction.
            String lowerCaseQuery = query.toLowerCase();
            String candidateQuery = query.toLowerCase();
            List<MyAppsSetup> appList = SearchUtil.getAppList(mPresenter.mDeviceId);
            List<ClocksSetup> watchFaceList = SearchUtil.getWatchFaceList(mPresenter.mContext);
            // This default candidate wraps the query itself with both flags false. It is what gets
            // used when the query is too short for correction.
            FuzzySearch.CandidateWord candidateWord = new FuzzySearch.CandidateWord(candidateQuery,
                    false, false);
            // Only queries longer than 2 characters are corrected. "ab" is searched as typed,
            // while "abc" first gathers a word list.
            if (candidateQuery.length() > 2) {
                Set<String> words = new HashSet<>();
                if (!CollectionUtils.isEmpty(watchFaceList)) {
                    for (ClocksSetup watchFace : watchFaceList) {
                        // Names are lowercased and split on single spaces, and the HashSet drops
                        // repeats. Watch faces named "Blue Sky" and "Blue Ring" add just "blue",
                        // "sky" and "ring".
                        words.addAll(Arrays.asList(watchFace.getClockName().toLowerCase().split(" ")));
                    }
                }
                if (!CollectionUtils.isEmpty(appList)) {
                    for (MyAppsSetup app : appList) {
                        words.addAll(Arrays.asList(app.getName().toLowerCase().split(" ")));
                    }
                }
                // Words from the search provider's index for this query are added to the same set
                // before the candidate is chosen.
                words.addAll(SearchProviderOperationHelper.getInstance()
                        .getIndexedWordList(candidateQuery));
                candidateWord = FuzzySearch.findCandidate(candidateQuery,
                        words);
            }
            SearchLog.i(TAG, String.format("Candidate word detected. "
                    + "Candidate word %s when query %s", candidateWord.toString(), query));
            //Handle candidate word result
            Bundle bundle = new Bundle();
            // The typo flag decides whether the view shows the suggested query or hides the
            // suggestion.
            bundle.putBoolean(BUNDLE_KEY_VISIBILITY, candidateWord.isTypoError());
            bundle.putString(BUNDLE_KEY_QUERY, candidateWord.getQuery());

            Message message = new Message();
            message.what = ViewResultHandler.HANDLE_MSG_CANDIDATE_WORD_DETECTED;
            message.setData(bundle);
            // Removing any unhandled candidate message first means only the newest suggestion
            // reaches the view.
            mViewResultHandler.removeMessages(ViewResultHandler.HANDLE_MSG_CANDIDATE_WORD_DETECTED);
            mViewResultHandler.sendMessage(message);
            //END of Handle candidate word result

            //Start searching for watch screen
            mPresenter.startWatchFaceSearch(watchFaceList, candidateWord);

            //Start searching for Settings
            mPresenter.startSettingItemsSearch(candidateWord);

            //Start searching for apps
            mPresenter.startAppSearch(appList, candidateWord);

            mPresenter.startGalaxyStoreSearch(lowerCaseQuery);
            }


        }
    }

    /**
     * This class keeps its own query field and does no trimming. It receives the tag text with the
     * '#' already stripped.
     */
    class SettingsTagItemRunnable extends SearchRunnable {
        private String query;

        SettingsTagItemRunnable(String query) {
            this.query = query;
        }

        @Override
        public void setQuery(String query) {
            this.query = query;
        }

        @Override
        public void run() {
            synchronized (mPresenter) {
                if (mViewResultHandler == null) {
                    return;
                }
                // Earlier results are cleared before the tag search posts its settings view or its
                // empty-result message.
                mViewResultHandler.sendEmptyMessage(ViewResultHandler.HANDLE_MSG_REMOVE_ALL_VIEWS);

                //START SEARCHING SETTINGS TAG
                mPresenter.searchSettingsTagItems(query);
            }
        }
    }

    private void startCandidateWordRunnable(String query) {
        SearchLog.i(TAG, "startSearching");
        if (candidateWordRunnable == null) {
            candidateWordRunnable = new CandidateWordRunnable(query);
        } else {
            candidateWordRunnable.setQuery(query);
        }
        // Every queued worker runnable is dropped, including a pending tag search, so only the
        // newest query waits to run.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.post(candidateWordRunnable);
    }

    /**
     * Unlike the candidate path, this removes only a pending tag runnable. A queued candidate
     * runnable stays in the queue.
     */
    private void startSettingsItemSearchForTag(String query) {
        SearchLog.i(TAG, "startSettingsItemSearchForTag");
        if (settingsTagItemRunnable == null) {
            settingsTagItemRunnable = new SettingsTagItemRunnable(query);
        } else {
            settingsTagItemRunnable.setQuery(query);
            mHandler.removeCallbacks(settingsTagItemRunnable);
        }
        mHandler.post(settingsTagItemRunnable);
    }

    /**
     * When there are matches, a new WatchFaceView is built with the result handler and device ID,
     * then fed the results and the candidate query. With no matches, the view is told to remove
     * the watch-face section.
     */
    private void startWatchFaceSearch(List<ClocksSetup> watchFaceList, FuzzySearch.CandidateWord candidateWord) {
        SearchLog.i(TAG, "startWatchFaceSearch");
        List<ClocksSetup> query = SearchUtil.getWatchfaceSearchResult(watchFaceList, candidateWord);
        if (!CollectionUtils.isEmpty(query)) {
            watchFaceView = new WatchFaceView(mContext, viewsListener, mViewResultHandler, mDeviceId);
            watchFaceView.setData(query);
            watchFaceView.createData(candidateWord.getQuery());
        } else {
            SearchLog.w(TAG, "watch query result is empty");
            noResultFound(ViewResultHandler.WATCH_FACE_POSITION);
        }
    }

    private void startAppSearch(List<MyAppsSetup> appList, FuzzySearch.CandidateWord candidateWord) {
        SearchLog.i(TAG, "startAppSearch");
        List<MyAppsSetup> query = SearchUtil.getAppsSearchResult(appList, candidateWord);
        if (!CollectionUtils.isEmpty(query)) {

            appsView = new AppsView(mContext, viewsListener, mViewResultHandler, mDeviceId);
            appsView.setData(query);
            appsView.createData(candidateWord.getQuery());
        } else {
            noResultFound(ViewResultHandler.APPS_POSITION);
            SearchLog.w(TAG, "apps query result is empty");
        }
    }

    /**
     * Settings results come from the search provider queried with the candidate word, not from a
     * list loaded in memory.
     */
    private void startSettingItemsSearch(FuzzySearch.CandidateWord candidateWord) {
        SearchLog.i(TAG, "startSettingItemsSearch");
        List<SearchItem> indexedSearch = SearchProviderOperationHelper.getInstance()
               .getSearchResultList(candidateWord);
        if (!CollectionUtils.isEmpty(indexedSearch)) {
            settingItemsView = new SettingsView(mContext, viewsListener, mViewResultHandler);
            settingItemsView.setData(indexedSearch);
            settingItemsView.createData(candidateWord.getQuery());
        } else {
            noResultFound(ViewResultHandler.SETTING_ITEMS_POSITION);
            SearchLog.w(TAG, "menus query result is empty");
        }
    }

    /**
     * The store section is always built, whatever the other results are. Any unhandled store
     * message is replaced so the view renders it once.
     */
    private void startGalaxyStoreSearch(String query) {
        SearchLog.i(TAG, "startGalaxyStoreSearch");
        galaxyStoreView = new GalaxyStoreView(mContext, viewsListener);
        galaxyStoreView.createData(query);
        mViewResultHandler.removeMessages(ViewResultHandler.STORE_POSITION);
        mViewResultHandler.sendEmptyMessage(ViewResultHandler.STORE_POSITION);
    }

    /**
     * An empty tag result sends HANDLE_TAG_RESULT_EMPTY, so the view can show its empty state
     * instead of removing a single section.
     */
    private void searchSettingsTagItems(String query) {
        List<SearchItem> indexedSearch = SearchProviderOperationHelper.getInstance().getTagSearchResultList(query);
        if (!indexedSearch.isEmpty()) {
            SearchLog.i(TAG, "result not empty: " + indexedSearch.size());
            settingItemsView = new SettingsView(mContext, viewsListener, mViewResultHandler);
            settingItemsView.setData(indexedSearch);
            settingItemsView.createData(query);
        } else {
            SearchLog.w(TAG, "menu query result for tag is empty");
            mViewResultHandler.sendEmptyMessage(ViewResultHandler.HANDLE_TAG_RESULT_EMPTY);
        }
    }

    /**
     * The position is one of ViewResultHandler's section codes, 1 to 4. The handler reads it back
     * under the "view" key and passes it to removeView.
     */
    private void noResultFound(int position) {
        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_KEY_VIEW, position);

        Message message = new Message();
        message.what = ViewResultHandler.HANDLE_MSG_REMOVE_VIEW_AT_SELECTED_POSITION;
        message.setData(bundle);
        mViewResultHandler.sendMessage(message);
    }

    /**
     * The section positions 1 to 4 serve both as message codes and as the slot numbers passed to
     * setViewData.
     */
    private static class ViewResultHandler extends Handler {
        private static final int HANDLE_MSG_CANDIDATE_WORD_DETECTED = 0;
        private static final int WATCH_FACE_POSITION = 1;
        private static final int APPS_POSITION = 2;
        private static final int SETTING_ITEMS_POSITION = 3;
        private static final int STORE_POSITION = 4;
        private static final int HANDLE_MSG_START_SEARCHING = 5;
        private static final int HANDLE_TAG_RESULT_EMPTY = 6;
        private static final int HANDLE_MSG_REMOVE_ALL_VIEWS = 10001;
        private static final int HANDLE_MSG_REMOVE_VIEW_AT_SELECTED_POSITION = 10000;
        private final SearchResultPresenter searchResultPresenter;

        ViewResultHandler(SearchResultPresenter searchResultPresenter) {
            this.searchResultPresenter = searchResultPresenter;
        }

        @Override
        public void handleMessage(Message msg) {
            SearchLog.i(TAG, "SearchResult handleMessage what: " + msg.what);
            switch (msg.what) {
                case HANDLE_MSG_CANDIDATE_WORD_DETECTED: {
                    searchResultPresenter.mView.isInitialViewVisible(false);
                    Bundle data = msg.getData();
                    // The flag is the typo flag packed by the candidate runnable. It decides
                    // between showing and hiding the suggestion.
                    if (data.getBoolean(BUNDLE_KEY_VISIBILITY)) {
                        searchResultPresenter.mView.setCandidateQuery(data.getString(BUNDLE_KEY_QUERY));
                    } else {
                        searchResultPresenter.mView.hideCandidateQueryView();
                    }
                    break;
                }
                case WATCH_FACE_POSITION:
                    searchResultPresenter.mView.isInitialViewVisible(false);
                    searchResultPresenter.mView.setViewData(new ViewData(searchResultPresenter.watchFaceView.createView(),
                                    1), 1);
                    break;
                case APPS_POSITION:
                    searchResultPresenter.mView.isInitialViewVisible(false);
                    searchResultPresenter.mView.setViewData(
                            new ViewData(searchResultPresenter.appsView.createView(),
                                    2), 2);
                    break;
                case SETTING_ITEMS_POSITION:
                    searchResultPresenter.mView.isInitialViewVisible(false);
                    searchResultPresenter.mView.setViewData(new ViewData(searchResultPresenter.settingItemsView.createView(),
                            3), 3);
                    break;
                case STORE_POSITION:
                    searchResultPresenter.mView.isInitialViewVisible(false);
                    searchResultPresenter.mView.setViewData(new ViewData(searchResultPresenter.galaxyStoreView.createView(),
                            3), 4);
                    break;
                case HANDLE_MSG_REMOVE_ALL_VIEWS:
                    searchResultPresenter.mView.removeAllView();
                    break;
                case HANDLE_MSG_START_SEARCHING: {
                    // A leading '#' is stripped and stored back into mQuery, so "#wifi" runs a tag
                    // search for "wifi". Every other query goes through the candidate-word
                    // runnable.
                    if (searchResultPresenter.mQuery.charAt(0) == '#') {
                        searchResultPresenter.mQuery = searchResultPresenter.mQuery.substring(1);
                        searchResultPresenter.startSettingsItemSearchForTag(searchResultPresenter.mQuery);
                    } else {
                        searchResultPresenter.startCandidateWordRunnable(searchResultPresenter.mQuery);
                    }
                    break;
                }
                case HANDLE_MSG_REMOVE_VIEW_AT_SELECTED_POSITION:
                    // The value was packed by noResultFound under BUNDLE_KEY_VIEW.
                    int position = msg.getData().getInt(BUNDLE_KEY_VIEW);
                    searchResultPresenter.mView.removeView(position);
                    break;
                case HANDLE_TAG_RESULT_EMPTY:
                    searchResultPresenter.mView.isInitialViewVisible(false);
                    // Only the tag search sends this code, after finding no settings for the tag.
                    searchResultPresenter.mView.checkConditionAndShowEmptyResult();
                    break;
                default:
                    SearchLog.w(TAG, "Default case");
            }
        }
    }
}
