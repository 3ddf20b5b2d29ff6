package com.samsung.android.weather.domain.source.local;

import io.reactivex.Maybe;

/**
 * This interface is a Weather Local Data Source Interface.
 * <p>This interface has
 * APIs defined to support CRUD operation to the weather database.</p>
 */
public interface WXJsonLocalDataSource {
    <T> Maybe<T> get(String key, Class<T> classOfT);

    <T> void update(String key, T value);

    /**
     * Entries are addressed by String key; get also takes the class of the stored value.
     */
    int remove(String key);

    boolean isExist(String key);

    void clear();
}
