package com.samsung.android.esimmanager.subscription.rest.ericsson.model;

/**
 * Answer to the EAP-AKA identity: the challenge comes in aka-challenge (response code 1003).
 */
public class InitialResponse extends ResponseBase {
}
