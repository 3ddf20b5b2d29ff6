package com.samsung.android.esimmanager.subscription.uimediator.message.data;

public enum ServiceStatus {
    NEED, NEED_TO_SUBSCRIBE, NOT_SUBSCRIBED, ACTIVATING, ACTIVATED, DEACTIVATED
}
