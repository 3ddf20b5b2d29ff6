package com.samsung.android.esimmanager.subscription.uimediator.message.data;

public enum OperationResult {
    SUCCESS, FAIL
}
