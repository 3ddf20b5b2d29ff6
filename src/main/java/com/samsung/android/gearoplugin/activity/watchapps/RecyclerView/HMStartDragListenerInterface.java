package com.samsung.android.gearoplugin.activity.watchapps.RecyclerView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Listener for manual initiation of a drag.
 */
public interface HMStartDragListenerInterface {


    /**
     * Called with the view holder whose drag should begin.
     */
    void onStartDrag(RecyclerView.ViewHolder viewHolder);

}
