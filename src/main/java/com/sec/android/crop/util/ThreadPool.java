package com.sec.android.crop.util;

import android.util.Log;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs crop jobs (image loading, saving) on worker threads; each job can be cancelled through its
 * {@link Future} and sees that through its {@link JobContext}.
 */
public class ThreadPool {
    private static final String TAG = "ThreadPool";
    private static final int CORE_POOL_SIZE = 4;
    private static final int MAX_POOL_SIZE = 8;
    private static final int KEEP_ALIVE_TIME = 10; // seconds

    public interface Job<T> {
        T run(JobContext jc);
    }

    public interface JobContext {
        boolean isCancelled();

        void setCancelListener(CancelListener listener);
    }

    public interface CancelListener {
        void onCancel();
    }

    private final Executor mExecutor;

    public ThreadPool() {
        this(CORE_POOL_SIZE, MAX_POOL_SIZE);
    }

    public ThreadPool(int initPoolSize, int maxPoolSize) {
        mExecutor = new ThreadPoolExecutor(initPoolSize, maxPoolSize, KEEP_ALIVE_TIME, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
    }

    /** Starts the job; the listener (may be null) is told when it is done. */
    public <T> Future<T> submit(Job<T> job, FutureListener<T> listener) {
        Worker<T> worker = new Worker<>(job, listener);
        mExecutor.execute(worker);
        return worker;
    }

    public <T> Future<T> submit(Job<T> job) {
        return submit(job, null);
    }

    private static class Worker<T> implements Runnable, Future<T>, JobContext {
        private final Job<T> mJob;
        private final FutureListener<T> mListener;
        private CancelListener mCancelListener;
        private volatile boolean mIsCancelled;
        private boolean mIsDone;
        private T mResult;

        Worker(Job<T> job, FutureListener<T> listener) {
            mJob = job;
            mListener = listener;
        }

        @Override
        public void run() {
            T result = null;
            if (!mIsCancelled) {
                try {
                    result = mJob.run(this);
                } catch (Throwable ex) {
                    Log.w(TAG, "Exception in running a job", ex);
                }
            }
            synchronized (this) {
                mResult = result;
                mIsDone = true;
                notifyAll();
            }
            if (mListener != null) {
                mListener.onFutureDone(this);
            }
        }

        @Override
        public synchronized void cancel() {
            if (mIsCancelled) {
                return;
            }
            mIsCancelled = true;
            if (mCancelListener != null) {
                mCancelListener.onCancel();
            }
        }

        @Override
        public boolean isCancelled() {
            return mIsCancelled;
        }

        @Override
        public synchronized boolean isDone() {
            return mIsDone;
        }

        @Override
        public synchronized T get() {
            waitDone();
            return mResult;
        }

        @Override
        public synchronized void waitDone() {
            while (!mIsDone) {
                try {
                    wait();
                } catch (InterruptedException ex) {
                    Log.w(TAG, "ignore exception", ex);
                }
            }
        }

        @Override
        public synchronized void setCancelListener(CancelListener listener) {
            mCancelListener = listener;
            if (mIsCancelled && mCancelListener != null) {
                mCancelListener.onCancel();
            }
        }
    }
}
