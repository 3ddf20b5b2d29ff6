/*
 * Runs timed work keyed by a string tag, with one java.util.Timer per tag kept in a static map
 * guarded by mSyncObj. Scheduling under a tag that already has a timer cancels that timer first,
 * so only the latest schedule per tag stays live. Callbacks run on the timer's background thread,
 * not on the caller's.
 */
package com.samsung.android.gearoplugin.service.Util;

import com.samsung.android.gearoplugin.service.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ScheduleExecutor {
    final static String TAG = "ScheduleExecutor";
    static Map<String, Timer> mTimerMap = new HashMap<String, Timer>();
    static Object mSyncObj = new Object();

    /**
     * run returns true once the polled work is finished; onDone then receives false, or true when
     * the timeout ended polling.
     */
    public interface ScheduleTask {
        boolean run(long elapsedTime);

        void onDone(boolean timeout);
    }

    public interface DelayTask {
        boolean run();
    }

    /**
     * Polls task.run every period after delay until it returns true or the timeout passes, then
     * drops the timer and calls onDone once. Timeout is checked before each run, so with timeout
     * 1000, delay 0 and period 300 the task runs near 0, 300, 600 and 900 ms and onDone(true)
     * comes near 1200 ms unless a run succeeded first.
     */
    public static void schedule(final String tag, long delay, long period, final long timeout, final ScheduleTask task) {

        final Timer timer = createNewTimer(tag);

        final long startTime = System.currentTimeMillis();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // abs keeps the elapsed time non-negative if the wall clock is set back.
                long elapsedTime = Math.abs(System.currentTimeMillis() - startTime);
                if (timeout <= elapsedTime) { // Timeout
                    removeTimer(tag, timer);
                    Log.d(TAG, tag + " onDone - Timeout");
                    task.onDone(true);
                } else if (task.run(elapsedTime)) {
                    removeTimer(tag, timer);
                    Log.d(TAG, tag + " onDone - Success");
                    task.onDone(false);
                }
            }
        }, delay, period);
    }

    /**
     * One-shot run; the timer stays in the map afterwards, so hasScheduled keeps reporting true
     * for the tag until cancelSchedule or a new schedule replaces it.
     */
    public static void executeDelayed(final String tag, long delayed, final Runnable task) {

        Timer timer = createNewTimer(tag);

        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Log.d(TAG, tag + " onDone - Timeout");
                task.run();
            }
        }, delayed);
    }


    public static void cancelSchedule(String tag) {
        removeTimer(tag);
    }

    public static boolean hasScheduled(String tag) {
        boolean contains;
        synchronized (mSyncObj) {
            contains = mTimerMap.containsKey(tag);
        }
        Log.i(TAG, "hasScheduled - " + tag + ": " + contains);
        return contains;
    }

    private static Timer createNewTimer(String tag) {
        synchronized (mSyncObj) {
            Timer timer = mTimerMap.get(tag);
            if (timer != null) {
                timer.cancel();
                mTimerMap.remove(tag);
            }
            timer = new Timer();
            mTimerMap.put(tag, timer);
            Log.i(TAG, "createNewTimer - " + tag);

            return timer;
        }
    }

    private static void removeTimer(String tag) {
        synchronized (mSyncObj) {
            Timer timer = mTimerMap.get(tag);
            if (timer != null) {
                timer.cancel();
                mTimerMap.remove(tag);
                Log.i(TAG, " removeTimer - " + tag);
            }
        }
    }

    /**
     * Drops the map entry only if it still points at this timer, so a newer timer created under
     * the same tag is kept; this timer is cancelled either way.
     */
    private static void removeTimer(String tag, Timer timer) {
        synchronized (mSyncObj) {
            if (mTimerMap.get(tag) == timer) {
                mTimerMap.remove(tag);
                Log.i(TAG, " removeTimer - " + tag);
            }
        }
        timer.cancel();
    }
}
