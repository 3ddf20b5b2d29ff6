/*
 * Wraps an existing uncaught-exception handler: when a thread dies from an uncaught throwable,
 * each listener registered under a string key is told first, with the stored Context, and only
 * then does the wrapped handler receive the same thread and throwable.
 */
package com.samsung.android.hostmanager;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FCHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = FCHandler.class.getSimpleName();
    private Thread.UncaughtExceptionHandler defaultExceptionHandler;
    private ConcurrentHashMap<String, ExceptionHandlerListener> listenerHashMap = new ConcurrentHashMap<>();
    private Context mContext;

    public FCHandler(Thread.UncaughtExceptionHandler exceptionHandler, Context context) {
        this.mContext = context;
        this.defaultExceptionHandler = exceptionHandler;
        this.listenerHashMap = new ConcurrentHashMap<>();
    }

    /**
     * Reusing a key replaces the earlier listener, and ConcurrentHashMap throws
     * NullPointerException for a null key or listener.
     */
    public void setExceptionHandleListener(String Key, ExceptionHandlerListener exceptionHandlerListener) {
        if (this.listenerHashMap != null) {
            this.listenerHashMap.put(Key, exceptionHandlerListener);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if (this.listenerHashMap != null) {
            // Iteration order is unspecified, and a listener that throws ends the loop before the
            // remaining listeners and the wrapped handler run.
            for (Map.Entry<String, ExceptionHandlerListener> obj : this.listenerHashMap.entrySet()) {
                obj.getValue().onRequestHandleException(this.mContext, thread, ex);
            }
        }
        this.defaultExceptionHandler.uncaughtException(thread, ex);
    }

    public interface ExceptionHandlerListener {
        void onRequestHandleException(Context context, Thread thread, Throwable th);
    }
}
