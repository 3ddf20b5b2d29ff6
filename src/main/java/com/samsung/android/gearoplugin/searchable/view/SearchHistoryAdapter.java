/*
 * Lists saved search queries in a RecyclerView with at most five history rows, followed by an
 * open-all footer row. displaySavedQuery replaces the backing list and appends a SavedQueryItem of
 * view type 1005 as the footer when the list lacks one. An empty list is reported through
 * searchHistoryIsEmpty. Row clicks, delete taps, footer clicks and touches are forwarded to the
 * OnClickSearchHistoryItem listener. Other components can push new data through
 * getAdapterListener, which holds the adapter only weakly.
 */
package com.samsung.android.gearoplugin.searchable.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.searchable.model.SavedQueryItem;
import com.samsung.android.gearoplugin.searchable.savedqueries.SearchHistoryAdapterListener;
import com.samsung.android.gearoplugin.searchable.util.SearchLog;
import com.samsung.android.gearoplugin.util.SALogUtil;

import java.lang.ref.WeakReference;
import java.util.List;

public class SearchHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final OnClickSearchHistoryItem activityListener;
    private List<SavedQueryItem> mQueryItems;
    private final static String TAG = "SearchHistoryAdapter";
    private SearchHistoryAdapterListenerClass searchHistoryAdapterListenerClass = null;

    /**
     * Adopts the given list itself and may add the footer item to it, so the caller's list is
     * changed. A null list keeps the old data but still refreshes the view.
     */
    public void displaySavedQuery(List<SavedQueryItem> queryItems) {
        if(queryItems != null) {
            SearchLog.i(TAG,"displaySavedQuery: going to change the history data size: "+ queryItems.size());
            mQueryItems = queryItems;
            if (queryItems.size() > 0) {
                // Checking the last item first keeps repeated calls with the same list from
                // appending a second footer.
                if(mQueryItems.get(mQueryItems.size() - 1).getViewType() !=
                        1005)
                    mQueryItems.add(new SavedQueryItem(1005));
            } else {
                // An empty list gets no footer, so getItemCount returns zero.
                activityListener.searchHistoryIsEmpty(true);
            }
        }
        notifyDataSetChanged();
    }

    static class MainItemViewHolder extends RecyclerView.ViewHolder {
        private final TextView historyText;
        private final ImageView historyDelete;
        private final RelativeLayout mainLayout;
        MainItemViewHolder(View itemView) {
            super(itemView);
            SearchLog.d(TAG,"ViewHolder: inside");
            mainLayout = itemView.findViewById(R.id.history_item_layout);
            historyDelete = itemView.findViewById(R.id.history_delete);
            historyText = itemView.findViewById(R.id.history_name);
        }
    }

    static class FooterViewHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout openAllItemLayout;
        FooterViewHolder(View itemView) {
            super(itemView);
            SearchLog.d(TAG,"MainItemViewHolder Creation");
            openAllItemLayout = itemView.findViewById(R.id.app_goto_layout);
        }
    }

    public SearchHistoryAdapterListener getAdapterListener() {
        return searchHistoryAdapterListenerClass;
    }

    /**
     * Holding the adapter through a WeakReference lets it be collected while this listener is
     * still referenced elsewhere; after that, updates are only logged as errors.
     */
    private static class SearchHistoryAdapterListenerClass implements  SearchHistoryAdapterListener {
        WeakReference<SearchHistoryAdapter> adapterWeakReference ;
        SearchHistoryAdapterListenerClass(SearchHistoryAdapter searchHistoryAdapter) {
            adapterWeakReference = new WeakReference<>(searchHistoryAdapter);
        }

        @Override
        public void displaySavedQuery(List<SavedQueryItem> mQueryItems) {
            SearchLog.d(TAG,"SearchHistoryAdapterListenerClass displaySavedQuery");
            if(adapterWeakReference != null && adapterWeakReference.get()!=null) adapterWeakReference.get().displaySavedQuery(mQueryItems);
            else SearchLog.e(TAG,"displaySavedQuery something is wrong");
        }
    }

    public SearchHistoryAdapter(List<SavedQueryItem> mQuery, OnClickSearchHistoryItem mListener) {
        this.mQueryItems = mQuery;
        this.activityListener = mListener;
        // The field is always null at this point in a new instance, so each adapter creates
        // exactly one listener.
        if(searchHistoryAdapterListenerClass == null) searchHistoryAdapterListenerClass = new SearchHistoryAdapterListenerClass
                (this);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        SearchLog.d(TAG,"onCreateViewHolder: inside");
        View mView;
        if(viewType == 1001) {
            /* This is to create the item Main View of recyclerView */
            mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.searchable_entry_history_item, parent, false);
            return new MainItemViewHolder(mView);
        }

        /* This part is to create Footer view
         * It is kept as the last row of the recyclerView
         */
        mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.searchable_entry_open_all_items, parent, false);
        return new FooterViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Read for every row, including the footer, whose value is not used.
        final String queryString = mQueryItems.get(position).getQueryString();
        /* Will now set the data and the listeners
         * Here we are using instance of to identify the view type
         * But we can also do the same with the help of getItemViewType() and set them accordingly
         */
        if(holder instanceof MainItemViewHolder) {
            ((MainItemViewHolder)holder).historyText.setText(queryString);

            ((MainItemViewHolder) holder).historyText.setOnClickListener(v -> {
                SALogUtil.insertSALog("799", 1302L,
                        "SearchHistorySelected", queryString);
                // Passes the captured query string, so the listener gets the text bound to this
                // row.
                activityListener.onClick(queryString);});

            ((MainItemViewHolder) holder).historyDelete.setOnClickListener(v -> {
                SALogUtil.insertSALog("799", 1303L,
                "SearchHistoryDeleted");
                activityListener.removeFromHistory(queryString);});

            ((MainItemViewHolder) holder).mainLayout.setOnTouchListener((v, event) -> {touchedNotifyActivity();
                // False leaves the touch unconsumed, so clicks on the row still fire.
                return false;});
        } else if(holder instanceof FooterViewHolder) {
            ((FooterViewHolder)holder).openAllItemLayout.setOnClickListener(v -> {
                // With no listener the click only logs an error.
                if (activityListener != null) {
                    SALogUtil.insertSALog("799", 1312L,
                            "Search history all");
                    activityListener.openAllSearchHistoryItems();
                } else SearchLog.e(TAG, "Activity listener is null");});
            ((FooterViewHolder) holder).openAllItemLayout.setOnTouchListener((v, event) -> {touchedNotifyActivity();
                return false;});
        }
    }

    /**
     * Touch notifications are skipped when no activity listener was given.
     */
    private void touchedNotifyActivity() {
        if(activityListener != null) {
            activityListener.onTouchListener();
        }
    }

    @Override
    public int getItemCount() {
        // With three saved queries plus the footer this gives 4 rows; with eight queries plus the
        // footer it gives 6.
        return Math.min(mQueryItems.size(), 6); // at most 5 history items plus the footer
    }

    @Override
    public int getItemViewType(int position) {
        // A returned -1 falls into footer creation in onCreateViewHolder, as every type other than
        // 1001 does.
        if(this.mQueryItems == null) {
            SearchLog.e(TAG,"inside viewtype but list is null");
            return -1;
        }
        // Any position from 5 on is treated as the footer whatever its item. This is how the sixth
        // row becomes the open-all row when there are more than five saved queries.
        if(mQueryItems.get(position).getViewType() == 1001 &&
            position < 5) {
            return 1001;
        }
        return 1005;
    }
}
