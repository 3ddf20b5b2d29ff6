/*
 * Shows the full list of saved search queries and lets the user pick one, delete one, or clear
 * them all. onCreateView inflates the layout and caches the views. Each onStart then builds a
 * fresh adapter and SavedQueryController, binds the list and starts loading, and the controller
 * feeds rows to the adapter through the adapter's own listener. User actions come back from the
 * adapter through a callback object that holds the fragment only weakly. That object forwards each
 * action to a private fragment method, which hides the keyboard, toggles the empty-state text,
 * deletes queries through the controller, or hands a picked query to SearchResultActivity and goes
 * back.
 */
package com.samsung.android.gearoplugin.searchable.view.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.searchable.savedqueries.SavedQueryController;
import com.samsung.android.gearoplugin.searchable.util.SearchLog;
import com.samsung.android.gearoplugin.searchable.view.OnClickSearchHistoryItem;
import com.samsung.android.gearoplugin.searchable.view.SearchResultActivity;
import com.samsung.android.gearoplugin.searchable.view.fragments.adapters.AllSearchHistoryAdapter;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Objects;

public class SearchAllHistoryFragment extends BaseFragment {
    private static final String TAG = SearchAllHistoryFragment.class.getSimpleName();
    /**
     * Event key passed to SearchResultActivity.updateSearchAdapterValue when a saved query is
     * tapped; updateValueInSearchResultActivity acts only on this key.
     */
    private static final String ADAPTER_EVENT_ON_SAVED_QUERIES_CLICKED = "saved_queries_clicked";
    private OnClickSearchHistoryItem onClickSearchHistoryItem;
    private RelativeLayout historyLayout;
    /**
     * Assigned in initializeUI during onStart, so it stays null until the first onStart; the
     * remove and clear paths check for that.
     */
    private SavedQueryController savedQueryController;
    private RecyclerView historyRecyclerView;
    private TextView noRecentSearches;

    public SearchAllHistoryFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_seaerch_all_history, container, false);
        setHasOptionsMenu(false);
        // The callback reaches the fragment only through a WeakReference, so the adapter's link to
        // it does not keep the fragment reachable; it must exist before onStart hands it to the
        // adapter in initializeUI.
        onClickSearchHistoryItem = new OnClickSearchHistoryItemClass(this);
        historyLayout = (RelativeLayout) view.findViewById(R.id.history_layout);
        noRecentSearches = (TextView) view.findViewById(R.id.no_recent_searches);
        historyRecyclerView = (RecyclerView) view.findViewById(R.id.history_recycler_view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        initActionBar(getResources().getString(R.string.search_history_all_header_text));
        setUpButtonListener();
        // Runs on every onStart, so coming back to this fragment creates a new adapter and
        // controller and loads the saved queries again.
        initializeUI();
        hideKeyboard();
    }

    private void initializeUI() {
        // The adapter starts with an empty list; its rows come later from the controller, which
        // receives the listener returned by getAdapterListener.
        AllSearchHistoryAdapter allSearchHistoryAdapter = new AllSearchHistoryAdapter
                (new ArrayList<>(), onClickSearchHistoryItem);
        // Uses the hosting activity's loader manager, so the loaders are scoped to the activity
        // rather than to this fragment.
        LoaderManager loaderManager = requireActivity().getSupportLoaderManager();
        savedQueryController = new SavedQueryController(
                requireContext().getApplicationContext(), loaderManager,
                allSearchHistoryAdapter.getAdapterListener());
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext());
        historyRecyclerView.setLayoutManager(layoutManager);
        historyRecyclerView.setAdapter(allSearchHistoryAdapter);
        // Loading starts only after the adapter is attached to the RecyclerView, so results
        // delivered to the adapter can be drawn.
        savedQueryController.loadSavedQueries();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the callback along with the view; onCreateView creates a new one when the view is
        // rebuilt.
        onClickSearchHistoryItem = null;
    }

    /**
     * A null item only logs and stays on this screen; any non-null item, e.g. "weather", leaves
     * the screen via onBackPressed.
     */
    private void onClickActivity(String item) {
        SearchLog.d(TAG, "onClickActivity: item: " + item);
        if (item != null) {
            requireActivity().onBackPressed();
        }
    }

    /**
     * Each forwarding method resolves the fragment from the weak reference and calls the matching
     * private method on it; openAllSearchHistoryItems only logs.
     */
    private static class OnClickSearchHistoryItemClass implements OnClickSearchHistoryItem {
        WeakReference<SearchAllHistoryFragment> activityWeakReference;
        SearchAllHistoryFragment activity;

        OnClickSearchHistoryItemClass(SearchAllHistoryFragment context) {
            this.activityWeakReference = new WeakReference<>(context);
        }

        @Override
        public void onClick(String item) {
            SearchLog.d(TAG, "OnClickSearchHistoryItemClass onClick");
            if (activityWeakReference != null) {
                activity = activityWeakReference.get();
            }
            if (activity != null) {
                // The query goes to SearchResultActivity before onClickActivity navigates back, so
                // the result screen already holds the value when it is shown again.
                activity.updateValueInSearchResultActivity
                        (ADAPTER_EVENT_ON_SAVED_QUERIES_CLICKED, item);
                activity.onClickActivity(item);
            }
        }

        @Override
        public void searchHistoryIsEmpty(boolean isEmpty) {
            SearchLog.d(TAG, "OnClickSearchHistoryItemClass searchHistoryIsEmpty");
            if (activityWeakReference != null) {
                activity = activityWeakReference.get();
            }
            if (activity != null) {
                activity.searchHistoryIsEmptyActivity(isEmpty);
            }
        }

        @Override
        public void openAllSearchHistoryItems() {
            SearchLog.i(TAG, "OnClickSearchHistoryItemClass openAllSearchHistoryItems");
        }

        @Override
        public void removeFromHistory(String id) {
            SearchLog.d(TAG, "OnClickSearchHistoryItemClass removeFromHistory");
            if (activityWeakReference != null) {
                activity = activityWeakReference.get();
            }
            if (activity != null) {
                activity.removeFromHistoryActivity(id);
            }
        }

        @Override
        public void clearAllSearchHistory() {
            SearchLog.d(TAG, "OnClickSearchHistoryItemClass clearAllSearchHistory");
            if (activityWeakReference != null) {
                activity = activityWeakReference.get();
            }
            if (activity != null) {
                activity.clearAllSearchHistoryActivity();
            }
        }

        @Override
        public void onTouchListener() {
            SearchLog.d(TAG, "OnClickSearchHistoryItemClass onTouchListener");
            if (activityWeakReference != null) {
                activity = activityWeakReference.get();
            }
            if (activity != null) {
                activity.onTouchListenerActivity();
            }
        }
    }

    /**
     * True hides the list and shows the "no recent searches" text, and false does the reverse, so
     * exactly one of the two is visible.
     */
    private void searchHistoryIsEmptyActivity(boolean isEmpty) {
        SearchLog.d(TAG, "searchHistoryIsEmpty: inside");
        if (isEmpty) {
            historyLayout.setVisibility(View.GONE);
            noRecentSearches.setVisibility(View.VISIBLE);
        } else {
            historyLayout.setVisibility(View.VISIBLE);
            noRecentSearches.setVisibility(View.GONE);
        }
    }

    private void removeFromHistoryActivity(String id) {
        SearchLog.d(TAG, "removeFromHistoryActivity: inside");
        if (savedQueryController != null) {
            savedQueryController.removeQuery(id);
        } else {
            SearchLog.w(TAG, "removeFromHistory: savedQueryController is NULL");
        }
    }

    private void onTouchListenerActivity() {
        SearchLog.d(TAG, "onTouchListenerActivity: inside");
        hideKeyboard();
    }

    /**
     * Clears the stored queries only if the controller exists, but goes back in either case, even
     * when nothing was cleared.
     */
    private void clearAllSearchHistoryActivity() {
        SearchLog.d(TAG, "clearAllSearchHistory: " + savedQueryController);
        if (savedQueryController != null) {
            savedQueryController.removeQueries();
        }
        requireActivity().onBackPressed();
    }

    /**
     * Only the saved-queries event key is forwarded; any other key matches no case and does
     * nothing.
     */
    private void updateValueInSearchResultActivity(String adapterItemValue, String item) {
        SearchResultActivity searchResultActivity = SearchResultActivity.getInstance();
        switch (adapterItemValue) {
            case ADAPTER_EVENT_ON_SAVED_QUERIES_CLICKED:
                SearchLog.i(TAG, "inside ON_SAVED_QUERIES_CLICKED "
                        + adapterItemValue);
                searchResultActivity.updateSearchAdapterValue
                        (adapterItemValue, item);
                break;
        }
    }

    private void hideKeyboard() {
        SearchLog.d(TAG, "hideKeyboard inside");
        InputMethodManager imm = (InputMethodManager) requireActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the focused view's window token to target the keyboard; with no focus, a fresh View
        // from the fragment's context is used instead.
        View view = requireActivity().getCurrentFocus();
        // If no view is currently focused then use a new View instead.
        if (view == null) {
            view = new View(requireContext());
        }
        // Any exception in this block, including the NullPointerException from requireNonNull when
        // the input service is missing, is logged rather than thrown.
        try {
            Objects.requireNonNull(imm).hideSoftInputFromWindow(
                    view.getWindowToken(), 0);
        } catch (Exception e) {
            SearchLog.e(TAG, "hideKeyboard imm is Null");
        }
    }
}
