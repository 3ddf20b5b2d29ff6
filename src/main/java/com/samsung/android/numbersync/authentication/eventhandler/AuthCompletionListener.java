package com.samsung.android.numbersync.authentication.eventhandler;

import com.samsung.android.numbersync.authentication.model.NumberSyncAuthInfo;
import com.att.cso.numbersync.MKapp.halo.pojo.ErrorResponse;

/**
 * Told when a NumberSync sign-in ends, with its tokens or its error, and of the new tokens of a
 * sign-in that replaced a refused token refresh.
 */
public interface AuthCompletionListener {
    void onComplete(NumberSyncAuthInfo accessTokenObj, ErrorResponse error);

    void onGettingNewAccessToken(NumberSyncAuthInfo accessTokenInfo);
}
