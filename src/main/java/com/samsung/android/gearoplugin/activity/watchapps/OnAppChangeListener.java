/*
 * Callback fired when an app's hidden state is set; it carries no details.
 */
package com.samsung.android.gearoplugin.activity.watchapps;

public interface OnAppChangeListener {
    void onSetHidenApp();
}
