package com.samsung.android.gearoplugin.esim.android;

/**
 * Receives what the carrier's web page hands back: an OpenID authorisation (code, state and the
 * redirect URL) or a token of the given type.
 */
public interface LoadUrlListener {
    void sendOpenIDData(String code, String state, String redirectURL);

    void sendUrlData(String tokenType, String openIDToken);
}
