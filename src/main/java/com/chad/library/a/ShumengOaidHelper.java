/*
 * Asks the SDK for the OAID with a 3-second timeout and reports through AppIdsUpdater. getOaid
 * posts a timeout on the main looper and initialises Main. 200 ms later, on a worker thread, it
 * requests the OAID, and on Honor phones a second one too. handlerOaidResult waits until every
 * requested answer has arrived, prefers the first usable value, cancels the timeout and calls
 * OnOAIDAvalid or OnError(CODE_FAIL). The timeout runnable and handlerOaidResult share _listener
 * and the handler under the instance lock.
 */
package com.chad.library.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.shuzilm.core.Listener;
import cn.shuzilm.core.Main;

import com.chad.library.b.Machine;
import com.chad.library.b.ThreadUtils;
import com.blankj.utilcode.util.LogUtils;

public class ShumengOaidHelper {

    /**
     * OaidHelper compares error codes against these; only 200 counts as success.
     */
    public static final int CODE_SUCCESS = 200;
    public static final int CODE_FAIL = -1;
    public static final int CODE_TIMEOUT = 500;

    private AppIdsUpdater _listener;
    private Handler requestOAIDHandler;
    private Runnable requestOAIDTimeoutRunnable;
    /**
     * Milliseconds before the timeout runnable reports CODE_TIMEOUT.
     */
    private static final long requestOAIDTimeout = 3000;

    /**
     * True when a second OAID was requested, so handlerOaidResult waits for both answers.
     */
    private boolean mIsExistTwoOaid = false;

    /**
     * Sentinel marking an answer that has not arrived yet, distinct from empty or "null" answers.
     */
    private static final String NO_RESULT = "oaid_no_result";
    private String mFirstOaid = NO_RESULT;
    private String mSecondOaid = NO_RESULT;

    public ShumengOaidHelper(AppIdsUpdater advertisingIdChangedListener) {
        _listener = advertisingIdChangedListener;
    }

    public interface AppIdsUpdater {
        void OnOAIDAvalid(String oaid);

        void OnError(int code);
    }

    public void getOaid(final Context context, final String appKey) {
        requestOAIDHandler = new Handler(Looper.getMainLooper());
        requestOAIDTimeoutRunnable = new Runnable() {
            @Override
            public void run() {
                AppIdsUpdater updater;
                // Taking and clearing _listener under the lock means that after a timeout a late
                // result finds no listener and reports nothing. A null handler means
                // handlerOaidResult has already finished.
                synchronized (ShumengOaidHelper.this) {
                    updater = _listener;
                    if (updater == null || requestOAIDHandler == null) {
                        return;
                    }
                    _listener = null;
                }

                updater.OnError(CODE_TIMEOUT);
                LogUtils.d("attribution_log", "获取OAID超时");
            }
        };
        requestOAIDHandler.postDelayed(requestOAIDTimeoutRunnable, requestOAIDTimeout);

        Main.init(context, appKey);
        Main.setConfig("pkglist", "1");
        Main.setConfig("cdlmt", "1");

        ThreadUtils.runInGlobalWorkThreadDelay(new Runnable() {
            @Override
            public void run() {
                // Reset before the requests, so the sentinel marks the answers still pending for
                // this call.
                mFirstOaid = NO_RESULT;
                mSecondOaid = NO_RESULT;

                // 荣耀手机同时获取两套 oaid
                if (Machine.isHonorPhone()) {
                    mIsExistTwoOaid = true;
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
        // On Honor, an answer in mSecondOaid alone does nothing yet; both must have arrived.
        if (NO_RESULT.equals(mFirstOaid) || (mIsExistTwoOaid && NO_RESULT.equals(mSecondOaid))) {
            return;
        }

        // The first OAID is used unless it is unusable and the second is usable. For example, a
        // first answer of "NA" with a non-empty second answer returns the second.
        String oaid = mFirstOaid;
        if (isNull(oaid) && mIsExistTwoOaid && !isNull(mSecondOaid)) {//赋值第二套
            oaid = mSecondOaid;
        }

        AppIdsUpdater updater;
        // Cancels the pending timeout and clears the handler, so a timeout runnable that runs
        // anyway returns without reporting.
        synchronized (this) {
            if (requestOAIDHandler != null) {
                requestOAIDHandler.removeCallbacks(requestOAIDTimeoutRunnable);
                requestOAIDTimeoutRunnable = null;
                requestOAIDHandler = null;
            }
            updater = _listener;
        }

        if (isNull(oaid)) {
            LogUtils.d("attribution_log", "获取OAID失败(shumeng)：" + oaid);
            if (updater != null) {
                updater.OnError(CODE_FAIL);
            }
        } else {
            LogUtils.d("attribution_log", "获取OAID成功(shumeng)：" + oaid);
            if (updater != null) {
                updater.OnOAIDAvalid(oaid);
            }
        }
    }

    /**
     * Null, empty, and the literal strings "NA", "null" and "KsZ" count as no OAID.
     */
    private boolean isNull(String oaid) {
        return TextUtils.isEmpty(oaid) || "NA".equals(oaid) || "null".equals(oaid) || "KsZ".equals(oaid);
    }
}
