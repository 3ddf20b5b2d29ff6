/*
 * Lists every search suggestion from a SearchSuggestionsViewModel shared with the host activity
 * and sends a picked one to SearchResultActivity. onCreateView fetches the view model and
 * registers its observers. onStart creates the adapter and asks the view model to refresh, and the
 * suggestion observer then pushes each new list into that adapter. Once queryIsSelected emits a
 * non-null value, the fragment watches selectedQuery and forwards each non-null query, then
 * navigates back.
 */
package com.samsung.android.gearoplugin.searchable.view.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.searchable.util.SearchLog;
import com.samsung.android.gearoplugin.searchable.view.SearchResultActivity;
import com.samsung.android.gearoplugin.searchable.view.fragments.adapters.AllSearchSuggestionAdapter;
import com.samsung.android.gearoplugin.searchable.viewmodel.SearchSuggestionsViewModel;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.Objects;

public class SearchAllSuggestionFragment extends BaseFragment {
    /**
     * Event key sent with a chosen suggestion to SearchResultActivity.updateSearchAdapterValue.
     */
    private static final String ADAPTER_EVENT_SUGGESTION_ITEM_CLICKED = "suggestion_item_clicked";
    private AllSearchSuggestionAdapter allSearchSuggestionAdapter;
    private String TAG = SearchAllSuggestionFragment.class.getSimpleName();
    private RecyclerView suggestionRecyclerView;
    private SearchSuggestionsViewModel viewModel;

    public SearchAllSuggestionFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_all_suggestion, container, false);
        setHasOptionsMenu(false);
        hideKeyboard();
        // Scoped to the activity, so this fragment gets the same view model instance as any other
        // owner that asks through the same activity.
        viewModel = new ViewModelProvider(requireActivity()).get(SearchSuggestionsViewModel.class);
        // Registered before the adapter exists; the suggestion observer relies on
        // allSearchSuggestionAdapter, which is assigned in onStart, and LiveData delivers to a
        // view-lifecycle observer only once that lifecycle is started.
        observeViewModel();
        suggestionRecyclerView = (RecyclerView) view.findViewById(R.id.suggestionRecyclerView);
        return view;
    }

    private void observeViewModel() {
        SearchLog.d(TAG, "observeViewModel");
        viewModel.allSuggestionItems.observe(getViewLifecycleOwner(), newSuggestions -> {
            SearchLog.i(TAG, "observeViewModel: observe suggestions: " + newSuggestions.size());
            allSearchSuggestionAdapter.updateSuggestions(newSuggestions);
        });

        // selectedQuery is watched only after queryIsSelected emits a non-null value; a null
        // emission does nothing here.
        viewModel.queryIsSelected.observe(getViewLifecycleOwner(), item -> {
            SearchLog.i(TAG, "observeViewModel: observe query is selected");
            if (item != null) {
                viewModel.selectedQuery.observe(
                        getViewLifecycleOwner(), query -> {
                            if (query != null) {
                                updateSearchResultActivity(query);
                            }
                        });
            }
        });
    }
    @Override
    public void onStart() {
        super.onStart();
        initActionBar(getResources().getString(R.string.search_all_tags_header_text));
        setUpButtonListener();
        initializeUI();
    }

    /**
     * Runs on every onStart and replaces the adapter; the adapter receives the view model itself
     * rather than a callback object.
     */
    private void initializeUI() {
        allSearchSuggestionAdapter = new AllSearchSuggestionAdapter(
                new ArrayList<>(), viewModel);
        suggestionRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        suggestionRecyclerView.setAdapter(allSearchSuggestionAdapter);
        // The refresh is requested after the adapter is attached, so the resulting
        // allSuggestionItems update has an adapter to fill.
        viewModel.refreshAllSuggestionList();

    }

    private void updateSearchResultActivity(String selectedQuery) {
        SearchLog.d(TAG,"updateSearchResultActivity: inside");
        SearchResultActivity searchResultActivity = SearchResultActivity.getInstance();
        searchResultActivity.updateSearchAdapterValue(
                ADAPTER_EVENT_SUGGESTION_ITEM_CLICKED, selectedQuery);
        // The query is handed over before leaving, so SearchResultActivity already holds it when
        // it is shown again.
        requireActivity().onBackPressed();
    }

    private void hideKeyboard() {
        SearchLog.d(TAG, "hideKeyboard inside");
        // Called from onCreateView before this fragment's view is attached, so it works from the
        // activity's current focus or falls back to a fresh View; any exception in the try block
        // is logged rather than thrown.
        InputMethodManager imm = (InputMethodManager) requireActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = requireActivity().getCurrentFocus();
        // If no view is currently focused then use a new View instead.
        if (view == null) {
            view = new View(requireContext());
        }
        try {
            Objects.requireNonNull(imm).hideSoftInputFromWindow(
                    view.getWindowToken(), 0);
        } catch (Exception e) {
            SearchLog.e(TAG, "hideKeyboard imm is Null");
        }
    }
}
