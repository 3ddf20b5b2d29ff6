/*
 * Tracks whether an update is available for this app, or for the package that
 * HostManagerApplication.getTuhmPackageName() returns, and passes that flag on to listeners. A
 * single lazily created instance holds the listener list and the existGMUpdate flag. init seeds
 * the flag from a starting Intent and, on devices that SharedCommonUtils accepts, registers a
 * receiver for the update-available broadcast. Each broadcast rewrites the flag through
 * setGMUpdateExist and then calls onChanged, which forwards the flag to every subscriber. destroy
 * with the same Context undoes the registration.
 */
package com.samsung.android.gearoplugin.activity.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Implements the listener interface itself, so the receiver can route each change through
 * onChanged like any other source.
 */
public class ApplicationUpdateSubscriber implements IApplicationUpdateListener {
    private static final String TAG = ApplicationUpdateSubscriber.class.getSimpleName();


    /**
     * Stays null until the first subscribe, so unsubscribe and onChanged must handle null;
     * subscribe's contains check keeps entries unique.
     */
    private List<IApplicationUpdateListener> mListeners;
    /**
     * Stays false until an Intent carrying the update extra says otherwise.
     */
    private boolean existGMUpdate = false;

    /**
     * Holder idiom: the instance is built when getInstance first touches Holder, and class
     * initialization runs only once.
     */
    private static class Holder {
        private static ApplicationUpdateSubscriber instance = new ApplicationUpdateSubscriber();
    }

    public static ApplicationUpdateSubscriber getInstance() {
        return Holder.instance;
    }

    private ApplicationUpdateSubscriber() {

    }

    public void subscribe(IApplicationUpdateListener listener) {
        Log.d(TAG, "subscribe [" + listener + "]");

        if (mListeners == null) {
            mListeners = new LinkedList<>();
        }

        // A null listener, or one already in the list, is ignored.
        if (listener != null) {
            if (!mListeners.contains(listener)) {
                mListeners.add(listener);
                Log.d(TAG, "subscribed !");
            }
        }
    }

    public void unsubscribe(IApplicationUpdateListener listener) {
        Log.d(TAG, "unsubscribe [" + listener + "]");
        if (mListeners == null) return;

        if (listener != null) {
            // Removing a listener that is not in the list has no effect.
            mListeners.remove(listener);
            Log.d(TAG, "unsubscribed !");
        }
    }

    @Override
    public void onChanged(final boolean isExist) {
        Log.d(TAG, "onChanged [" + isExist + "]");

        if (mListeners != null) {
            // A listener that subscribes or unsubscribes from inside onChanged would change the
            // LinkedList during this loop and raise ConcurrentModificationException.
            for (IApplicationUpdateListener l : mListeners) {
                l.onChanged(isExist);
            }
        }
    }

    private final BroadcastReceiver mApplicationUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "mApplicationUpdateReceiver :: onReceive");
            // The flag is updated before listeners are notified, so a listener that calls
            // isExistGMUpdate sees the new value.
            setGMUpdateExist(intent);
            ApplicationUpdateSubscriber.getInstance().onChanged(existGMUpdate);

        }
    };

    public void init(final Context context, final Intent intent) {
        Log.d(TAG, "init");

        if (SharedCommonUtils.isSamsungDevice()) {
            IntentFilter applicationUpdateFilter = new IntentFilter();
            applicationUpdateFilter.addAction("com.samsung.uhm.action.UPDATE_AVAILABLE");
            // The broadcast is delivered only from senders that hold this permission.
            context.registerReceiver(mApplicationUpdateReceiver, applicationUpdateFilter,
                    "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
        } else {
            Log.d(TAG, "init, not neary");
        }

        // Runs whether or not the receiver was registered; a null intent leaves the flag
        // unchanged.
        setGMUpdateExist(intent);
    }

    public void destroy(final Context context) {
        Log.d(TAG, "destroy");

        if (SharedCommonUtils.isSamsungDevice()) {
            try {
                // unregisterReceiver throws if the receiver was never registered, for example when
                // destroy runs twice; that exception is swallowed here.
                context.unregisterReceiver(mApplicationUpdateReceiver);
            } catch (Exception e) {
                //no-op
            }
        }
    }

    public boolean isExistGMUpdate() {
        Log.d(TAG, "isExistGMUpdate [" + existGMUpdate + "]");
        return existGMUpdate;
    }

    public void setGMUpdateExist(Intent intent) {
        Log.e(TAG, "setGMUpdateExist, intent [" + intent + "]");

        if (intent != null) {
            if (intent.hasExtra("updateAvailableForApps")) {
                // The flag is reset only when the extra is present, so an Intent without it keeps
                // the previous value.
                existGMUpdate = false;
                String[] array = intent.getStringArrayExtra("updateAvailableForApps");
                if (array != null) {
                    for (String value : array) {
                        // Matching ignores case; for example ["x.y", this app's package] sets true
                        // and stops at the second entry, while ["x.y"] leaves false.
                        if (value.equalsIgnoreCase(HostManagerApplication.getAppContext().getPackageName()) ||
                                value.equalsIgnoreCase(HostManagerApplication.getTuhmPackageName())) {
                            existGMUpdate = true;
                            break;
                        }
                    }
                }
                Log.d(TAG, "setGMUpdateExist, existGMUpdate [" + existGMUpdate + "], updateApps ["
                        + Arrays.toString(array) + "]");
            } else {
                Log.e(TAG, "setGMUpdateExist, there is no Extra related GM update");
            }
        }
    }
}
