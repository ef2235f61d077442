/*
 * Decides whether a statistics event should be intercepted before upload. It reads the host's
 * filter list from IModuleSceneAdProvider and, for three Mustang request events, also checks
 * fields of the payload. If none of its own rules match, it defers to the next interceptor.
 */
package com.liu.guang.framework.statistics.interceptors;

import com.liu.guang.base.services.IModuleSceneAdProvider;
import com.liu.guang.base.services.ModuleProvider;
import com.liu.guang.framework.statistics.support.IUploadInterceptorChain;

import java.util.List;

import org.json.JSONObject;

class SpecialGroupInterceptor implements IUploadInterceptorChain {

    private final IUploadInterceptorChain nextInterceptor;

    SpecialGroupInterceptor(IUploadInterceptorChain nextInterceptor) {
        this.nextInterceptor = nextInterceptor;
    }

    @Override
    public boolean shouldIntercept(String event, JSONObject jsonObject) {
        List<String> filterUploadEventList = ModuleProvider.getProvider(IModuleSceneAdProvider.class).getFilterUploadEventList();
        // True when config_result_code is 0 or missing (optInt reads a missing code as 0) and
        // is_local_config is false or missing.
        boolean lastXmlResult = jsonObject.optInt("config_result_code") == 0 && !jsonObject.optBoolean("is_local_config");

        // 事件是否在业务方配置的过滤列表中
        boolean needFilterUpload = filterUploadEventList != null && filterUploadEventList.size() > 0
                && filterUploadEventList.contains(event);

        // A filtered event whose result_code is anything but 200, including a missing code, which
        // optInt reads as 0.
        boolean filterNotFail = needFilterUpload && jsonObject.optInt("result_code") != 200;

        boolean isAdUnitRequest = "Mustang_ad_unit_request".equals(event);
        boolean isAdConfigRequest = "Mustang_ad_config_request".equals(event);
        boolean isAdSourceRequest = "Mustang_ad_source_request".equals(event);

        boolean shouldInterceptEvent = false;
        //如果是配置请求和源填请求，则进行配置判断；否则只跟过滤配置进行判断
        if (isAdConfigRequest || isAdSourceRequest || isAdUnitRequest) {
            //过滤特定事件的请求
            shouldInterceptEvent = (isAdConfigRequest && lastXmlResult)
                    || (isAdSourceRequest && filterNotFail)
                    || (isAdUnitRequest && needFilterUpload);
        } else {
            shouldInterceptEvent = needFilterUpload;
        }
        // A true result short-circuits; otherwise the next interceptor decides, and a null
        // successor means no interception.
        return shouldInterceptEvent || (nextInterceptor != null && nextInterceptor.shouldIntercept(event, jsonObject));
    }
}
