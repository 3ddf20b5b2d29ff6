package com.samsung.android.weather.persistence.network.request;

import com.samsung.android.weather.domain.entity.sub.WXUpdateCheckInfo;
import com.samsung.android.weather.domain.entity.web.WXWebBanners;
import com.samsung.android.weather.domain.entity.web.WXWebProvisioning;
import com.samsung.android.weather.persistence.network.WXAppUpdateRequestHelper;
import com.samsung.android.weather.persistence.network.WXBannersRequestHelper;
import com.samsung.android.weather.persistence.network.WXRetrofitException;
import com.samsung.android.weather.persistence.source.remote.mapper.BannerMapperImpl;
import com.samsung.android.weather.persistence.source.remote.mapper.StoreMapperImpl;

import io.reactivex.Single;

/**
 * Makes the store and banner request helpers. No store or banner server address is configured in
 * this build, so their requests fail with a network WXRetrofitException, which the callers' error
 * paths take.
 */
public class WXRequestHelperFactory {
    private WXRequestHelperFactory() {
    }

    private static WXRetrofitException unserved(String server) {
        return new WXRetrofitException("no " + server + " server configured", WXRetrofitException.Kind.NETWORK, null, null);
    }

    public static WXAppUpdateRequestHelper createAppUpdateRequestHelper(StoreMapperImpl mapper) {
        return (packageName, model, versionCode, mcc, csc, salesCode, pdType) ->
                Single.<WXUpdateCheckInfo>error(unserved("app store"));
    }

    public static WXBannersRequestHelper createBannersRequestHelper(BannerMapperImpl mapper) {
        return new WXBannersRequestHelper() {
            @Override
            public Single<WXWebProvisioning> provisioning() {
                return Single.error(unserved("banner"));
            }

            @Override
            public Single<WXWebBanners> getBanners(String countryIso, String notifyId) {
                return Single.error(unserved("banner"));
            }
        };
    }
}
