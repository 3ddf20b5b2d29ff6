package com.samsung.android.esimmanager.subscription.uimediator.message.data;

public enum CheckServiceType {
    SERVICE_CONFIG, SERVICE_CONFIG_OFFLINE, CHECK_ONE_NUMBER
}
