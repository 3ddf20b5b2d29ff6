/*
 * Singleton that passes the boot-completed state to its registered listeners. notifyBootCompleted
 * stores the flag and calls every listener. addListener replays the stored flag to the new
 * listener at once, so a listener that registers late still learns the current state. tearDown
 * only drops the instance, so a later getInstance starts with no listeners and the flag false.
 */
package com.samsung.accessory.goproviders.sacallhandler.model;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class SACallServiceEventRepository {

    private static SACallServiceEventRepository sSACallServiceEventRepository = null;

    /**
     * A set backed by ConcurrentHashMap can be iterated while listeners are added or removed
     * without a ConcurrentModificationException.
     */
    private final Set<SACallServiceEventListener> mListeners = Collections
            .newSetFromMap(new ConcurrentHashMap<SACallServiceEventListener, Boolean>(8, 0.9f, 1));

    private boolean mIsBootCompleted = false;

    public static SACallServiceEventRepository getInstance() {
        if (null == sSACallServiceEventRepository) {
            sSACallServiceEventRepository = new SACallServiceEventRepository();
        }

        return sSACallServiceEventRepository;
    }

    public static void tearDown() {
        sSACallServiceEventRepository = null;
    }

    public void addListener(SACallServiceEventListener newListener) {
        if (newListener != null) {
            // Adding a listener that is already present keeps a single entry but still calls it
            // back again.
            mListeners.add(newListener);

            newListener.onBootCompletedStateChanged(mIsBootCompleted);
        }
    }

    public void removeListener(SACallServiceEventListener listenerToRemove) {
        mListeners.remove(listenerToRemove);
    }

    public void notifyBootCompleted(boolean isCompleted) {

        mIsBootCompleted = isCompleted;

        onBootCompletedStateChangedInternal(mIsBootCompleted);
    }

    private void onBootCompletedStateChangedInternal(boolean mIsBootCompleted) {
        for (SACallServiceEventListener listener : mListeners) {
            listener.onBootCompletedStateChanged(mIsBootCompleted);
        }
    }

    public interface SACallServiceEventListener {
        void onBootCompletedStateChanged(boolean isCompleted);
    }

}
