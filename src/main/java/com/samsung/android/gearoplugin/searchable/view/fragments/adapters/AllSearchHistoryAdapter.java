/*
 * Backs a RecyclerView list of saved search queries, followed by a footer row that clears them
 * all. Each query row opens its query on click and has a delete icon and touch hooks; the adapter
 * forwards every user action to the OnClickSearchHistoryItem listener given at construction. New
 * data arrives through displaySavedQuery, usually via the listener object returned by
 * getAdapterListener, which holds the adapter only weakly. displaySavedQuery swaps in the list,
 * appends the footer item when the list is non-empty and redraws everything. Each row's kind comes
 * from its item's view type, and 1001 means a query row.
 */
package com.samsung.android.gearoplugin.searchable.view.fragments.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.searchable.model.SavedQueryItem;
import com.samsung.android.gearoplugin.searchable.savedqueries.SearchHistoryAdapterListener;
import com.samsung.android.gearoplugin.searchable.util.SearchLog;
import com.samsung.android.gearoplugin.searchable.view.OnClickSearchHistoryItem;
import com.samsung.android.gearoplugin.util.SALogUtil;

import java.lang.ref.WeakReference;
import java.util.List;

public class AllSearchHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = AllSearchHistoryAdapter.class.getSimpleName();

    /**
     * Callback object handed out by getAdapterListener; it is created in the constructor and keeps
     * only a weak link back to this adapter.
     */
    private SearchHistoryAdapterListenerClass searchHistoryAdapterListenerClass;

    public SearchHistoryAdapterListener getAdapterListener() {
        return searchHistoryAdapterListenerClass;
    }

    /**
     * Static nested class, so it carries no implicit strong reference to the adapter, and whoever
     * holds this listener does not keep the adapter alive.
     */
    private static class SearchHistoryAdapterListenerClass implements SearchHistoryAdapterListener {
        WeakReference<AllSearchHistoryAdapter> adapterWeakReference;

        SearchHistoryAdapterListenerClass(AllSearchHistoryAdapter adapterClass) {
            adapterWeakReference = new WeakReference<>(adapterClass);
        }

        @Override
        public void displaySavedQuery(List<SavedQueryItem> savedQueryItems) {
            SearchLog.i(TAG, "SearchHistoryAdapterListenerClass displaySavedQuery");
            // Once the adapter has been garbage collected, get() returns null, so the update is
            // dropped with an error log instead of dereferencing null.
            if (adapterWeakReference != null && adapterWeakReference.get() != null) {
                adapterWeakReference.get().displaySavedQuery(savedQueryItems);
            } else {
                SearchLog.e(TAG, "displaySavedQuery something is wrong");
            }
        }
    }

    /**
     * Current rows, including the trailing footer item once displaySavedQuery has run on a
     * non-empty list; the field shares the caller's list object rather than a copy.
     */
    private List<SavedQueryItem> mQueryItems;
    /**
     * Receives row clicks, single deletions, clear-all requests and touch notifications.
     */
    private final OnClickSearchHistoryItem activityListener;

    /**
     * Provide a reference to the type of views that you are using
     * (custom ViewHolder).
     */
    class MainItemViewHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout mainLayout;
        private final ImageView historyDelete;
        private final TextView historyText;

        MainItemViewHolder(View v) {
            super(v);
            SearchLog.d(TAG, "ViewHolder: inside");
            mainLayout = v.findViewById(R.id.histtory_item_layout);
            historyDelete = v.findViewById(R.id.history_delete);
            historyText = v.findViewById(R.id.history_name);
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout historyClearLayout;

        FooterViewHolder(View footerView) {
            super(footerView);
            SearchLog.d(TAG, "MainItemViewHolder Creation");
            historyClearLayout = footerView.findViewById(R.id.history_clear_layout);
        }
    }

    public AllSearchHistoryAdapter(List<SavedQueryItem> dataSet, OnClickSearchHistoryItem listener) {
        mQueryItems = dataSet;
        activityListener = listener;
        if (searchHistoryAdapterListenerClass == null) {
            searchHistoryAdapterListenerClass = new SearchHistoryAdapterListenerClass(this);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        SearchLog.d(TAG, "onCreateViewHolder: inside");
        // Create a new view, which defines the UI of the list item
        View view;
        // Only view type 1001 gets a query row; every other value gets the footer layout,
        // including the -1 that getItemViewType returns for a missing list.
        if (viewType == 1001) {
            // Create a new view, which defines the UI of the list item
            view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.searchable_history_item, viewGroup, false);
            return new MainItemViewHolder(view);
        } else {
            // For the footer item type, create another view.
            view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.searchable_history_item_footer, viewGroup, false);
            return new FooterViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Get element from your dataset at this position and replace the
        // contents of the view with that element
        String query = mQueryItems.get(position).getQueryString();
        // The query string is read before the type check, so footer positions also call
        // getQueryString. Row listeners capture that string, so a tap acts on the query shown when
        // the row was bound.
        if (viewHolder instanceof MainItemViewHolder) {
            ((MainItemViewHolder)viewHolder).mainLayout.setOnClickListener(view_ -> activityListener.onClick(query));
            ((MainItemViewHolder)viewHolder).mainLayout.setOnTouchListener(
                    (v, event) -> {
                        touchedNotifyActivity();
                        // Returning false leaves the touch unconsumed, so the click listener set
                        // just above still fires after the activity is notified.
                        return false;
                    });
            ((MainItemViewHolder)viewHolder).historyText.setText(query);
            ((MainItemViewHolder)viewHolder).historyText.setOnTouchListener(
                    (v, event) -> {
                        // Only records an SALogUtil event when the text is touched; returning
                        // false leaves the touch unconsumed.
                        SALogUtil.insertSALog("798", 1314L, "Search history delete");
                        return false;
                    });

            ((MainItemViewHolder)viewHolder).historyDelete.setOnClickListener(
                    (v) -> {
                        // Logs the event and asks the listener to remove this row's query. The
                        // adapter does not change its own list here, so the row stays until the
                        // list is refreshed, for example through displaySavedQuery.
                        SALogUtil.insertSALog("798", 1315L, "Search history clear");
                        activityListener.removeFromHistory(query);
                    });
        } else if (viewHolder instanceof FooterViewHolder) {
            ((FooterViewHolder)viewHolder).historyClearLayout.setOnClickListener(
                    v -> {
                        // Clear-all is forwarded only when a listener exists; otherwise the tap is
                        // logged as an error and ignored.
                        if (activityListener != null) {
                            SALogUtil.insertSALog("798", 1304L, "SearchHistoryCleared");
                            activityListener.clearAllSearchHistory();
                        } else {
                            SearchLog.e(TAG, "Activity listener is null");
                        }
                    }
            );
            ((FooterViewHolder)viewHolder).historyClearLayout
                    .setOnTouchListener(
                            (v, event) -> {
                                touchedNotifyActivity();
                                return false;
                            });
        }
    }

    private void touchedNotifyActivity(){
        if(activityListener != null){
            activityListener.onTouchListener();
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // Counts the footer item too, because it is stored in the same list; for example, three
        // saved queries give a count of four.
        return mQueryItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null list yields -1, which onCreateViewHolder treats as a footer.
        if (mQueryItems == null) {
            SearchLog.w(TAG, "inside viewtype but list is null");
            return -1;
        }
        return mQueryItems.get(position).getViewType();
    }

    public void displaySavedQuery(List<SavedQueryItem> getSearchItems) {
        if (getSearchItems != null) {
            SearchLog.i(TAG, "displaySavedQuery: going to change the history data size: " + getSearchItems.size());
            // The incoming list is kept by reference, so the footer appended below is also added
            // to the caller's list.
            mQueryItems = getSearchItems;
            // For example, two saved queries become three rows: the two queries at positions 0 and
            // 1, and the item built with 1005 at position 2. An empty list gets no footer and
            // instead reports emptiness to the listener.
            if (mQueryItems.size() > 0) {
                mQueryItems.add(new SavedQueryItem(1005));
            } else {
                activityListener.searchHistoryIsEmpty(true);
            }
        }
        // Runs even for null input, rebinding every row with whatever list is current.
        notifyDataSetChanged();
    }

}
