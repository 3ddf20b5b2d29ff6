/*
 * RecyclerView holder for an options row that finds a sync-with-watch container and a MasterSwitch
 * once, at construction. Binding code then reaches them through the getters without searching the
 * view again.
 */
package com.samsung.android.gearoplugin.activity.notification.common.viewHolder;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.notification.common.view.MasterSwitch;

public class OptionContainerViewHolder extends RecyclerView.ViewHolder {
    private RelativeLayout syncWithWatchContainer;
    private MasterSwitch allSwitchItem;

    /**
     * Both lookups run against the row view passed in, and an ID missing from that layout leaves
     * its field null.
     */
    public OptionContainerViewHolder(View view) {
        super(view);
        syncWithWatchContainer = view.findViewById(R.id.sync_with_watch_container);
        allSwitchItem = view.findViewById(R.id.all_switch_item);
    }

    public RelativeLayout getSyncWithWatchContainer() {
        return syncWithWatchContainer;
    }

    public MasterSwitch getAllSwitchItem() {
        return allSwitchItem;
    }
}
