/*
 * Builds and sends the ad-configuration requests for the commerce_adp_service function: JSON posts
 * for the rule list, position list, preload list and high-price pool, plus a protobuf rule-list
 * request. Each method picks a group-package or v2 path from
 * LGSdk.getParams().isSupportGroupPackages() and turns it into a full URL with getNewUrl. It then
 * fills a body and passes the caller's listeners to the request. The rule-list requests read
 * shared state from AdConfigCache, UserManagement and the reflected GDT SDK version. The protobuf
 * request also marks first loads in RecordController, so each call changes what later calls
 * report.
 */
package com.liu.guang.adcore.ad.controller;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.liu.guang.adcore.ad.controller.local.LocalAdConfigController;
import com.liu.guang.adcore.ad.data.PositionConfigBean;
import com.liu.guang.adcore.ad.data.pb.AdConfigProto;
import com.liu.guang.adcore.ad.loader.AdReflectVersionUtils;
import com.liu.guang.adcore.ad.loader.cache.AdConfigCache;
import com.liu.guang.adcore.ad.loader.config.GlobalConfigBean;
import com.liu.guang.adcore.ad.loader.user.UserManagement;
import com.liu.guang.adcore.core.LGAdHolder;
import com.liu.guang.adcore.core.LGSdk;
import com.liu.guang.base.net.BaseNetController;
import com.liu.guang.base.net.NetSeverUtils;
import com.liu.guang.base.net.UniversalJsonNetRequest;
import com.liu.guang.base.net.UniversalProtobufNetRequest;
import com.liu.guang.base.net.okhttp.OkHttpBaseNetRequest;
import com.liu.guang.base.utils.ProtobufUtils;
import com.liu.guang.base.utils.log.LogUtils;
import com.chad.library.b.CommonCachedExecutors;
import com.liu.guang.sensorsdata.utils.NetworkUtils;

import org.json.JSONObject;

public class PositionConfigNetController extends BaseNetController {

    private static final String TAG = "AdNetController";

    public PositionConfigNetController(Context context) {
        super(context);
    }


    @Override
    protected String getFunName() {
        return "commerce_adp_service";
    }

    @Override
    protected String getNewUrl(String subFun) {
        // Joins the getHost3 host, the fixed function name and the endpoint path through
        // NetSeverUtils, so every request here goes to the same service host and only the trailing
        // path differs.
        return NetSeverUtils.getUrl(NetSeverUtils.getHost3(), getFunName(), subFun);
    }

    /**
     * Posts the JSON rule-list request for one ad position. Any exception while building or
     * sending is wrapped in a VolleyError and passed to pErrorListener on the calling thread, so
     * callers see a single failure path.
     */
    public void fetchConfigRuleList(String position, String sessionId, Response.Listener<JSONObject> pListener,
                                    Response.ErrorListener pErrorListener) {
        //新接口包
        String subFun = LGSdk.getParams().isSupportGroupPackages()
                ? "/api/ad/group/config/ruleList" : "/api/ad/config/v2/ruleList";
        String url = getNewUrl(subFun);
        try {
            JSONObject json = new JSONObject();
            json.put("position", position);//广告位id
            json.put("sessionId", sessionId);
            json.put("networkType", NetworkUtils.networkType(LGSdk.getApplication()));
            //操作码加入广告配置的请求中
            json.put("operationCount", UserManagement.getInstance().currentOperationCount());
            json.put("reqMultiBidPosition", true);//发起多阶竞价
            //追加 preStgId 字段，广告位刷新策略缓存最后一条策略自增 ID
            if (AdConfigCache.hasRefreshConfig(position)) {
                // Only positions that already have a cached refresh config send the last strategy
                // id; a first request leaves it out, so the newest position configuration is
                // fetched.
                json.put("preStgId", AdConfigCache.getLastAdStgId(position));
            } else {
                LogUtils.logd("lgsdk_AD_LOAD_" + position, "该广告位[" + position + "]第一次请求，不使用preStgId，强制拉取最新的广告位配置", 2);
            }
            //追加 版本号支持，GDT sdk版本号需 >=220
            AdReflectVersionUtils.VersionInfo infoMap = AdReflectVersionUtils.reflectVersionInfoByAdSource("GDT");
            // A missing GDT SDK gives null version info and skips bidSupport; for example, version
            // code 219 leaves it out, while 220 or higher sets it to true.
            if (infoMap != null && infoMap.mVersionCode >= 220) {
                json.put("bidSupport", true);
            }
            // Volley's DefaultRetryPolicy(15000, 3, 1.0F) means a 15 s timeout and up to three
            // retries, and the 1.0 multiplier keeps every retry at 15 s. A failed cast of the
            // built request lands in the catch below.
            OkHttpBaseNetRequest okHttpPost = (OkHttpBaseNetRequest) UniversalJsonNetRequest.requestBuilder(LGSdk.getApplication())
                    .Url(url)
                    .Json(json)
                    .Success(pListener)
                    .Fail(pErrorListener)
                    .Method(Request.Method.POST)
                    .retryPolicy(new DefaultRetryPolicy(15000, 3, 1.0F))
                    .build();
            okHttpPost.request();
        } catch (Exception e) {
            pErrorListener.onErrorResponse(new VolleyError(e));
        }
    }

    /**
     * 获取广告位列表信息接口
     */
    public void fetchConfigPosList(Response.Listener<JSONObject> pListener,
                                   Response.ErrorListener pErrorListener) {
        //新接口包
        String subFun = LGSdk.getParams().isSupportGroupPackages()
                ? "/api/ad/group/config/posList" : "/api/ad/config/v2/posList";
        // This method and fetchConfigPreLoadList have no try block, so an exception while building
        // the request reaches the caller rather than pErrorListener.
        String url = getNewUrl(subFun);
        JSONObject request = new JSONObject();
        OkHttpBaseNetRequest okHttpPost = (OkHttpBaseNetRequest) UniversalJsonNetRequest.requestBuilder(LGSdk.getApplication())
                .Url(url)
                .Json(request)
                .Success(pListener)
                .Fail(pErrorListener)
                .Method(Request.Method.POST)
                .retryPolicy(new DefaultRetryPolicy(15000, 3, 1.0F))
                .build();
        okHttpPost.request();
    }

    /**
     * 获取预加载广告配置信息接口
     */
    public void fetchConfigPreLoadList(Response.Listener<JSONObject> pListener,
                                       Response.ErrorListener pErrorListener) {
        //新接口包
        String subFun = LGSdk.getParams().isSupportGroupPackages()
                ? "/api/ad/group/config/preLoad" : "/api/ad/config/v2/preLoadList";
        String url = getNewUrl(subFun);
        JSONObject request = new JSONObject();
        OkHttpBaseNetRequest okHttpPost = (OkHttpBaseNetRequest) UniversalJsonNetRequest.requestBuilder(LGSdk.getApplication())
                .Url(url)
                .Json(request)
                .Success(pListener)
                .Fail(pErrorListener)
                .Method(Request.Method.POST)
                .retryPolicy(new DefaultRetryPolicy(15000, 3, 1.0F))
                .build();
        okHttpPost.request();
    }

    /**
     * 获取高价广告池配置（此配置不需要sessionId）
     */
    public void fetchHighEcpmAdPool(Response.Listener<JSONObject> pListener,
                                    Response.ErrorListener pErrorListener){
        String subFun = LGSdk.getParams().isSupportGroupPackages()
                ? "/api/ad/group/config/ratePoolConfig" : "/api/ad/config/v2/ratePoolConfig";
        String url = getNewUrl(subFun);
        JSONObject request = new JSONObject();
        // Global custom parameters, when present, are merged in first, so the operationCount put
        // below overwrites any value under that key.
        if (LGAdHolder.AdWorkerHelper.hasGlobalParams()) {
            LGAdHolder.AdWorkerHelper.mergeInPBRequest(request);
        }
        try {
            //操作码加入广告配置的请求中
            request.put("operationCount", UserManagement.getInstance().currentOperationCount());
            OkHttpBaseNetRequest okHttpPost = (OkHttpBaseNetRequest) UniversalJsonNetRequest.requestBuilder(LGSdk.getApplication())
                    .Url(url)
                    .Json(request)
                    .Success(pListener)
                    .Fail(pErrorListener)
                    .Method(Request.Method.POST)
                    .retryPolicy(new DefaultRetryPolicy(15000, 3, 1.0F))
                    .build();
            okHttpPost.request();
        } catch (Exception e) {
            pErrorListener.onErrorResponse(new VolleyError(e));
        }
    }

    /**
     * Sends the protobuf rule-list request described by params and converts the AdConfigResp into
     * a PositionConfigBean before calling pListener. All the work, including the first-load
     * bookkeeping, runs inside the lambda given to CommonCachedExecutors.runInThread. This method
     * does not catch exceptions thrown there.
     */
    public void fetchConfigRuleListProto(PositionConfigParams params,
                                         Response.Listener<PositionConfigBean> pListener,
                                         Response.ErrorListener pErrorListener) {
        CommonCachedExecutors.runInThread(() -> {
            //新接口包
            String subFun = LGSdk.getParams().isSupportGroupPackages()
                    ? "/api/pb/groupRuleList" : "/api/pb/ruleList";
            String url = getNewUrl(subFun);
            // Protobuf-java setters reject null strings, so every string goes through
            // ProtobufUtils.toNonNullString. The operation count is cast to int here, while the
            // JSON request puts the value as returned.
            AdConfigProto.AdConfigRequest.Builder builder = AdConfigProto.AdConfigRequest.newBuilder()
                    .setPosition(ProtobufUtils.toNonNullString(params.getAdPositionID()))//广告位id
                    .setSessionId(ProtobufUtils.toNonNullString(params.getSessionId()))
                    .setRealtimeBid(true)
                    .setNetworkType(ProtobufUtils.toNonNullString(NetworkUtils.networkType(LGSdk.getApplication())))
                    .setOperationCount((int) UserManagement.getInstance().currentOperationCount())//操作码
                    .setReqMultiBidPosition(true)//发起多阶竞价
                    .setRealTimeBidType(params.getBidStrategyType());//是否发起实时bid竞价
            //追加 preStgId 字段，广告位刷新策略缓存最后一条策略自增 ID
            if (AdConfigCache.hasRefreshConfig(params.getAdPositionID())) {
                // The strategy id is made a non-null string for the proto field; as in the JSON
                // request, positions without a cached refresh config send no preStgId.
                builder.setPreStgId(ProtobufUtils.toNonNullString(AdConfigCache.getLastAdStgId(params.getAdPositionID())));
            } else {
                LogUtils.logd("lgsdk_AD_LOAD_" + params.getAdPositionID(), "该广告位[" + params.getAdPositionID() + "]第一次请求，不使用preStgId，强制拉取最新的广告位配置", 2);
            }
            //追加 版本号支持，GDT sdk版本号需 >=220
            AdReflectVersionUtils.VersionInfo infoMap = AdReflectVersionUtils.reflectVersionInfoByAdSource("GDT");
            if (infoMap != null && infoMap.mVersionCode >= 220) {
                builder.setBidSupport(true);
            }
            // A stgType of 0 or below is not sent and leaves the proto field at its default; a
            // null cachePrice and a null bidEcpmMap are skipped the same way.
            if (params.getStgType() > 0) {
                builder.setStgType(params.getStgType());//追加期望加载广告位配置 stgType
            }
            if (params.getCachePrice() != null) {
                builder.setCachePrice(params.getCachePrice());//缓存价格，追加价格上限
            }
            if (params.getBidEcpmMap() != null) {
                builder.putAllMaxBidEcpmMap(params.getBidEcpmMap());//拼接ecpm值
            }

            if (LGAdHolder.AdWorkerHelper.hasGlobalParams()) {
                builder.putAllCustomTagMap(LGAdHolder.AdWorkerHelper.getGlobalGroupParams());
            }

            // For a positive position type the flag is computed before the type is recorded. The
            // first request for type 3 sends 1 and records 3, and each later request for type 3 in
            // this process sends 0. Types of 0 or below are neither sent nor recorded.
            if (params.getAdPositionType() > 0) {
                builder.setFirstAdPositionType(RecordController.hasTypeLoad(params.getAdPositionType()) ? 0 : 1);//是否是该广告位类型的首刷
                RecordController.recordTypeLoad(params.getAdPositionType());
            }
            builder.setFirstSessionId(ProtobufUtils.toNonNullString(AdConfigCache.getGlobalAdSessionId()));

            // The position-id flag uses the same check-then-record steps but applies to every
            // request. The first call for an id sends 1 and records it; later calls send 0 and
            // record nothing.
            int posCurrentFirstAd = RecordController.hasIdLoad(params.getAdPositionID()) ? 0 : 1;
            if (posCurrentFirstAd == 1) {
                RecordController.recordIdLoad(params.getAdPositionID());
            }
            builder.setFirstAdPosId(posCurrentFirstAd);//是否是当前广告位的首刷

            // retryPolicy stays null unless LocalAdConfigController already holds a config for
            // this position. In that case the timeout is the global adConfigTimeout when it is
            // positive, otherwise 5000 ms: 3000 gives 3000, while 0 or a missing bean gives 5000.
            DefaultNetRetryPolicy retryPolicy =null;
            //有本地配置时，设置配置请求超时时间
            if (LocalAdConfigController.getInstance().hasConfig(params.getAdPositionID())) {
                GlobalConfigBean configBean = AdConfigCache.getGlobalConfigBean();
                int timeout = configBean != null && configBean.adConfigTimeout > 0
                        ? configBean.adConfigTimeout : 5000;//默认5秒
                retryPolicy = new DefaultNetRetryPolicy(timeout, 0, 1.0F);
            }

            UniversalProtobufNetRequest request = (UniversalProtobufNetRequest) UniversalProtobufNetRequest.requestBuilder(LGSdk.getApplication(), AdConfigProto.AdConfigResp.getDefaultInstance())
                    .RequestProtobuf(builder.build())
                    .Url(url)
                    .Method(Request.Method.POST)
                    .retryPolicy(retryPolicy)
                    .Success(response -> {
                        // A null pListener is tolerated, and the response is then neither
                        // converted nor delivered; failures go to pErrorListener unchanged.
                        if (pListener != null) {
                            pListener.onResponse(DataTransHelper.getPositionConfigBean(response));
                        }
                    })
                    .Fail(pErrorListener)
                    .build();
            request.request();
        });
    }
}
