/*
 * Sends statistics events to the stat cache manager, either on the calling thread or on a shared
 * executor thread. It also fires one HTTP request to a given URL for ad-show reporting and logs
 * when it succeeds. The base controller gets the service name from getFunName.
 */
package com.liu.guang.framework.statistics;

import android.content.Context;

import com.liu.guang.base.net.BaseNetController;
import com.liu.guang.base.net.okhttp.OkHttpBaseNetRequest;
import com.liu.guang.base.utils.log.LogUtils;
import com.chad.library.b.CommonCachedExecutors;
import com.liu.guang.framework.statistics.cache.StatCacheManager;

import org.json.JSONObject;

public class StatisticsNetController extends BaseNetController {
    protected StatisticsNetController(Context context) {
        super(context);
    }

    public void doStatistics(String eventName, JSONObject attr) {
        StatCacheManager.getInstance(mContext).doStatistics(eventName, attr);
    }

    public void doStatisticsAsync(String eventName, JSONObject attr) {
        // The payload object is captured, not copied, so changes the caller makes after this call
        // may reach the upload.
        CommonCachedExecutors.runInThread(() -> doStatistics(eventName, attr));
    }

    @Override
    protected String getFunName() {
        return "scenead_shence_service";
    }

    /**
     * Sends a request with no JSON body to the prepared URL. Only success is logged; nothing here
     * handles failure.
     */
    public void uploadAdShowStatisticsToKuaiShou(String url) {
        ((OkHttpBaseNetRequest) requestBuilder().Url(url).Method(0).Json(null)
                .Success(json -> LogUtils.logi(null,"回传广告展示给广告成功")).build()).request();
    }
}
