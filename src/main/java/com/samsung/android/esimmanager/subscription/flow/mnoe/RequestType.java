package com.samsung.android.esimmanager.subscription.flow.mnoe;

/**
 * The EPS operations, in the order a subscription runs them.
 */
public enum RequestType {
    CHECK_ELIGIBILITY, ACQUIRE_CONFIGURATION, MANAGE_SUBSCRIPTION
}
