package com.sec.android.crop.util;

/**
 * Told on the worker thread when a submitted job has finished or was cancelled.
 */
public interface FutureListener<T> {
    void onFutureDone(Future<T> future);
}
