package com.samsung.android.numbersync.authentication.eventhandler;

import com.samsung.android.numbersync.authentication.model.NumberSyncUpdateTokenFailedInfo;
import com.samsung.android.numbersync.authentication.model.NumberSyncUpdateTokenInfo;

/**
 * Told how a refresh of the NumberSync tokens ended.
 */
public interface UpdateRefreshTokenListener {
    void onSuccessRefreshTokenUpdate(NumberSyncUpdateTokenInfo updateTokenInfo);

    void onFailedRefreshTokenUpdate(NumberSyncUpdateTokenFailedInfo updateTokenFailedInfo);
}
