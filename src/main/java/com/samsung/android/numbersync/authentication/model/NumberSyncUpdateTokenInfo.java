package com.samsung.android.numbersync.authentication.model;

/**
 * Tokens that the refresh-token call returned, under the names of its JSON answer.
 */
public class NumberSyncUpdateTokenInfo {
    public String access_token;
    public String refresh_token;
}
