package com.chad.library.b;

/**
 * UI 线程与全局工作线程，由 com.belrovex.ss.tools.ThreadUtils 执行
 */
public class ThreadUtils {

    /**
     * Runs inline on the main thread, otherwise posts to it.
     */
    public static void runInUIThread(Runnable r) {
        com.belrovex.ss.tools.ThreadUtils.runInUiThread(r);
    }

    public static void runInUIThreadDelayed(Runnable r, long delayMills) {
        com.belrovex.ss.tools.ThreadUtils.runInUiThreadDelay(r, delayMills);
    }

    /**
     * Always queued on the one shared worker thread, whatever thread calls.
     */
    public static void runInGlobalWorkThread(Runnable r) {
        com.belrovex.ss.tools.ThreadUtils.runInWorkThreadDelay(r, 0);
    }

    public static void runInGlobalWorkThreadDelay(Runnable r, long delayMills) {
        com.belrovex.ss.tools.ThreadUtils.runInWorkThreadDelay(r, delayMills);
    }
}
