package com.samsung.android.weather.domain.source.local;

/**
 * The weather settings, by key.
 */
public interface WXSettingLocalDataSource {
    /** The setting's value, or null when it has none. */
    Object getSettingInfo(String key);

    /** The number of settings changed. */
    int updateSettingInfo(String key, Object value);
}
