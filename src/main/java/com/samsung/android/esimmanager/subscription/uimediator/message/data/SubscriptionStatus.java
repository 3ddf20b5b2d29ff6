package com.samsung.android.esimmanager.subscription.uimediator.message.data;

public enum SubscriptionStatus {
    NO_DATA, NEED_TO_SUBSCRIBE, ALREADY_SUBSCRIBED, NO_REUSE
}
