/*
 * Connects the app to the Alipay SDK for account authorization, payment and opening subscription
 * links, and reports outcomes as tracking events. For login, an account that is already bound
 * returns its stored id at once. Otherwise a sign is fetched from the server, decompressed and
 * tagged for half-screen mode, then passed to AuthTask on a worker thread. The result is handled
 * on the UI thread: the user id is fetched by auth code when it is missing, then bound to the
 * account on the server. init must run first because it creates the network controller all these
 * steps share.
 */
package com.liu.guang.major.provider;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alipay.sdk.app.AuthTask;
import com.alipay.sdk.app.PayTask;
import com.liu.guang.adcore.core.LGSdk;
import com.liu.guang.base.beans.ali.AliLoginResult;
import com.liu.guang.base.beans.ali.IAliCallback;
import com.liu.guang.base.beans.ali.IAliPayCallBack;
import com.liu.guang.base.services.IAliSdkProvider;
import com.liu.guang.base.services.IUserProvider;
import com.liu.guang.base.services.ModuleProvider;
import com.liu.guang.base.services.base.BaseModuleProvider;
import cn.obsadex.internal.utils.AppUtils;
import com.liu.guang.base.utils.log.LogUtils;
import com.chad.library.b.CommonCachedExecutors;
import com.liu.guang.base.utils.thread.ThreadUtils;
import com.liu.guang.framework.support.commonsdk.aliapi.AliLoginNetController;
import com.liu.guang.framework.support.commonsdk.aliapi.AuthResult;
import com.liu.guang.framework.support.commonsdk.aliapi.util.CompressorUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AliSdkProvider extends BaseModuleProvider implements IAliSdkProvider {

    private static final String TAG = "xm_AliLoginService";
    /**
     * Time in milliseconds of the last sign request, used to drop a repeat attempt within 1000 ms;
     * 0 means no request yet.
     */
    private long aiLoginTime;
    /**
     * Created in init. All server calls go through it: the sign, the auth-code exchange, binding
     * and the failed-payment upload.
     */
    private AliLoginNetController aliLoginNetController;

    @Override
    public void init(Application application) {
        super.init(application);
        aliLoginNetController = new AliLoginNetController(mApplication);
    }

    @Override
    public void callAliLoginAuthorize(Activity activity, boolean isShowHalfScreen, final IAliCallback callback) {
        IUserProvider userProvider = ModuleProvider.getProvider(IUserProvider.class);
        // A stored binding skips the SDK entirely; the success result then carries only the stored
        // ali user id.
        if (userProvider.hasBindAliInfo()) {
            //支付宝用户绑定提现 记录
            bindingAliUserIdTrack(true, "已绑定过支付宝，直接返回成功", userProvider.getUserInfo().getAliUserId(), null);
            AliLoginResult result = new AliLoginResult();
            result.setAliUserId(userProvider.getUserInfo().getAliUserId());
            callback.onLoginSuccessful(result);
        } else {
            getAiLoginSign(activity, isShowHalfScreen, callback);
        }
    }

    @Override
    public void pay(Activity activity, String orderInfo, String orderId, IAliPayCallBack callback) {
        // payV2 is a blocking SDK call, so it runs on a pooled worker thread and its result is
        // posted back to the UI thread.
        CommonCachedExecutors.runInThread(() -> {
            try {
                // Probes at run time for the Alipay SDK classes. If they are absent, code 501 is
                // reported straight from this worker thread and no payment is attempted.
                Class.forName("com.alipay.sdk.app.AuthTask");
                PayTask alipay = new PayTask(activity);
                Map result = alipay.payV2(orderInfo, true);
                ThreadUtils.runInUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            String resultStatus = (String) result.get("resultStatus");
                            String memo = (String) result.get("memo");
                            // Status "9000" is success. Any other status is parsed as the failure
                            // code: for example, "6001" gives payFail(6001, memo), while a null or
                            // non-numeric status falls back to code 500.
                            if ("9000".equals(resultStatus)) {
                                callback.paySuccess();
                            } else {
                                try {
                                    int code = Integer.parseInt(resultStatus);
                                    callback.payFail(code, memo);
                                } catch (Exception e) {
                                    callback.payFail(500, "支付宝其他错误");
                                }
                                // The upload is best effort: any exception is swallowed, because
                                // the caller has already been told the outcome.
                                try {
                                    uploadFailResult((String) result.get("result"), orderId);
                                } catch (Exception ignored) {

                                }

                            }
                        } else {
                            callback.payFail(502, "支付宝返回结果为null");
                        }
                    }
                });
            } catch (ClassNotFoundException e) {
                callback.payFail(501, "没有携带支付宝sdk");
            }
        });
    }

    /**
     * Uploads with the order id only when alipay_trade_app_pay_response.code is not "10000". Empty
     * input returns early, and malformed JSON, including a missing object or code, is only
     * printed.
     */
    private void uploadFailResult(String payResult, String orderId) {
        if (TextUtils.isEmpty(payResult)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(payResult);
            JSONObject jsonObject1 = jsonObject.getJSONObject("alipay_trade_app_pay_response");
            String code = jsonObject1.getString("code");
            if (!"10000".equals(code)) {
                //交易失败
                aliLoginNetController.uploadAlipayResult(payResult, orderId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void subscribe(Context context, String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Needed because context may be a non-Activity context such as the Application, from which
        // startActivity without this flag throws.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); //防止闪退
        context.startActivity(intent);
    }

    /**
     * 获取阿里免密登录安全签约
     */
    private void getAiLoginSign(Activity activity, boolean flag, final IAliCallback callback) {
        // For example, a call at 5600 ms after one at 5000 ms differs by 600 ms, which is under
        // 1000 ms, so it returns without invoking the callback and the caller gets no result for
        // that attempt.
        if (aiLoginTime != 0 && System.currentTimeMillis() - aiLoginTime < 1000) {
            LogUtils.logi(TAG, "请不要过于频繁登录");
            return;
        }
        aiLoginTime = System.currentTimeMillis();
        aliLoginNetController.getAiLoginSign(requestResult -> {
            try {
                // A response without a sign key fails the same way a null response does.
                if (null != requestResult && requestResult.has("sign")) {
                    String signValue = CompressorUtils.decompress(requestResult.getString("sign"));
                    // An explicit halfScreenAuth already present in the server sign is kept.
                    // Otherwise the flag picks the value: with flag true, "a=1" becomes
                    // "a=1&halfScreenAuth=true".
                    if (!signValue.contains("halfScreenAuth=")) {
                        if (flag) signValue += "&halfScreenAuth=true";
                        else
                            signValue += "&halfScreenAuth=false";
                    }
                    // optString yields an empty string when appId is missing. It is only used
                    // later, if the auth result lacks a user id.
                    aliLogin(activity, signValue, requestResult.optString("appId"), callback);
                } else {
                    loginSignFailure("获取指定参数失败，出现空指针", callback);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                loginSignFailure("获取指定参数失败，解析json出现异常", callback);
            }
        }, volleyError -> loginSignFailure("获取指定参数失败", callback));
    }

    /**
     * 获取支付安全签约失败回调
     **/
    private void loginSignFailure(String resultMsg, IAliCallback callback) {
        // Each sign-stage failure is reported to the caller first, then tracked as state 3 with
        // the same message.
        callback.onLoginFailure(resultMsg);
        aliLoginTrack(3, resultMsg,null,null);
    }

    /**
     * 阿里免密登录
     */
    private void aliLogin(Activity activity, String authInfo, String appId, IAliCallback callback) {
        CommonCachedExecutors.runInThread(() -> {
            try {
                // Same SDK probe as in pay, but here the failure is posted to the UI thread before
                // the callback runs.
                Class.forName("com.alipay.sdk.app.AuthTask");
                //如果本地有支付宝应用
               if (AppUtils.isInstallAlipay(activity.getApplicationContext())) {
                    aliLoginTrack(1,"拉起支付宝授权API-app版本",null,null);
                } else {
                    aliLoginTrack(1,"拉起支付宝授权API-H5版本",null,null);
                }
                // 构造AuthTask对象
                AuthTask authTask = new AuthTask(activity);
                // 调用授权接口，获取授权结果
                Map result = authTask.authV2(authInfo, true);
                ThreadUtils.runInUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // The raw SDK map is wrapped on the UI thread, and only status "9000" goes
                        // on to binding.
                        AuthResult authResult = new AuthResult(result, true);
                        String resultStatus = authResult.getResultStatus();
                        // resultStatus 为“9000”代表授权成功
                        LogUtils.logi(TAG, "收到支付宝回调 " + resultStatus);
                        if (TextUtils.equals(resultStatus, "9000")) {
                            String openId = authResult.getAlipayOpenId();
                            String aliUserId = authResult.getUserId();
                            // A user id in the auth result binds directly. Otherwise the auth code
                            // and the appId from the sign response are exchanged on the server for
                            // the user id and open id.
                            if (!TextUtils.isEmpty(aliUserId)) {
                                bindInfoToAccount(openId, aliUserId, callback);
                            } else {//没有返回user_id时通过auth_code获取
                                getAliUserId(appId, authResult.getAuthCode(), callback);
                            }
                        } else {//授权失败，记录错误码和内容
                            String errorResult = String.format("支付宝授权失败 resultStatus = %s  memo = %s", resultStatus, authResult.getMemo());
                            // The caller's message leaves out the memo, which goes only to the
                            // tracking event.
                            callback.onLoginFailure("支付宝授权失败 resultStatus = " + resultStatus);
                            aliLoginTrack(3,errorResult,null,null);
                        }
                    }
                });
            } catch (ClassNotFoundException e) {
                ThreadUtils.runInUIThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onLoginFailure("没有携带支付宝sdk");
                        aliLoginTrack(3,"没有携带支付宝sdk",null,null);
                    }
                });
            }
        });
    }

    /**
     * 通过authCode 获取 user_id
     */
    private void getAliUserId(String appId, String authCode, IAliCallback callback) {
        aliLoginNetController.getAuthInfo(appId, authCode, requestResult -> {
            if (null != requestResult) {
                // optString gives empty strings for missing keys, so a non-null response always
                // proceeds to binding.
                String aliUserId = requestResult.optString("userId");
                String openId = requestResult.optString("openId");
                bindInfoToAccount(openId, aliUserId, callback);
            } else {
                callback.onLoginFailure("支付宝授权失败 拿不到aliUserId");
                aliLoginTrack(3,"支付宝授权失败 拿不到aliUserId",null,null);
            }
        }, volleyError -> {
            callback.onLoginFailure("支付宝授权失败 拿不到aliUserId");
            aliLoginTrack(3,"支付宝授权失败 拿不到aliUserId",null,null);
        });
    }

    /**
     * 绑定用户与aliUserId
     */
    private void bindInfoToAccount(String openId, String aliUserId, IAliCallback callback) {
        // State 2 is tracked before the server call, so this event is recorded even when binding
        // then fails.
        aliLoginTrack(2,"支付宝授权成功，进行服务器绑定",aliUserId,openId);
        aliLoginNetController.bindAli(openId, aliUserId, response -> {
            // The id is saved to the local account before the caller's success callback runs.
            ModuleProvider.getProvider(IUserProvider.class).saveAliInfoToAccount(aliUserId);
            AliLoginResult result = new AliLoginResult();
            result.setAliUserId(aliUserId);
            callback.onLoginSuccessful(result);
            LogUtils.logi(TAG, "服务器绑定成功");
            //支付宝用户绑定提现 记录
            bindingAliUserIdTrack(true, "服务器绑定成功", aliUserId, openId);
        }, volleyError -> {
            String errorResult = "服务器绑定支付宝失败原因 " + volleyError.toString();
            LogUtils.logi(TAG, errorResult);
            callback.onLoginFailure(errorResult);
            //支付宝用户绑定提现 记录
            bindingAliUserIdTrack(false, errorResult, aliUserId, openId);
        });
    }

    /**
     * Sends a withdraw_binding event. The ids are added only when non-empty, and on a JSON error
     * the event is still sent with whatever was put before it.
     */
    private void bindingAliUserIdTrack(boolean IsBindingSuccess, String reason, String aliUserId, String openId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Is_Binding", IsBindingSuccess);
            jsonObject.put("Binding_Reason", reason);
            if (!TextUtils.isEmpty(aliUserId)) {
                jsonObject.put("Aliuserid", aliUserId);
            }
            if (!TextUtils.isEmpty(openId)) {
                jsonObject.put("Alipayopenid", openId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LGSdk.track("withdraw_binding", jsonObject);
    }

    /**
     * In this class, state 1 marks the SDK launch, 2 a successful authorization before binding,
     * and 3 any failure. The event is sent as withdraw_Authorize with a fixed platform tag.
     */
    private void aliLoginTrack(int state, String reason,String aliUserId, String openId) {
        JSONObject trackJson = new JSONObject();
        try {
            trackJson.put("Authorize_State", state);
            trackJson.put("Authorize_Reason", reason);
            trackJson.put("Authorize_Platform", "支付宝");
            if (!TextUtils.isEmpty(aliUserId)) {
                trackJson.put("Aliuserid", aliUserId);
            }
            if (!TextUtils.isEmpty(openId)) {
                trackJson.put("Alipayopenid", openId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LGSdk.track("withdraw_Authorize", trackJson);
    }
}
