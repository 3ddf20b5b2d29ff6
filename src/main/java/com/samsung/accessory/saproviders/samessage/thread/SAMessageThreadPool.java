/*
 * Provides one process-wide executor for message work, with named, non-daemon, normal-priority
 * threads. The pool is built when the class loads and is shared by every caller of
 * getThreadPool().
 */
package com.samsung.accessory.saproviders.samessage.thread;

import com.samsung.accessory.saproviders.samessage.debug.Log;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class SAMessageThreadPool {
    private static final String TAG = "GM/SAMessageThreadPool";

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * The core size is the CPU count minus one, kept between 2 and 4. For example, 8 CPUs gives
     * min(7,4)=4, so 4 threads, and 1 CPU gives min(0,4)=0, which is raised to 2.
     */
    private static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT-1, 4));
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;

    /**
     * The unit is seconds, set in the constructor call below, and it applies to idle threads above
     * the core size.
     */
    private static final long KEEP_ALIVE_TIME = 1L;
    private static final String THREAD_POOL_NAME_MESSAGE = "samessage";

    /**
     * A {@link ThreadFactory} implementation to create threads for the message category.
     */
    private static class MessageThreadFactory implements ThreadFactory {
        /**
         * Numbering starts at 1, so threads are named samessage-t-1, samessage-t-2 and so on, and
         * the atomic counter keeps the names distinct under concurrent creation.
         */
        private final AtomicInteger mThreadNumber = new AtomicInteger(1);
        private final String mNamePrefix;
        private final int mPriority;
        private final ThreadGroup mGroup;

        MessageThreadFactory(String name) {
            this(name, Thread.NORM_PRIORITY);
        }

        MessageThreadFactory(String name, int priority) {
            SecurityManager s = System.getSecurityManager();
            // When a security manager is installed its thread group is used, otherwise the group
            // of the thread that first loads this class.
            this.mGroup = (s != null) ? s.getThreadGroup() :
                    Thread.currentThread().getThreadGroup();
            this.mNamePrefix = name + "-t-";
            this.mPriority = priority;
            Log.i(TAG, "Create MessageThreadPool " + mNamePrefix);
        }

        public Thread newThread(Runnable r) {
            Thread t = new Thread(mGroup, r,
                    mNamePrefix + mThreadNumber.getAndIncrement(), 0);
            // New threads inherit daemon status and priority from the creating thread, so both are
            // reset here to fixed values.
            if (t.isDaemon()) {
                t.setDaemon(false);
            }
            if (t.getPriority() != this.mPriority) {
                t.setPriority(this.mPriority);
            }
            return t;
        }
    }

    private static final ThreadPoolExecutor sSAMessageThreadPool = new ThreadPoolExecutor(CORE_POOL_SIZE,
            MAXIMUM_POOL_SIZE, KEEP_ALIVE_TIME, TimeUnit.SECONDS, new LinkedBlockingQueue(),
            new MessageThreadFactory(THREAD_POOL_NAME_MESSAGE));

    public static ThreadPoolExecutor getThreadPool() {
        return sSAMessageThreadPool;
    }
}
