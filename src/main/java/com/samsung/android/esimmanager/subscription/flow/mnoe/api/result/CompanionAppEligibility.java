package com.samsung.android.esimmanager.subscription.flow.mnoe.api.result;

/**
 * Whether the companion app may subscribe a watch.
 */
public enum CompanionAppEligibility {
    DISABLED(0), ENABLED(1), INCOMPATIBLE(2);

    private final int mValue;

    CompanionAppEligibility(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * The constant of that value, or the first constant (UNKNOWN where there is one).
     */
    public static CompanionAppEligibility get(int value) {
        for (CompanionAppEligibility item : values()) {
            if (item.mValue == value) {
                return item;
            }
        }
        return values()[0];
    }
}
