package com.samsung.android.esimmanager.subscription.uimediator.message;

/**
 * Receives the response to one UIMediator request.
 */
public interface CallbackResponse<T> {
    void onResponse(T response);
}
