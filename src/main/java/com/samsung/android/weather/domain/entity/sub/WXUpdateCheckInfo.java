package com.samsung.android.weather.domain.entity.sub;

/**
 * What the app store answers to an update check: 0 no update, 1 not sold here, 2 an update,
 * 3 an update that must be installed.
 */
public class WXUpdateCheckInfo {
    private final int mResultCode;

    public WXUpdateCheckInfo(int resultCode) {
        mResultCode = resultCode;
    }

    public int getResultCode() {
        return mResultCode;
    }
}
