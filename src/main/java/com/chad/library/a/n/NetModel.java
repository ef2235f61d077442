/*
 * Builds and sends the JSON POST requests for attribution, login, account recovery, risk package
 * lists, agreement notices and event reporting, using OkHttp, and routes each response back to an
 * INetResponse. Every request goes through one of the executeRequest variants. These wrap the
 * payload as {"data": ...}, usually AES-encrypt it, attach the common headers built from device
 * info, and post the "data" object of the reply back through ThreadUtils.runInUIThread. Device
 * activation is the longest path: requestDeviceActivate waits for the CSJ attribution initializer,
 * then waitParamsAndRun waits for the ShuMeng CDID values before posting, and the server may ask
 * for a single delayed retry.
 */
package com.chad.library.a.n;

import android.os.Build;
import android.text.TextUtils;

import cn.obsadex.internal.AppBase;
import cn.obsadex.internal.PObs;
import cn.obsadex.internal.enc.Transform;
import cn.obsadex.internal.enc.TransformA;
import cn.obsadex.internal.utils.ActivityChannelUtil;
import cn.obsadex.internal.utils.AppUtils;
import cn.obsadex.internal.utils.ChannelUtils;
import cn.obsadex.internal.utils.KeyValueUtils;
import cn.obsadex.internal.utils.TestUtils;

import com.android.volley.common.network.NetParams;
import com.android.volley.common.util.OkhttpUtils;
import com.chad.library.a.BlackPkgManager;
import com.chad.library.a.CsjAttributionInitializer;
import com.chad.library.a.DeviceActivateManagement;
import com.chad.library.a.ShuMengManager;
import com.chad.library.a.i.ICommonRequestListener;
import com.chad.library.a.k.JsonBeanUtils;
import com.chad.library.b.AttributionCacheUtils;
import com.chad.library.b.CommonCachedExecutors;
import com.chad.library.b.DateFormatUtils;
import com.chad.library.b.Machine;
import com.chad.library.b.MarketCheckUtil;
import com.chad.library.b.PrivacyUtils;
import com.chad.library.b.RiskStatisticsHelp;
import com.chad.library.b.ThreadUtils;
import com.tech.cache.StatisticsDataApi;
import com.blankj.utilcode.util.LogUtils;
import com.belrovex.ss.tools.Utils;
import com.belrovex.ss.tools.user.UserBindManager;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static helpers and state, so every caller shares mInstallTime and the class-level
 * host values.
 */
public class NetModel {
    // 测试服域名
    private static final String TEST_HOST = "https://test-api.example/";
    // 正式服域名
    private static final String DEFAULT_RELEASE_HOST = "https://api.example/";
    /**
     * AppBase.getInstance() is called during class initialization, so AppBase must be ready before
     * NetModel is first touched, and this host stays fixed for the life of the process.
     */
    private static final String RELEASE_HOST = AppBase.getInstance().getReleaseCommerceHost();
    // 归因域名
    private static String DEFAULT_ATTRIBUTION_HOST = "https://attribution.example/";
    // 协议文件域名
    private static final String DEFAULT_AGREEMENT_URL = "https://agreement.example/";

    /**
     * Every request body is sent with this content type, whether or not its text is encrypted.
     */
    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json;charset=UTF-8");

    /**
     * Sent verbatim as the "timeout" header value on every request through buildCommonHeaders.
     */
    private static final String TIMEOUT_HEADER = "3000";
    /**
     * Sent verbatim as the "retry" header value on every request.
     */
    private static final String RETRY_HEADER = "4";

    /**
     * A hook that executeRequestWithSpecialHandler runs on the parsed "data" object before the
     * caller's INetResponse.onResponse, so side effects such as storing user info are already in
     * place when the caller is notified.
     */
    private interface ResponseHandler {
        /**
         * resultBean may be null when the reply has no "data" object.
         */
        void handleResponse(JSONObject resultBean);
    }

    /**
     * The last install time that was reported, loaded from key-value storage when the class loads;
     * uploadInstallStatistics compares against it so the install event is only tracked when the
     * value changes.
     */
    private static long mInstallTime = KeyValueUtils.getLong("ISPConstants.Other.KEY.KEY_APP_INSTALL_TIME");

    /**
     * 获取请求链接
     * @param path
     * @return
     */
    public static String getUrl(String path) {
        // Test mode always wins; otherwise the configured release host is used, and the path is
        // appended with no separator, so the host must end in "/".
        String host = NetParams.isTestHost() ? TEST_HOST : RELEASE_HOST;
        return host + path;
    }

    /**
     * 获取归因请求链接
     * @param path
     * @return
     */
    public static String getAttributionUrl(String path) {
        String host = NetParams.isTestHost() ? TEST_HOST : RELEASE_HOST;
        // The attribution domain only replaces the host when the configured host is one of the two
        // built-in values. For example, in release mode with RELEASE_HOST equal to
        // DEFAULT_RELEASE_HOST the result is DEFAULT_ATTRIBUTION_HOST + path, while a custom
        // release host is kept as-is.
        if (host.equals(DEFAULT_RELEASE_HOST) || host.equals(TEST_HOST)) {
            // In test mode this re-evaluates to TEST_HOST, so test builds send attribution calls
            // to the test host too.
            host = NetParams.isTestHost() ? TEST_HOST : DEFAULT_ATTRIBUTION_HOST;
        }
        return host + path;
    }

    /**
     * 获取协议文件链接
     * @param path
     * @return
     */
    public static String getAgreementUrl(String path) {
        String host = NetParams.isTestHost() ? TEST_HOST : RELEASE_HOST;
        // Same substitution rule as getAttributionUrl, but it falls back to the agreement domain
        // instead.
        if (host.equals(DEFAULT_RELEASE_HOST) || host.equals(TEST_HOST)) {
            host = NetParams.isTestHost() ? TEST_HOST : DEFAULT_AGREEMENT_URL;
        }
        return host + path;
    }

    /**
     * 构建通用头部信息
     * @return
     */
    public static Headers buildCommonHeaders() {
        // The same header set is rebuilt for each request, so the Authorization value reflects the
        // login state and device identifiers at send time.
        Headers.Builder builder = new Headers.Builder()
                .add("timeout", TIMEOUT_HEADER)
                .add("retry", RETRY_HEADER);
        String transformHearer = transformHearer();
        // addUnsafeNonAscii is used because the JSON may contain non-ASCII text, which OkHttp's
        // plain add would reject with an exception.
        builder.addUnsafeNonAscii("Authorization", transformHearer);
        return builder.build();
    }

    /**
     * 构建请求体
     * @param jsonObject
     * @param ignoreEncrypt 是否忽略加密请求/解密响应
     * @return 请求体
     */
    private static RequestBody buildRequestBody(JSONObject jsonObject, boolean ignoreEncrypt) {
        // The server expects the payload under a "data" key, whatever that payload is.
        JSONObject savebodyObject = new JSONObject();
        try {
            savebodyObject.put("data", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // When encryption is on, the whole wrapper string including the "data" key is encrypted,
        // not just the inner object.
        return RequestBody.create(JSON_MEDIA_TYPE,
                ignoreEncrypt ? savebodyObject.toString() : Transform.encryptAesBody(savebodyObject.toString()));
    }

    /**
     * okhttp请求网络
     * @param ignoreEncrypt 是否忽略加密请求/解密响应
     * @param url
     * @param jsonArray
     * @param iNetResponse 网络请求响应接口
     */
    private static void executeRequest(boolean ignoreEncrypt, String url, JSONArray jsonArray, INetResponse iNetResponse) {
        // Only updateUserFields calls this JSONArray overload. It always sends the array wrapped
        // under "data" as plain JSON and parses the reply without decrypting.
        Request.Builder builder = new Request.Builder().url(url);
        JSONObject savebodyObject = new JSONObject();
        try {
            savebodyObject.put("data", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        builder.method("POST", RequestBody.create(JSON_MEDIA_TYPE, savebodyObject.toString()));
        builder.headers(buildCommonHeaders());

        OkHttpClient okHttpClient = OkhttpUtils.okHttpClient();
        okHttpClient.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures reach the caller as onErrorResponse with the IOException
                // message, posted through ThreadUtils.runInUIThread like every other callback
                // here.
                ThreadUtils.runInUIThread(() -> iNetResponse.onErrorResponse(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() == null) {
                    ThreadUtils.runInUIThread(() -> iNetResponse.onErrorResponse("response.body()为空"));
                    return;
                }
                // The body is read fully on OkHttp's callback thread before posting, because a
                // response body can only be consumed once and must be read before the response is
                // closed.
                final String result = response.body().string();
                ThreadUtils.runInUIThread(() -> {
                    try {
                        LogUtils.d("toolnetwork", result);
                        JSONObject content = new JSONObject(result);
                        // optJSONObject returns null when "data" is missing or is not an object,
                        // so onResponse can receive null.
                        JSONObject resultBean = content.optJSONObject("data");
                        iNetResponse.onResponse(resultBean);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
            }
        });
    }

    /**
     * okhttp请求网络
     * @param ignoreEncrypt 是否忽略加密请求/解密响应
     * @param url
     * @param jsonObject
     * @param iNetResponse 网络请求响应接口
     */
    public static void executeRequest(boolean ignoreEncrypt, String url, JSONObject jsonObject, INetResponse iNetResponse) {
        Request.Builder builder = new Request.Builder().url(url);
        // The same ignoreEncrypt flag controls both encrypting the request here and decrypting the
        // response at the decrypt step below, so both sides must agree on plain or encrypted
        // traffic.
        builder.method("POST", buildRequestBody(jsonObject, ignoreEncrypt));
        builder.headers(buildCommonHeaders());

        OkHttpClient okHttpClient = OkhttpUtils.okHttpClient();
        okHttpClient.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ThreadUtils.runInUIThread(() -> iNetResponse.onErrorResponse(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() == null) {
                    ThreadUtils.runInUIThread(() -> iNetResponse.onErrorResponse("response.body()为空"));
                    return;
                }
                final String res = response.body().string();
                // Decryption runs on the OkHttp thread, so only JSON parsing and the callback run
                // on the posted task.
                final String result = ignoreEncrypt ? res : Transform.decryptAesBody(res);
                ThreadUtils.runInUIThread(() -> {
                    try {
                        LogUtils.d("toolnetwork", result);
                        JSONObject content = new JSONObject(result);
                        JSONObject resultBean = content.optJSONObject("data");
                        iNetResponse.onResponse(resultBean);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }
        });
    }

    /**
     * okhttp请求网络（含特殊处理器）
     * @param url
     * @param jsonObject
     * @param iNetResponse 网络请求响应接口
     * @param responseHandler 特殊响应处理接口
     */
    private static void executeRequestWithSpecialHandler(String url, JSONObject jsonObject,
                                                         INetResponse iNetResponse, ResponseHandler responseHandler) {
        Request.Builder builder = new Request.Builder().url(url);
        // This variant always encrypts the request and always decrypts the reply; there is no
        // plain-text option.
        builder.method("POST", buildRequestBody(jsonObject, false));
        builder.headers(buildCommonHeaders());

        OkHttpClient okHttpClient = OkhttpUtils.okHttpClient();
        okHttpClient.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ThreadUtils.runInUIThread(() -> iNetResponse.onErrorResponse(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() == null) {
                    ThreadUtils.runInUIThread(() -> iNetResponse.onErrorResponse("response.body()为空"));
                    return;
                }
                final String result = Transform.decryptAesBody(response.body().string());
                ThreadUtils.runInUIThread(() -> {
                    try {
                        LogUtils.d("toolnetwork", result);
                        JSONObject content = new JSONObject(result);
                        JSONObject resultBean = content.optJSONObject("data");
                        // The handler runs first and the caller is notified afterwards, with the
                        // same resultBean, possibly null.
                        if (responseHandler != null) {
                            responseHandler.handleResponse(resultBean);
                        }
                        iNetResponse.onResponse(resultBean);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
            }
        });
    }

    /**
     * Builds the JSON string used as the Authorization header. It starts from NetParams' common
     * request head and adds device brand, manufacturer, model and package name, plus the user id
     * when logged in and the encrypted OAID when one is available.
     */
    private static String transformHearer() {
        JSONObject obj = NetParams.getRequestPheadJson(Utils.getApp());
        try {
            obj.put("obsadexDeviceId", "");
            // getMdidInfo() is dereferenced without a null check. Any exception here or below is
            // caught, and the partly filled object is still returned.
            obj.put("digitalUnionId", AppBase.getInstance().getMdidInfo().getCdid());
            obj.put("phone", android.os.Build.BRAND);  // 手机厂牌
            obj.put("manufacturer", Build.MANUFACTURER);
            if (UserBindManager.getUserInfo() != null) {
                obj.put("userId", UserBindManager.getUserInfo().userId);
            }
            // signatureO is only added when an OAID exists, and it holds the TransformA-encrypted
            // value, never the raw OAID.
            if (!TextUtils.isEmpty(AppBase.getInstance().getMdidInfo().getOaid())) {
                String transform = TransformA.encrypt(AppBase.getInstance().getMdidInfo().getOaid());
                obj.put("signatureO", transform);
            }
            obj.put("model", Build.MODEL);
            obj.put("pkgName", Utils.getApp().getPackageName());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * 设备激活
     * @param considerRetry 考虑重试
     * @param fromRetry     是否重试发起的，true:重试（不用等参数完成），false：激活
     * @param iNetResponse  网络请求响应接口
     */
    public static void requestDeviceActivate(boolean considerRetry, boolean fromRetry, INetResponse iNetResponse) {
        // 预判内容仅激活调用需要
        JSONObject jsonObject = buildPrejudgeData();
        // These fields are added on top of the prejudge data. If any step throws, the later fields
        // are skipped but activation still proceeds with what was filled.
        try {
            boolean isOpenHwShare = Machine.isOpenHwShare(Utils.getApp());
            jsonObject.put("isHwShare", isOpenHwShare);
            jsonObject.put("newAttribution", 1);
            jsonObject.put("oceanengineAttr", 1);
            // judgeCaptureScreen may also schedule a delayed report, so calling it has side
            // effects beyond returning the flag.
            jsonObject.put("recordScreenV2", judgeCaptureScreen() ? 1 : 0);
            jsonObject.put("errorMarket", MarketCheckUtil.isWrongMarket(Utils.getApp()) ? 1 : 0);
            // 微信
            jsonObject.put("noWeChat", !AppUtils.isAppInstall(Utils.getApp(), "com.tencent.mm"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Filled asynchronously by the BlackPkgManager callback and read later inside
        // waitParamsAndRun's runnable, so it carries whatever store packages were found by then.
        Set<String> installedStorePkg = new HashSet<>();
        // 获取商店列表
        BlackPkgManager.getInstance().startCheckPkg(Utils.getApp(), result -> {
            installedStorePkg.addAll(BlackPkgManager.getInstance().getInstallStorePkg());
        });

        // 等待巨量归因初始化完成
        CsjAttributionInitializer.getInstance().waitSuccess(()->{
            LogUtils.d("attribution_log", "巨量归因已初始化完成，继续调用归因接口");
            String url = getAttributionUrl("commerce_attribution_service/api/sdk/appStartNew");
            // 激活埋点上报使用
            long timestamp = Machine.getInstallTime(Utils.getApp());
            waitParamsAndRun(considerRetry, fromRetry, installedStorePkg, iNetResponse, jsonObject, url, timestamp);
        });
    }

    /**
     * 判断是否录屏（若有录屏，上报一次）
     * @return true:录屏中，false:未获取到录屏
     */
    private static boolean judgeCaptureScreen() {
        // In the foreground process the result is immediate, and a positive result is also tracked
        // as an event. Otherwise the flag sent is false, and a second check after 2000 ms may
        // report recording separately through uploadCaptureScreen.
        if (PObs.isFrontMainProcess()) {
            boolean recording = Machine.isRecording(Utils.getApp());
            if (recording) {
                uploadScreencapEvent(true, "归因");
            }
            return recording;
        } else {
            // 不在前台时延迟再检查一次
            ThreadUtils.runInGlobalWorkThreadDelay(new Runnable() {
                @Override
                public void run() {
                    boolean isFront = PObs.isFrontMainProcess();
                    if (isFront) {
                        boolean recording = Machine.isRecording(Utils.getApp());
                        if (recording) {
                            // Only this delayed path calls uploadCaptureScreen, which both posts
                            // to additionalInfo and tracks the event.
                            uploadCaptureScreen(true, "归因后延迟");
                        }
                    }
                }
            }, 2000L);
            return false;
        }
    }

    /**
     * 上报录屏数据
     * @param isFront 是否在前台
     * @param scene 场景
     */
    private static void uploadCaptureScreen(boolean isFront, String scene) {
        String url = getUrl("api/sdk/additionalInfo");
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("isRecordScreenV2", true);
            jsonObject.put("front", isFront);

            // The server's reply is ignored; the empty callbacks exist only because executeRequest
            // needs a non-null INetResponse.
            executeRequest(false, url, jsonObject, new INetResponse() {
                @Override
                public void onResponse(JSONObject resultBean) {
                }
                @Override
                public void onErrorResponse(String error) {
                }
            });
            uploadScreencapEvent(isFront, scene);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 录屏事件埋点上报
     * @param isFront 是否在前台
     * @param scene 场景
     */
    private static void uploadScreencapEvent(boolean isFront, String scene) {
        // Tracking runs on a global worker thread so building the parameters and calling track
        // stay off the caller's thread.
        ThreadUtils.runInGlobalWorkThread(new Runnable() {
            @Override
            public void run() {
                JSONObject params = new JSONObject();
                try {
                    params.put("prd_id", AppBase.getInstance().getPrdId());
                    params.put("isFront", isFront);
                    params.put("scene", scene); // 场景
                    params.put("sdk_version_name", "1.0");
                    params.put("$brand", Build.BRAND);
                    if (!TextUtils.isEmpty(Build.MODEL)) {
                        params.put("$model", Build.MODEL.trim());
                    }
                    // A failure to read the app version is swallowed here so the event is still
                    // tracked without $app_version.
                    try {
                        params.put("$app_version", AppUtils.getAppVersionName());
                    } catch (Exception ex) {

                    }
                    StatisticsDataApi.getInstance().track("sdk_screencap", params);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    /**
     * 等待数盟参数，再激活
     * @param considerRetry 考虑重试
     * @param fromRetry     是否重试发起的，true:重试（不用等参数完成），false：激活
     * @param installedStorePkg
     * @param iNetResponse
     * @param jsonObject
     * @param url
     * @param timestamp
     */
    private static void waitParamsAndRun(boolean considerRetry, boolean fromRetry, Set<String> installedStorePkg,
                                         INetResponse iNetResponse, JSONObject jsonObject, String url, long timestamp) {

        // One count is for the CDID callback and one for the CDID label callback. The label
        // callback counts down on both success and failure, so a failed label lookup does not hold
        // up activation.
        CountDownLatch countDownLatch = new CountDownLatch(2);
        AtomicBoolean mHasShuMengDId = new AtomicBoolean(false);
        AtomicReference<String> mShuMengDIdLabel = new AtomicReference<>("");
        // The actual activation step, run on the UI thread after the wait. It adds the store
        // package list, posts the request, then reports install and ShuMeng statistics, which
        // reflect whatever values had arrived by then.
        Runnable runnable = () -> {
            try {
                JSONArray jsonArray = new JSONArray();
                int i = 0;
                // The set is copied into a JSON array by index; HashSet iteration gives no fixed
                // order.
                for (String pkg : installedStorePkg) {
                    jsonArray.put(i++, pkg);
                }
                jsonObject.put("installedMarketPkgNames", jsonArray);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (TestUtils.isDebug()) {
                LogUtils.d("attribution_log", "【归因】appStart传参 " + jsonObject.toString());
            }
            // 激活
            executeRequest(false, url, jsonObject, new INetResponse() {
                @Override
                public void onResponse(JSONObject resultBean) {
                    // A missing "data" object or missing field yields -1, which is treated the
                    // same as no retry.
                    int retryDelay = resultBean == null ? -1 : resultBean.optInt("retryAppStartDelay", -1);
                    // 考虑重试时，打印是否重试
                    if (considerRetry) {
                        if (retryDelay > 0) {
                            LogUtils.d("attribution_log", "服务端下发归因重试，延时：" + retryDelay + "ms");
                        } else {
                            LogUtils.d("attribution_log", "服务端下发【不需要】归因重试");
                        }
                    }
                    // 考虑重试且服务端下发重试时长时重试归因
                    if (considerRetry && retryDelay > 0) {
                        ThreadUtils.runInUIThreadDelayed(() -> {
                            LogUtils.d("attribution_log", "开始归因重试");
                            // The retry rebuilds all request data from scratch and waits for the
                            // CSJ initializer again, but it skips the ShuMeng wait because
                            // fromRetry is true.
                            requestDeviceActivate(false, true, iNetResponse);
                        }, retryDelay);
                    } else {
                        iNetResponse.onResponse(resultBean);
                    }
                    // 重试后服务端仍下发重试
                    if (fromRetry && retryDelay > 0) {
                        // 埋点：归因超时
                        RiskStatisticsHelp.trackRiskTimeout();
                    }
                }

                @Override
                public void onErrorResponse(String error) {
                    iNetResponse.onErrorResponse(error);
                }
            });
            // 埋点上报
            uploadInstallStatistics(timestamp);
            // 数盟埋点上报
            Map<String, Boolean> map = new HashMap<>();
            // Records whether a CDID had arrived by the time the runnable ran; a CDID that arrives
            // later does not change this value.
            map.put("shumengId", mHasShuMengDId.get());
            Map<String, String> map1 = new HashMap<>();
            map1.put("shumengLabels", mShuMengDIdLabel.get());
            RiskStatisticsHelp.trackMediaAttribution(map, map1);
        };

        // 数盟CDID
        ShuMengManager.getInstance().observerCdId(() -> {
            String p = AppBase.getInstance().getMdidInfo().getCdid();
            try {
                if (!TextUtils.isEmpty(p)) {
                    // The CDID is added to the shared request object only when it is non-empty,
                    // but the count-down always happens in finally so the latch is never left
                    // waiting on this branch.
                    jsonObject.put("did", p);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mHasShuMengDId.set(!TextUtils.isEmpty(p));
                countDownLatch.countDown();
            }
        });

        // 数盟CDID标签
        ShuMengManager.getInstance().observerCdIdLabel(new ICommonRequestListener<String>() {
            @Override
            public void onSuccess(String labels) {
                try {
                    jsonObject.put("didLabel", labels);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The label is stored even if putting it into the JSON failed, so the
                    // statistics report it either way.
                    mShuMengDIdLabel.set(labels);
                    countDownLatch.countDown();
                }
            }

            @Override
            public void onFail(String errorMsg) {
                countDownLatch.countDown();
            }
        });

        // The wait happens on a pooled thread rather than the UI thread, because await blocks for
        // up to the TongDun timeout.
        CommonCachedExecutors.runInThread(() -> {
            long limitTime = 0L;
            // 非重试时按同盾超时时长等待，重试时不等待
            if (!fromRetry) {
                // On a retry limitTime stays 0, so await returns at once and reports true only if
                // both callbacks have already counted down.
                limitTime = AttributionCacheUtils.getTongDunBlackBoxTimeout();
            }
            boolean await = false;
            try {
                // 超时返回false
                await = countDownLatch.await(limitTime, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
                // 等待被中断时直接发起归因
            } finally {
                if (TestUtils.isDebug()) {
                    if (!await) {
                        LogUtils.d("attribution_log", ("等待" + (jsonObject.has("did") ? "" : "数盟超时") + "(" + limitTime + "ms)，直接发起归因"));
                    } else {
                        LogUtils.d("attribution_log", "异步拿各种Id参数完成，发起归因");
                    }
                }
                // 转UI线程执行
                ThreadUtils.runInUIThread(runnable);
            }
        });
    }

    /**
     * 预判，通过oaid预判
     * @param iNetResponse
     */
    public static void prejudgeByOaid(INetResponse iNetResponse) {
        // 预判内容仅激活调用需要（同激活部分内容）
        JSONObject jsonObject = buildPrejudgeData();
        // Sends the same device data that activation starts from, but without the extra activation
        // flags and without waiting for any initializer or ShuMeng parameters.
        executeRequest(false, getAttributionUrl("commerce_attribution_service/api/sdk/predictAttributionNew"), jsonObject, iNetResponse);
    }

    /**
     * 预判参数组装
     */
    private static JSONObject buildPrejudgeData() {
        // 预判内容仅激活调用需要
        JSONObject jsonObject = new JSONObject();
        try {
            String uaWeb = Machine.getUserAgentWeb();
            String uaHttp = Machine.getUserAgentHttp();
            if (!TextUtils.isEmpty(uaWeb)) {
                // User agents are URL-encoded before being placed in the JSON, and empty ones are
                // left out.
                jsonObject.put("uaWeb", URLEncoder.encode(uaWeb));
            }
            if (!TextUtils.isEmpty(uaHttp)) {
                jsonObject.put("uaHttp", URLEncoder.encode(uaHttp));
            }

            jsonObject.put("installTime", Machine.getInstallTime(Utils.getApp()));
            boolean developmentSettings = Machine.isOpenDevelopmentSettings(Utils.getApp());
            jsonObject.put("isDevelopmentSettings", developmentSettings);
            boolean usbDebug = Machine.isOpenUsbDebug(Utils.getApp());
            jsonObject.put("isUsbDebug", usbDebug);
            boolean vpn = Machine.isVPN();
            jsonObject.put("isVpn", vpn);

            // SIM state and the installed-package list are only collected when PrivacyUtils allows
            // it; otherwise those keys are absent rather than false or empty.
            if (!PrivacyUtils.BeforeDialog.isForbiddenGetSim()) {
                boolean isSimReady = Machine.isSimCardReady();
                jsonObject.put("isSimCardReady", isSimReady);
            }

            if (!PrivacyUtils.BeforeDialog.isForbiddenGetPackageInfo()) {
                String appList = BlackPkgManager.getInstance().getInstallPkg();
                if (!TextUtils.isEmpty(appList)) {
                    JSONArray array = new JSONArray();
                    // 已安装的包名
                    array.put(appList);
                    jsonObject.put("packageNameList", array);
                }
            }

            boolean isOpenHwShare = Machine.isOpenHwShare(Utils.getApp());
            jsonObject.put("isHwShare", isOpenHwShare);

            LogUtils.d("attribution_log", "predictAttribution传参 " + jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 登录接口（已登录时直接标记登录）
     * @param iNetResponse
     */
    public static void loginByAdHead(INetResponse iNetResponse) {
        // When user info already exists, no request is made and iNetResponse receives no callback
        // at all; only the login state is updated.
        if (UserBindManager.getUserInfo() != null) {
            DeviceActivateManagement.getInstance().hasLogin(true);
            return;
        }
        // Sends an empty JSON object, so the server identifies the device from the Authorization
        // header alone.
        executeRequestWithSpecialHandler(getUrl("commerce_account_service/api/account/v1/login"), new JSONObject(),
                new INetResponse() {
                    @Override
                    public void onResponse(JSONObject response) {
                        iNetResponse.onResponse(response);
                    }

                    @Override
                    public void onErrorResponse(String errorMessage) {
                        // 登录失败，归因结果不再等待登录
                        DeviceActivateManagement.getInstance().hasLogin(false);
                        iNetResponse.onErrorResponse(errorMessage);
                    }
                }, resultBean -> {
                    // 设置登录
                    UserBindManager.setUserInfo(JsonBeanUtils.getUserInfo(resultBean));
                    DeviceActivateManagement.getInstance().hasLogin(true);
                    // 数盟DeviceId登录操作
                    ShuMengManager.getInstance().hasLogin();
                });
    }

    /**
     * 获取风险包名列表
     * @param iNetResponse
     */
    public static void requestBlackPkg(INetResponse iNetResponse) {
        JSONObject parameter = new JSONObject();
        // The empty parameter object is still wrapped and encrypted like any other body.
        executeRequest(false, getAttributionUrl("commerce_attribution_service/api/risk/listPkgNames"), parameter, iNetResponse);
    }

    /**
     * 上传商店包名
     * @param storePkgId 商店包名
     * @param existTestPkgList 测试包名列表
     * @param iNetResponse
     */
    public static void uploadPkg(String storePkgId, List<String> existTestPkgList, INetResponse iNetResponse) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pkgName", storePkgId);

            // pkgNameTest is only sent for a non-null, non-empty list; a null storePkgId is passed
            // to put as-is.
            if (existTestPkgList != null && existTestPkgList.size() > 0) {
                JSONArray jsonArray = new JSONArray(existTestPkgList);
                jsonObject.put("pkgNameTest", jsonArray);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        executeRequest(false,
                getAttributionUrl("commerce_attribution_service/api/risk/uploadPkgName"),
                jsonObject, iNetResponse);
    }

    /**
     * 恢复账号
     * @param iNetResponse
     */
    public static void restoreAccount(INetResponse iNetResponse) {
        // On success the restored user info is stored before iNetResponse.onResponse; a failure
        // only reaches iNetResponse.
        executeRequestWithSpecialHandler(getUrl("commerce_common_service/api/account/restoreAccount"), new JSONObject(),
                iNetResponse, resultBean -> {
                    // 设置登录
                    UserBindManager.setUserInfo(JsonBeanUtils.getUserInfo(resultBean));
                });
    }

    /**
     * 获取更新内容
     * @param version
     * @param iNetResponse
     */
    public static void getAgreementChange(String version, INetResponse iNetResponse) {
        String channel;
        // An activity channel, when present, takes priority over the channel read from the APK.
        String activityChannel = ActivityChannelUtil.getActivityChannel();
        if (TextUtils.isEmpty(activityChannel)) {
            channel = ChannelUtils.getChannelFromApk(Utils.getApp());
        } else {
            channel = ActivityChannelUtil.getActivityChannel();
        }
        String prdId = AppBase.getInstance().getPrdId();
        // prdId, channel and version are put into the query string as-is, without URL encoding,
        // and the POST body is an empty, encrypted JSON object.
        String url = "commerce_common_service/common/protocol/getProtocolNotice?prdId=" + prdId + "&channel=" + channel;
        if (!TextUtils.isEmpty(version)) {
            url = url + "&version=" + version;
        }
        executeRequest(false, getUrl(url), new JSONObject(), iNetResponse);
    }

    /**
     * 更新用户的业务字段
     *
     * @param fields
     * @param iNetResponse
     */
    public static void updateUserFields(Map<String, String> fields, INetResponse iNetResponse) {
        // Each map entry becomes {"key": ..., "val": ...}; for example {"a": "1"} is sent as
        // {"data":[{"key":"a","val":"1"}]}. An empty map sends an empty array.
        JSONArray jsonArray = new JSONArray();
        Set<Map.Entry<String, String>> entries = fields.entrySet();
        for (Map.Entry<String, String> entry : entries) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("key", entry.getKey());
                jsonObject.put("val", entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArray.put(jsonObject);
        }
        executeRequest(true,
                getUrl("commerce_account_service/api/account/updateFields"),
                jsonArray, iNetResponse);
    }

    /**
     * 上传通用行为
     * @param code 业务码
     * @param value
     */
    public static void requestCommonBehavior(int code, String value) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("value", value);
            jsonObject.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sent unencrypted with the reply discarded, so the caller gets no result or error.
        executeRequest(true,
                getAttributionUrl("commerce_attribution_service/api/callback/commonBehavior"),
                jsonObject,
                new INetResponse() {
                    @Override
                    public void onResponse(JSONObject resultBean) {
                    }

                    @Override
                    public void onErrorResponse(String error) {
                    }
                });
    }

    /**
     * 上报统计上报-安装时间
     * @param timestamp  安装时间
     */
    private static void uploadInstallStatistics(long timestamp) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Example: the stored value is 100 and the new timestamp is 200, so 200 is stored and
            // one attribution_install event is tracked. A later call with 200 does nothing, so
            // repeated activations report once per install time.
            if (timestamp != mInstallTime) {
                mInstallTime = timestamp;
                KeyValueUtils.setLong("ISPConstants.Other.KEY.KEY_APP_INSTALL_TIME", timestamp);
                jsonObject.put("prd_id", AppBase.getInstance().getPrdId());
                jsonObject.put("install_time", DateFormatUtils.formatTime(timestamp, null));
                // Reported as "install_no_weChat", the inverse of whether the app with package
                // name com.tencent.mm is installed.
                boolean isOpenWeChat = AppUtils.isAppInstall("com.tencent.mm");
                jsonObject.put("install_no_weChat", !isOpenWeChat);
                StatisticsDataApi.getInstance().track("attribution_install", jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 特殊隐私协议上报
     * @param eventName 事件名称
     * @param type 类型（为空时不上报）
     * @param virtualId
     */
    public static void uploadPrivacyStatistics(String eventName, String type, String virtualId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("eventName", eventName);
            // An empty or null type leaves the "type" key out entirely, while virtualId is always
            // put, even when null.
            if (!TextUtils.isEmpty(type)) {
                jsonObject.put("type", type);
            }
            jsonObject.put("virtualId", virtualId);

            // Sent unencrypted to the event log endpoint, and both the reply and any error are
            // discarded.
            executeRequest(true, getUrl("commerce_common_service/log/event/save"),
                    jsonObject, new INetResponse() {
                        @Override
                        public void onResponse(JSONObject resultBean) {
                        }

                        @Override
                        public void onErrorResponse(String error) {
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
