package com.samsung.android.esimmanager.subscription.flow.mnoe.api.result;

/**
 * What ManageSubscription asks for next.
 */
public enum SubscriptionResult {
    UNKNOWN(0), USER_TO_SUBSCRIBE(1), DOWNLOAD_PROFILE(2), DONE(3);

    private final int mValue;

    SubscriptionResult(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * The constant of that value, or the first constant (UNKNOWN where there is one).
     */
    public static SubscriptionResult get(int value) {
        for (SubscriptionResult item : values()) {
            if (item.mValue == value) {
                return item;
            }
        }
        return values()[0];
    }
}
