package com.samsung.android.esimmanager.subscription.auth.oauth2;

import com.samsung.android.esimmanager.subscription.rest.RestBase;

/**
 * OAuth 2.0 authorization code flow: the user signs in on the operator's page, the code is traded
 * for tokens.
 */
public interface OAuth2Service {
    void executeOAuth2();

    void requestToken(String authorizationCode);

    void setRestBase(RestBase restBase);
}
