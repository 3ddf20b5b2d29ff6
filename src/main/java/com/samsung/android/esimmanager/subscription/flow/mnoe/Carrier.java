package com.samsung.android.esimmanager.subscription.flow.mnoe;

/**
 * Carriers that provision through their own EPS app. MOCK is a test EPS app that need not be a
 * system app.
 */
public enum Carrier {
    VERIZON, MOCK
}
