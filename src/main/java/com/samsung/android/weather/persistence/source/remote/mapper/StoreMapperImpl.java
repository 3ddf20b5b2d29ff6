package com.samsung.android.weather.persistence.source.remote.mapper;

/**
 * Maps the app store's update answer to WXUpdateCheckInfo.
 */
public class StoreMapperImpl {
}
