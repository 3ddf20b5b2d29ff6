package com.samsung.android.esimmanager.subscription.uimediator.message;

public class CancelSubscriptionResponse extends Response {
}
