/*
 * Caching statistics controller: each event is stored through StatCacheImplLocal, which uploads
 * once enough rows wait, and a 15-second timer on its own handler thread retries whatever is left.
 * The local side calls startTime back whenever rows are waiting, so the timer keeps rearming until
 * the queue is empty.
 */
package com.liu.guang.framework.statistics.cache.impl;

import android.os.Handler;

import com.liu.guang.framework.statistics.cache.StatCachePlugin;
import com.liu.guang.framework.statistics.cache.StatCacheUtil;
import com.liu.guang.framework.statistics.cache.StatNetPlugin;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 缓存的逻辑
 * <p/>
 */

public final class StatCacheImpl implements StatCachePlugin, Runnable, ITime {
    private static final int FLUSH_COUNT = 20; // 达到该数量才上传
    private static final long FLUSH_INTERVAL = TimeUnit.SECONDS.toMillis(15); // 上传的间隔时间
    private final StatCacheImplLocal mLocal; // 本地控制器
    private Handler mHandler; // 定时的循环
    /**
     * True while a timer task is posted; it keeps at most one delayed upload pending at a time.
     */
    private volatile boolean mWaitStatRunning; // 具体的定时执行


    /**
     * The startup UPDATE message is queued before the upload and the local handler runs messages
     * in order, so rows left in flight by an earlier run are reset before any upload reads them.
     * Passing 1 uploads as soon as any row waits.
     */
    public StatCacheImpl(StatNetPlugin plugin) {
        mLocal = new StatCacheImplLocal(plugin, this);
        mHandler = StatCacheUtil.createHandler("com.liu.guang.thread.statCache.time");

        // 进行初始化的相关任务
        mLocal.updateCacheEvent();

        // 有待上传的数据就进行上传
        mLocal.uploadCacheEvent(1);

        // 初始化才启动定时
        startTime(INIT);
    }



    @Override
    public void doStatistics(String event, JSONObject params) {
        // With FLUSH_COUNT the upload fires only when at least 20 rows wait; fewer are left to the
        // timer.
        mLocal.save(event, params);
        mLocal.uploadCacheEvent(FLUSH_COUNT);

        // 保存也需要启动定时上传
        startTime(INSERT);
    }

    @Override
    public void flush() {
        mLocal.uploadCacheEvent(); // 直接刷新
    }

    @Override
    public void uploadImmediate() {
        mLocal.uploadCacheEventImmediate();
    }

    ///////////////////////////////////////////////////////////////////////////
    // 定时的操作
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void run() {
        // Cleared before uploading so the upload's own startTime call can post the next timer.
        mWaitStatRunning = false;
        mLocal.uploadCacheEvent();
    }

    @Override
    public void startTime(int type) {
        synchronized (this) {
            // 判断是否现在可以执行
            if (mWaitStatRunning) {
                return;
            }
            // 设置可以走时间了
            mWaitStatRunning = true;
        }

        // UPLOAD_NOW comes back from an immediate upload and schedules another immediate upload 15
        // s later.
        if (type == UPLOAD_NOW) {
            mHandler.postDelayed(() -> {
                mWaitStatRunning = false;
                // 立即上传
                mLocal.uploadCacheEventImmediate();
            }, FLUSH_INTERVAL);
        } else {
            mHandler.postDelayed(this, FLUSH_INTERVAL);
        }
    }

    /**
     * 上传回调更新数据库状态
     */
    public void updateCacheEvent(JSONObject jsonObject) {
        mLocal.updateCacheEvent(jsonObject);
    }

    /**
     * 上传失败回调重置数据库状态
     */
    public void updateUnSuccessCacheEvent(JSONObject jsonObject) {
        StatCacheUtil.developLog("重置上传失败的埋点状态");
        mLocal.updateUnSuccessCacheEvent(jsonObject);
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
