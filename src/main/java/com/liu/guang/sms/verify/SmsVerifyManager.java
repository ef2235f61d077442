/*
 * Drives SMS-code login on top of SmsVerifyController and reports each outcome through
 * ISmsVerifyProvider.Callback as success flag, code, message and JSON. A successful code request
 * stamps its time in the USER MMKV store, which getNextSmsRemainderTime reads for the resend
 * countdown. A successful login stores the phone for isLoginWithSms and getLoginPhone, and each
 * login result is also sent as an app_login tracking event.
 */
package com.liu.guang.sms.verify;

import android.os.SystemClock;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.liu.guang.adcore.core.LGSdk;
import com.liu.guang.base.net.LGServerError;
import com.liu.guang.base.services.IModuleSceneAdProvider;
import com.liu.guang.base.services.ISmsVerifyProvider;
import com.liu.guang.base.services.ModuleProvider;
import com.liu.guang.base.services.function.FunctionInnerBuy;
import com.liu.guang.base.services.function.common.CallBackErrorListener;
import com.liu.guang.base.services.function.common.CallBackListener;
import com.liu.guang.base.services.function.common.CommonResp;
import com.liu.guang.base.utils.MMKVUtils;
import com.liu.guang.base.utils.log.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SmsVerifyManager {

    private static final String MMKV_KEY_SMS_LAST_SMS_TIME = "SMS_LAST_SMS_TIME";
    private static final String MMKV_KEY_SMS_LOGIN_PHONE = "SMS_LOGIN_PHONE";

    private SmsVerifyManager() {
    }

    /**
     * Holder-class idiom: InstHelper is initialised on first access, and JVM class initialisation
     * makes the single creation thread-safe without locks.
     */
    public static SmsVerifyManager getInstance() {
        return InstHelper.instance;
    }

    /**
     * 获取短信验证码
     */
    public void getSmsCode(String phone , ISmsVerifyProvider.Callback callback){
        SmsVerifyController controller = new SmsVerifyController(LGSdk.getApplication());
        controller.getSmsCode(phone,
                (Response.Listener<JSONObject>) jsonObject -> {
                    // elapsedRealtime counts from boot, so the stamp ignores wall-clock changes;
                    // after a reboot it exceeds the new clock and the countdown reads 0.
                    MMKVUtils.mmkvWithID("USER").encode(MMKV_KEY_SMS_LAST_SMS_TIME, SystemClock.elapsedRealtime());
                    if (callback != null) {
                        callback.onResult(true, "0", "成功",jsonObject);
                    }
                },
                error -> callbackWhenError(error,callback)
                );
    }

    /**
     * 使用短信验证码登录
     */
    public void loginWithSmsCode(String phone, String smsCode , ISmsVerifyProvider.Callback callback){
        SmsVerifyController controller = new SmsVerifyController(LGSdk.getApplication());
        controller.loginWithSmsCode(phone, smsCode,
                (Response.Listener<JSONObject>) jsonObject -> {
                    FunctionInnerBuy functionInnerBuy = LGSdk.innerBuy();
                    if (functionInnerBuy != null) {
                        // The phone is also bound to the global user; both listeners are empty, so
                        // the bind result does not affect the callback below.
                        functionInnerBuy.bindPhoneToGlobalUser(phone, new CallBackListener<String>() {
                            @Override
                            public void onSuccess(String result) {

                            }
                        }, new CallBackErrorListener() {
                            @Override
                            public void onError(CommonResp commonResp) {

                            }
                        });
                    }
                    // Written only on success; this stored phone is what isLoginWithSms checks.
                    MMKVUtils.mmkvWithID("USER").encode(MMKV_KEY_SMS_LOGIN_PHONE, phone);
                    if (callback != null) {
                        callback.onResult(true, "0", "成功", jsonObject);
                    }
                    // Tracking runs after the caller's callback, with true here and with false on
                    // any error below.
                    trackLoginEvent(true);
                },
                error -> {
                    callbackWhenError(error, callback);
                    trackLoginEvent(false);
                }
        );
    }

    private void callbackWhenError(VolleyError error,ISmsVerifyProvider.Callback callback){
        String errcode = "-1";
        String errMsg = "网络或数据异常，请稍后重试";
        // Only an LGServerError carries a server code and message; any other VolleyError, wrapped
        // JSON failures included, reports "-1" with the generic retry text.
        if(error instanceof LGServerError){
            errcode = String.valueOf(((LGServerError)error).getErrorCode());
            errMsg = ((LGServerError)error).getMessage();
        }
        if(callback != null) {
            // Failure passes an empty JSONObject, not null, so callers can read it without a null
            // check.
            callback.onResult(false, errcode, errMsg, new JSONObject());
        }
    }

    /**
     * 是否为短信登录
     */
    public boolean isLoginWithSms() {
        return !TextUtils.isEmpty(getLoginPhone());
    }

    /**
     * 获取短信验证码登录的手机号
     */
    public String getLoginPhone(){
        return MMKVUtils.mmkvWithID("USER").decodeString(MMKV_KEY_SMS_LOGIN_PHONE,"");
    }

    /**
     * 获取下次请求短信验证码剩余等待时间，单位：秒
     */
    public long getNextSmsRemainderTime() {
        return getNextSmsRemainderTime(60);
    }

    /**
     * 获取下次请求短信验证码剩余等待时间，单位：秒
     * @param intervalTimeSec 两次请求的间隔时长，单位：秒
     */
    private long getNextSmsRemainderTime(long intervalTimeSec) {
        // A zero or negative interval falls back to 60 s.
        if (intervalTimeSec <= 0) {
            intervalTimeSec = 60;
        }
        long lastSmsTime = MMKVUtils.mmkvWithID("USER").decodeLong(MMKV_KEY_SMS_LAST_SMS_TIME, 0);
        // No stored stamp means no code was sent yet, so there is no wait.
        if (lastSmsTime == 0) return 0;
        long diff = SystemClock.elapsedRealtime() - lastSmsTime;
        if (diff <= 0) return 0;
        long remainderTimeMs = intervalTimeSec * 1000 - diff;
        // Rounds partial seconds up: with a 60 s interval and 45,500 ms elapsed, 14,500 ms remain,
        // giving 15; past the interval the negative result is clamped to 0.
        long remainderTimeSec = (long) Math.ceil((double)remainderTimeMs / 1000d);
        if (remainderTimeSec < 0) return 0;
        return remainderTimeSec;
    }

    private void trackLoginEvent(boolean loginSuccess) {
        JSONObject properties = new JSONObject();
        try {
            // 登陆方式
            properties.put("login_method", "1");
            // 登陆状态
            // 取值：成功/失败
            properties.put("login_state", loginSuccess ? "成功" : "失败");
            // Without a registered IModuleSceneAdProvider nothing is sent, though debug builds
            // still log the properties.
            IModuleSceneAdProvider iModuleSceneAdProvider = ModuleProvider.getProvider(IModuleSceneAdProvider.class);
            if (iModuleSceneAdProvider != null) {
                iModuleSceneAdProvider.trackEvent("app_login", properties);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (LGSdk.isDebug()) {
            LogUtils.logi("lgsdk_USER_SMS", "登录结果埋点eventName=app_login : " + properties.toString());
        }
    }

    private static final class InstHelper {
        private static final SmsVerifyManager instance = new SmsVerifyManager();
    }

}
