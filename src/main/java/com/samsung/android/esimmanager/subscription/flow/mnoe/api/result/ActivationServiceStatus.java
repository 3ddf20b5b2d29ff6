package com.samsung.android.esimmanager.subscription.flow.mnoe.api.result;

/**
 * Service state of a watch profile.
 */
public enum ActivationServiceStatus {
    UNKNOWN(0), ACTIVATED(1), ACTIVATING(2), DEACTIVATED(3), DEACTIVATED_NO_REUSE(4);

    private final int mValue;

    ActivationServiceStatus(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * The constant of that value, or the first constant (UNKNOWN where there is one).
     */
    public static ActivationServiceStatus get(int value) {
        for (ActivationServiceStatus item : values()) {
            if (item.mValue == value) {
                return item;
            }
        }
        return values()[0];
    }
}
