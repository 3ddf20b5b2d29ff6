/*
 * Runs work on a five-thread pool and delivers each result on the main thread through a Future.
 * run() executes a Task and passes its return value to the Result attached with then(). waitFor()
 * blocks a pool thread until release() or the timeout, then passes whether it timed out. A worker
 * that finishes waits at most 100 ms for then() to attach a callback; if none is attached by then,
 * the result is dropped.
 */
package com.samsung.android.gearoplugin.service.Util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class AsyncExecutor {
    static Handler mHandler = new Handler(Looper.getMainLooper());
    static ExecutorService mExecutorService = Executors.newFixedThreadPool(5);

    public abstract static class Task<T> {
        public abstract T run();
    }
    public static abstract class Result<T> {
        public abstract void onDone(T object);
    }

    public static class Future {
        private Object mSyncObj = new Object();
        private Semaphore mWaitForSema = new Semaphore(0);
        private Semaphore mInitWaitSema = new Semaphore(0); // Wait init callback
        Result mResult;
        boolean mIsRelease = false;

        void waitForResultCallbackIfNecessary() {
            try {
                // A missing callback is not an error: after 100 ms, done() goes on and posts only
                // if mResult is set.
                mInitWaitSema.tryAcquire(1, 100,  TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        /**
         * Releasing the semaphore wakes a done() that is already waiting for this callback.
         */
        public Future then(Result result) {
            mResult = result;
            mInitWaitSema.release();
            return this;
        }

        void done(final Object object) {
            waitForResultCallbackIfNecessary();

            if(mResult != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mResult.onDone(object);
                    }
                });
            }
        }

        void waitFor(long timeout) {
            try {
                // Returns as soon as release() is called, otherwise after timeout milliseconds.
                mWaitForSema.tryAcquire(1, timeout, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        public void release() {
            synchronized (mSyncObj) {
                mIsRelease = true;
            }
            mWaitForSema.release();
        }

        public boolean isTimeout() {
            synchronized (mSyncObj) {
                // True until release() is called, so it also reads true while the wait is still in
                // progress.
                return !mIsRelease;
            }
        }
    }

    public static Future waitFor(final long millis) {
        final Future future = new Future();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                future.waitFor(millis);
                // Passes Boolean true on timeout and false if release() came first; for example,
                // waitFor(500) released at 200 ms delivers false.
                future.done(future.isTimeout());
            }
        };

        mExecutorService.execute(runnable);
        return future;
    }

    public static Future run(final Task task) {
        final Future future = new Future();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                final Object object = task.run();
                future.done(object);
            }
        };

        mExecutorService.execute(runnable);
        return future;
    }
}
