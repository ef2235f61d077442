/*
 * Runs the whole event store on one background handler thread: the public methods post messages,
 * and handleMessage performs inserts, status resets, success marks and uploads in posting order
 * against StatDao. An upload first runs call inside a database transaction that deletes uploaded
 * rows, reads the waiting rows and marks them in flight, and only then passes them to
 * StatCacheImplNet. Results come back through updateCacheEvent and updateUnSuccessCacheEvent,
 * which mark the ids done or return them to waiting. Lock failures are retried twice through
 * retryExecute.
 */
package com.liu.guang.framework.statistics.cache.impl;

import android.database.sqlite.SQLiteDatabaseLockedException;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteFullException;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.room.InvalidationTracker;

import com.liu.guang.base.net.NetSeverUtils;
import com.liu.guang.base.services.IModuleSceneAdProvider;
import com.liu.guang.base.services.ModuleProvider;
import com.liu.guang.base.utils.log.LogUtils;
import com.chad.library.b.CommonCachedExecutors;
import com.liu.guang.framework.statistics.cache.StatCacheUtil;
import com.liu.guang.framework.statistics.cache.StatNetPlugin;
import com.tech.cache.store.r.EventLog;
import com.tech.cache.store.r.StatDao;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;

/**
 * 埋点的主要的实现
 * 把埋点存储到数据库,原来的更新状态，更新为返回的状态
 * <p/>
 */

final class StatCacheImplLocal implements Handler.Callback, Callable<List<EventLog>> {

    private static final int UPDATE = 101; // 第一步：重置状态
    private static final int UPDATE_BY_ID = 102; // 更新状态
    private static final int UPLOAD = 103; // 第二步：上传
    private static final int INSERT = 104; // 存储到数据库
    private final Handler mHandler;
    private final ITime mTime; // 定时器执行接口
    private final StatCacheImplNet mNetwork; // 请求
    /**
     * Set once the Room refresh task has been wrapped, so catchRunnable does the reflection only
     * once.
     */
    private volatile boolean mReflect = false; // 是否反射执行

    StatCacheImplLocal(StatNetPlugin plugin, ITime callback) {
        mNetwork = new StatCacheImplNet(plugin);
        mTime = callback;
        // 创建一个子线程的 Handler 进行数据存储和创建
        mHandler = StatCacheUtil.createHandler("com.liu.guang.thread.statCache", this);
    }

    /**
     * 只在初始化的时候重置数据库状态
     */
    void updateCacheEvent() {
        // 重置状态
        Message message = mHandler.obtainMessage(UPDATE);
        // 发送消息
        mHandler.sendMessage(message);
    }

    /**
     * 只在上传失败的时候恢复状态
     */
    void updateUnSuccessCacheEvent(JSONObject jsonObject) {
        // 恢复状态
        Message message = mHandler.obtainMessage(UPDATE, jsonObject);
        // 发送消息
        mHandler.sendMessage(message);
    }

    /**
     * 上传一条数据之后回掉到这里
     */
    void updateCacheEvent(JSONObject jsonObject) {
        // The payload passes through NetSeverUtils on the caller's thread before being queued;
        // UPDATE_BY_ID then reads the sessionId list from the result.
        jsonObject = NetSeverUtils.parseParamJsonObject(jsonObject);
        Message message = mHandler.obtainMessage(UPDATE_BY_ID, jsonObject);
        mHandler.sendMessage(message);
    }

    /**
     * 上传等待中的数据
     */
    void uploadCacheEvent() {
        // 上传数据
        uploadCacheEvent(0);
    }

    /**
     * 立即上传
     */
    void uploadCacheEventImmediate() {
        // 上传数据
        uploadCacheEventImmediate(0);
    }

    void uploadCacheEvent(int size) {
        // 上传
        Message message = mHandler.obtainMessage(UPLOAD, size);
        mHandler.sendMessage(message);
    }

    /**
     * arg1 = 1 marks the message as immediate, so the UPLOAD case uploads without any size
     * threshold; obj still carries the size.
     */
    void uploadCacheEventImmediate(int size) {
        // 上传
        Message message = mHandler.obtainMessage(UPLOAD, 1, 0, size);
        mHandler.sendMessage(message);
    }

    /**
     * 保存数据库，定时
     */
    void save(final String event, final JSONObject params) {
        // The row, with its id and timestamp, is built on a pooled thread and then handed to the
        // handler thread, so the INSERT may arrive after an UPLOAD posted right after save.
        CommonCachedExecutors.runInThread(() -> {
            EventLog stat = StatCacheUtil.createStatEvent(event, params);
            // 存储到数据库
            Message saveMessage = mHandler.obtainMessage(INSERT, stat);
            // 把埋点数据存储到数据库
            mHandler.sendMessage(saveMessage);
        });
    }

    ///////////////////////////////////////////////////////////////////////////
    // 消息的分发
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public boolean handleMessage(Message msg) {
        if (msg == null) {
            return false;
        }

        // Runs before every message, but only until the wrap succeeds.
        catchRunnable(); // 捕获异常 进行处理

        // 执行的命令
        try {
            execute(msg);
        } catch (SQLiteDatabaseLockedException e) { // 数据库锁住了
            // Message.obtain copies the message because the looper recycles the original once
            // handleMessage returns.
            retryExecute(Message.obtain(msg), e);
        } catch (SQLiteFullException | SQLiteDiskIOException e) { // 数据空间不够了
            e.printStackTrace();
        }
        return false;
    }

    ///////////////////////////////////////////////////////////////////////////
    // 在数据库事务中执行
    ///////////////////////////////////////////////////////////////////////////

    @Override
    @SuppressWarnings("all")
    public List<EventLog> call() throws Exception {
        // 删除上传成功的数据
        StatDao.getInstance().deleteSuccess();
        List<EventLog> eventList = null;
        try {
            // 获取没有上传的数据
            eventList = StatDao.getInstance().getWaitUpload();
        } catch (Exception e) {
            // A failed read yields an empty list, so nothing is marked and the caller sends
            // nothing.
            eventList = new ArrayList<>();
            LogUtils.loge("lgsdk_STAT_UPLOAD",e);
        }
        final List<String> sessionIds = new ArrayList<>(); // ID 的集合
        // Marking the rows in the same transaction keeps a later upload from reading them again
        // while this one is in flight.
        if (!eventList.isEmpty()) {
            for (EventLog event : eventList) {
                sessionIds.add(event.sessionId);
            }
            // 更新状态
            StatDao.getInstance().updateIsUpload(sessionIds);
        }
        return eventList; // 返回上传的集合
    }


    ///////////////////////////////////////////////////////////////////////////
    // 任务执行的总任务
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 捕获数据库推出的 Runnable 进行额外的处理
     */
    private void catchRunnable() {
        try {
            if (mReflect) return;

            // 获取对应的变量参数
            final InvalidationTracker invalidationTracker = StatDao.getInstanceDatabase().getInvalidationTracker();
            // Room's InvalidationTracker keeps its refresh task in the private field
            // mRefreshRunnable; it is swapped for a wrapper that logs any exception from the task
            // instead of letting it escape on the thread that runs it.
            Field declaredField = invalidationTracker.getClass().getDeclaredField("mRefreshRunnable");
            declaredField.setAccessible(true); // 设置可以执行

            final Runnable runnable = (Runnable) declaredField.get(invalidationTracker); // 获取对应的实例变量的值
            if (runnable != null) {
                // 进行修改 设置自己的 Runnable 对象 而非系统的
                declaredField.set(invalidationTracker, new Runnable() {
                    @Override
                    public void run() {
                        try {
                            runnable.run();
                        } catch (Exception e) {
                            LogUtils.loge("lgsdk_STAT_UPLOAD",e);
                        }
                    }
                });
                mReflect = true;
            }
        } catch (Exception e) {
            // If the field is missing or unreadable the error is logged and mReflect stays false,
            // so the attempt repeats on the next message.
            LogUtils.loge("lgsdk_STAT_UPLOAD",e);
        }
    }

    private void execute(@NonNull Message msg) {
        final Object messageObj = msg.obj;

        // 选择不同的操作
        switch (msg.what) {
            case UPDATE: { // 第一步：重置状态

                // 找到对应的参数
                final Object payload = (messageObj instanceof RetryStat ? ((RetryStat) messageObj).obj : messageObj);
                final JSONObject jsonObject = (payload instanceof JSONObject ? (JSONObject) payload : null);

                // A JSON payload comes from a failed upload and returns only its ids to waiting;
                // no payload is the startup reset, which returns every in-flight row to waiting
                // and deletes uploaded rows.
                if (null != jsonObject) {
                    final List<String> eventIds = StatCacheUtil.parseStatIds(jsonObject);
                    StatDao.getInstance().updateUnSuccess(eventIds);
                } else {
                    // 更新状态
                    StatDao.getInstance().updateUnSuccess();
                    // 删除上传成功的数据
                    StatDao.getInstance().deleteSuccess();
                }
                StatCacheUtil.developLog("更新数据库(重置状态) ----- 上传中更新为未上传,删除上传成功");
            }
            break;

            case UPDATE_BY_ID: { // 更新状态

                // 找到对应的参数
                JSONObject jsonObject = (messageObj instanceof RetryStat
                        ? (JSONObject) ((RetryStat) messageObj).obj
                        : (JSONObject) messageObj);

                List<String> eventIds = StatCacheUtil.parseStatIds(jsonObject);
                if (eventIds == null || eventIds.isEmpty()) {
                    // An empty or unreadable payload ends here without touching the database.
                    return;
                }
                StatDao.getInstance().uploadSuccess(eventIds);

                StatCacheUtil.developLog("更新数据库(上传成功) ----- " + eventIds);
            }
            break;

            case UPLOAD: { // 上传

                // Example: doStatistics sends size 20, so with 12 rows waiting nothing uploads now
                // but the timer starts; flush sends 0, so any waiting row uploads; an immediate
                // request uploads even when the count is 0.
                final boolean isNow = (msg.arg1 == 1);
                int size = (messageObj instanceof RetryStat
                        ? (Integer) ((RetryStat) messageObj).obj
                        : (Integer) messageObj);


                int waitUploadCount = 0;

                try {
                    waitUploadCount = StatDao.getInstance().getWaitUploadCount(); // 等待上传的数据数量
                } catch (SQLiteDatabaseLockedException e) {
                    // A lock error is rethrown so handleMessage retries the whole message; any
                    // other read error leaves the count at 0, which skips the timer and, unless
                    // immediate, the upload.
                    throw e;
                } catch (Exception e) {
                    LogUtils.loge("lgsdk_STAT_UPLOAD",e);
                }

                //启动定时
                if (mTime != null && waitUploadCount != 0) {
                    mTime.startTime(isNow ? ITime.UPLOAD_NOW : ITime.UPLOAD);
                }

                // 判断立即上传，或者达到一定的数量才上传
                if (isNow || waitUploadCount != 0 && size <= waitUploadCount) {

                    // When isDisableAndroidId reports true, the rows stay waiting and are not
                    // marked in flight.
                    if (ModuleProvider.getProvider(IModuleSceneAdProvider.class).isDisableAndroidId()) {
                        StatCacheUtil.developLog("id禁用(不用上传) ----- ");
                        break;
                    }


                    try {
                        // 在数据库的事务中执行
                        final List<EventLog> result =
                                StatDao.getInstanceDatabase().runInTransaction(this);
                        // The upload starts after the transaction commits, so the rows are already
                        // marked in flight when the request leaves.
                        mNetwork.upload(result); // 网络上传 只有事务执行完成了才会进行上传

                        StatCacheUtil.developLog("请求服务器(正在上传) ----- " + result);
                    } catch (SQLiteFullException e) {
                        e.printStackTrace();
                    }
                }
            }
            break;

            case INSERT: { // 插入数据库

                EventLog jsonObject = (messageObj instanceof RetryStat
                        ? (EventLog) ((RetryStat) messageObj).obj
                        : (EventLog) messageObj);

                // A full disk drops this event without a retry.
                try {
                    // jsonObject 类型是 Stat，而不是 JSONObject
                    StatDao.getInstance().insertWaitUpload(jsonObject);
                } catch (SQLiteFullException e) {
                    e.printStackTrace();
                }

                StatCacheUtil.developLog("存到数据库(等待上传) ----- " + jsonObject);
            }
            break;
        }
    }

    /**
     * A first lock failure wraps obj in a RetryStat with number 1 and retries after 3 s, a second
     * one after 5 s. A third lock failure is logged and the message is given up.
     */
    private void retryExecute(@NonNull Message copyMsg, @NonNull SQLiteDatabaseLockedException e) {

        Object object = copyMsg.obj;

        if (object instanceof StatCacheImplLocal.RetryStat) {
            if (((StatCacheImplLocal.RetryStat) object).number != 1) {
                LogUtils.loge("lgsdk_STAT_UPLOAD",e);
                return;
            }
            ((StatCacheImplLocal.RetryStat) object).number++;
            // 回滚
            if (StatDao.getInstanceDatabase().inTransaction()) {
                // Any transaction still open on this thread is ended without being marked
                // successful, which rolls it back before the retry.
                StatDao.getInstanceDatabase().endTransaction();
            }
            LogUtils.logd("lgsdk_STAT_UPLOAD","5s后重新上传 ----- ");
            mHandler.sendMessageDelayed(copyMsg, 5 * 1000);
        } else { // 第一次重试
            StatCacheImplLocal.RetryStat sensorsDataRetry = new StatCacheImplLocal.RetryStat();
            // The number travels with the copied message, so the next lock failure can tell it has
            // already been retried once.
            sensorsDataRetry.number = 1;
            sensorsDataRetry.obj = object;
            copyMsg.obj = sensorsDataRetry;
            LogUtils.logd("lgsdk_STAT_UPLOAD","3s后重新上传 ----- ");
            mHandler.sendMessageDelayed(copyMsg, 3 * 1000);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 内部类 RetryStat
    ///////////////////////////////////////////////////////////////////////////

    private static class RetryStat {
        /**
         * Retries scheduled so far: 1 after the first lock failure, 2 after the second.
         */
        int number;
        Object obj;
    }
}
