package com.samsung.accessory.goproviders.shealthproviders.plugintracker.cache;

import android.os.SystemClock;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A cache of at most maxSize entries, least recently used dropped first, whose entries are
 * forgotten expireMillis after they were put.
 */
public class ExpirableLruCache<K, V> {
    private final long mExpireMillis;
    private final LinkedHashMap<K, V> mValues;
    private final Map<K, Long> mPutTimes = new LinkedHashMap<>();

    public ExpirableLruCache(final int maxSize, long expireMillis) {
        mExpireMillis = expireMillis;
        mValues = new LinkedHashMap<K, V>(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
                if (size() > maxSize) {
                    mPutTimes.remove(eldest.getKey());
                    return true;
                }
                return false;
            }
        };
    }

    public synchronized V get(K key) {
        Long putTime = mPutTimes.get(key);
        if (putTime == null) {
            return null;
        }
        if (SystemClock.elapsedRealtime() - putTime >= mExpireMillis) {
            mValues.remove(key);
            mPutTimes.remove(key);
            return null;
        }
        return mValues.get(key);
    }

    public synchronized void put(K key, V value) {
        mPutTimes.put(key, SystemClock.elapsedRealtime());
        mValues.put(key, value);
    }
}
