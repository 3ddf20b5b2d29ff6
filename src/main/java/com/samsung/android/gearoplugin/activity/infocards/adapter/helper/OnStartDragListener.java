package com.samsung.android.gearoplugin.activity.infocards.adapter.helper;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Asked to start dragging a list item, e.g. when its handle is touched.
 */
public interface OnStartDragListener {
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
