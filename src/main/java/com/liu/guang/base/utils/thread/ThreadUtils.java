package com.liu.guang.base.utils.thread;

/**
 * The SDK's names for the shared UI handler and work thread of com.belrovex.ss.tools.ThreadUtils,
 * whose removeFromUiThread and runInWorkThreadDelay are inherited as they are.
 */
public class ThreadUtils extends com.belrovex.ss.tools.ThreadUtils {

    /**
     * Runs inline when already on the UI thread, otherwise posts to it.
     */
    public static void runInUIThread(Runnable r) {
        runInUiThread(r);
    }

    /**
     * With runNow false the runnable is always posted, even from the UI thread.
     */
    public static void runInUIThread(Runnable r, boolean runNow) {
        if (runNow) {
            runInUiThread(r);
        } else {
            runInUiThreadDelay(r, 0);
        }
    }

    public static void runInUIThreadDelayed(Runnable r, long delayMills) {
        runInUiThreadDelay(r, delayMills);
    }

    /**
     * Always queues on the one shared work thread, whatever thread calls.
     */
    public static void runInGlobalWorkThread(Runnable r) {
        runInWorkThreadDelay(r, 0);
    }

    public static void runInGlobalWorkThreadDelay(Runnable r, long delayMills) {
        runInWorkThreadDelay(r, delayMills);
    }
}
