package com.samsung.android.bixbywatch.domain.callback;

/**
 * Callback types of the repositories; T is the listener type of a repository that has one.
 */
public interface BaseCallback<T> {

    interface Callback<T> {
        void onSuccess(T result);

        void onError(Exception e);
    }

    interface VoidCallback {
        void onSuccess();

        void onError(Exception e);
    }
}
