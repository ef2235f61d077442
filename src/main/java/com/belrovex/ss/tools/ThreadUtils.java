/*
 * Routes Runnables to one of three places: the main thread through a lazily built main-looper
 * Handler, a single background HandlerThread named "ThreadUtils" through its own Handler, or a
 * lazily created thread pool. The immediate variants run the task inline when the caller is
 * already on the right kind of thread and post it otherwise, while the delayed variants always
 * post. Removal cancels only tasks still queued on the matching Handler, matched by the same
 * Runnable instance. Null tasks are ignored in every entry point.
 */
package com.belrovex.ss.tools;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadUtils {


    public static void runInUiThread(Runnable r) {
        if (r == null) {
            return;
        }

        // Inline execution finishes before this returns; from another thread the task runs later
        // on the main looper.
        if (isUiThread()) {
            r.run();
        } else {
            getUiHandler().post(r);
        }
    }

    public static void runInUiThreadDelay(Runnable r, long delayMills) {
        if (r == null) {
            return;
        }
        // Always posted, even from the UI thread, so a delay of 0 still defers the task until the
        // current message finishes.
        getUiHandler().postDelayed(r, delayMills);
    }

    public static void removeFromUiThread(Runnable r) {
        if (r == null) {
            return;
        }
        getUiHandler().removeCallbacks(r);
    }

    private static Handler sMainHandler;

    /**
     * Synchronized so concurrent first calls create one Handler.
     */
    private static synchronized Handler getUiHandler() {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }

        return sMainHandler;
    }

    public static void runInWorkThread(Runnable r) {
        if (r == null) {
            return;
        }

        // Mirror of runInUiThread: UI callers hand off to the worker thread, while any other
        // thread, including pool threads, runs the task inline rather than on the shared worker.
        if (isUiThread()) {
            getWorkHandler().post(r);
        } else {
            r.run();
        }

    }

    public static void runInWorkThreadDelay(Runnable r, long delayMills) {
        if (r == null) {
            return;
        }
        getWorkHandler().postDelayed(r, delayMills);
    }


    public static synchronized void removeFromWorkThread(Runnable r) {
        if (r == null) {
            return;
        }
        getWorkHandler().removeCallbacks(r);
    }

    private static HandlerThread sWorkThread;
    private static Handler sWorkHandler;

    /**
     * The thread is started before getLooper, which waits until its looper exists; nothing in this
     * class ever quits it.
     */
    private static synchronized Handler getWorkHandler() {
        if (sWorkHandler == null) {
            sWorkThread = new HandlerThread("ThreadUtils");
            sWorkThread.start();
            sWorkHandler = new Handler(sWorkThread.getLooper());
        }

        return sWorkHandler;
    }


    public static void runInWorkPool(Runnable r) {
        if (r == null) {
            return;
        }

        ThreadPoolExecutor tpe = getThreadPoolExecutor();
        tpe.execute(r);
    }


    private static ThreadPoolExecutor mExecutor;

    private static ThreadPoolExecutor getThreadPoolExecutor() {
        if (mExecutor == null) {
            // Checked once without the lock, then again inside it, so only one executor is built.
            synchronized (ThreadUtils.class) {
                if (mExecutor == null) {
                    // Because the LinkedBlockingQueue is unbounded, extra tasks wait in the queue
                    // instead of starting threads toward the 128 maximum, so at most 5 threads run
                    // and the 30-second idle timeout does not apply to them.
                    mExecutor = new ThreadPoolExecutor(
                            5,
                            128,
                            30L,
                            TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                            new ThreadFactory() {

                                private final AtomicInteger mCount = new AtomicInteger(1);

                                @Override
                                public Thread newThread(Runnable r) {
                                    // Threads are named ThreadPool-1, ThreadPool-2 and so on in
                                    // creation order.
                                    return new Thread(r, "ThreadPool" + '-' + mCount.getAndIncrement());
                                }
                            });
                }
            }
        }

        return mExecutor;
    }


    public static boolean isUiThread() {
        // myLooper is null on threads without a looper, so those threads compare as not UI.
        return Looper.getMainLooper() == Looper.myLooper();
    }

}
