package com.samsung.android.weather.persistence.network;

import com.samsung.android.weather.domain.entity.sub.WXUpdateCheckInfo;

import io.reactivex.Single;

/**
 * The update check request to the app store's server.
 */
public interface WXAppUpdateRequestHelper {
    Single<WXUpdateCheckInfo> checkAppsUpdate(String packageName, String model, int versionCode,
                                              String mcc, String csc, String salesCode, int pdType);
}
