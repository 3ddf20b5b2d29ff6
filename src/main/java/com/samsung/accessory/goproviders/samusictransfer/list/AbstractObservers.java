/*
 * Holds observers of type T for subclasses to iterate through the protected list; copy-on-write
 * storage lets iteration proceed while others add or remove.
 */
package com.samsung.accessory.goproviders.samusictransfer.list;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AbstractObservers<T> {
    protected final List<T> mObserver = new CopyOnWriteArrayList<>();

    public void add(final T observer) {
        this.mObserver.add(observer);
    }

    public void remove(final T observer) {
        this.mObserver.remove(observer);
    }

    public void clear() {
        this.mObserver.clear();
    }
}
