/*
 * Holds the fields of an OAuth authorization-code token request, serialised under the keys
 * grant_type, code, redirect_uri and client_id. make rejects any null argument before it calls the
 * private constructor. grantType is always authorization_code because no code changes it. Unlike
 * the other requests in this package, make returns a single object and not a list.
 */
package com.samsung.android.esimmanager.subscription.rest.ericsson.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OAuthTokenRequest {

    @SerializedName("grant_type")
    @Expose
    private String grantType = "authorization_code";
    @SerializedName("code")
    @Expose
    private String code;
    @SerializedName("redirect_uri")
    @Expose
    private String redirectUri;
    @SerializedName("client_id")
    @Expose
    private String clientId;

    private OAuthTokenRequest(String code, String redirectUri, String clientId) {
        this.code = code;
        this.redirectUri = redirectUri;
        this.clientId = clientId;
    }

    /**
     * The checks run in the order code, redirectUri, clientId, so the first null among them
     * decides the message. Empty strings are not rejected.
     */
    public static OAuthTokenRequest make(String code, String redirectUri, String clientId) {
        if (code == null) {
            throw new IllegalArgumentException("code is null");
        }
        if (redirectUri == null) {
            throw new IllegalArgumentException("redirectUri is null");
        }
        if (clientId == null) {
            throw new IllegalArgumentException("clientId is null");
        }
        return new OAuthTokenRequest(code, redirectUri, clientId);
    }

    public String getGrantType() {
        return grantType;
    }

    public String getCode() {
        return code;
    }

    public String getClientId() {
        return clientId;
    }

    public String getRedirectUri() {
        return redirectUri;
    }
}
