// Stand-in for the carrier's Halo sign-in SDK (a sign-in service, not rebuilt): it keeps the
// settings it is set up with; the environment goes to the HaloX SDK core that picks the endpoints.
package com.att.cso.numbersync.MKapp.halo.core;

import android.content.Context;

import com.att.cso.numbersync.MKapp.halo.authentication.TokenAuthenticationListener;
import com.att.cso.numbersync.MKapp.halo.pojo.ErrorResponse;
import com.att.halox.common.base.HaloXCommonCore;
import com.att.halox.common.beans.XEnv;

public class EAPAuthnSDK {
    private static final EAPAuthnSDK INSTANCE = new EAPAuthnSDK();

    private Context context;
    private String clientId;
    private TokenAuthenticationListener listener;

    public static EAPAuthnSDK getEAPAuthnInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, String clientId, XEnv environment, TokenAuthenticationListener listener) {
        this.context = context.getApplicationContext();
        this.clientId = clientId;
        HaloXCommonCore.xEnv = environment;
        this.listener = listener;
    }

    /**
     * Starts the carrier sign-in. The sign-in service is not rebuilt: the stand-in answers the
     * listener that it is unavailable, with an error body shaped as the service's.
     */
    public void authenticate() {
        if (listener != null) {
            listener.onFailure(new ErrorResponse(
                    "{\"response\":{\"error\":\"unavailable\",\"error_description\":\"sign-in service not available\"}}"));
        }
    }
}
