package com.samsung.android.esimmanager.subscription.uimediator.message.data;

public enum ScenarioType {
    ON_DEVICE
}
