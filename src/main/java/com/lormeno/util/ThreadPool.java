/*
 * Runs submitted tasks on one shared executor. It keeps up to 6 core threads and adds threads up
 * to 11 only when the 10-slot queue is full; idle extra threads end after 29 seconds. When all 11
 * threads are busy and the queue is full, CallerRunsPolicy runs the task on the thread that
 * submitted it. So execute may do the work on the caller's thread instead of rejecting the task.
 */
package com.lormeno.util;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPool {

    private static int corePoolSize = 6;
    private static int maxPoolSize = 11;
    private static int keepAliveSeconds = 29;
    private static BlockingQueue<Runnable> workQueue = new ArrayBlockingQueue<>(10);

    private static ThreadFactory threadFactory = new ThreadFactory() {

        private final AtomicInteger threadNumber = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            // Numbers the threads from a counter that starts at 0, giving names such as
            // "ThreadPool thread:0".
            return new Thread(r, "ThreadPool thread:" + threadNumber.getAndIncrement());
        }
    };

    private static ThreadPoolExecutor executor = new ThreadPoolExecutor(
            corePoolSize,
            maxPoolSize,
            keepAliveSeconds,
            TimeUnit.SECONDS,
            workQueue,
            threadFactory, new ThreadPoolExecutor.CallerRunsPolicy()
    );


    public static void execute(Runnable runnable){
        executor.execute(runnable);
    }


}
