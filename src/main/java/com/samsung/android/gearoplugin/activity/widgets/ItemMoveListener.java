package com.samsung.android.gearoplugin.activity.widgets;

/**
 * Told which added widget is in the middle of the strip (its adapter position, 1 or more).
 */
public interface ItemMoveListener {
    void onItemMoved(int count);
}
