/*
 * Keeps per-user counters and a flag in the "USER" MMKV store. The lazily built singleton loads
 * them into atomics once, and every change is written back. addOperationCount increments the
 * launch count on each call, while addOperationCountInner increments its own count at most once
 * per instance. getOperationCountInner prefers the launch count and uses the inner count only when
 * the launch count is 0 or less. uploadPredict sends an is_predict profile property, marking it
 * done before the request and clearing the mark if the request fails.
 */
package com.liu.guang.adcore.ad.loader.user;

import com.liu.guang.base.utils.MMKVUtils;
import com.liu.guang.base.utils.log.LogUtils;
import com.liu.guang.sensorsdata.StatisticsDataApi;
import com.tencent.mmkv.MMKV;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserManagement {

    private static final String KEY_OPERATION_COUNT = "KEY_OPERATION_COUNT";
    /**
     * Changing any of these key strings loses the values already stored under the old key.
     */
    private static final String KEY_OPERATION_COUNT_INNER = "KEY_OPERATION_COUNT_MUSTANG";
    private static final String KEY_UPLOAD_PREDICT = "KEY_UPLOAD_PREDICT";

    /**
     * 客户端启动次数，持久化在 MMKV 中
     */
    private final AtomicLong operationCount = new AtomicLong(0);
    /**
     * 内部启动次数：
     * 通过代码逻辑累加获取的值
     */
    private final AtomicLong operationCountInner = new AtomicLong(0);

    /**
     * 用于标记当前 operationCountInner 是否已累加，每次运行只累加一次
     */
    private final AtomicBoolean isUpdateOperationCountInner = new AtomicBoolean(false);

    /**
     * Set true before the upload request so that repeat calls return early; it is persisted only
     * on success.
     */
    private final AtomicBoolean isUploadPredict = new AtomicBoolean(false);

    /**
     * The JVM initializes this holder, and so runs the constructor, once and only on the first
     * getInstance call.
     */
    private static class InnerUserManagement {
        private static final UserManagement USER_MANAGEMENT = new UserManagement();
    }

    private UserManagement() {
        final MMKV mmkVWithID = MMKVUtils.mmkvWithID("USER");
        // Missing keys decode to 0 or false, so a first run starts from zero.
        operationCount.set(mmkVWithID.decodeLong(KEY_OPERATION_COUNT, 0));
        isUploadPredict.set(mmkVWithID.decodeBool(KEY_UPLOAD_PREDICT, false));
        operationCountInner.set(mmkVWithID.decodeLong(KEY_OPERATION_COUNT_INNER, 0));
    }

    public static UserManagement getInstance() {
        return InnerUserManagement.USER_MANAGEMENT;
    }


    public long currentOperationCount() {
        LogUtils.logd("lgsdk_USER", "获取启动次数：" + operationCount, 2);
        return operationCount.get();
    }

    public void addOperationCount() {
        // Increments, then persists the new value; e.g. a stored 4 becomes 5 in memory and in the
        // store.
        final long afterCount = operationCount.incrementAndGet();
        final MMKV mmkVWithID = MMKVUtils.mmkvWithID("USER");
        mmkVWithID.encode(KEY_OPERATION_COUNT, afterCount);
        LogUtils.logd("lgsdk_USER", "增加当前用户启动次数：" + afterCount, 2);
    }

    public boolean isUploadPredict() {
        return isUploadPredict.get();
    }

    public void saveUploadPredict(boolean isUploadPredict) {
        this.isUploadPredict.set(isUploadPredict);
        final MMKV mmkVWithID = MMKVUtils.mmkvWithID("USER");
        // The persisted true is restored by the constructor, so uploadPredict returns early on
        // later runs.
        mmkVWithID.encode(KEY_UPLOAD_PREDICT, isUploadPredict);
        LogUtils.logd("lgsdk_USER", "已上传自动算法策略用户属性");
    }

    /*
     * 上报 is_predict 用户属性，失败时允许再次上报
     */
    public void uploadPredict() {
        if (UserManagement.getInstance().isUploadPredict()) {
            return;
        }
        // Marked before the asynchronous call so that a second call made while the request is
        // pending returns early.
        this.isUploadPredict.set(true);
        JSONObject properties = new JSONObject();
        try {
            properties.put("is_predict", true);
            StatisticsDataApi.getInstance().profileSetOnce(properties, jsonObject -> {
                // Success persists the flag; failure clears only the in-memory flag, which lets a
                // later call retry.
                UserManagement.getInstance().saveUploadPredict(true);
            }, volleyError -> {
                this.isUploadPredict.set(false);
            });
        } catch (JSONException e) {
            // A JSONException is rethrown unchecked, so it propagates to the caller.
            throw new RuntimeException(e);
        }
    }

    public void addOperationCountInner() {
        // The guard lives only in memory and starts false for each new instance, while the count
        // is persisted; e.g. a stored 2 becomes 3 on the first call, and later calls leave it at
        // 3.
        if (isUpdateOperationCountInner.get()) {
            return;
        }
        isUpdateOperationCountInner.set(true);
        final long afterCount = operationCountInner.incrementAndGet();
        final MMKV mmkVWithID = MMKVUtils.mmkvWithID("USER");
        mmkVWithID.encode(KEY_OPERATION_COUNT_INNER, afterCount);
        LogUtils.logd("lgsdk_USER", "记录启动次数-内部：" + afterCount, 2);
    }

    public long getOperationCountInner() {
        final long before = operationCount.get();
        // e.g. an operationCount of 7 returns 7 whatever the inner count is, while an
        // operationCount of 0 with an inner count of 3 returns 3.
        if (before > 0) {
            LogUtils.logd("lgsdk_USER", "获取启动次数-内部：优先使用operationCount=" + before, 2);
            return before;
        }
        final long after = operationCountInner.get();
        LogUtils.logd("lgsdk_USER", "获取启动次数-内部：operationCount小于1，使用operationCountInner=" + after, 2);
        return after;
    }

}
