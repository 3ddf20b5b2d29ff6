package com.samsung.android.numbersync.authentication.model;

/**
 * Error that the refresh-token call returned, under the names of its JSON answer.
 */
public class NumberSyncUpdateTokenFailedInfo {
    public String error;
    public String error_description;
}
