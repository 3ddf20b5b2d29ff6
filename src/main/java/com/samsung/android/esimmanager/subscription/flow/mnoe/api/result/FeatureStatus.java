package com.samsung.android.esimmanager.subscription.flow.mnoe.api.result;

/**
 * Whether a feature (call forking, message or log sync) is offered.
 */
public enum FeatureStatus {
    UNKNOWN(-1), NOT_SUPPORTED(0), SUPPORTED(1);

    private final int mValue;

    FeatureStatus(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * The constant of that value, or the first constant (UNKNOWN where there is one).
     */
    public static FeatureStatus get(int value) {
        for (FeatureStatus item : values()) {
            if (item.mValue == value) {
                return item;
            }
        }
        return values()[0];
    }
}
