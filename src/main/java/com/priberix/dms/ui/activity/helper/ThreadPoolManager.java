/*
 * Creates one shared set of five executors on first use and routes tasks to them through static
 * methods. Repeating work runs at a fixed rate on a one-thread scheduled pool, and general work
 * goes to a cached pool that grows as needed. Order, GPS-upload and log tasks each go to their own
 * single-thread executor, so tasks of one kind run one at a time in the order they were submitted,
 * without blocking the other kinds. Thread names come from NamedThreadFactory with a "Dms-"
 * prefix, and nothing here shuts the executors down.
 */
package com.priberix.dms.ui.activity.helper;

import com.priberix.dms.ui.activity.helper.thread.NamedThreadFactory;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager {
    private static ThreadPoolManager instance;
    private final ScheduledExecutorService scheduledPool;
    private final ExecutorService cachedPool;
    private final ExecutorService orderPool;
    private final ExecutorService gpsPool;
    private final ExecutorService logPool;

    private ThreadPoolManager() {
        scheduledPool = Executors.newScheduledThreadPool(1, new NamedThreadFactory("Dms-" + "pullAppVersion"));
        cachedPool = Executors.newCachedThreadPool(new NamedThreadFactory("Dms-" + "general"));
        orderPool = Executors.newSingleThreadExecutor(new NamedThreadFactory("Dms-" + "operateOrder"));
        gpsPool = Executors.newSingleThreadExecutor(new NamedThreadFactory("Dms-" + "gpsUpload"));
        logPool = Executors.newSingleThreadExecutor(new NamedThreadFactory("Dms-" + "logWrite"));
    }

    public static ThreadPoolManager getInstance(){
        // The second check inside the lock makes sure that concurrent first callers still create
        // only one instance.
        if (null == instance){
            synchronized (ThreadPoolManager.class){
                if (null == instance){
                    instance = new ThreadPoolManager();
                }
            }
        }
        return instance;
    }

    public static ScheduledFuture startScheduleRunnable(Runnable task, long initialDelay, long delay,
                                                        TimeUnit unit) {
        // With a single thread, a slow run delays the next one. If a run throws, later runs are
        // suppressed.
        return getInstance().scheduledPool.scheduleAtFixedRate(task, initialDelay, delay, unit);
    }

    public static Future addTaskToCachedTp(Runnable task) {
        // submit captures any exception in the returned Future, so it shows up only when get() is
        // called.
        return getInstance().cachedPool.submit(task);
    }

    public static Future<Integer> addTaskToCachedTp2(Callable<Integer> task) {
        return getInstance().cachedPool.submit(task);
    }

    public static void addOrderTaskToSingleTp(Runnable task) {
        // execute on a single-thread executor runs order tasks strictly one after another, in
        // submission order.
        getInstance().orderPool.execute(task);
    }

    public static void addGpsUploadTaskToSingleTp(Runnable task) {
        getInstance().gpsPool.execute(task);
    }

    public static void addLogTaskToSingleTp(Runnable task) {
        getInstance().logPool.execute(task);
    }
}
