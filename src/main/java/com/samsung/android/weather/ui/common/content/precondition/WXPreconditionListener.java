package com.samsung.android.weather.ui.common.content.precondition;

/**
 * Hears whether all conditions came to hold; from is who started the check.
 */
public interface WXPreconditionListener {
    void onSuccess(int from);

    void onError(int reason, int from);
}
