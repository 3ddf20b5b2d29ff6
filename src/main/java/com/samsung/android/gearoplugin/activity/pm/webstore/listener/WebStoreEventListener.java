/*
 * Callback through which a web store component passes along its main URL string.
 */
package com.samsung.android.gearoplugin.activity.pm.webstore.listener;

public interface WebStoreEventListener {
    void getMainURLEvent(String strURL);
}
