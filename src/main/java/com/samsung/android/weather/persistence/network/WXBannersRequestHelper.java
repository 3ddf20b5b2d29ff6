package com.samsung.android.weather.persistence.network;

import com.samsung.android.weather.domain.entity.web.WXWebBanners;
import com.samsung.android.weather.domain.entity.web.WXWebProvisioning;

import io.reactivex.Single;

/**
 * The requests for web banners.
 */
public interface WXBannersRequestHelper {
    Single<WXWebProvisioning> provisioning();

    Single<WXWebBanners> getBanners(String countryIso, String notifyId);
}
