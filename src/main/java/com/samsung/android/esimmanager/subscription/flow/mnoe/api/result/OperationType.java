package com.samsung.android.esimmanager.subscription.flow.mnoe.api.result;

/**
 * Kind of ManageSubscription operation.
 */
public enum OperationType {
    SUBSCRIBE(0), UNSUBSCRIBE(1), CHANGE_SUBSCRIPTION(2);

    private final int mValue;

    OperationType(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * The constant of that value, or the first constant (UNKNOWN where there is one).
     */
    public static OperationType get(int value) {
        for (OperationType item : values()) {
            if (item.mValue == value) {
                return item;
            }
        }
        return values()[0];
    }
}
