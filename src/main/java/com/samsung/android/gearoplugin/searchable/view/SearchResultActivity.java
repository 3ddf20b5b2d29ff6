/*
 * Runs a search screen: a search view in the toolbar either shows a start view of recent queries
 * and suggestion chips, or a result list filled by a presenter. Non-empty typed text shows a
 * progress layout and asks the presenter to search. The presenter sends results back through
 * setViewData, removeView and removeAllView, which keep at most one ViewData per category, sorted
 * ascending, in a list shared with a single adapter. Recent queries are loaded and saved through a
 * SavedQueryController, and the history adapter reaches the activity through a weakly held
 * callback object. Suggestions come from a ViewModel, and result clicks arrive as Intents that
 * open other screens.
 */
package com.samsung.android.gearoplugin.searchable.view;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.SeslSearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.lifecycle.ViewModelProvider;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.findwearable.HMFindMyWearableActivity;
import com.samsung.android.gearoplugin.activity.inlinecue.setting.InlineCueUtils;
import com.samsung.android.gearoplugin.activity.pm.webstore.MobileWebStoreUtils;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.searchable.command.Controller;
import com.samsung.android.gearoplugin.searchable.savedqueries.SavedQueryController;
import com.samsung.android.gearoplugin.searchable.util.SearchLog;
import com.samsung.android.gearoplugin.searchable.util.SearchUtil;
import com.samsung.android.gearoplugin.searchable.view.fragments.SearchAllHistoryFragment;
import com.samsung.android.gearoplugin.searchable.view.fragments.SearchAllSuggestionFragment;
import com.samsung.android.gearoplugin.searchable.viewmodel.SearchSuggestionsViewModel;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.status.StatusUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class SearchResultActivity extends AppCompatActivity implements SearchResult.View {
    private static final String TAG = SearchResultActivity.class.getSimpleName();
    /**
     * Set in onCreate and cleared in onDestroy, so it refers to the live activity only between
     * those two calls.
     */
    private static SearchResultActivity instance;

    /**
     * Callback given to the history adapter; static nested type with a weak reference, so the
     * adapter does not keep the activity reachable through it.
     */
    private OnClickSearchHistoryItemClass onClickSearchHistoryItem;

    private RelativeLayout mProgressBarLayout;
    private RecyclerView mRecyclerView;
    /**
     * Created lazily by setView on the first result update and reused after that.
     */
    private SearchResultRecyclerViewAdapter adapter;
    /**
     * Filled only through setPresenter; startSearch, onResume and onDestroy all read it.
     */
    private SearchResult.Presenter mSearchResultPresenter;
    /**
     * Passed as-is to the result adapter in setView, so each change here is shown after
     * notifyDataSetChanged without copying.
     */
    private List<ViewData> viewsDataList = Collections.synchronizedList(new ArrayList<ViewData>());
    private RelativeLayout mNoResultTextView;

    private Controller actionController;

    private Toolbar mToolbar;
    protected TextView mTitleText;
    private SearchView searchView;

    /**
     * True until the first onResume and set again by onUserLeaveHint; while true, onResume leaves
     * the search view focused, and on other resumes it clears focus.
     */
    private boolean isFromOnCreate = true;

    private RecyclerView mHistoryRecyclerView;
    private CardView mHistoryLayout;

    private RecyclerView mSuggestionRecyclerView;
    private CardView mSuggestionLayout;

    private RelativeLayout mSearchLayout;

    private TextView candidateQuery;

    private SearchSuggestionsViewModel viewModel;

    private SearchHistoryAdapter mSearchHistoryAdapter;
    private SearchSuggestionAdapter mSearchSuggestionAdapter;
    private SavedQueryController mSavedQueryController;

    /**
     * Latest text from onQueryTextChange; setViewData uses it to drop results that arrive after
     * the query was cleared.
     */
    private String mQueryText;
    /**
     * True while the start view is showing; onBackPressed uses it to pick between going back to
     * the start view and leaving the activity.
     */
    private boolean isSearchInitialView = true;

    public SearchResultActivity() {
    }

    /**
     * Returns the instance stored by onCreate, or a newly constructed one when none is stored.
     */
    public static SearchResultActivity getInstance() {
        if (instance == null) {
            instance = new SearchResultActivity();
        }
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored before any view setup, so callers of getInstance get this activity from here on.
        instance = this;
        setContentView(R.layout.searchable_activity_result);

        onClickSearchHistoryItem = new OnClickSearchHistoryItemClass(this);
        // The new presenter is not kept here; the field mSearchResultPresenter gets it only
        // through setPresenter.
        new SearchResultPresenter(this, this);

        // Activity-scoped ViewModel, so the suggestion state outlives configuration changes.
        viewModel = new ViewModelProvider(this).get(SearchSuggestionsViewModel.class);
        isSearchInitialView = true;
        // The observers are registered before the adapters exist, but LiveData delivers only once
        // the activity is started, and by then initHistoryAndSuggestionRecyclerView has created
        // the adapters.
        observeSuggestionsViewModel();
        initViews();
        // Needs initViews to have run first, because it uses the recycler views and layouts found
        // there.
        initHistoryAndSuggestionRecyclerView();
    }

    private void initViews() {
        SearchLog.d(TAG, "inside initViews");

        mSearchLayout = findViewById(R.id.search_layout);
        candidateQuery = findViewById(R.id.matched_query);
        mRecyclerView = findViewById(R.id.parent_recycler_view);
        mHistoryRecyclerView = findViewById(R.id.recent_searches_recycler_view);
        mHistoryLayout = findViewById(R.id.recent_searches_layout);
        mSuggestionRecyclerView = findViewById(R.id.suggestion_searches_recycler_view);
        mSuggestionLayout = findViewById(R.id.suggestion_searches_layout);
        mProgressBarLayout = findViewById(R.id.progress_layout);
        mNoResultTextView = findViewById(R.id.no_results_found);
        mToolbar = findViewById(R.id.toolbar);

        mNoResultTextView.setVisibility(View.GONE);

        candidateQuery.setVisibility(View.GONE);

        setupSearchView();
    }

    private void initHistoryAndSuggestionRecyclerView() {
        SearchLog.d(TAG, "initHistoryRecyclerView");
        // Begins on the start view, with results, the no-result text, the candidate line and the
        // progress layout all hidden.
        isInitialViewVisible(true);

        mSearchHistoryAdapter = new SearchHistoryAdapter(new ArrayList<>(), onClickSearchHistoryItem);
        mSearchSuggestionAdapter = new SearchSuggestionAdapter(this, new ArrayList<>(), viewModel);
        LoaderManager loaderManager = this.getSupportLoaderManager();
        // Loaded saved queries go to the history adapter's listener, not straight to the activity.
        mSavedQueryController = new SavedQueryController(getApplicationContext(), loaderManager, mSearchHistoryAdapter.getAdapterListener());
        mHistoryRecyclerView.setAdapter(mSearchHistoryAdapter);
        mSuggestionRecyclerView.setAdapter(mSearchSuggestionAdapter);
        // Flexbox layout managers wrap the history and suggestion chips across lines instead of
        // one long row.
        mHistoryRecyclerView.setLayoutManager(new FlexboxLayoutManager(this));
        mSuggestionRecyclerView.setLayoutManager(new FlexboxLayoutManager(this));

        // Both loads run only after the adapters are attached, so their results have somewhere to
        // go.
        mSavedQueryController.loadSavedQueries();
        viewModel.refreshEntrySuggestionsList();
    }

    private void observeSuggestionsViewModel() {
        // A null list hides the suggestion list; a non-null one, even an empty one, shows it and
        // replaces the adapter's items.
        viewModel.entrySuggestionItems.observe(this, items -> {
            if (items != null) {
                mSuggestionRecyclerView.setVisibility(View.VISIBLE);
                mSearchSuggestionAdapter.updateMQueryItems(items);
            } else {
                mSuggestionRecyclerView.setVisibility(View.GONE);
            }
        });

        // Only an explicit true opens the all-suggestions screen; null and false are ignored.
        viewModel.footerViewIsSelected.observe(this, selected -> {
            if (selected != null && selected) {
                Navigator.startSecondLvlFragment(this, SearchAllSuggestionFragment.class, null);
            }
        });

        // The keyboard is hidden on every emission, but the selected query is applied only when
        // the state is true.
        viewModel.queryIsSelected.observe(this, selectedItemState -> {
            hideKeyboard();
            if (selectedItemState != null && selectedItemState) {
                updateSearchAdapterValue("suggestion_item_clicked", viewModel.selectedQuery.getValue());
            }
        });
    }

    private void setupSearchView() {
        // Returning false lets the touch go on to child views after the keyboard is hidden.
        mSearchLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                return false;
            }
        });

        SearchManager searchManager = (SearchManager) this.getSystemService(SEARCH_SERVICE);

        if (mToolbar != null) {
            // Inflated with no parent, so the layout params are set below when it is added to the
            // toolbar.
            searchView = (SearchView) LayoutInflater.from(this).inflate(R.layout.searchable_search_view, null);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mToolbar.addView(searchView, params);
            setSupportActionBar(mToolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.setDisplayHomeAsUpEnabled(false);
                actionBar.setDisplayShowCustomEnabled(true);
                actionBar.setBackgroundDrawable(getDrawable(R.color.app_background));
            }
            // Expands the search view at once so the text field shows without a tap on a search
            // icon.
            searchView.onActionViewExpanded();
            if (searchManager != null) {
                SearchableInfo searchableInfo = searchManager.getSearchableInfo(getComponentName());
                // Without searchable info the view still works for typing, but it has nothing to
                // hand a submitted query to.
                if (searchableInfo != null) {
                    searchView.setSearchableInfo(searchableInfo);
                } else {
                    SearchLog.e(TAG, "SearchableInfo is Null");
                }
            } else {
                SearchLog.e(TAG, "searchManager is Null");
            }

            EditText searchEditText = searchView.findViewById(R.id.search_src_text);
            searchEditText.setTextColor(getResources().getColor(R.color.search_item_text_color));
            searchEditText.setHintTextColor(getResources().getColor(R.color.search_hint_color));
            ImageView backButton = searchView.findViewById(R.id.search_back_btn);
            backButton.setColorFilter(getResources().getColor(R.color.search_item_text_color), PorterDuff.Mode.SRC_IN);
            ImageView closeButton = searchView.findViewById(R.id.search_close_btn);
            closeButton.setColorFilter(getResources().getColor(R.color.search_item_text_color), PorterDuff.Mode.SRC_IN);
            ImageView voiceButton = searchView.findViewById(R.id.search_voice_btn);
            voiceButton.setColorFilter(getResources().getColor(R.color.search_item_text_color), PorterDuff.Mode.SRC_IN);
            // The up button goes through onBackPressed, so from results it first returns to the
            // start view instead of closing.
            SeslSearchView.seslGetUpButton(searchView).setOnClickListener(new NavigationUpListener());
            showNaviUpButton(true);
            showVoiceButton(true);
            searchView.setQueryHint(getResources().getString(R.string.search_bar_hint_text));

            // Both callbacks return false, which leaves the SearchView's default handling in place
            // after these run.
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    SearchLog.i(TAG, "onQueryTextSubmit Going to save the query");
                    // Only submitted queries are saved to history; typing alone is never saved.
                    saveSearchQuery(query);
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    SearchLog.i(TAG, "onQueryTextChange: newText: " + newText);
                    mQueryText = newText;
                    // An empty text, from the clear button or from deleting every character,
                    // brings back the start view and reloads recent queries.
                    if (newText.isEmpty()) {
                        SearchLog.i(TAG, "searchView cancel button clicked");
                        SALogUtil.insertSALog("799", 1305L, "SearchKeywordDeleted");
                        isInitialViewVisible(true);
                        mSavedQueryController.loadSavedQueries();
                        isSearchInitialView = true;
                    } else {
                        SALogUtil.insertSALog("799", 1301L, "SearchTyping");
                        // Each change to non-empty text starts a new search, for example typing
                        // "wi" and then "wif" asks the presenter twice.
                        startSearch(newText);
                        isSearchInitialView = false;
                    }
                    // Runs for empty and non-empty text, so a candidate suggestion line never
                    // outlives the text it was made for.
                    hideCandidateQueryView();
                    return false;
                }

            });
        }
    }

    @Override
    public void isInitialViewVisible(boolean isInitialViewVisible) {
        SearchLog.i(TAG, "isInitialViewVisible: flag: " + isInitialViewVisible);

        isHistoryViewVisible(isInitialViewVisible);
        if (isInitialViewVisible) {
            candidateQuery.setVisibility(View.GONE);
            mSuggestionLayout.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            mNoResultTextView.setVisibility(View.GONE);
        } else {
            mSuggestionLayout.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }

        mProgressBarLayout.setVisibility(View.GONE);
    }

    @Override
    public void isHistoryViewVisible(boolean isHistoryViewVisible) {
        SearchLog.i(TAG, "isHistoryViewVisible: flag: " + isHistoryViewVisible);

        if (isHistoryViewVisible) {
            mHistoryLayout.setVisibility(View.VISIBLE);
        } else {
            mHistoryLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SearchLog.d(TAG, "onResume");
        // Clearing focus hides the keyboard when the user comes back from a screen opened from
        // here, but not on the first resume.
        if (!isFromOnCreate) {
            if (searchView != null) {
                searchView.clearFocus();
            }
        }
        isFromOnCreate = false;

        // Rebuilt with the same adapter listener if missing, which needs mSearchHistoryAdapter to
        // exist already.
        if (mSavedQueryController == null) {
            LoaderManager loaderManager = this.getSupportLoaderManager();
            mSavedQueryController = new SavedQueryController(getApplicationContext(), loaderManager, mSearchHistoryAdapter.getAdapterListener());
        }
        mSavedQueryController.loadSavedQueries();
        ((SearchResultPresenter) mSearchResultPresenter).reRenderSettingsView();
    }

    @Override
    protected void onUserLeaveHint() {
        SearchLog.i(TAG, "KEYCODE_HOME clicked");
        // Marks the next onResume like the first one, so the search view keeps focus after the
        // user comes back from the home screen.
        isFromOnCreate = true;
        super.onUserLeaveHint();
    }

    private void showNaviUpButton(boolean visible) {
        SeslSearchView.seslSetUpButtonVisibility(searchView, visible ? View.VISIBLE : View.GONE);
    }

    private void showVoiceButton(boolean isVoiceButtonVisible) {
        // Hiding always applies; showing applies only while the query is empty, so
        // showVoiceButton(true) with the text "wifi" changes nothing.
        if (!isVoiceButtonVisible || TextUtils.isEmpty(searchView.getQuery())) {
            View voiceBtn = searchView.findViewById(R.id.search_voice_btn);
            if (voiceBtn != null) {
                voiceBtn.setVisibility(isVoiceButtonVisible ? View.VISIBLE : View.GONE);
            }
        }
    }

    private class NavigationUpListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            hideKeyboard();
            onBackPressed();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        SearchLog.i(TAG, "inside onNewIntent");
        super.onNewIntent(intent);
        // Handles search intents delivered to this running activity, for example a query submitted
        // from its own search view.
        handleIntent(intent);
    }

    public void setCurrentActiveActionItem(Controller actionController) {
        this.actionController = actionController;
    }

    private void handleIntent(Intent intent) {
        SearchLog.i(TAG, "handleIntent");
        if (intent != null && Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            // Setting the text with submit false goes through onQueryTextChange, which starts the
            // search without saving the query again.
            searchView.setQuery(query, false);
            SearchLog.i(TAG, "query: " + query);
        }
    }

    private void startSearch(String query) {
        SearchLog.i(TAG, "startSearch: inside");
        showProgressLayout();
        // Old results are cleared and the adapter told before the new search, so results for an
        // earlier query never show under the new text.
        if (viewsDataList.size() > 0) {
            SearchLog.i(TAG, "handleIntent: inside viewsDataList is not empty");
            viewsDataList.clear();
            if (adapter != null) {
                SearchLog.i(TAG, "handleIntent: going to notify the adapter");
                adapter.notifyDataSetChanged();
            }
        }
        mSearchResultPresenter.startSearch(query);
    }

    private void showProgressLayout() {
        // Hides every other part of the screen, leaving only the progress layout until a result
        // arrives.
        mHistoryLayout.setVisibility(View.GONE);
        mProgressBarLayout.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
        mNoResultTextView.setVisibility(View.GONE);
        candidateQuery.setVisibility(View.GONE);
        mSuggestionLayout.setVisibility(View.GONE);
    }

    @Override
    public void saveSearchQuery(String searchQuery) {
        SearchLog.dw(TAG, "saveSearchQuery query: " + searchQuery);
        // Empty queries and a missing controller are only logged; nothing is saved.
        if (!TextUtils.isEmpty(searchQuery) && mSavedQueryController != null) {
            mSavedQueryController.saveQuery(searchQuery);
        } else {
            SearchLog.ew(TAG, "saveSearchQuery query not got saved due to some issue");
        }
    }

    @Override
    public void setPresenter(SearchResult.Presenter presenter) {
        SearchLog.d(TAG, "Inside serPresenter");
        this.mSearchResultPresenter = presenter;
    }

    @Override
    public synchronized void setViewData(final ViewData itemData, int priority) {
        SearchLog.d(TAG, "setView: inside setAppsView");
        if (TextUtils.isEmpty(mQueryText)) {                // Hide the recycler view and show only the initial view layout.
            isInitialViewVisible(true);
        } else {
            // Removes any entry whose category equals priority, so each category holds at most one
            // entry; the new item's own category is not checked against priority.
            for (final Iterator<ViewData> iterator = viewsDataList.iterator(); iterator.hasNext(); ) {
                final ViewData viewData = iterator.next();
                if (viewData.getViewCategory() == priority) {
                    iterator.remove();
                }
            }

            viewsDataList.add(itemData);
            // Keeps categories in ascending order: a list with categories 1 and 3 that receives
            // category 2 ends up ordered 1, 2, 3.
            Collections.sort(viewsDataList, (o1, o2) -> Integer.compare(o1.getViewCategory(), o2.getViewCategory()));
            setView();
        }
    }

    @Override
    public synchronized void removeView(int priority) {
        // Removes each entry in the given category and refreshes the list even when nothing
        // matched.
        for (final Iterator<ViewData> iterator = viewsDataList.iterator(); iterator.hasNext(); ) {
            final ViewData viewData = iterator.next();
            if (viewData.getViewCategory() == priority) {
                iterator.remove();
            }
        }
        setView();
    }

    @Override
    public synchronized void removeAllView() {
        // Empties the shared list; setView then creates the adapter or notifies it of the change.
        viewsDataList.clear();
        setView();
    }

    @Override
    public void setCandidateQuery(String searchQuery) {
        String candidateText;

        candidateQuery.setVisibility(View.VISIBLE);
        candidateText = String.format(getResources().getString(R.string.search_candidate_word_initial_text), searchQuery);
        CharSequence candidateTextSpan = SearchUtil.highlightText(this, searchQuery, candidateText);
        candidateQuery.setText(candidateTextSpan);
        SALogUtil.registerPrefDetailSALog(this, "SRCH0002", "1 " + candidateText);
    }


    @Override
    public void hideCandidateQueryView() {
        candidateQuery.setVisibility(View.GONE);
        // Logs the current query with a leading "0 ", the counterpart of the "1 " entry in
        // setCandidateQuery.
        SALogUtil.registerPrefDetailSALog(this, "SRCH0002", "0 " + searchView.getQuery());
    }

    private void setView() {
        // The first call creates the adapter with the shared list and a vertical layout; later
        // calls only notify it, because the list is the same object.
        if (adapter == null) {
            adapter = new SearchResultRecyclerViewAdapter(viewsDataList);
            mRecyclerView.setAdapter(adapter);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRootActivityItemClick(Intent data) {
        hideKeyboard();
        if (data != null) {
            if (!TextUtils.isEmpty(data.getStringExtra("click_id"))) {
                String clickID = data.getStringExtra("click_id");
                SearchLog.i(TAG, "onActivityResult: SEARCH_RESULT_ACTIVITY_REQUEST_CODE " + clickID);
                if (!TextUtils.isEmpty(clickID)) {
                    if (clickID.equals("find_my_watch")) {
                        SearchLog.i(TAG, "navigateToFindWearable()");
                        // Called before the preference flag below is read.
                        InlineCueUtils.checkFmmSupported(this, MobileWebStoreUtils.getGearSerial(this));
                        SharedPreferences sharedPreferences = this.getSharedPreferences("tips_preference", MODE_PRIVATE);
                        boolean isSmartThingsFindSupport = sharedPreferences.getBoolean("SMART_THINGS_FIND_flag", false);
                        boolean isFindMyWearableSupport = StatusUtils.isSupportFeatureWearable(HostManagerUtils.getCurrentDeviceID(this),
                                "support.offline.finding");
                        SearchLog.i(TAG, "navigateToFindWearable:: support smartThings: " + isSmartThingsFindSupport + " - supportFeature: " + isFindMyWearableSupport);
                        boolean isFirstTimeForWearable = sharedPreferences.getBoolean("FirstTimeFindWearable", true);
                        // Only with both the preference flag and the device feature set does the
                        // external find service open: the first time through a dialog, after that
                        // straight away. Otherwise the in-app find screen opens.
                        if (isSmartThingsFindSupport && isFindMyWearableSupport) {
                            if (isFirstTimeForWearable) {
                                // The first-time flag is written before the dialog shows, so the
                                // dialog appears at most once even if it is left without pressing
                                // OK.
                                sharedPreferences.edit().putBoolean("FirstTimeFindWearable", false).apply();
                                showEOSFindMyWatchDialog();
                            } else {
                                jumpToSmartThingFMW();
                            }
                        } else {
                            Navigator.startSecondLvlFragment(this, HMFindMyWearableActivity.class);
                        }
                    } else if (clickID.equals("customization_watchface_layout")) {
                        String fragmentName = data.getStringExtra("fragment_name");
                        try {
                            // The "fragment_name" extra is loaded by name; a missing extra or
                            // unknown class throws, is caught and is logged, and no screen opens.
                            Class<?> obj = Class.forName(fragmentName);
                            Navigator.startSecondLvlActivity(this, obj);
                        } catch (Exception e) {
                            SearchLog.i(TAG, "onActivityResult: Exception");
                            e.printStackTrace();
                        }
                    } else if (clickID.equals("menu_add_content_to_your_watch")) {
                        String fragmentName = data.getStringExtra("fragment_name");
                        try {
                            Class<?> obj = Class.forName(fragmentName);
                            Navigator.startSecondLvlActivity(this, obj);
                        } catch (Exception e) {
                            SearchLog.e(TAG, "onActivityResult: Exception");
                            e.printStackTrace();
                        }
                    } else {
                        String fragmentName = data.getStringExtra("fragment_name");
                        try {
                            Class<?> obj = Class.forName(fragmentName);
                            // Click ids not matched above open the named class as a second-level
                            // fragment, not as an activity.
                            Navigator.startSecondLvlFragment(this, obj);
                        } catch (Exception e) {
                            SearchLog.i(TAG, "onActivityResult: Exception");
                            e.printStackTrace();
                        }
                    }
                }
            } else if (!TextUtils.isEmpty(data.getStringExtra("select_watch_face_tab"))) {
                SearchLog.i(TAG, "onActivityResult: SEARCH_RESULT_ACTIVITY_REQUEST_CODE SELECT_WATCH_FACE_TAB going to select the watchface tab");
            } else {
                SearchLog.i(TAG, "onActivityResult: SEARCH_RESULT_ACTIVITY_REQUEST_CODE clickId is not present");
            }

        } else {
            SearchLog.e(TAG, "onActivityResult: data is null");
        }
    }

    private void showEOSFindMyWatchDialog() {
        // The dialog cannot be cancelled, so its OK button is the only way out, and that button
        // also opens the external find service.
        CommonDialog eosFindMyWatchDialog = new CommonDialog(this, 1, 0, 1);
        eosFindMyWatchDialog.createDialog();
        eosFindMyWatchDialog.setTitle(getResources().getString(R.string.title_find_your_watch_with, getResources().getString(R.string.smartThings_find)));
        eosFindMyWatchDialog.setCancelable(false);
        eosFindMyWatchDialog.setMessage(getResources().getString(R.string.eos_find_my_watch, getResources().getString(R.string.smartThings_find)));
        eosFindMyWatchDialog.setOkBtnListener(v -> {
            eosFindMyWatchDialog.dismiss();
            jumpToSmartThingFMW();
        });
    }

    private void jumpToSmartThingFMW() {
        Intent fmIntent = new Intent("android.intent.action.VIEW");
        // The watch serial is appended to the target id of the launch URI.
        fmIntent.setData(Uri.parse("scapp://launch?action=service&service_code=FME&target_id=SNID:" + MobileWebStoreUtils.getGearSerial(this)));
        fmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // If no app handles the URI, the exception is caught and printed, and the user stays on
        // this screen.
        try {
            startActivity(fmIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConditionalItemClick(Intent data) {
    }

    @Override
    public void onTouchListenerFromPresenter() {
        SearchLog.d(TAG, "onTouchListenerFromPresenter hide keyboard");
        hideKeyboard();
    }

    @Override
    public void checkConditionAndShowEmptyResult() {
        SearchLog.d(TAG, "checkConditionAndShowEmptyResult: inside");
        if (viewsDataList.isEmpty()) {
            mNoResultTextView.setVisibility(View.VISIBLE);
        } else {
            mNoResultTextView.setVisibility(View.GONE);
        }
    }

    private void hideKeyboard() {
        SearchLog.d(TAG, "hideKeyboard inside");
        InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        View view = this.getCurrentFocus();
        // With nothing focused, a new unattached view supplies a window token, and the hide
        // request goes ahead with it.
        if (view == null) {
            view = new View(this);
        }
        try {
            // requireNonNull turns a missing input method service into an exception that the catch
            // below logs.
            Objects.requireNonNull(imm).hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
            SearchLog.e(TAG, "hideKeyboard imm is Null");
        }

    }

    @Override
    protected void onDestroy() {
        SearchLog.i(TAG, "onDestroy");

        if (mSearchResultPresenter != null) {
            // Lets the presenter release its own resources before its reference and the static
            // instance are dropped.
            mSearchResultPresenter.destroy();
        }
        mSearchResultPresenter = null;
        onClickSearchHistoryItem = null;
        // Clearing the static reference stops getInstance from returning this destroyed activity.
        instance = null;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // From the results, back first returns to the start view and clears the query; only from
        // the start view does it close the activity.
        if (!isSearchInitialView) {
            isInitialViewVisible(true);
            isSearchInitialView = true;
            searchView.setQuery(null, false);
        } else {
            super.onBackPressed();
        }
    }

    public void onClickHistoryActivity(String queryString) {
        SearchLog.i(TAG, "onClick of history item: " + queryString);

        if (this.searchView != null) {
            // Setting the text, without submitting it, starts a search through onQueryTextChange,
            // so picking a history item does not save it again.
            searchView.setQuery(queryString, false);
        } else {
            SearchLog.e(TAG, "onClick: SearchView is null");
        }
    }

    public void onClickSuggestionActivity(String queryString) {
        // Suggestions are searched and saved with a leading '#', for example "battery" becomes
        // "#battery".
        queryString = '#' + queryString;
        if (this.searchView != null) {
            this.searchView.setQuery(queryString, false);
            // Resets the selection in the ViewModel after it has been applied to the search view.
            viewModel.refreshSelectedSuggestionItem();
            mSavedQueryController.saveQuery(queryString);
        } else {
            SearchLog.d(TAG, "search view is null");
        }
        SearchLog.i(TAG, "onClickSuggestionActivity inside: " + queryString);
    }

    public void searchHistoryIsEmptyActivity(boolean isEmpty) {
        SearchLog.d(TAG, "searchHistoryIsEmpty: inside");
        // The result list and candidate line are hidden only when the history is empty and the
        // search text is empty; the history layout is hidden in every case.
        if (isEmpty && this.searchView != null && this.searchView.getQuery() != null && this.searchView.getQuery().toString().isEmpty()) {
            mRecyclerView.setVisibility(View.GONE);
            candidateQuery.setVisibility(View.GONE);
        } else {
            SearchLog.ew(TAG, "not going to hide the parent recycler view");
        }

        mHistoryLayout.setVisibility(View.GONE);
    }

    public void removeFromHistoryActivity(String historyItem) {
        SearchLog.d(TAG, "removeFromHistory: inside");
        // A missing controller only logs, so the item stays in history.
        if (mSavedQueryController != null) {
            mSavedQueryController.removeQuery(historyItem);
        } else {
            SearchLog.ew(TAG, "removeFromHistory: mSavedQueryController is NULL");
        }
    }

    public void clearAllSearchHistoryActivity() {
        SearchLog.i(TAG, "inside clearAllSearchHistory: " + mSavedQueryController);
        if (mSavedQueryController != null) {
            // A missing controller skips removal with no log.
            mSavedQueryController.removeQueries();
        }
    }

    public void onTouchListenerActivity() {
        SearchLog.i(TAG, "onTouchListener hide keyboard");
        hideKeyboard();
    }

    public void openAllSearchHistoryItemsActivity() {
        SearchLog.i(TAG, "openAllSearchHistoryItems: inside");
        Navigator.startSecondLvlFragment(this, SearchAllHistoryFragment.class,null);
    }

    public void updateSearchAdapterValue(String itemType, String title) {
        // Unknown item types are ignored without any log.
        switch (itemType) {
            case "suggestion_item_clicked":
                onClickSuggestionActivity(title);
                break;

            case "saved_queries_clicked":
                onClickHistoryActivity(title);
                break;

            default:
                break;
        }
    }

    /**
     * Forwards history-adapter events to the activity through a weak reference; each callback
     * takes the current referent and drops the event when the activity has been collected.
     */
    private static class OnClickSearchHistoryItemClass implements OnClickSearchHistoryItem {
        WeakReference<SearchResultActivity> activityWeakReference;
        SearchResultActivity activity;

        OnClickSearchHistoryItemClass(SearchResultActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void onClick(String queryString) {
            SearchLog.i(TAG, "OnClickSearchHistoryItemClass onClick");
            // The reference is never null after construction, so this check always passes and
            // get() decides whether the call goes through.
            if (activityWeakReference != null) {
                activity = activityWeakReference.get();
            }
            if (activity != null) {
                activity.onClickHistoryActivity(queryString);
            }
        }

        @Override
        public void searchHistoryIsEmpty(boolean isEmpty) {
            SearchLog.i(TAG, "OnClickSearchHistoryItemClass searchHistoryIsEmpty");
            if (activityWeakReference != null) {
                activity = activityWeakReference.get();
            }
            if (activity != null) {
                activity.searchHistoryIsEmptyActivity(isEmpty);
            }
        }

        @Override
        public void removeFromHistory(String historyItem) {
            SearchLog.i(TAG, "OnClickSearchHistoryItemClass removeFromHistory");
            if (activityWeakReference != null) {
                activity = activityWeakReference.get();
            }
            if (activity != null) {
                activity.removeFromHistoryActivity(historyItem);
            }
        }

        @Override
        public void clearAllSearchHistory() {
            SearchLog.i(TAG, "OnClickSearchHistoryItemClass clearAllSearchHistory");
            if (activityWeakReference != null) {
                activity = activityWeakReference.get();
            }
            if (activity != null) {
                activity.clearAllSearchHistoryActivity();
            }
        }

        @Override
        public void onTouchListener() {
            SearchLog.i(TAG, "OnClickSearchHistoryItemClass onTouchListener");
            if (activityWeakReference != null) {
                activity = activityWeakReference.get();
            }
            if (activity != null) {
                activity.onTouchListenerActivity();
            }
        }

        @Override
        public void openAllSearchHistoryItems() {
            SearchLog.i(TAG, "OnClickSearchHistoryItemClass openAllSearchHistoryItems");
            if (activityWeakReference != null) {
                activity = activityWeakReference.get();
            }
            if (activity != null) {
                activity.openAllSearchHistoryItemsActivity();
            }
        }
    }
}
