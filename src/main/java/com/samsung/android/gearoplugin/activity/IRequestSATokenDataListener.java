package com.samsung.android.gearoplugin.activity;

/**
 * Told whether a Samsung account token request succeeded; the token is then in the
 * "PrefSamsungPay" preferences.
 */
public interface IRequestSATokenDataListener {
    void onSATokenDataResponse(boolean isSuccess);
}
