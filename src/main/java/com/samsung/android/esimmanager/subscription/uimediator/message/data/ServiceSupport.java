package com.samsung.android.esimmanager.subscription.uimediator.message.data;

public enum ServiceSupport {
    UNKNOWN, SUPPORT, NOT_SUPPORT
}
