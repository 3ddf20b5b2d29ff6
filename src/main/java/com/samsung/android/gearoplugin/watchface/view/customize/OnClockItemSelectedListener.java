package com.samsung.android.gearoplugin.watchface.view.customize;

/**
 * Told the adapter position of the hand or dial the user picked.
 */
public interface OnClockItemSelectedListener {
    void onSelected(int position);
}
