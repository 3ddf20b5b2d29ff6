package com.samsung.android.esimmanager.subscription.rest.ericsson.model;

/**
 * One entry of the JSON array that an Ericsson entitlement request carries.
 */
public class RequestBase {
}
