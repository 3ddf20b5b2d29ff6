package com.samsung.android.gearoplugin.activity.infocards.adapter.helper;

/**
 * A view holder told when its item is picked up for a drag (onItemSelected) and when it is let go
 * (onItemClear).
 */
public interface ItemTouchHelperViewHolder {
    void onItemSelected();

    void onItemClear();
}
