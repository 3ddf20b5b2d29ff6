/*
 * Shows suggested search tags in a RecyclerView, each prefixed with "#", with a divider under
 * every row except the last. Tapping a row hands the tag to
 * SearchSuggestionsViewModel.setSelectedSuggestionQuery, which saves it and publishes the
 * selection. updateSuggestions refills the list in place and redraws all rows.
 */
package com.samsung.android.gearoplugin.searchable.view.fragments.adapters;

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

/**
 * Adapter class for providing and arranging searchable list view
 */
public class AllSearchSuggestionAdapter extends RecyclerView.Adapter<AllSearchSuggestionAdapter.SuggestionItemViewHolder> {

    private final String TAG = AllSearchSuggestionAdapter.class.getSimpleName();
    /**
     * Same list object that was passed to the constructor; updateSuggestions clears and refills
     * it, so the caller's list changes too.
     */
    private List<SavedSuggestionItem> suggestionList;
    private SearchSuggestionsViewModel viewModel;

    public AllSearchSuggestionAdapter(ArrayList<SavedSuggestionItem> suggestionList, SearchSuggestionsViewModel viewModel){
        this.suggestionList = suggestionList;
        this.viewModel = viewModel;
    }

    @NonNull
    @Override
    public SuggestionItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.searchable_all_suggestion_items, viewGroup, false);
        return new SuggestionItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SuggestionItemViewHolder suggestionItemViewHolder, int i) {
        suggestionItemViewHolder.bindView(suggestionList.get(i), i);
    }

    @Override
    public int getItemCount() {
        return suggestionList.size();
    }

    /**
     * Non-static inner class, so holders can read the adapter's current suggestionList when
     * binding.
     */
    public class SuggestionItemViewHolder extends RecyclerView.ViewHolder{

        private RelativeLayout suggestionView;
        private TextView suggestionName;
        private View suggestionDivider;
        private int size;

        public SuggestionItemViewHolder(@NonNull View itemView) {
            super(itemView);
            suggestionView = itemView.findViewById(R.id.suggestion_item_layout);
            suggestionName = itemView.findViewById(R.id.suggestion_name);
            suggestionDivider = itemView.findViewById(R.id.divider_view);
            // Index of the last item when the holder is created; bindView recomputes it because
            // holders are reused after the list changes.
            size = suggestionList.size()-1;
        }

        public void bindView(SavedSuggestionItem suggestionItem, int pos){
            suggestionName.setText("#"+suggestionItem.getSuggestionString());

            // The list may have changed since this holder was created
            size = suggestionList.size()-1;
            // Hides the divider only on the last row: with five suggestions, position 4 hides it
            // and positions 0 to 3 show it. Both branches set visibility because a recycled holder
            // keeps its previous state.
            if(pos==size){
                suggestionDivider.setVisibility(View.GONE);
            }else{
                suggestionDivider.setVisibility(View.VISIBLE);
            }

            suggestionView.setOnClickListener(view -> {
                SALogUtil.insertSALog("797", 1320L, "Search TAGs");
                SearchLog.d(TAG,"suggestion item selected: "+suggestionItem.getSuggestionString());
                // setSelectedSuggestionQuery can throw RemoteException from the provider insert;
                // it is caught and logged here, so the tap then does nothing further.
                try {
                    viewModel.setSelectedSuggestionQuery(suggestionItem.getSuggestionString());
                } catch (RemoteException e) {
                    e.printStackTrace();
                    SearchLog.e(TAG,"error: "+e.getLocalizedMessage());
                }
            });
        }
    }

    public void updateSuggestions(List<SavedSuggestionItem> savedSuggestionItems) {
        // Clearing before addAll replaces the content instead of appending. The argument must be a
        // different list from this one, or the clear would empty it before the copy.
        suggestionList.clear();
        suggestionList.addAll(savedSuggestionItems);
        notifyDataSetChanged();

    }
}
