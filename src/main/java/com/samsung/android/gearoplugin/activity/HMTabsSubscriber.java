/*
 * Keeps one process-wide registry of tab listeners in three lists, for select, unselect and
 * connect events. Each list is filled and emptied through the overload chosen by the listener's
 * interface type, and listeners receive a tab index. Every public method synchronizes on the
 * single instance, so notifications and list changes from different threads never overlap.
 */
package com.samsung.android.gearoplugin.activity;

import com.samsung.android.gearoplugin.util.Log;

import java.util.LinkedList;
import java.util.List;

public class HMTabsSubscriber {

    private static final String TAG = HMTabsSubscriber.class.getSimpleName();

    /**
     * Duplicates are allowed: a listener added twice is called twice, and unsubscribe removes one
     * occurrence.
     */
    private List<ITabs.ISelectTabListener> selectedList = new LinkedList<>();
    private List<ITabs.IUnSelectTabListener> unselectedList = new LinkedList<>();
    private List<ITabs.IConnectTabListener> connectedList = new LinkedList<>();


    public static HMTabsSubscriber getInstance()
    {
        return Holder.instance;
    }

    public synchronized void subscribe(ITabs.ISelectTabListener listener)
    {
        // Null listeners are silently ignored by every subscribe and unsubscribe overload.
        if (! verify(listener)) return;
        selectedList.add(listener);
    }

    public synchronized void unsubscribe(ITabs.ISelectTabListener listener)
    {
        if (! verify(listener)) return;
        selectedList.remove(listener);
    }

    public synchronized void subscribe(ITabs.IUnSelectTabListener listener)
    {
        if (! verify(listener)) return;
        unselectedList.add(listener);
    }

    public synchronized void unsubscribe(ITabs.IUnSelectTabListener listener)
    {
        if (! verify(listener)) return;
        unselectedList.remove(listener);
    }

    public synchronized void subscribe(ITabs.IConnectTabListener listener)
    {
        if (! verify(listener)) return;
        connectedList.add(listener);
    }

    public synchronized void unsubscribe(ITabs.IConnectTabListener listener)
    {
        if (! verify(listener)) return;
        connectedList.remove(listener);
    }

    /**
     * Listeners run in subscription order while the lock is held, so other threads calling
     * subscribe or unsubscribe wait until the loop ends.
     */
    public synchronized void notifySelected(int index) {
        Log.i(TAG, "notifySelected [" + index + "]");
        for (ITabs.ISelectTabListener listener : selectedList) {
            listener.action(index);
        }
    }

    public synchronized void notifyUnSelected(int index) {
        Log.i(TAG, "notifyUnSelected [" + index + "]");
        for (ITabs.IUnSelectTabListener listener : unselectedList) {
            listener.action(index);
        }
    }

    public synchronized void notifyConnected(int index) {
        Log.i(TAG, "notifyConnected [" + index + "]");
        for (ITabs.IConnectTabListener listener : connectedList) {
            listener.action(index);
        }
    }

    /**
     * The check is shared by all three listener kinds through their common TabListener type.
     */
    private boolean verify(ITabs.TabListener listener)
    {
        if (listener != null) {
            return true;
        }
        return false;
    }

    /**
     * The instance is created when Holder is first touched by getInstance, and JVM class
     * initialisation makes that creation thread-safe.
     */
    private static class Holder {
        private static final HMTabsSubscriber instance = new HMTabsSubscriber();
    }
}
