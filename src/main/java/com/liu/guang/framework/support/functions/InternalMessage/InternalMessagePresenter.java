package com.liu.guang.framework.support.functions.InternalMessage;

import android.content.Context;

import com.liu.guang.adcore.core.LGSdk;
import com.liu.guang.base.services.function.InternalMessage;
import com.liu.guang.base.services.function.common.CallBackListener;
import com.liu.guang.framework.support.functions.FunctionEntrance;

public class InternalMessagePresenter implements InternalMessage {
    /**
     * The cache lives per instance, in memory only, and is filled only by a successful response.
     */
    private boolean isQueryRuntime = false;
    private long lastQueryTime = 0;
    private Boolean lastQueryResult;
    @Override
    public void hasNewMessage(CallBackListener<Boolean> callBackListener) {
        // 当天已查询过时直接返回缓存结果
        if (isQueryRuntime && lastQueryResult != null && lastQueryTime > 0 && isToday(lastQueryTime)
                && callBackListener != null) {
            callBackListener.onSuccess(lastQueryResult);
            return;
        }
        // A null listener never uses the cache, so it always triggers a request.
        InternalMessageNetController netController = new InternalMessageNetController(LGSdk.getApplication());
        netController.hasNewMessage(response -> {
            // A missing hasPoint field counts as false.
            boolean hasPoint = response.has("hasPoint") && response.optBoolean("hasPoint", false);
            isQueryRuntime = true;
            lastQueryTime = System.currentTimeMillis();
            lastQueryResult = hasPoint;
            if (callBackListener != null) {
                callBackListener.onSuccess(hasPoint);
            }
        }, error -> {
            // Errors report false and leave the cache untouched, so the next call asks the server
            // again.
            if (callBackListener != null) {
                callBackListener.onSuccess(false);
            }

        });
    }

    @Override
    public void launchInternalMessage(Context context) {
        // Opening the message page clears the cache, so the next check goes to the server.
        isQueryRuntime = false;
        lastQueryTime = 0;
        lastQueryResult = null;
        FunctionEntrance.launchInternalMessage(context);

    }

    /**
     * Days are whole 86,400,000 ms blocks since the epoch, i.e. UTC days. For example, 86,500,000
     * and 90,000,000 both floor to 86,400,000, so they count as the same day.
     */
    private boolean isToday(long timestamp) {
        long tZone = 24 * 60 * 60 * 1000;
        long currentTs = System.currentTimeMillis();
        long cTimesAy = currentTs - (currentTs % tZone);
        long tTimesAy = timestamp - (timestamp % tZone);
        return cTimesAy == tTimesAy;
    }

}
