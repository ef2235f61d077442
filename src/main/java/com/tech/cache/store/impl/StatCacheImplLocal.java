/*
 * Runs the stat cache's database steps on one handler thread, so they are processed one message at
 * a time. The package methods only post messages: INSERT stores an event, UPDATE returns rows to
 * waiting, UPDATE_BY_ID marks rows uploaded, and UPLOAD checks the pending count, arms the timer
 * through ITime, claims a batch in one transaction via call and passes it to StatCacheImplNet. A
 * locked database makes a message retry up to twice with growing delays. Full-storage and disk
 * errors are printed and the message is dropped.
 */
package com.tech.cache.store.impl;

import android.database.sqlite.SQLiteDatabaseLockedException;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteFullException;
import android.os.Handler;
import android.os.Message;

import androidx.room.InvalidationTracker;

import cn.obsadex.internal.AppBase;

import com.tech.cache.store.StatCacheUtil;
import com.tech.cache.store.StatNetPlugin;
import com.tech.cache.store.r.EventLog;
import com.tech.cache.store.r.StatDao;
import com.blankj.utilcode.util.LogUtils;
import com.belrovex.ss.tools.ThreadUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;

final class StatCacheImplLocal implements Handler.Callback, Callable<List<EventLog>> {

    private final Handler mHandler;

    private final ITime mTime;

    private final StatCacheImplNet mNetwork;

    /**
     * Set once the invalidation tracker's refresh runnable has been wrapped, so the reflection
     * repeats only until it succeeds.
     */
    private volatile boolean mReflect = false;

    /**
     * Message what codes; they share no meaning with the ITime constants of the same names.
     */
    private static final int UPDATE = 101;
    private static final int UPDATE_BY_ID = 102;
    private static final int UPLOAD = 103;
    private static final int INSERT = 104;

    StatCacheImplLocal(StatNetPlugin cachePlugin, ITime listener) {
        mNetwork = new StatCacheImplNet(cachePlugin);

        mTime = listener;

        mHandler = StatCacheUtil.createHandler("com.tech.stat.thread.statCache", this);
    }

    /**
     * A null obj makes UPDATE reset every in-flight row and delete rows already marked successful.
     */
    void updateCacheEvent() {
        Message msg = mHandler.obtainMessage(UPDATE);
        mHandler.sendMessage(msg);
    }

    void updateUnSuccessCacheEvent(JSONObject result) {
        Message msg = mHandler.obtainMessage(UPDATE, result);
        mHandler.sendMessage(msg);
    }

    /**
     * Marks the ids parsed from a server result as uploaded.
     */
    void updateCacheEvent(JSONObject result) {

        if (result == null) {
            result = null;
        }

        Message msg = mHandler.obtainMessage(UPDATE_BY_ID, result);
        mHandler.sendMessage(msg);
    }

    void uploadCacheEvent() {
        uploadCacheEvent(0);
    }

    void uploadCacheEventImmediate() {
        uploadCacheEventImmediate(0);
    }

    /**
     * flushCount travels boxed in obj and is the minimum pending total for a normal upload; arg1
     * stays 0.
     */
    void uploadCacheEvent(int flushCount) {
        Message msg = mHandler.obtainMessage(UPLOAD, flushCount);
        mHandler.sendMessage(msg);
    }

    void uploadCacheEventImmediate(int flushCount) {
        // arg1 = 1 marks an immediate upload, which skips the pending-count thresholds.
        Message msg = mHandler.obtainMessage(UPLOAD, 1, 0, flushCount);
        mHandler.sendMessage(msg);
    }

    void save(String eventId, JSONObject params) {
        // The event object is built off the caller's thread; only the insert itself runs on the
        // handler thread.
        ThreadUtils.runInWorkThread(() -> {
            EventLog event = StatCacheUtil.createStatEvent(eventId, params);

            Message msg = mHandler.obtainMessage(INSERT, event);
            mHandler.sendMessage(msg);
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg == null) {
            return false;
        }

        // 适配异常抛出
        catchRunnable();

        try {
            execute(msg);
        } catch (SQLiteDatabaseLockedException e) {

            // The message being handled is still in use by the Handler, so a copy made with
            // Message.obtain is resent instead.
            retryExecute(Message.obtain(msg), e);

        } catch (SQLiteFullException e) {
            e.printStackTrace();
            // 存储空间已满 或者 内存写入异常

        } catch (SQLiteDiskIOException e) {
            e.printStackTrace();

            // 数据库损坏 文件/磁盘损坏

        }
        // Returning false lets the Handler's own handleMessage run after this callback.
        return false;
    }

    /**
     * Runs as the body of runInTransaction, so deleting finished rows, reading the waiting batch
     * and marking it as uploading commit together or not at all.
     */
    @Override
    public List<EventLog> call() throws Exception {

        StatDao.getInstance().deleteSuccess();

        List<EventLog> list;
        // A failed read gives an empty list, which is returned before any row is marked.
        try {
            list = StatDao.getInstance().getWaitUpload();
        } catch (Exception e) {
            list = new ArrayList<>();
            LogUtils.e("_STAT_UPLOAD", e);
        }

        List<String> ids = new ArrayList<>();

        if (list.isEmpty()) {
            return list;
        }

        for (EventLog event : list) {
            ids.add(event.sessionId);
        }

        // 标记上传状态
        StatDao.getInstance().updateIsUpload(ids);
        return list;
    }

    /**
     * Wraps Room's refresh runnable so that any exception it throws is logged instead of
     * propagating. A null runnable leaves mReflect false, so the next message tries again.
     */
    private void catchRunnable() {

        if (mReflect) {
            return;
        }

        try {
            InvalidationTracker tracker = StatDao.getInstanceDatabase().getInvalidationTracker();
            Field field = tracker.getClass().getDeclaredField("mRefreshRunnable");
            field.setAccessible(true);

            Runnable runnable = (Runnable) field.get(tracker);
            if (runnable == null) {
                return;
            }
            field.set(tracker, new Runnable() {
                @Override
                public void run() {
                    try {
                        runnable.run();
                    } catch (Exception exception) {
                        LogUtils.e("_STAT_UPLOAD", exception);
                    }
                }
            });

            mReflect = true;
        } catch (Exception e) {
            LogUtils.e("_STAT_UPLOAD", e);
        }
    }

    private void execute(Message msg) {
        Object object = msg.obj;

        switch (msg.what) {
            case UPDATE: {
                JSONObject result = null;

                // Retried messages carry their payload inside RetryStat; each case unwraps it
                // before use.
                if (object instanceof RetryStat) {
                    object = ((RetryStat) object).obj;
                }

                if (object instanceof JSONObject) {
                    result = (JSONObject) object;
                }

                // A parsed result resets just those ids; with no result, all in-flight rows are
                // reset and successful ones purged, as done at startup.
                if (result != null) {
                    List<String> ids = StatCacheUtil.parseStatIds(result);
                    StatDao.getInstance().updateUnSuccess(ids);

                } else {
                    //重置所有正在上传的状态(分情况：成功and失败重置状态)
                    StatDao.getInstance().updateUnSuccess();
                    //删除-上传成功的-数据
                    StatDao.getInstance().deleteSuccess();
                }

                StatCacheUtil.developLog("更新数据库(重置状态) ----- " + "上传中更新为未上传,删除上传成功");
                break;
            }

            case UPDATE_BY_ID: {
                if (object instanceof RetryStat) {
                    object = ((RetryStat) object).obj;
                }

                JSONObject result = (JSONObject) object;
                List<String> ids = StatCacheUtil.parseStatIds(result);

                // parseStatIds may return null or an empty list; in that case nothing is marked.
                if (ids != null && !ids.isEmpty()) {
                    StatDao.getInstance().uploadSuccess(ids);

                    StatCacheUtil.developLog("更新数据库(上传成功) ----- " + ids);
                }
                break;
            }

            case UPLOAD: {
                boolean uploadNow = msg.arg1 == 1;

                if (object instanceof RetryStat) {
                    object = ((RetryStat) object).obj;
                }

                // 上传数量
                int flushCount = (int) object;

                // A locked database is rethrown so handleMessage schedules a retry. Any other
                // failure leaves the count at 0, which ends a normal upload early.
                int waitUploadCount = 0;
                try {
                    waitUploadCount = StatDao.getInstance().getWaitUploadCount();
                } catch (SQLiteDatabaseLockedException e) {
                    throw e;
                } catch (Exception e) {
                    LogUtils.e("_STAT_UPLOAD", e);
                }

                // 启动定时任务
                if (mTime != null && waitUploadCount != 0) {
                    // Any pending rows arm the timer, which does nothing if a task is already
                    // posted, so leftovers below the threshold still go out later.
                    mTime.startTime(uploadNow ? ITime.UPLOAD_NOW : ITime.UPLOAD);
                }

                if (!uploadNow) {
                    if (waitUploadCount == 0) {
                        // 待上传总数量 0

                        return;
                    }

                    // Example: flushCount 20 with 12 rows pending returns here. The timer later
                    // sends flushCount 0, and 12 is not below 0, so all 12 upload.
                    if (waitUploadCount < flushCount) {
                        // 待上传总数量 < 上传数量

                        return;
                    }
                }

                // With the id disabled nothing is sent, but the rows stay waiting and the timer
                // stays armed.
                if (AppBase.getInstance().isDisableAndroidId()) {
                    StatCacheUtil.developLog("id禁用(不用上传) ----- ");
                    return;
                }

                List<EventLog> list;
                try {

                    // call runs as the transaction body, so the batch is claimed and marked
                    // uploading before the request is made.
                    list = StatDao.getInstanceDatabase().runInTransaction(StatCacheImplLocal.this);

                    // 请求服务器
                    mNetwork.upload(list);

                    StatCacheUtil.developLog("请求服务器(正在上传) ----- " + list);
                } catch (SQLiteFullException e) {
                    e.printStackTrace();
                }
                break;
            }

            case INSERT: {
                if (object instanceof RetryStat) {
                    object = ((RetryStat) object).obj;
                }

                EventLog event = (EventLog) object;
                try {
                    StatDao.getInstance().insertWaitUpload(event);
                } catch (SQLiteFullException e) {
                    e.printStackTrace();
                }

                StatCacheUtil.developLog("存到数据库(等待上传) ----- " + event);
                break;
            }
        }
    }

    /**
     * msg is the copy made in handleMessage. Its obj is wrapped on the first failure, and the same
     * RetryStat is reused after that.
     */
    private void retryExecute(Message msg, SQLiteDatabaseLockedException e) {
        Object object = msg.obj;

        // The first lock failure wraps obj and is resent after 3s, the second after 5s. A third
        // lock failure is logged and the message is given up.
        if (object instanceof RetryStat) {
            RetryStat temp = (RetryStat) object;
            if (temp.number != 1) {
                LogUtils.e("_STAT_UPLOAD", e);
                return;
            }
            temp.number++;

            if (StatDao.getInstanceDatabase().inTransaction()) {
                StatDao.getInstanceDatabase().endTransaction();
            }
            LogUtils.d("_STAT_UPLOAD", "5s后重新上传 ----- ");
            mHandler.sendMessageDelayed(msg, 5 * 1000);
        } else {
            RetryStat temp = new RetryStat();
            temp.number = 1;
            temp.obj = object;

            msg.obj = temp;

            LogUtils.d("_STAT_UPLOAD", "3s后重新上传 ----- ");
            mHandler.sendMessageDelayed(msg, 3 * 1000);
        }
    }

    /**
     * number counts lock retries (1 or 2), and obj holds the original payload.
     */
    private static class RetryStat {
        int number;
        Object obj;
    }
}
