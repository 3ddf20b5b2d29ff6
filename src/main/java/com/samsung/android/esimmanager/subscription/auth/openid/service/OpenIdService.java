package com.samsung.android.esimmanager.subscription.auth.openid.service;

import com.samsung.android.esimmanager.subscription.rest.RestBase;

/**
 * OpenID Connect sign-in on the operator's page, then the access token and the entitlement token.
 */
public interface OpenIdService {
    void executeOpenId();

    void requestAccessToken(OpenIdData openIdData);

    void requestToken(String accessToken);

    void requestErrorUrl(String redirectUrl);

    void setRestBase(RestBase restBase);
}
