package com.chad.library.b;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 公共缓存线程池，按需动态添加任务
 */
public class CommonCachedExecutors {

    private CommonCachedExecutors() {
    }

    public static void runInThread(Runnable runnable) {
        getInstance().execute(runnable);
    }

    public static CommonCachedExecutors getInstance() {
        return InnerCommonExecutors.COMMON_EXECUTORS;
    }

    private final ExecutorService EXECUTOR_SERVICE = Executors.newCachedThreadPool();

    private static class InnerCommonExecutors {
        private static final CommonCachedExecutors COMMON_EXECUTORS = new CommonCachedExecutors();
    }

    public void execute(Runnable runnable) {
        EXECUTOR_SERVICE.execute(runnable);
    }
}
