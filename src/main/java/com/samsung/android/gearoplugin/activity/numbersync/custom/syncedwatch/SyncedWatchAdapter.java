package com.samsung.android.gearoplugin.activity.numbersync.custom.syncedwatch;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of synced watches; each row reports its switch and deactivate taps to the contract.
 */
public class SyncedWatchAdapter extends RecyclerView.Adapter<SyncedWatchViewHolder> {
    private final SyncedWatchContract callback;
    private final List<SyncedWatch> items = new ArrayList<>();

    public SyncedWatchAdapter(SyncedWatchContract callback) {
        this.callback = callback;
    }

    public void replaceItems(List<SyncedWatch> syncedWatches) {
        items.clear();
        if (syncedWatches != null) {
            items.addAll(syncedWatches);
        }
        notifyDataSetChanged();
    }

    @Override
    public SyncedWatchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.synced_watch_item, parent, false);
        return new SyncedWatchViewHolder(view, callback);
    }

    @Override
    public void onBindViewHolder(SyncedWatchViewHolder holder, int position) {
        holder.setContents(items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
