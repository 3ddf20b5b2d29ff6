/*
 * Shows up to six saved search suggestions in a RecyclerView. The first five rows render as
 * '#'-prefixed tag entries, and a sixth row, or any row whose item is not of type 1001, renders as
 * the footer whose description is the open-all-tags text. getItemViewType picks the row kind from
 * each item's own view type and its position, and onCreateViewHolder inflates the matching layout.
 * onBindViewHolder wires clicks that log an analytics event and report to the shared view model.
 */
package com.samsung.android.gearoplugin.searchable.view;

import android.content.Context;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.searchable.model.SavedSuggestionItem;
import com.samsung.android.gearoplugin.searchable.util.SearchLog;
import com.samsung.android.gearoplugin.searchable.viewmodel.SearchSuggestionsViewModel;
import com.samsung.android.gearoplugin.util.SALogUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchSuggestionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = SearchSuggestionAdapter.class.getSimpleName();
    private SearchSuggestionsViewModel viewModel;
    /**
     * This is the same list object the caller passed in, so updateMQueryItems clearing and
     * refilling it also changes the caller's list.
     */
    private ArrayList<SavedSuggestionItem> mQueryItems;
    private Context mContext;

    SearchSuggestionAdapter(Context context, ArrayList<SavedSuggestionItem> queryItems, SearchSuggestionsViewModel viewModel) {
        this.mContext = context;
        this.viewModel = viewModel;
        this.mQueryItems = queryItems;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        SearchLog.d(TAG, "onCreateViewHolder: inside");
        // Type 1001 comes from getItemViewType only for one of the first five entries. Every other
        // value, including 1005 and the -1 returned for a null list, gets the footer layout.
        if (viewType == 1001){
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.searchable_entry_suggestion_items, viewGroup, false);
            return new MainItemViewHolder(view);
        } else{
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.searchable_suggestions_open_all_items, viewGroup, false);
            return new FooterViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The suggestion is read for every row, footer included, so each adapter position needs a
        // backing item even when it is rendered as the footer.
        String queryToSet = mQueryItems.get(position).getSuggestionString();
        if (holder instanceof MainItemViewHolder) {
            ((MainItemViewHolder) holder).suggestionText.setText("#" + queryToSet);
            ((MainItemViewHolder) holder).mainLayout.setOnClickListener(v -> {
                    SALogUtil.insertSALog("799", 1320L,
                            "Search TAGs", queryToSet);
                    SearchLog.i(TAG, queryToSet +" suggestion is selected");
                    try {
                        // The call is declared to throw RemoteException, and the failure is
                        // printed rather than rethrown.
                        viewModel.setSelectedSuggestionQuery(queryToSet);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }

            });
        } else if (holder instanceof FooterViewHolder) {
            ((FooterViewHolder) holder).openAllItemLayout.setContentDescription(mContext.getResources()
                        .getString(R.string.search_open_all_tags_button_desc));
            ((FooterViewHolder) holder).openAllItemLayout.setOnClickListener(v -> {
                SALogUtil.insertSALog("799", 1316L,
                        "Search TAGs all");
                SearchLog.i(TAG, "Footer view selected for all tags");
                // The footer carries no query, so the view model is only told that it was tapped.
                viewModel.isFooterViewSelected();
            });
        }
    }

    @Override
    public int getItemCount() {
       int queryCount = mQueryItems.size();
        // Caps the list at six rows. For example, eight suggestions show as rows 0 to 5, with row
        // 5 turned into the footer by getItemViewType.
        return Math.min(queryCount, 6);
    }

    public void updateMQueryItems(List<SavedSuggestionItem> queryItems){
        mQueryItems.clear();
        mQueryItems.addAll(queryItems);
        // A full refresh is needed because the whole list is replaced and no per-item change
        // ranges are tracked.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if (mQueryItems == null) {
            SearchLog.e(TAG, "inside viewtype but list is null");
            return  -1;
        }

        int viewType = mQueryItems.get(position).getViewType();
        // Position 5 is never a main row, so with six or more items the last visible row is always
        // the footer. An earlier item whose type is not 1001 also becomes a footer.
        if (viewType == 1001  && position < 5) {
            return 1001;
        }
        return 1005;
    }

    /**
     * Holds the clickable row container and the text view for one suggestion.
     */
    static class MainItemViewHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout mainLayout;
        private final TextView suggestionText;

        MainItemViewHolder(View view) {
            super(view);
            SearchLog.d(TAG, "ViewHolder: inside");
            mainLayout = view.findViewById(R.id.history_item_layout);
            suggestionText = view.findViewById(R.id.history_name);
        }
    }


    /**
     * Holds only the clickable container of the footer row.
     */
    static class FooterViewHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout openAllItemLayout;

        FooterViewHolder(View view) {
            super(view);
            SearchLog.d(TAG, "MainItemViewHolder Creation");
            openAllItemLayout = view.findViewById(R.id.app_goto_layout);
        }
    }
}
