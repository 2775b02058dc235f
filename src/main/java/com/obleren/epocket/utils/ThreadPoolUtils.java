/*
 * Builds fixed-size ThreadPoolExecutors whose task order depends on the queue chosen: the
 * LinkedBlockingQueue hands out tasks first in, first out, while the LIFO deque hands out the
 * newest first. Each executor gets its own NamedThreadFactory. It numbers pools with a static
 * counter and threads with a per-factory counter, and gives every thread the same clamped
 * priority, non-daemon status and the creating thread's group.
 */
package com.obleren.epocket.utils;

import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.assist.deque.LIFOLinkedBlockingDeque;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Thread pools with named threads.
 */
public class ThreadPoolUtils {

    private ThreadPoolUtils() {
    }

    /**
     * A fixed pool of threadPoolSize threads of the given priority (clamped to
     * Thread.MIN_PRIORITY..MAX_PRIORITY); FIFO runs tasks in the order they come, LIFO the newest
     * first. Threads are named "pool-N" + threadNamePrefix + "M".
     */
    public static Executor createExecutor(int threadPoolSize, int threadPriority,
                                          QueueProcessingType tasksProcessingType, String threadNamePrefix) {
        boolean lifo = tasksProcessingType == QueueProcessingType.LIFO;
        BlockingQueue<Runnable> taskQueue =
                lifo ? new LIFOLinkedBlockingDeque<Runnable>() : new LinkedBlockingQueue<Runnable>();
        // Core and maximum size are equal and keep-alive is 0, so the pool stays at threadPoolSize
        // threads; extra tasks wait in the queue.
        return new ThreadPoolExecutor(threadPoolSize, threadPoolSize, 0L, TimeUnit.MILLISECONDS, taskQueue,
                new NamedThreadFactory(threadPriority, threadNamePrefix));
    }

    private static class NamedThreadFactory implements ThreadFactory {
        /**
         * Shared by all factories, so each executor created gets the next pool number.
         */
        private static final AtomicInteger poolNumber = new AtomicInteger(1);

        private final ThreadGroup group;
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final String namePrefix;
        private final int threadPriority;

        NamedThreadFactory(int threadPriority, String threadNamePrefix) {
            this.threadPriority = Math.max(Thread.MIN_PRIORITY, Math.min(Thread.MAX_PRIORITY, threadPriority));
            group = Thread.currentThread().getThreadGroup();
            // e.g. the second factory made with prefix "-img-" names its threads pool-2-img-1,
            // pool-2-img-2; a null prefix uses "-thread-".
            namePrefix = "pool-" + poolNumber.getAndIncrement() + (threadNamePrefix == null ? "-thread-" : threadNamePrefix);
        }

        @Override
        public Thread newThread(Runnable r) {
            // Stack size 0 lets the platform choose. A new thread inherits daemon status from its
            // creator, so it is reset to non-daemon.
            Thread t = new Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0);
            if (t.isDaemon()) {
                t.setDaemon(false);
            }
            t.setPriority(threadPriority);
            return t;
        }
    }
}
