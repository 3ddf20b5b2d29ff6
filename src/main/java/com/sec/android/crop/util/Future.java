package com.sec.android.crop.util;

/**
 * Handle of a job submitted to a {@link ThreadPool}.
 */
public interface Future<T> {
    void cancel();

    boolean isCancelled();

    boolean isDone();

    /** Waits for the job and returns its result (null when it was cancelled or failed). */
    T get();

    void waitDone();
}
