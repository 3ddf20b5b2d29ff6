package com.samsung.android.hostmanager.watchface.messenger;

/**
 * Told after a watch-face request went to the watch: the request's action and its package.
 */
public interface OnSendMessengeListener {
    void onSent(String action, String pkgName);
}
