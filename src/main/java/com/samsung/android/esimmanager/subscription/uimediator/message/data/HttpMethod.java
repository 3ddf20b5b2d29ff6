package com.samsung.android.esimmanager.subscription.uimediator.message.data;

public enum HttpMethod {
    GET, POST
}
