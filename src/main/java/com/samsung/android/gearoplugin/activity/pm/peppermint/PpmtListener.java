/*
 * Callback that hands over a received message string along with its psgName value.
 */
package com.samsung.android.gearoplugin.activity.pm.peppermint;

public interface PpmtListener {
    void messageReceived(String psgName, String message);
}
