package com.samsung.android.esimmanager.subscription.rest.ericsson.model;

public class ManagePushTokenResponse extends ResponseBase {
}
