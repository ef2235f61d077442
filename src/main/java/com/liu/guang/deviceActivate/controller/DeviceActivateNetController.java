/*
 * Builds and sends the app-start attribution request, and reports related install and
 * screen-recording data. requestDeviceActivate gathers device signals into one JSON object and
 * then waits for the attribution initializer to report success. waitParamsAndRun then waits on a
 * pooled thread, up to a cached timeout, for two asynchronous id results. Back on the UI thread it
 * adds the market package names and posts the body. The server may answer with a retry delay,
 * which reruns the whole request once with retry turned off. Install time is cached in
 * preferences, so the install event fires only when that time changes.
 */
package com.liu.guang.deviceActivate.controller;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.liu.guang.adcore.core.CsjAttributionInitializer;
import com.liu.guang.adcore.core.LGSdk;
import com.liu.guang.adcore.global.ProcessLifecycleObserver;
import com.liu.guang.base.net.BaseNetController;
import com.liu.guang.base.net.ICommonRequestListener;
import com.liu.guang.base.net.NetSeverUtils;
import com.liu.guang.base.net.UniversalJsonNetRequest;
import com.liu.guang.base.net.okhttp.OkHttpBaseNetRequest;
import cn.obsadex.internal.utils.AppUtils;
import com.liu.guang.base.utils.device.Machine;
import com.liu.guang.base.utils.log.LogUtils;
import com.liu.guang.base.utils.net.NetUtil;
import com.liu.guang.base.utils.sp.SharePrefenceUtils;
import com.chad.library.b.CommonCachedExecutors;
import com.liu.guang.base.utils.thread.ThreadUtils;
import com.chad.library.a.BlackPkgManager;
import com.liu.guang.deviceActivate.utils.AttributionCacheUtils;
import com.liu.guang.risk.ShuMengManager;
import com.liu.guang.riskManagement.RiskStatisticsHelp;
import com.liu.guang.sensorsdata.StatisticsDataApi;
import com.chad.library.b.DateFormatUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description :网络请求控制器
 */

public class DeviceActivateNetController extends BaseNetController {

    /**
     * Preference store named scenesdkother, holding the last reported install time under
     * key_app_install_time.
     */
    private SharePrefenceUtils mSharePrefenceUtils;
    private long mInstallTime ;//应用安装时间
    public DeviceActivateNetController(Context context) {
        super(context);
        mSharePrefenceUtils = new SharePrefenceUtils(LGSdk.getApplication(), "scenesdkother");
        // Loaded once here; uploadInstallStatistics compares against this copy and updates it.
        mInstallTime = mSharePrefenceUtils.getLong("key_app_install_time");
    }

    /**
     * needRetry lets the server schedule one follow-up call. isRetry marks that follow-up, which
     * gets a zero id-wait timeout and can trigger the risk timeout event.
     */
    public void requestDeviceActivate(final boolean needRetry, final boolean isRetry,
                                      final Response.Listener<JSONObject> listener,
                                      Response.ErrorListener errItem) {
        final String url = getUrl("/api/sdk/appStartNew");

        try {
            final JSONObject object = new JSONObject();
            // The same install time is later handed to uploadInstallStatistics, so the request
            // body and the cached value agree.
            final long currentInstallTime = Machine.getInstallTime(mContext);
            object.put("installTime", currentInstallTime);
            final String uaWeb = Machine.getUserAgentWeb();
            final String uaHttp = Machine.getUserAgentHttp();
            if (!TextUtils.isEmpty(uaWeb)) {
                // User agents are URL-encoded, and an empty or null agent is left out of the body
                // rather than sent blank.
                object.put("uaWeb", java.net.URLEncoder.encode(uaWeb));
            }
            if (!TextUtils.isEmpty(uaHttp)) {
                object.put("uaHttp", java.net.URLEncoder.encode(uaHttp));
            }
            // Location is sent only when the SDK params enable it and an array comes back;
            // elements 0 and 1 become point1 and point2.
            if (LGSdk.getParams().isEnableLocationAttribution()) {
                double[] arrLocation = Machine.getLocation(mContext);
                if (arrLocation != null) {
                    object.put("point1", arrLocation[0]);
                    object.put("point2", arrLocation[1]);
                }
            }
            object.put("isDevelopmentSettings", Machine.isOpenDevelopmentSettings(mContext));
            object.put("isUsbDebug", Machine.isOpenUsbDebug(mContext));
            object.put("isVpn", NetUtil.isVPN());
            object.put("isSimCardReady", Machine.isSimCardReady());
            //全局黑名单
            String installPkg = BlackPkgManager.getInstance().getInstallPkg();
            // At most one blacklisted package name is sent, wrapped in a one-element array.
            if (!TextUtils.isEmpty(installPkg)) {
                final JSONArray pkgs = new JSONArray();
                pkgs.put(installPkg);
                object.put("packageNameList", pkgs);
            }
            object.put("isHwShare", Machine.isOpenHwShare(mContext));
            object.put("newAttribution", 1);
            object.put("oceanengineAttr", 1);
            //是否开启屏幕录制 0:未开启、1:开启
            object.put("recordScreenV2", judgeCaptureScreen() ? 1 : 0);
            //错误的应用市场渠道
            object.put("errorMarket", Machine.isWrongMarket(mContext) ? 1 : 0);
            //未安装微信
            object.put("noWeChat", !AppUtils.isAppInstall(mContext, "com.tencent.mm"));

            //已安装应用市场包名
            final Set<String> set = new HashSet<>();
            // The set is filled by the check callback, which may fire later;
            // installedMarketPkgNames carries whatever the set holds when normalRunnable runs.
            BlackPkgManager.getInstance().startCheckPkg(mContext, l -> {
                set.addAll(BlackPkgManager.getInstance().getInstallStorePkg());
            });
            LogUtils.logd("lgsdk_USER", "等待巨量归因初始化完成");
            // The rest of the flow runs inside the initializer's success callback, so nothing is
            // sent before it reports success.
            CsjAttributionInitializer.getInstance().waitSuccess(() -> {
                LogUtils.logd("lgsdk_USER", "巨量归因已初始化完成，继续调用归因接口");
                waitParamsAndRun(needRetry, isRetry, listener, errItem, set, object, url, currentInstallTime);
            });
        } catch (Exception e) {
            // An exception while collecting fields stops the call here, so no request is sent and
            // neither listener is notified.
            e.printStackTrace();
        }
    }

    private void waitParamsAndRun(boolean needRetry, boolean isRetry, Response.Listener<JSONObject> listener, Response.ErrorListener errItem, Set<String> set, JSONObject object, String url, long currentInstallTime) {
        //等待其他参数完成，在发起归因请求
        final CountDownLatch countDownLatch = new CountDownLatch(2);
        final AtomicBoolean shumengIdValid = new AtomicBoolean(false);
        final AtomicReference shumengLabelResult = new AtomicReference<>("");
        ShuMengManager.getInstance().observerCdId(() -> {
            final String cdid = LGSdk.getMdidInfo().getCdid();
            try {
                if (!TextUtils.isEmpty(cdid)) {
                    object.put("did", cdid);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // This is set in finally, so the latch counts down even if put throws; the id
                // counts as valid only when cdid is non-empty.
                shumengIdValid.set(!TextUtils.isEmpty(cdid));
                countDownLatch.countDown();
            }
        });

        ShuMengManager.getInstance().observerCdIdLabel(new ICommonRequestListener<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    object.put("didLabel", result);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The label is kept even if put failed, and it later fills the shumengLabels
                    // entry of the tracking map.
                    shumengLabelResult.set(result);
                    countDownLatch.countDown();
                }
            }

            @Override
            public void onFail(String msg) {
                // Failure still counts down, so the wait is not held for the full timeout; the
                // label stays an empty string.
                countDownLatch.countDown();
            }
        });

        // The latch wait runs on a pooled thread so the caller is not blocked, and the send itself
        // is posted back to the UI thread.
        CommonCachedExecutors.runInThread(() -> {
            final Runnable normalRunnable = () -> {
                //应用市场安装的集合
                try {
                    final JSONArray array = new JSONArray();
                    int index = 0;
                    // Putting with a running index keeps the set's iteration order, which a
                    // HashSet leaves unspecified.
                    for (String s : set) {
                        array.put(index++, s);
                    }
                    object.put("installedMarketPkgNames", array);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (LGSdk.isDebug()) {
                    LogUtils.logd("lgsdk_USER", "【归因】appStart传参 " + object.toString());
                }

                ((OkHttpBaseNetRequest) UniversalJsonNetRequest.requestBuilder(mContext)
                        .Url(url)
                        .Json(object)
                        .Success(data -> {
                            // A null body or a missing field gives -1. A positive value is the
                            // retry delay in milliseconds; for example, 3000 retries after three
                            // seconds.
                            int retryDelay = data == null ? -1 : data.optInt("retryAppStartDelay", -1);
                            if (needRetry) {
                                if (retryDelay > 0) {
                                    LogUtils.logd("lgsdk_USER", "服务端下发归因重试，延时：" + retryDelay + "ms");
                                } else {
                                    LogUtils.logd("lgsdk_USER", "服务端下发【不需要】归因重试",
                                            2);
                                }
                            }
                            // When a retry is scheduled, this response never reaches the listener;
                            // the retried call does, because it runs with needRetry false and so
                            // cannot retry again.
                            if (needRetry && retryDelay > 0) {
                                ThreadUtils.runInUIThreadDelayed(() -> {
                                    LogUtils.logd("lgsdk_USER", "开始归因重试");
                                    requestDeviceActivate(false, true, listener, errItem);
                                }, retryDelay);
                            } else {
                                listener.onResponse(data);
                            }
                            // Only on the retried call does a positive delay from the server count
                            // as a risk timeout.
                            if (isRetry && retryDelay > 0) {
                                RiskStatisticsHelp.trackRiskTimeout();
                            }
                        })
                        .Fail(errItem)
                        .Method(Request.Method.POST)
                        .build())
                        .request();

                //上报app安装信息
                uploadInstallStatistics(currentInstallTime);

                //归因参数是否丢失的打点
                Map<String, Boolean> booleanMap = new HashMap<>();
                // The missing-parameter statistics run right after dispatch, not after the reply,
                // so they record the id state the request was built with; install statistics run
                // on retries as well.
                booleanMap.put("shumengId", shumengIdValid.get());
                Map<String, String> stringMap = new HashMap<>();
                stringMap.put("shumengLabels", (String) shumengLabelResult.get());
                RiskStatisticsHelp.trackMediaAttribution(booleanMap, stringMap);
            };

            // Zero on a retry, so await returns at once with whatever ids have already arrived.
            long timeoutMs = 0;
            if (!isRetry) {
                //非重试时，超时未返回则直接发起归因
                timeoutMs = AttributionCacheUtils.getTongDunBlackBoxTimeout();
            }
            try {
                boolean wait = false;
                // Returns false on timeout; either way the request goes out, with or without the
                // did and didLabel fields.
                wait = countDownLatch.await(timeoutMs, TimeUnit.MILLISECONDS);
                if (LGSdk.isDebug()) {
                    if (!wait) {
                        String timeoutTag = "数盟超时";
                        LogUtils.logw("lgsdk_USER", "等待" + (object.has("did") ? "" : timeoutTag) + "(" + timeoutMs + "ms)，直接发起归因");
                    } else {
                        LogUtils.logi("lgsdk_USER", "异步拿各种Id参数完成，发起归因");
                    }
                }
            } catch (Exception e) {
                if (LGSdk.isDebug()) {
                    String timeoutTag = "数盟超时";
                    LogUtils.logw("lgsdk_USER", "等待" + (object.has("did") ? "" : timeoutTag) + "(" + timeoutMs + "ms)，直接发起归因");
                }
            } finally {
                // Because this sits in finally, the request is sent after success, a timeout or an
                // interrupt alike.
                ThreadUtils.runInUIThread(normalRunnable);
            }
        });
    }

    /**
     * Overload for a first call, with isRetry false.
     */
    public void requestDeviceActivate(boolean needRetry, final Response.Listener<JSONObject> listener,
                                      Response.ErrorListener errItem) {
        requestDeviceActivate(needRetry, false, listener, errItem);
    }


    @Override
    protected String getUrl(String path) {
        return NetSeverUtils.getUrl(NetSeverUtils.getHostSdkYingzhong(), getFunName(), path);
    }

    @Override
    protected String getFunName() {
        return "commerce_attribution_service";
    }

    /**
     * 上报app安装信息
     *
     * @param currentInstallTime 获取到的安装时间
     */
    private void uploadInstallStatistics(long currentInstallTime) {
        //安装时间和缓存中不一样时才会进行上报，并更新缓存
        if (currentInstallTime != mInstallTime) {
            // The cache is updated before the event is built, so a JSON failure still stops repeat
            // reports for the same time; a reinstall that changes the install time reports once,
            // and later starts skip it.
            mInstallTime = currentInstallTime;
            mSharePrefenceUtils.putLong("key_app_install_time", currentInstallTime);
            final JSONObject params = new JSONObject();
            try {
                params.put("prd_id", LGSdk.getPrdid());
                //上报安装时间
                params.put("install_time", DateFormatUtils.formatTime(mInstallTime, null));
                //上报安装时是否有安装微信
                params.put("install_no_weChat", !AppUtils.isAppInstall(mContext, "com.tencent.mm"));
                StatisticsDataApi.getInstance().track("attribution_install", params);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Checks for screen recording only from the foreground main process. Outside it the method
     * returns false, and a check 2000 ms later on a worker thread uploads through
     * uploadCaptureScreen if the main process is in front and recording by then.
     */
    private boolean judgeCaptureScreen() {
        //判断是否处于主进程的前台
        if (ProcessLifecycleObserver.isFrontMainProcess()) {
            boolean recording = Machine.isRecording(mContext);
            // Only a positive result emits the screencap event; the request body carries the flag
            // either way.
            if (recording) {
                //recording=true时记录
                uploadScreencapEvent(true, "归因");
            }
            return recording;
        } else {
            ThreadUtils.runInGlobalWorkThreadDelay(new Runnable() {
                @Override
                public void run() {
                    //延迟再判断，处于主进程的前台时才判断
                    if (!ProcessLifecycleObserver.isFrontMainProcess()) {
                        return;
                    }
                    boolean recording = Machine.isRecording(mContext);
                    if (recording) {
                        //recording=true时记录
                        uploadCaptureScreen(true, "归因后延迟");
                    }
                }
            }, 2000);
        }

        // Reached only from the background branch; the delayed check cannot change the value
        // already returned.
        return false;
    }

    /**
     * 上传手机屏幕是否处于录屏状态
     *
     * @param front 是否处于前台
     * @param msg   记录此信息的场景
     */
    public void uploadCaptureScreen(boolean front, String msg) {
        // Posts isRecordScreenV2 true together with the front flag and no listeners, then emits
        // the screencap event; the shown caller invokes it only when recording is true.
        String url = getUrl("/api/sdk/additionalInfo");
        try {
            JSONObject object = new JSONObject();
            object.put("isRecordScreenV2", true);
            object.put("front", front);
            ((OkHttpBaseNetRequest) UniversalJsonNetRequest.requestBuilder(mContext)
                    .Url(url)
                    .Json(object)
                    .Method(Request.Method.POST)
                    .build()).request();
            uploadScreencapEvent(front, msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the sdk_screencap event on a worker thread from the product id, front flag, scene,
     * device brand and model, and app version.
     */
    private void uploadScreencapEvent(final boolean isFront, final String scene) {
        ThreadUtils.runInGlobalWorkThread(new Runnable() {
            @Override
            public void run() {
                final JSONObject params = new JSONObject();
                try {
                    params.put("prd_id", LGSdk.getPrdid());
                    params.put("isFront", isFront);
                    params.put("scene", scene);
                    params.put("sdk_version_name", "3.11.0.1");
                    params.put("$brand", Build.BRAND);
                    // The model is trimmed and skipped when empty, while the brand is sent as is.
                    if (!TextUtils.isEmpty(Build.MODEL)) {
                        params.put("$model", Build.MODEL.trim());
                    }
                    try {
                        PackageInfo packageInfo = LGSdk.getApplication().getPackageManager().getPackageInfo(LGSdk.getApplication().getPackageName(), 0);
                        // A failed package lookup drops only the app version, and the event is
                        // still tracked.
                        params.put("$app_version", packageInfo.versionName);
                    } catch (Exception ignored) {
                    }
                    StatisticsDataApi.getInstance().track("sdk_screencap", params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
