package com.samsung.android.esimmanager.subscription.flow.mnoe.api.result;

/**
 * Outcome of an EPS request.
 */
public enum Result {
    UNKNOWN(-1), SUCCESS(1000), FAILURE(1001);

    private final int mValue;

    Result(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * The constant of that value, or the first constant (UNKNOWN where there is one).
     */
    public static Result get(int value) {
        for (Result item : values()) {
            if (item.mValue == value) {
                return item;
            }
        }
        return values()[0];
    }
}
