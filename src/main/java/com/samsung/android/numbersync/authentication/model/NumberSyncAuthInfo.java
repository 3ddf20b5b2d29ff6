package com.samsung.android.numbersync.authentication.model;

/**
 * Tokens of a finished NumberSync sign-in, and the server they are for.
 */
public class NumberSyncAuthInfo {
    public String accessToken;
    public String refreshToken;
    public String fqdnUrl;
    public String token_endpoint;
}
