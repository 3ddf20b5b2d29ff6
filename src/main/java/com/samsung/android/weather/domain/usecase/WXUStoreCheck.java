package com.samsung.android.weather.domain.usecase;

import io.reactivex.Single;

/**
 * Asks the app store whether this version has an update, and keeps the answer as FORCED_UPDATE.
 */
public class WXUStoreCheck {
    private static final WXUStoreCheck INSTANCE = new WXUStoreCheck();

    public static WXUStoreCheck get() {
        return INSTANCE;
    }

    /** Emits the store's result code (see WXUpdateCheckInfo). */
    public Single<Integer> checkUpdateExist(String versionName, String mnc, String mcc, int storeServerType) {
        return WXUsecase.getInjection().provideRemoteRepository()
                .getAppUpdateInfo(mcc, mnc, storeServerType)
                .map(info -> info.getResultCode())
                .doOnSuccess(code -> WXUSetting.get().setValue("FORCED_UPDATE", code));
    }
}
