package com.samsung.android.numbersync.restapimanager.restapiinterfaces;

import com.samsung.android.numbersync.restapimanager.commonmodels.ErrorResponse;

/**
 * Result of one REST call.
 */
public interface RestApiCallback<T> {
    void onSuccess(T result);

    void onFailure(ErrorResponse errorResponse);
}
