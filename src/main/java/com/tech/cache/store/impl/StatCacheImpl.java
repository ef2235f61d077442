/*
 * Records statistics events in a local store and uploads them in batches. All storage work is
 * handed to StatCacheImplLocal, and this class keeps only a 15-second upload timer on its own
 * handler thread. A new event triggers an upload once 20 rows are waiting; otherwise the timer
 * flushes whatever is left. Server results come back through the two update methods, which mark
 * rows as uploaded or return them to waiting.
 */
package com.tech.cache.store.impl;

import android.os.Handler;

import com.tech.cache.store.StatCachePlugin;
import com.tech.cache.store.StatCacheUtil;
import com.tech.cache.store.StatNetPlugin;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public final class StatCacheImpl implements StatCachePlugin, Runnable, ITime {

    private final StatCacheImplLocal mLocal;

    private Handler mHandler;

    /**
     * True while a timer task is posted. startTime checks and sets it under the lock so at most
     * one task waits at a time, and the task clears it before uploading.
     */
    private volatile boolean mWaitStatRunning;

    // 刷新时间间隔：15s
    private static final long FLUSH_INTERVAL = TimeUnit.SECONDS.toMillis(15);
    // 刷新数量：20
    private static final int FLUSH_COUNT = 20;

    /**
     * INIT (1) is passed below as the flush count, so the startup upload goes out as soon as at
     * least one row is waiting.
     */
    public StatCacheImpl(StatNetPlugin cachePlugin) {
        mLocal = new StatCacheImplLocal(cachePlugin, this);

        mHandler = StatCacheUtil.createHandler("com.android.query.thread.statCache.time");

        // 重置埋点状态
        mLocal.updateCacheEvent();

        // 上传全部数据
        mLocal.uploadCacheEvent(INIT);

        // 启动定时任务
        startTime(INIT);
    }

    @Override
    public void doStatistics(String eventId, JSONObject params) {
        // 保存到数据库
        mLocal.save(eventId, params);

        // 上传数据
        mLocal.uploadCacheEvent(FLUSH_COUNT);

        // 启动定时任务
        startTime(INSERT);
    }

    @Override
    public void flush() {
        mLocal.uploadCacheEvent();
    }

    @Override
    public void uploadImmediate() {
        mLocal.uploadCacheEventImmediate();
    }

    @Override
    public void run() {
        // Cleared before the upload so that, if rows are still pending, the upload can arm the
        // next timer.
        mWaitStatRunning = false;
        // 上传全部数据
        mLocal.uploadCacheEvent();
    }

    @Override
    public void startTime(int type) {
        synchronized (this) {
            // 是否开启等待定时任务
            if (mWaitStatRunning) return;

            mWaitStatRunning = true;
        }

        if (type == UPLOAD_NOW) {
            mHandler.postDelayed(() -> {
                mWaitStatRunning = false;
                mLocal.uploadCacheEventImmediate();
            }, FLUSH_INTERVAL);
        } else {
            mHandler.postDelayed(this, FLUSH_INTERVAL);
        }
    }

    public void updateCacheEvent(JSONObject result) {
        mLocal.updateCacheEvent(result);
    }

    public void updateUnSuccessCacheEvent(JSONObject result) {
        StatCacheUtil.developLog("重置上传失败的埋点状态");
        mLocal.updateUnSuccessCacheEvent(result);
    }

    public void onDestroy() {
        if (mHandler != null) {
            // Left set, so startTime posts nothing to the released handler.
            mWaitStatRunning = true;
            mHandler.removeCallbacksAndMessages(null);
            mHandler.getLooper().quit();
            mHandler = null;
        }
    }
}
