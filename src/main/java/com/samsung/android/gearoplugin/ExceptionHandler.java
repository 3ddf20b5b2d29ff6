/*
 * Marks an app crash in the app-rating settings whenever a thread dies from an uncaught exception,
 * then hands the exception to the handler it wraps, so that handler still runs. It is built with
 * the handler it replaces, which it keeps and calls.
 */
package com.samsung.android.gearoplugin;

import android.content.Context;

import com.samsung.android.gearoplugin.activity.pm.apprating.AppRatingSettings;
import com.samsung.android.gearoplugin.util.Log;

public class ExceptionHandler implements Thread.UncaughtExceptionHandler {
    private final static String TAG = "ExceptionHandler";

    private Thread.UncaughtExceptionHandler defaultExceptionHandler;
    private Context mContext;

    // constructor
    public ExceptionHandler(Thread.UncaughtExceptionHandler pDefaultExceptionHandler, Context context) {
        mContext = context;
        this.defaultExceptionHandler = pDefaultExceptionHandler;
    }

    // marks the app crash, then passes the exception on to the default handler
    @Override
    public void uncaughtException(Thread t, Throwable e) {
        Log.i(TAG, "uncaughtException");
        // Without a context the crash flag is skipped, but the exception still reaches the wrapped
        // handler.
        if(mContext != null) {
            AppRatingSettings.setAppCrashFlag(mContext, true);
        }
        defaultExceptionHandler.uncaughtException(t, e);
    }
}
