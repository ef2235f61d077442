/*
 * Tracks device attribution, meaning whether the install counts as a natural-channel user and
 * which activity channel it came from, in one lazily created singleton. Three readiness flags, set
 * by the guest-login result and by the IMEI and OAID callbacks, gate the NetModel calls: once all
 * three are in, a first activation request or the final activation request is sent, and the final
 * one waits while the first is still running. Each successful response goes through a
 * blacklist-package check, then updates the channel fields, SharedPreferences and a cached JSON
 * copy, and is passed to queued callbacks, which are cleared after each notification. A separate
 * IP/UA prejudge path answers straight from the cached fields when a channel is already known.
 */
package com.chad.library.a;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSON;
import com.chad.library.a.i.IDeviceAttributionCallback;
import com.chad.library.a.i.IPrejudgeNatureCallback;
import com.chad.library.a.k.DeviceActivateBean;
import com.chad.library.a.k.JsonBeanUtils;
import com.chad.library.a.k.PrejudgeNatureBean;
import com.chad.library.a.n.INetResponse;
import com.chad.library.a.n.NetModel;
import com.chad.library.b.AttributionCacheUtils;
import com.chad.library.b.Machine;
import com.chad.library.b.SharePreferenceUtils;
import com.chad.library.b.ThreadUtils;
import com.tech.cache.StatisticsManager;
import com.blankj.utilcode.util.LogUtils;
import com.belrovex.ss.tools.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceActivateManagement {

    /**
     * Volatile so the double-checked locking in getInstance() never hands out a partly constructed
     * instance to another thread.
     */
    private static volatile DeviceActivateManagement sIns = null;
    /**
     * Listeners waiting for a prejudge or first-activation result; notifyPredugeResult() calls
     * each one once and then empties the list.
     */
    private List<IPrejudgeNatureCallback> mPrejudageCallbacks;
    /**
     * Listeners waiting for the final activation result; notifyDeviceActivateResult() calls each
     * one once and then empties the list.
     */
    private List<IDeviceAttributionCallback> mActivateCallbacks;
    private SharePreferenceUtils mSharePreferenceUtils;
    /**
     * These four fields mirror the persisted attribution values: init() loads them from
     * preferences and save() overwrites them after every result.
     */
    public int mAttributionType;
    private String mActivityChannel;
    private boolean mIsNatureChannel;
    public boolean mIsAttributionSuccess;
    // true获取到自然量数据，false获取到非自然量数据，null未获取到数据
    public Boolean mIsLogicNature;
    /**
     * In-flight guards: each one blocks a second request of the same kind until the current
     * response or error handler clears it.
     */
    private boolean mIsFirstActivateRequesting;
    private boolean mIsWaitFirstActivate;
    private boolean mIsWaitSecondActivate;
    private boolean mIsActivateRequesting;
    private boolean mIsPrejudgeVagueRequesting;
    /**
     * Each counter allows one retry. Only the error handlers increment them and nothing in this
     * class resets them, so each request kind retries once per process.
     */
    private int mPrejudgeOaidRetryCount = 0;
    private int mActivateRetryCount = 0;
    private boolean mHasInit = false;
    private boolean mWaitRefreshGonfig = false;
    private DeviceActivateBean deviceActivateBean;

    /**
     * Handler and state for the deferred activation launched between 00:00 and 00:10. The minute
     * value 0 means not yet computed.
     */
    private boolean deviceActivateChangeToForegroundHandlerHasRunnable;
    private int deviceActivateChangeToForegroundMinute;
    private final Handler deviceActivateChangeToForegroundHandler = new Handler(Looper.getMainLooper());

    /**
     * Readiness flags. deviceActivate() sends nothing until login, IMEI and OAID are all true.
     */
    private boolean isLogin;
    private boolean isRequestIMEI;
    private boolean isRequestOAID;
    private boolean isActivateSuccess;

    //游客登录失败时会变为true，之后激活回调直接返回失败
    private boolean isLoginFail;
    /**
     * Time of the last successful final activation. It stays 0 until the first success, so
     * isDaySame() compares against the 1970 date.
     */
    private long lastActivateTime;

    private DeviceActivateManagement() {
        isLogin = false;
        isRequestIMEI = false;
        isRequestOAID = false;
        // IMEI is counted as already reported when the device runs Android Q or later or already
        // holds READ_PHONE_STATE, so only the OAID callback and login remain to wait for.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                || ActivityCompat.checkSelfPermission(Utils.getApp(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            isRequestIMEI = true;
        }
        mSharePreferenceUtils = new SharePreferenceUtils(Utils.getApp(), "_cache_oaid_sp");
        mPrejudageCallbacks = new CopyOnWriteArrayList<>();
        mActivateCallbacks = new CopyOnWriteArrayList<>();
        // init() must run after the preferences helper exists, because it reads the cached channel
        // from it.
        init();
    }

    public static DeviceActivateManagement getInstance() {
        if (sIns == null) {
            synchronized (DeviceActivateManagement.class) {
                if (sIns == null) {
                    sIns = new DeviceActivateManagement();
                }
            }
        }
        return sIns;
    }

    public void init() {
        if (!mHasInit) {
            String activityChannel = mSharePreferenceUtils.getString("ISPConstants.Other.KEY.KEY_SOURCE_ACTIVITY_CHANNEL");
            boolean isNatureChannel = mSharePreferenceUtils.getBoolean("ISPConstants.Other.KEY.KEY_SOURCE_IS_NATURE_CHANNEL", true);
            mActivityChannel = activityChannel;
            mIsNatureChannel = isNatureChannel;
            mAttributionType = mSharePreferenceUtils.getInt("ISPConstants.Other.KEY.KEY_SOURCE_ATTRIBUTIONTYPE");
            mIsAttributionSuccess = mSharePreferenceUtils.getBoolean("ISPConstants.Other.KEY.KEY_SOURCE_ISATTRIBUTIONSUCCESS");
            if (mSharePreferenceUtils.contains("ISPConstants.Other.KEY.KEY_SOURCE_ISLOGICNATURE")) {
                mIsLogicNature = mSharePreferenceUtils.getBoolean("ISPConstants.Other.KEY.KEY_SOURCE_ISLOGICNATURE");
            }
            mHasInit = true;
        }
    }

    /**
     * 游客登录结果回调 只用于归因
     */
    public void hasLogin(boolean isLoginSuccess) {
        // On success this first triggers any pending first activation (when OAID already arrived),
        // then tries the final activation, which itself returns early if IMEI or OAID is still
        // missing.
        if (isLoginSuccess) {
            isLogin = true;
            if (mIsWaitFirstActivate && isRequestOAID) {
                //说明初次安装后，IMEI或者OAID先于登录回调到达，需要立即走归因正常流程(未归因就是预判定，反之则是最终归因)
                autoDeviceActivate();
            }
            //说明初次安装后，IMEI或者OAID后于登录回调到达，可走最终归因的流程
            deviceActivate();
        } else {
            // A failed guest login completes both listener queues with code -2, so no caller waits
            // for a request that will never be sent.
            isLoginFail = true;
            PrejudgeNatureBean prejudgeNatureBean = new PrejudgeNatureBean();
            prejudgeNatureBean.code = -2;
            notifyPredugeResult(prejudgeNatureBean);
            DeviceActivateBean deviceActivateBean = new DeviceActivateBean();
            deviceActivateBean.code = -2;
            notifyDeviceActivateResult(deviceActivateBean);
        }
    }

    public void hasActivateSuccess() {
        isActivateSuccess = true;
        lastActivateTime = System.currentTimeMillis();
    }

    /**
     * 记录IMEI和OAID两个参数是否已返回，两个都返回才能执行预判定接口或者激活归因
     *
     * @param code 1/2:IMEI结果返回 3/4:OAID结果返回
     */
    public void deviceActivate(int code) {
        // Posted to the UI thread so the readiness flags and request guards are only changed from
        // one thread. Codes other than 1 to 4 are ignored, and a repeated code for a flag that is
        // already set does nothing.
        ThreadUtils.runInUIThread(() -> {
            if (code == 1 || code == 2) {
                if (!isRequestIMEI) {
                    isRequestIMEI = true;
                    deviceActivate();
                }
            } else if (code == 3 || code == 4) {
                if (!isRequestOAID) {
                    isRequestOAID = true;
                    if (mIsWaitFirstActivate && isLogin) {
                        //说明首次安装后，IMEI或者OAID先于登录回调到达，首次归因已准备就绪
                        autoDeviceActivate();
                    }
                    //说明首次安装后，IMEI或者OAID后于登录回调到达，可走最终归因的流程
                    deviceActivate();
                }
            }
        });
    }

    /**
     * 判断是否可以正常进行归因
     */
    public void deviceActivate(int code, IDeviceAttributionCallback iDeviceAttributionCallback) {
        // Short-circuit order: an activation already succeeded returns the in-memory bean, no
        // network returns the cached bean or code -1, a failed login returns -2, and only then is
        // the callback queued and the readiness step run.
        if (isActivateSuccess) {
            iDeviceAttributionCallback.attributionCallback(deviceActivateBean);
            return;
        }
        boolean networkOK = Machine.isNetworkOK(Utils.getApp().getApplicationContext());
        if (!networkOK) {
            // The cached bean is the JSON written by saveDeviceAttributionBean(). A missing or
            // unparsable entry comes back as null and is replaced by a bean with code -1.
            DeviceActivateBean deviceActivateBeanFromCache = getDeviceActivateBeanFromCache();
            if (deviceActivateBeanFromCache == null) {
                deviceActivateBeanFromCache = new DeviceActivateBean();
                deviceActivateBeanFromCache.code = -1;
            }
            iDeviceAttributionCallback.attributionCallback(deviceActivateBeanFromCache);
            return;
        }
        if (isLoginFail) {
            DeviceActivateBean deviceActivateBean = new DeviceActivateBean();
            deviceActivateBean.code = -2;
            iDeviceAttributionCallback.attributionCallback(deviceActivateBean);
            return;
        }
        addDeviceActivateCallback(iDeviceAttributionCallback);
        deviceActivate(code);
    }

    public DeviceActivateBean getDeviceActivateBean() {
        return deviceActivateBean;
    }

    /**
     * 启动重启 切到前台动作
     */
    public void deviceActivateChangeToForeground() {
        // Only a success recorded today skips the call. A success from an earlier day falls
        // through and attributes again.
        if (isActivateSuccess && isDaySame(System.currentTimeMillis(), lastActivateTime)) {
            //当前时间归因成功并且在同一天,不执行归因
            return;
        }

        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Launches between 00:00 and 00:10 are delayed to a per-device minute in the range 0 to 9,
        // taken from the Android ID hash, so devices spread their requests. For example, a device
        // minute of 7 at 00:03 gives (7 - 3) * 60000 = 240000 ms, and a device minute of 2 at
        // 00:05 gives 0.
        if (hour == 0) {
            int minute = Calendar.getInstance().get(Calendar.MINUTE);
            if (minute <= 10) {
                //在0点0~10分内启动并且未正常归因，需要进入分时上报机制
                if (deviceActivateChangeToForegroundHandlerHasRunnable) {
                    //如果已有延迟归因请求待发送，不再重复执行
                    LogUtils.d("attribution_log", "已经有延迟激活事件");
                    return;
                }
                // Because 0 is the "not yet computed" marker, a device whose hash gives 0
                // recomputes the value on each call and gets the same result.
                if (deviceActivateChangeToForegroundMinute == 0) {
                    deviceActivateChangeToForegroundMinute = Math.abs(Machine.getAndroidId(Utils.getApp()).hashCode() % 10);
                }
                int second = Calendar.getInstance().get(Calendar.SECOND);
                // Seconds are read only for the log line. The delay is counted in whole minutes,
                // and its largest value, 9 * 60000 ms, fits easily in an int.
                long delayTime = (deviceActivateChangeToForegroundMinute < minute ? 0 : deviceActivateChangeToForegroundMinute - minute) * 60 * 1000;
                delayTime = delayTime < 0 ? 0 : delayTime;
                LogUtils.d("attribution_log", "minute：" + minute + "，second：" + second);
                LogUtils.d("attribution_log", "开始延迟激活，延迟时间：" + delayTime);
                // The flag is cleared inside the runnable before activation runs, so the next
                // foreground switch can schedule again.
                deviceActivateChangeToForegroundHandler.postDelayed(() -> {
                    deviceActivateChangeToForegroundHandlerHasRunnable = false;
                    deviceActivate();
                }, delayTime);
                deviceActivateChangeToForegroundHandlerHasRunnable = true;
                return;
            }
        }
        deviceActivate();
    }

    public void deviceActivate() {
        // Guard order matters: an in-flight final request wins first, then the once-per-day
        // success check, then readiness, and finally the deferral behind a running first
        // activation.
        if (mIsActivateRequesting) {
            return;
        }
        if (isActivateSuccess) {
            boolean daySame = isDaySame(System.currentTimeMillis(), lastActivateTime);
            if (daySame) {
                return;
            } else {
                // A success from a previous calendar day is discarded here, so a new final request
                // goes out today.
                isActivateSuccess = false;
            }
        }
        if (!isLogin || !isRequestIMEI || !isRequestOAID) {
            //任何一个接口未调用 则返回
            return;
        }
        //首次归因还没有返回 那么先缓存
        if (mIsFirstActivateRequesting) {
            // The final request is parked instead of sent. doAfterPrejudgeNatureChannel() or the
            // first-activation error handler calls deviceActivate() again once the first request
            // ends.
            mIsWaitSecondActivate = true;
            return;
        }
        LogUtils.d("attribution_log", "最终归因接口调用");
        mIsActivateRequesting = true;
        //走最终归因流程
        NetModel.requestDeviceActivate(true, false, new INetResponse() {
            @Override
            public void onResponse(JSONObject response) {
                //获取数据成功，并且进行赋值保存
                LogUtils.d("attribution_log", "最终归因接口成功 " + response);
                // This reassigns the shared bean that getDeviceActivateBean() and
                // requestCommonBehavior() read, before the blacklist check finishes.
                deviceActivateBean = JsonBeanUtils.getDeviceActivateBean(response);
                deviceActivateBean.code = 200;
                String activityChannel = deviceActivateBean.activityChannel;
                boolean isNatureChannel = deviceActivateBean.isNatureChannel;
                int attributionType = deviceActivateBean.attributionType;
                boolean attributionSuccess = deviceActivateBean.isAttributionSuccess;
                uploadAttributionSuccessStatistics("最终归因", activityChannel, isNatureChannel, attributionType, attributionSuccess);

                //需要检测是否包含黑名单应用
                BlackPkgManager.getInstance().startCheckPkg(Utils.getApp().getApplicationContext(), s -> {
                    if (!TextUtils.isEmpty(s)) {
                        //如果安装了黑名单应用，则自然量
                        deviceActivateBean.isNatureChannel = true;
                    }
                    doAfterDeviceActivate(deviceActivateBean, null);
                });
            }

            @Override
            public void onErrorResponse(String errorMessage) {
                //请求失败，重试一次，仍失败则回调失败结果
                LogUtils.d("attribution_log", "最终归因接口失败 " + errorMessage);
                uploadAttributionFailStatistics("最终归因", errorMessage);
                // The in-flight flag is cleared before the retry; otherwise the guard at the top
                // of deviceActivate() would return at once and the retry would never be sent.
                mIsActivateRequesting = false;
                if (mActivateRetryCount == 0) {
                    mActivateRetryCount++;
                    LogUtils.d("attribution_log", "设备激活归因失败重试一次");
                    deviceActivate();
                } else {
                    // After the single retry also fails, queued listeners get a fresh bean with
                    // code 500, and the shared bean field keeps its previous value.
                    DeviceActivateBean deviceActivateBean = new DeviceActivateBean();
                    deviceActivateBean.code = 500;
                    notifyDeviceActivateResult(deviceActivateBean);
                }
            }
        });
    }

    private void doAfterDeviceActivate(DeviceActivateBean deviceActivateBean, Boolean isLogicNature) {
        //保存激活成功
        DeviceActivateManagement.getInstance().hasActivateSuccess();
        AppOperationController.getInstance().setDeviceActivateBean(deviceActivateBean);
        // Passing true persists the values to preferences. The logical-nature argument is null for
        // every caller here, so mIsLogicNature is reset and isNatureChannel() falls back to the
        // channel flag.
        save(deviceActivateBean.activityChannel, deviceActivateBean.isNatureChannel,
                deviceActivateBean.attributionType, deviceActivateBean.isAttributionSuccess, true, isLogicNature);
        saveHasRequestAttribution();
        notifyDeviceActivateResult(deviceActivateBean);
        mIsActivateRequesting = false;
        //开启广告预加载
        preLoadAdSource();
        //缓存归因信息，断网时使用
        saveDeviceAttributionBean(deviceActivateBean);
    }

    /**
     * Memory fields are always updated. Preferences are written only when isSaveSp is true; an
     * empty channel is never written, so an earlier stored channel survives, and a null
     * logical-nature value leaves its stored key unchanged.
     */
    private void save(String activityChannel, boolean isNatureChannel, int attributionType, boolean isAttributionSuccess, boolean isSaveSp, Boolean isLogicNature) {
        mActivityChannel = activityChannel;
        mIsNatureChannel = isNatureChannel;
        mAttributionType = attributionType;
        mIsAttributionSuccess = isAttributionSuccess;
        mIsLogicNature = isLogicNature;
        if (isSaveSp) {
            if (!TextUtils.isEmpty(activityChannel)) {
                mSharePreferenceUtils.putString("ISPConstants.Other.KEY.KEY_SOURCE_ACTIVITY_CHANNEL", activityChannel);
            }
            mSharePreferenceUtils.putBoolean("ISPConstants.Other.KEY.KEY_SOURCE_IS_NATURE_CHANNEL", isNatureChannel);
            mSharePreferenceUtils.putInt("ISPConstants.Other.KEY.KEY_SOURCE_ATTRIBUTIONTYPE", attributionType);
            mSharePreferenceUtils.putBoolean("ISPConstants.Other.KEY.KEY_SOURCE_ISATTRIBUTIONSUCCESS", isAttributionSuccess);
            if (isLogicNature != null) {
                mSharePreferenceUtils.putBoolean("ISPConstants.Other.KEY.KEY_SOURCE_ISLOGICNATURE", isLogicNature);
            }
        }
    }

    private void saveHasRequestAttribution() {
        // This flag lets hasRequestAttribution() report across restarts that a first or final
        // activation result was received.
        mSharePreferenceUtils.putBoolean("ISPConstants.Other.KEY.KEY_HAS_REQUEST_ATTRIBUTION", true);
    }

    public boolean hasRequestAttribution() {
        return mSharePreferenceUtils.getBoolean("ISPConstants.Other.KEY.KEY_HAS_REQUEST_ATTRIBUTION", false);
    }

    /**
     * 1. 登录接口回调，且OAID、IMEI均已回调
     * 2. OAID、IMEI回调时已登录
     */
    public void autoDeviceActivate() {
        // Work continues only while IMEI is still unreported and no final request is running. With
        // login and OAID both in, the first-activation request is sent; otherwise the wait flag is
        // set so hasLogin() or the OAID callback can resume the flow.
        if (isRequestIMEI || mIsActivateRequesting) {
            return;
        }
        //已登录且OAID已回调 走预判定流程
        if (isLogin && isRequestOAID) {
            prejudgeNatureChannel();
            return;
        }
        //未登录，等登录成功回调之后请求首次归因
        mIsWaitFirstActivate = true;
        if (!isLogin) {
            // Guest login is started here with empty handlers, so this method does not itself
            // react to the login outcome.
            NetModel.loginByAdHead(new INetResponse() {
                @Override
                public void onResponse(JSONObject response) {

                }

                @Override
                public void onErrorResponse(String errorMessage) {

                }
            });
        }
    }

    public void requestBehavior(int customizeCode) {
    }

    /**
     * 粗略预判定是否是自然量
     */
    public void prejudgeVague(IPrejudgeNatureCallback iPrejudgeNatureCallback) {
        // A non-empty cached channel answers at once with code 200 from the in-memory fields,
        // whether they came from preferences or an earlier result, without a network check.
        if (!TextUtils.isEmpty(mActivityChannel)) {
            //已缓存
            PrejudgeNatureBean prejudgeNatureBean = new PrejudgeNatureBean();
            prejudgeNatureBean.code = 200;
            prejudgeNatureBean.activityChannel = mActivityChannel;
            prejudgeNatureBean.isNatureChannel = mIsNatureChannel;
            prejudgeNatureBean.attributionType = mAttributionType;
            prejudgeNatureBean.isAttributionSuccess = mIsAttributionSuccess;
            iPrejudgeNatureCallback.attributionCallback(prejudgeNatureBean);
            return;
        }
        boolean networkOK = Machine.isNetworkOK(Utils.getApp());
        if (!networkOK) {
            //断网情况
            PrejudgeNatureBean prejudgeNatureBean = new PrejudgeNatureBean();
            prejudgeNatureBean.code = -1;
            iPrejudgeNatureCallback.attributionCallback(prejudgeNatureBean);
            return;
        }
        // Callers that arrive while a prejudge request is running are queued too, and all of them
        // receive the same result.
        addPrejudageCallback(iPrejudgeNatureCallback);
        prejudgeVague();
    }

    /**
     * 预判定是否是自然量
     */
    private void prejudgeVague() {
        //预判定已发起，等待结果，直接返回
        if (mIsPrejudgeVagueRequesting) {
            // Repeated calls while a request is pending only add callbacks; the pending response
            // notifies all of them.
            return;
        }
        mIsPrejudgeVagueRequesting = true;
        NetModel.prejudgeByOaid(new INetResponse() {
            @Override
            public void onResponse(JSONObject response) {
                //获取数据成功，并且进行赋值保存
                LogUtils.d("attribution_log", "纯预判归因接口(ip+ua)成功 " + response);
                // The parsed bean gets code 200 before the blacklist check, so listeners see 200
                // even when the natural-channel flag is later forced.
                PrejudgeNatureBean prejudgeNatureBean = JsonBeanUtils.getPrejudgeNatureBean(response);
                prejudgeNatureBean.code = 200;
                String activityChannel = prejudgeNatureBean.activityChannel;
                boolean isNatureChannel = prejudgeNatureBean.isNatureChannel;
                int attributionType = prejudgeNatureBean.attributionType;
                boolean attributionSuccess = prejudgeNatureBean.isAttributionSuccess;
                uploadAttributionSuccessStatistics("纯预判", activityChannel, isNatureChannel, attributionType, attributionSuccess);
                //需要检测是否包含黑名单应用
                BlackPkgManager.getInstance().startCheckPkg(Utils.getApp().getApplicationContext(), s -> {
                    if (!TextUtils.isEmpty(s)) {
                        //如果安装了黑名单应用，则自然量
                        prejudgeNatureBean.isNatureChannel = true;
                    }
                    dealCustomAfterPrejudgeVague(prejudgeNatureBean);
                });
            }

            @Override
            public void onErrorResponse(String errorMessage) {
                //请求失败，重试一次，仍失败则回调失败结果
                LogUtils.d("attribution_log", "纯预判归因接口(ip+ua)报错 " + errorMessage);
                uploadAttributionFailStatistics("纯预判", errorMessage);
                if (mPrejudgeOaidRetryCount == 0) {
                    mPrejudgeOaidRetryCount++;
                    LogUtils.d("attribution_log", "纯预判接口(ip+ua)报错重试一次");
                    // The guard is cleared before recursing so the retry is actually sent. A
                    // second failure notifies code 500 and then clears the guard.
                    mIsPrejudgeVagueRequesting = false;
                    prejudgeVague();
                } else {
                    PrejudgeNatureBean prejudgeNatureBean = new PrejudgeNatureBean();
                    prejudgeNatureBean.code = 500;
                    notifyPredugeResult(prejudgeNatureBean);
                    mIsPrejudgeVagueRequesting = false;
                }
            }
        });
    }

    private void dealCustomAfterPrejudgeVague(PrejudgeNatureBean prejudgeNatureBean) {
        doAfterPrejudgeVague(prejudgeNatureBean, null);
    }

    private void doAfterPrejudgeVague(PrejudgeNatureBean prejudgeNatureBean, Boolean isLogicNature) {
        // Prejudge results update memory only (isSaveSp is false), so a later restart reloads
        // whatever the last persisted activation wrote.
        save(prejudgeNatureBean.activityChannel, prejudgeNatureBean.isNatureChannel, prejudgeNatureBean.attributionType, prejudgeNatureBean.isAttributionSuccess, false, isLogicNature);
        // The timeout value from the prejudge response is stored globally before listeners run, so
        // they can read it in their callback.
        AttributionCacheUtils.setTongDunBlackBoxTimeout(prejudgeNatureBean.tongDunTimeout);
        notifyPredugeResult(prejudgeNatureBean);
        mIsPrejudgeVagueRequesting = false;
    }

    private void prejudgeNatureChannel() {
        // This guard also makes deviceActivate() defer the final request until this one ends.
        if (mIsFirstActivateRequesting) {
            //如果还在请求中,不再请求
            return;
        }
        mIsFirstActivateRequesting = true;
        //走首次归因流程
        NetModel.requestDeviceActivate(false, false, new INetResponse() {
            @Override
            public void onResponse(JSONObject response) {
                //获取数据成功，并且进行赋值保存
                LogUtils.d("attribution_log", "首次归因接口成功 " + response);
                // This local bean shadows the field, so a first-activation result never replaces
                // the bean returned by getDeviceActivateBean().
                DeviceActivateBean deviceActivateBean = JsonBeanUtils.getDeviceActivateBean(response);
                deviceActivateBean.code = 200;
                String activityChannel = deviceActivateBean.activityChannel;
                boolean isNatureChannel = deviceActivateBean.isNatureChannel;
                int attributionType = deviceActivateBean.attributionType;
                boolean attributionSuccess = deviceActivateBean.isAttributionSuccess;
                uploadAttributionSuccessStatistics("首次归因", activityChannel, isNatureChannel, attributionType, attributionSuccess);

                //需要检测是否包含黑名单应用
                BlackPkgManager.getInstance().startCheckPkg(Utils.getApp().getApplicationContext(), s -> {
                    if (!TextUtils.isEmpty(s)) {
                        //如果安装了黑名单应用，则自然量
                        deviceActivateBean.isNatureChannel = true;
                    }
                    doAfterPrejudgeNatureChannel(deviceActivateBean, null);
                });
            }

            @Override
            public void onErrorResponse(String errorMessage) {
                //请求失败，回调失败结果
                LogUtils.d("attribution_log", "首次归因接口报错 " + errorMessage);
                uploadAttributionFailStatistics("首次归因", errorMessage);
                // Listeners get code 500 without a retry, and the guard is cleared before the
                // deferred final request is sent, so that request is not parked again.
                PrejudgeNatureBean prejudgeNatureBean = new PrejudgeNatureBean();
                prejudgeNatureBean.code = 500;
                notifyPredugeResult(prejudgeNatureBean);
                mIsFirstActivateRequesting = false;
                //需要执行最终归因流程
                if (mIsWaitSecondActivate) {
                    deviceActivate();
                }
            }
        });
    }

    /**
     * 启动，获取预判定结果
     */
    private void doAfterPrejudgeNatureChannel(DeviceActivateBean deviceActivateBean, Boolean isLogicNature) {
        // The result is persisted only for a non-natural channel (isSaveSp is !isNatureChannel); a
        // natural-channel first result stays in memory.
        saveHasRequestAttribution();
        save(deviceActivateBean.activityChannel, deviceActivateBean.isNatureChannel,
                deviceActivateBean.attributionType, deviceActivateBean.isAttributionSuccess, !deviceActivateBean.isNatureChannel, isLogicNature);
        // The activation bean is passed where a prejudge bean is expected, so first-activation
        // listeners receive the full activation fields.
        notifyPredugeResult(deviceActivateBean);
        mIsFirstActivateRequesting = false;

        //首次归因期间有最终归因请求在等待，需要发起调用最终归因
        if (mIsWaitSecondActivate) {
            LogUtils.d("attribution_log", "首次归因完成，再次归因发起请求");
            deviceActivate();
        }
    }

    /**
     * 判断两个时间戳是否在同一天
     */
    private boolean isDaySame(long date1, long date2) {
        // Both stamps are formatted as yyyy-MM-dd in the default time zone, so 23:59 and 00:01 of
        // the next day count as different days.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String str1 = sdf.format(date1);
        String str2 = sdf.format(date2);
        return str1.equals(str2);
    }

    public void requestCommonBehavior(int customizeCode, String value) {
        if (Utils.getApp() == null) {
            return;
        }
        // Filtering applies only when a final activation bean exists and carries a non-empty code
        // list. For example, with ["3","5"], code 4 is dropped and code 5 is sent; with no bean or
        // an empty list, every code is sent.
        if (deviceActivateBean != null) {
            if (deviceActivateBean.customizeCodeList != null && !deviceActivateBean.customizeCodeList.isEmpty()) {
                if (!deviceActivateBean.customizeCodeList.contains(String.valueOf(customizeCode))) {
                    LogUtils.d("attribution_log", "业务类型code " + customizeCode + " 不匹配，不触发回传");
                    return;
                }
            }
        }
        NetModel.requestCommonBehavior(customizeCode, value);
    }

    private void addPrejudageCallback(IPrejudgeNatureCallback iPrejudgeNatureCallback) {
        // Null callbacks are ignored, and the list is recreated only if it was nulled; the
        // constructor normally creates a copy-on-write list.
        if (iPrejudgeNatureCallback == null) {
            return;
        }
        if (mPrejudageCallbacks == null) {
            mPrejudageCallbacks = new ArrayList<>();
        }
        mPrejudageCallbacks.add(iPrejudgeNatureCallback);
    }

    private void notifyPredugeResult(PrejudgeNatureBean prejudgeNatureBean) {
        // Any prejudge or first-activation outcome, including -2 and 500, ends the wait for the
        // first activation.
        mIsWaitFirstActivate = false;
        if (mPrejudageCallbacks != null) {
            for (IPrejudgeNatureCallback callback : mPrejudageCallbacks) {
                callback.attributionCallback(prejudgeNatureBean);
            }
            mPrejudageCallbacks.clear();
        }
    }

    //缓存激活归因回调，激活结果返回后统一回调
    private void addDeviceActivateCallback(IDeviceAttributionCallback iPrejudgeNatureCallback) {
        // Repeated registrations of the same callback are kept, so that callback is invoked once
        // for each registration.
        if (iPrejudgeNatureCallback == null) {
            return;
        }
        if (mActivateCallbacks == null) {
            mActivateCallbacks = new ArrayList<>();
        }
        mActivateCallbacks.add(iPrejudgeNatureCallback);
    }

    private void notifyDeviceActivateResult(DeviceActivateBean deviceActivateBean) {
        // The listener list is emptied after each result, so a listener fires at most once per
        // registration.
        if (mActivateCallbacks != null) {
            for (IDeviceAttributionCallback callback : mActivateCallbacks) {
                callback.attributionCallback(deviceActivateBean);
            }
            mActivateCallbacks.clear();
        }
    }

    public String getActivityChannel() {
        return mActivityChannel;
    }

    /**
     * This returns the logical-nature value when it is not null, and otherwise the channel flag.
     * The logical value is non-null only when init() finds its stored key.
     */
    public boolean isNatureChannel() {
        //是否自然量以实际结果为准，
        //无实际结果使用预判定后的结果判断
        if (mIsLogicNature != null) {
            return mIsLogicNature;
        } else {
            return mIsNatureChannel;
        }
    }

    //预加载广告源
    private void preLoadAdSource() {
        // This is called after each final activation; its return value is discarded.
        isNatureChannel();
    }

    private void uploadAttributionFailStatistics(String detail_type, String errormsg) {
        // The JSON is sent under event attribution_request_process. A null error message is
        // replaced by a fixed placeholder, and a JSONException only prints a stack trace, so the
        // event still goes out with the fields already added.
        JSONObject json = new JSONObject();
        try {
            json.put("attribution_request_interface", detail_type);
            json.put("attribution_request_msg", errormsg == null ? "未知错误" : errormsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StatisticsManager.getIns(Utils.getApp()).doStatistics("attribution_request_process", json);
    }

    private void uploadAttributionSuccessStatistics(String detail_type, String activityChannel,
                                                    boolean isNatureChannel, int attributionType, boolean isAttributionSuccess) {
        // The success event uses the same event name, with the raw response values taken before
        // the blacklist check can change the natural-channel flag.
        JSONObject json = new JSONObject();
        try {
            json.put("attribution_request_interface", detail_type);
            json.put("attribution_request_msg", "接口正常");
            json.put("attribution_request_activityChannel", activityChannel);
            json.put("attribution_request_isNatureChannel", isNatureChannel);
            json.put("attribution_request_attributionType", attributionType);
            json.put("attribution_request_isAttributionSuccess", isAttributionSuccess);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StatisticsManager.getIns(Utils.getApp()).doStatistics("attribution_request_process", json);
    }

    private void saveDeviceAttributionBean(DeviceActivateBean deviceActivateBean) {
        // The bean is serialized on a worker thread, so the copy read offline by
        // getDeviceActivateBeanFromCache() may lag slightly behind the in-memory result.
        ThreadUtils.runInGlobalWorkThread(new Runnable() {
            @Override
            public void run() {
                mSharePreferenceUtils.putString("ISPConstants.Other.KEY.KEY_SOURCE_ATTRIBUTION_BEAN", JSON.toJSONString(deviceActivateBean));
            }
        });
    }

    private DeviceActivateBean getDeviceActivateBeanFromCache() {
        // Any read or parse exception is swallowed and treated like a missing entry, returning
        // null.
        try {
            String deviceActivateBeanStr = mSharePreferenceUtils.getString("ISPConstants.Other.KEY.KEY_SOURCE_ATTRIBUTION_BEAN");
            if (!TextUtils.isEmpty(deviceActivateBeanStr)) {
                return JSON.parseObject(deviceActivateBeanStr, DeviceActivateBean.class);
            }
        } catch (Exception ignore) {

        }
        return null;
    }
}
