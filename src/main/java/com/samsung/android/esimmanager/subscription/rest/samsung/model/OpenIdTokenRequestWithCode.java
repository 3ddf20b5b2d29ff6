/*
 * Holds the redirect URL, authorization code and state for a token request. One factory requires a
 * non-null code, and the one-argument factory leaves code and state null when only the redirect is
 * known. The redirect URL can be replaced later through SetOpenIdRedirectUrl, which logs the old
 * and new values.
 */
package com.samsung.android.esimmanager.subscription.rest.samsung.model;

import com.samsung.android.esimmanager.subscription.util.SubsLog;

public class OpenIdTokenRequestWithCode {

    private String redirectUrl;

    private String code;

    private String state;

    /**** Getter ****/
    public String getRedirectUrl() {
        return redirectUrl;
    }

    public String getCode() {
        return code;
    }

    public String getState() {
        return state;
    }

    private OpenIdTokenRequestWithCode(final String redirectUrl, final String code, final String state) {
        this.redirectUrl = redirectUrl;
        this.code = code;
        this.state = state;
    }

    public static OpenIdTokenRequestWithCode make(final String redirectUrl, final String code, final String state) throws IllegalArgumentException {
        // Only code is checked, so redirectUrl and state may be null. The message says
        // authorizationCode even though the parameter is named code.
        if (code == null) {
            throw new IllegalArgumentException("authorizationCode is null");
        }

        return new OpenIdTokenRequestWithCode(redirectUrl, code, state);
    }

    /**
     * Produces an instance whose getCode and getState both return null.
     */
    public static OpenIdTokenRequestWithCode make(final String redirectUrl) throws IllegalArgumentException {
        return new OpenIdTokenRequestWithCode(redirectUrl, null, null);
    }

    public void SetOpenIdRedirectUrl(final String url) {
        SubsLog.d("OpenIdRedirectUrl set : " + redirectUrl + " => " + url);
        redirectUrl = url;
    }
}
