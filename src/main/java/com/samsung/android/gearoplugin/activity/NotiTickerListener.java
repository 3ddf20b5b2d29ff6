/*
 * On each message, logs whether a notification ticker is starting or ending, then re-enables
 * opening the status bar on the window it was given, through Utilities.
 */
package com.samsung.android.gearoplugin.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.util.Log;

import java.lang.ref.WeakReference;

public class NotiTickerListener extends Handler {

    private static final String TAG = NotiTickerListener.class.getSimpleName();
    /**
     * A weak reference, so a pending message does not keep the window alive. Once the window is
     * collected, messages only log.
     */
    private final WeakReference<Window> mWindow;

    public NotiTickerListener(Window window) {
        mWindow = new WeakReference<>(window);
    }

    @Override
    public void handleMessage(Message msg) {
        Log.i(TAG, "handleMessage() ");
        Bundle data = msg.getData();
        // The "data" boolean only chooses the log line; a false or absent value counts as ending.
        // Both paths make the same Utilities call.
        if (data != null && data.getBoolean("data")) {
            Log.i(TAG, "start show notification ticker - disable full screen");
        } else {
            Log.i(TAG, "end show notification ticker - enable full screen");
        }
        Window window = mWindow.get();
        if (window != null) {
            Utilities.enableStatusBarOpenByNotification(window);
        }
    }
}
