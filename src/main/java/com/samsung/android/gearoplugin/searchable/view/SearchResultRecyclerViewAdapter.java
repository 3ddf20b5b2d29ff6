/*
 * Shows a list of result views that were built elsewhere as RecyclerView rows. Each row is an
 * inflated card container, and binding moves the item's own view into that card. The adapter keeps
 * the caller's list itself, so its size and contents decide what is shown.
 */
package com.samsung.android.gearoplugin.searchable.view;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.searchable.util.SearchLog;

import java.util.List;

public class SearchResultRecyclerViewAdapter extends RecyclerView.Adapter<SearchResultRecyclerViewAdapter.ViewHolder> {

    private static final String TAG = SearchResultRecyclerViewAdapter.class.getSimpleName();

    public static final int WATCH_FACE_POSITION = 0;
    public static final int SETTING_ITEMS_POSITION = 1;
    public static final int APPS_POSITION = 2;
    public static final int STORE_POSITION = 3;

    private final List<ViewData> viewsDataList;

    public SearchResultRecyclerViewAdapter(List<ViewData> viewsList) {
        viewsDataList = viewsList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewTypes) {
        SearchLog.d(TAG, "inside onCreateViewHolder");
        // Every holder gets a new card container, whatever viewTypes says.
        RelativeLayout inflatedView = (RelativeLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.searchable_card_container, parent, false);
        return new ViewHolder(inflatedView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SearchLog.i(TAG, "inside onBindViewHolder position: " + position + " view type: " + viewsDataList.get(position).getViewCategory() + " size: " + viewsDataList.size());
        // A recycled card may still hold a previous item's view, so it is emptied first.
        holder.mCardView.removeAllViews();
        // An Android view can have only one parent. A view still attached to another card must be
        // detached before addView, or addView throws.
        if (viewsDataList.get(position).getView().getParent() != null) {
            ((ViewGroup) (viewsDataList.get(position).getView().getParent())).removeView(viewsDataList.get(position).getView());
        }
        // Width -1 is MATCH_PARENT and height -2 is WRAP_CONTENT.
        holder.mCardView.addView(viewsDataList.get(position).getView(), -1, -2);
    }

    @Override
    public int getItemCount() {
        return viewsDataList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final RelativeLayout mCardView;

        ViewHolder(RelativeLayout view) {
            super(view);
            mCardView = view;
        }
    }
}
