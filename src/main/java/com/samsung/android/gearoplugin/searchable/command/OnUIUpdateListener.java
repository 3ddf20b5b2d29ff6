package com.samsung.android.gearoplugin.searchable.command;

/**
 * Told by a setting's action controller when the setting's row must be redrawn.
 */
public interface OnUIUpdateListener {
    void onUIUpdate(int type, int position, boolean resolve);
}
