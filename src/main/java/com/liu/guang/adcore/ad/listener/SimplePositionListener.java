/*
 * Reduces a position config response to a single ad id for an IPositionListener. On success the
 * listener gets the first ad config's id. An empty response or a failure falls back to the id set
 * through defaultAd if there is one, and otherwise reports the error. Every delivery goes through
 * ThreadUtils.runInUIThread.
 */
package com.liu.guang.adcore.ad.listener;

import android.text.TextUtils;

import com.liu.guang.adcore.ad.data.PositionConfigBean;
import com.liu.guang.adcore.core.LGSdk;
import com.liu.guang.base.utils.log.LogUtils;
import com.liu.guang.base.utils.thread.ThreadUtils;
import com.liu.guang.framework.statistics.StatisticsManager;

public final class SimplePositionListener implements IPositionConfigListener {
    private final IPositionListener mNativeListener;
    private final String mPosition;
    private String mDefaultId;
    private String mTag;

    public SimplePositionListener(String position, IPositionListener listener) {
        mPosition = position;
        mNativeListener = listener;
    }

    @Override
    public void onGetConfigSuccess(PositionConfigBean res) {
        // A null bean, a null list or an empty list is handled like a failure with code -1, but
        // without the error statistic that onGetConfigFail records.
        if (res == null || res.getAdConfig() == null || res.getAdConfig().isEmpty()) {
            LogUtils.loge(mTag, mPosition + "广告配置下发数据为空");
            onFailDefault(-1,"广告配置下发数据为空");
            return;
        }
        LogUtils.logd(mTag, mPosition + "，广告配置请求成功");
        // Only the first config entry is used; any later entries are ignored.
        final String realAdId = res.getAdConfig().get(0).getAdId();
        if (mNativeListener != null) {
            ThreadUtils.runInUIThread(new Runnable() {
                @Override
                public void run() {
                    mNativeListener.onGetConfigSuccess(realAdId);
                }
            });
        }
    }

    @Override
    public void onGetConfigFail(final int errorCode, final String errorMsg) {
        LogUtils.loge(mTag, mPosition + errorMsg);
        StatisticsManager.getIns(LGSdk.getApplication()).doAdErrorStat(3, mPosition, "", "", errorMsg);
        onFailDefault(errorCode, errorMsg);
    }

    private void onFailDefault(final int errorCode, final String errorMsg) {
        if (mNativeListener == null) return;
        ThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                // mDefaultId is read when the runnable runs, not when the failure arrives.
                // Example: after defaultAd("x"), a failure with code 500 reaches the listener as
                // onGetConfigSuccess("x"), and the code and message are dropped.
                if (TextUtils.isEmpty(mDefaultId)) {
                    mNativeListener.onGetConfigFail(errorCode, errorMsg);
                } else {
                    mNativeListener.onGetConfigSuccess(mDefaultId);
                }
            }
        });
    }

    public void setTag(String tag) {
        mTag = tag;
    }

    public void defaultAd(String defaultId) {
        mDefaultId = defaultId;
    }

    public abstract static class IPositionListener implements IPositionConfigListener {

        public abstract void onGetConfigSuccess(String id);

        /**
         * Final and empty, so subclasses implement only the String overload;
         * SimplePositionListener itself calls only that overload.
         */
        @Override
        @Deprecated
        public final void onGetConfigSuccess(PositionConfigBean res) {
        }

        @Override
        public void onGetConfigFail(int errorCode, String errorMsg) {
        }
    }

}
