package com.samsung.android.esimmanager.subscription.uimediator.message;

public class DeleteTokenRequest {
}
