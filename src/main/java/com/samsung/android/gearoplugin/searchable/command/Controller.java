package com.samsung.android.gearoplugin.searchable.command;

/**
 * The action behind a setting's control in the search results (a switch, a slider, a mode):
 * doAction applies the new value of the row at position, getData reads the current value.
 */
public interface Controller {
    void doAction(Object value, int position);

    Object getData(Object arg);

    void setOnUIUpdate(OnUIUpdateListener listener);
}
