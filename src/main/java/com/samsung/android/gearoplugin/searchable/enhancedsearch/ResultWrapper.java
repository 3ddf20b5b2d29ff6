package com.samsung.android.gearoplugin.searchable.enhancedsearch;

/**
 * An item that a fuzzy search kept, with how far its text is from the query (0 = contains it).
 */
public class ResultWrapper<T> {
    private final T mMainObject;
    final int mDistance;

    ResultWrapper(T mainObject, int distance) {
        mMainObject = mainObject;
        mDistance = distance;
    }

    public T getMainObejct() {
        return mMainObject;
    }
}
