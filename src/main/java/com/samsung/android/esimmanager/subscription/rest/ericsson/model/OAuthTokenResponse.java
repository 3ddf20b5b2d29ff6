package com.samsung.android.esimmanager.subscription.rest.ericsson.model;

import com.google.gson.annotations.SerializedName;

import lombok.Getter;

/**
 * OAuth 2.0 token answer (RFC 6749, section 5.1).
 */
@Getter
public class OAuthTokenResponse {
    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("token_type")
    private String tokenType;
    @SerializedName("expires_in")
    private long expiresIn;
    @SerializedName("refresh_token")
    private String refreshToken;
}
