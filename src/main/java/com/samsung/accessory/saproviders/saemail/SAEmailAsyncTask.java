package com.samsung.accessory.saproviders.saemail;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * A background task of the e-mail settings: doInBackground runs on the shared pool, onSuccess on the
 * main thread unless the task was cancelled. Its Tracker cancels every task it still holds.
 */
public abstract class SAEmailAsyncTask<Params, Progress, Result> {
    private final Tracker mTracker;
    private final AsyncTask<Params, Progress, Result> mInnerTask = new AsyncTask<Params, Progress, Result>() {
        @Override
        protected Result doInBackground(Params... params) {
            return SAEmailAsyncTask.this.doInBackground(params);
        }

        @Override
        protected void onPostExecute(Result result) {
            unregister();
            onSuccess(result);
        }

        @Override
        protected void onCancelled(Result result) {
            unregister();
        }
    };

    public static class Tracker {
        private final List<SAEmailAsyncTask<?, ?, ?>> mTasks = new ArrayList<>();

        synchronized void add(SAEmailAsyncTask<?, ?, ?> task) {
            mTasks.add(task);
        }

        synchronized void remove(SAEmailAsyncTask<?, ?, ?> task) {
            mTasks.remove(task);
        }

        /** Cancels every running task, interrupting its thread. */
        public void cancellAllInterrupt() {
            List<SAEmailAsyncTask<?, ?, ?>> tasks;
            synchronized (this) {
                tasks = new ArrayList<>(mTasks);
                mTasks.clear();
            }
            for (SAEmailAsyncTask<?, ?, ?> task : tasks) {
                task.mInnerTask.cancel(true);
            }
        }
    }

    public SAEmailAsyncTask(Tracker tracker) {
        mTracker = tracker;
    }

    @SafeVarargs
    public final void executeParallel(Params... params) {
        if (mTracker != null) {
            mTracker.add(this);
        }
        mInnerTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

    private void unregister() {
        if (mTracker != null) {
            mTracker.remove(this);
        }
    }

    protected abstract Result doInBackground(Params... params);

    protected void onSuccess(Result result) {
    }
}
