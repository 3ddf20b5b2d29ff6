package com.samsung.android.gearoplugin.util;

import java.util.Map;

/**
 * Map.getOrDefault for maps of any API level: the value of the key, or the default when the key is absent or maps to null.
 */
public class MapCompat {
    public static <K, V> V getOrDefault(Map<K, V> map, K key, V defaultValue) {
        V value = map.get(key);
        return value != null ? value : defaultValue;
    }
}
