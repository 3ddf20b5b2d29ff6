package com.samsung.android.esimmanager.subscription.uimediator.message.data;

public enum ChangeSubscriptionType {
    SUBSCRIBE, CHANGE_SUBSCRIPTION, UNSUBSCRIBE
}
