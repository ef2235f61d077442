/*
 * Queries the Shumeng SDK for an OAID under a three-second timeout. getOaid posts the timeout on
 * the main looper, initializes the SDK, and then, after 200 ms on a worker thread, requests one
 * ID, or two on Honor phones. handlerOaidResult waits until every requested ID has arrived, picks
 * the first usable one, cancels the timeout, and reports success or CODE_FAIL. Because the timeout
 * clears the listener and the result path clears the handler, both under the object lock, the
 * timeout and a result never both reach the listener.
 */
package com.liu.guang.adcore.oaid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.shuzilm.core.Listener;
import cn.shuzilm.core.Main;

import com.liu.guang.base.utils.device.Machine;
import com.liu.guang.base.utils.log.LogUtils;
import com.liu.guang.base.utils.thread.ThreadUtils;

public class ShumengOaidHelper {
    /**
     * True when two IDs were requested, so handlerOaidResult waits for both.
     */
    private boolean mIsExistTwoOaid = false;
    /**
     * The sentinel means no reply has arrived yet; an empty or "null" reply still counts as
     * arrived.
     */
    private String mFirstOaid = NO_RESULT;
    private String mSecondOaid = NO_RESULT;

    private static final String NO_RESULT = "oaid_no_result";

    //3s超时
    private static final long requestOAIDTimeout = 3 * 1000L;

    /**
     * The timeout nulls this so that a result arriving later is dropped.
     */
    private AppIdsUpdater _listener;

    public ShumengOaidHelper(AppIdsUpdater _listener) {
        this._listener = _listener;
    }

    private Handler requestOAIDHandler;

    private Runnable requestOAIDTimeoutRunnable;

    public void getOaid(final Context context, String shuMengAppKey) {
        // Using the main looper means the timeout runs on the main thread, whatever thread getOaid
        // is called from.
        requestOAIDHandler = new Handler(Looper.getMainLooper());
        requestOAIDTimeoutRunnable = () -> {
            AppIdsUpdater updater;
            synchronized (ShumengOaidHelper.this) {
                updater = _listener;
                // A null handler means the result path has already finished, so the timeout
                // returns without calling back.
                if (updater == null || requestOAIDHandler == null) {
                    return;
                }
                _listener = null;
            }
            // onError回调
            updater.OnError(CODE_TIMEOUT);
            LogUtils.loge(null, "获取OAID超时");
        };
        //开启超时机制
        requestOAIDHandler.postDelayed(requestOAIDTimeoutRunnable, requestOAIDTimeout);

        Main.init(context, shuMengAppKey);
        Main.setConfig("pkglist", "1");
        Main.setConfig("cdlmt", "1");

        // 延迟200ms后在工作线程获取oaid
        ThreadUtils.runInGlobalWorkThreadDelay(new Runnable() {
            @Override
            public void run() {
                // Both slots are reset first, so replies from an earlier call are not combined
                // with new ones.
                mFirstOaid = NO_RESULT;
                mSecondOaid = NO_RESULT;
                if (Machine.isHonorPhone()) {
                    mIsExistTwoOaid = true;
                    // mIsExistTwoOaid is set before either request, so handlerOaidResult waits for
                    // the second ID.
                    Main.getHMSOpenAnmsID(context, new Listener() {
                        @Override
                        public void handler(String s) {
                            mSecondOaid = s;
                            handlerOaidResult();
                        }
                    });
                } else {
                    mIsExistTwoOaid = false;
                }
                Main.getOpenAnmsID(context, new Listener() {
                    @Override
                    public void handler(String s) {
                        mFirstOaid = s;
                        handlerOaidResult();
                    }
                });
            }
        }, 200);
    }

    private void handlerOaidResult() {
        // Example: on a Honor phone, the first reply "abc" arrives while the second slot still
        // holds NO_RESULT, so this returns; the second arrival then proceeds.
        if (NO_RESULT.equals(mFirstOaid) || (mIsExistTwoOaid && NO_RESULT.equals(mSecondOaid))) {
            return;
        }

        String oaid = mFirstOaid;
        // Example: a first reply of "NA" and a second of "xyz" give "xyz". If both replies are
        // unusable, the first value is kept and CODE_FAIL is reported.
        if (isNull(oaid) && mIsExistTwoOaid) {
            if (!isNull(mSecondOaid)) {
                oaid = mSecondOaid;
            }
        }
        AppIdsUpdater updater;
        synchronized (this) {
            // Removing the callback and nulling the handler together makes an already-queued
            // timeout see null and return.
            if (requestOAIDHandler != null) {
                //去除掉超时
                requestOAIDHandler.removeCallbacks(requestOAIDTimeoutRunnable);
                requestOAIDTimeoutRunnable = null;
                requestOAIDHandler = null;
            }
            updater = _listener;
        }

        if (isNull(oaid)) {
            LogUtils.loge(null, "获取OAID失败(shumeng)：" + oaid);
            // onError 回调
            if (updater != null) {
                updater.OnError(CODE_FAIL);
            }
        } else {
            LogUtils.loge(null, "获取OAID成功(shumeng)：" + oaid);
            if (updater != null) {
                updater.OnOAIDAvalid(oaid);
            }
        }
    }


    //code 200成功，其他为失败
    public static final int CODE_SUCCESS = 200;
    /**
     * CODE_TIMEOUT is sent only by the timeout runnable; CODE_FAIL is sent when no reply is
     * usable.
     */
    public static final int CODE_TIMEOUT = 500;
    public static final int CODE_FAIL = -1;

    private boolean isNull(String str) {
        // Empty strings and these literal markers all count as having no ID.
        return TextUtils.isEmpty(str) || "NA".equals(str) || "null".equals(str) || "KsZ".equals(str);
    }


    /**
     * The timeout's OnError runs on the main thread; the other callbacks run on whichever thread
     * invokes the SDK listener.
     */
    public interface AppIdsUpdater {
        /**
         * 获取 OAID 成功后的回调
         *
         * @param oaid OAID
         */
        void OnOAIDAvalid(String oaid);

        /**
         * 获取 OAID 失败或者超时的回调
         *
         * @param errorCode 错误码
         */
        void OnError(int errorCode);
    }

}
