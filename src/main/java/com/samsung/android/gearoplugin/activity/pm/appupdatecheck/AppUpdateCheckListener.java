/*
 * Keeps one process-wide list of update-check listeners and passes a success or failure flag to
 * each of them. notifyAllListener posts the work to the main looper after 500 ms, so listeners run
 * on the UI thread and see the list as it is when the post fires, not when notify was called.
 */
package com.samsung.android.gearoplugin.activity.pm.appupdatecheck;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class AppUpdateCheckListener {
    private ArrayList<UpdateCheckListener> mUpdateCheckListeners;

    private AppUpdateCheckListener() {
        mUpdateCheckListeners = new ArrayList<>();
    }
    public static AppUpdateCheckListener getInstance() {
        return SingleTonHolder.INSTANCE;
    }
    /**
     * Holder idiom: INSTANCE is built the first time getInstance touches this class.
     */
    private static class SingleTonHolder {
        public static final AppUpdateCheckListener INSTANCE = new AppUpdateCheckListener();
    }
    public void setUpdateCheckListener(UpdateCheckListener updateCheckListener) {
        if(mUpdateCheckListeners == null) {
            mUpdateCheckListeners = new ArrayList<>();
        }
        // No duplicate check, so a listener added twice is called twice per notification.
        mUpdateCheckListeners.add(updateCheckListener);
    }

    public void notifyAllListener(final boolean success) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if(mUpdateCheckListeners != null) {
                    for (int i = 0; i < mUpdateCheckListeners.size(); i++) {
                        mUpdateCheckListeners.get(i).onDataChanged(success);
                    }
                }
            }
        }, 500);
    }

    public void removeUpdateListener(UpdateCheckListener whitespaceListener) {
        if(mUpdateCheckListeners != null) {
            // Removes only the first matching entry.
            mUpdateCheckListeners.remove(whitespaceListener);
        }
    }
}
