/*
 * Tracks whether this install came from a natural or a non-natural channel by sending up to three
 * attribution requests and sharing their results through callbacks. A fast guess request
 * (prejudgeVague) answers from memory or a network call, but its result is kept only in memory. A
 * first device request runs once login and the OAID step are done, while the IMEI gate is still
 * closed. The final request runs only after all three gates (login, IMEI, OAID) are open, and at
 * most once per calendar day. The results are merged with a package check and an optional custom
 * controller, then stored in fields and preferences, and they drive ad config reloads and ad
 * preloading.
 */
package com.liu.guang.deviceActivate;

import com.chad.library.a.k.DeviceActivateBean;
import com.chad.library.a.k.PrejudgeNatureBean;
import com.chad.library.a.BlackPkgManager;
import com.chad.library.a.i.IDeviceAttributionCallback;
import com.chad.library.a.i.IPrejudgeNatureCallback;
import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.liu.guang.adcore.ad.loader.config.AdConfigCenter;
import com.liu.guang.adcore.core.LGSdk;
import com.liu.guang.adcore.core.SourceManager;
import com.liu.guang.base.beans.UserInfo;
import com.liu.guang.base.services.IUserProvider;
import com.liu.guang.base.services.ModuleProvider;
import com.liu.guang.base.utils.device.Machine;
import com.liu.guang.base.utils.log.LogUtils;
import com.liu.guang.base.utils.sp.SharePrefenceUtils;
import com.liu.guang.base.utils.thread.ThreadUtils;
import com.liu.guang.common.JsonBeanUtils;
import com.liu.guang.debug.LogMts;
import com.liu.guang.deviceActivate.callback.CustomAttributionController;
import com.liu.guang.deviceActivate.controller.DeviceActivateNetController;
import com.liu.guang.deviceActivate.controller.DeviceCallbackNetController;
import com.liu.guang.deviceActivate.controller.DevicePrejudgeNetController;
import com.liu.guang.deviceActivate.operation.AppOperationController;
import com.liu.guang.deviceActivate.utils.AttributionCacheUtils;
import com.liu.guang.framework.statistics.StatisticsManager;
import com.liu.guang.privacyAgreement.PrivacyUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton holding attribution state. Most flag changes and callbacks run on the UI
 * thread, but the public entry points do not enforce that themselves.
 */
public class DeviceActivateManagement {

    /**
     * Volatile so that getInstance's double-checked locking publishes a fully built instance to
     * other threads.
     */
    private static volatile DeviceActivateManagement sIns;

    /**
     * Channel from the last saved attribution result. An empty value means no result is known yet,
     * and prejudgeVague then goes to the network instead of answering from memory.
     */
    private String mActivityChannel;
    /**
     * 是否是自然量，true代表是自然量，false代表是非自然量
     */
    private boolean mIsNatureChannel;
    /**
     * 归因类型
     */
    public int mAttributionType;
    /**
     * 归因是否成功
     */
    public boolean mIsAttributionSuccess;
    /**
     * 逻辑自归因判断是否为自然量
     */
    public Boolean mIsLogicNature;

    /**
     * 预判自然量请求结果的回调
     */
    private List<IPrejudgeNatureCallback> mPrejudageCallbacks;

    /**
     * 是否正在进行纯预判归因，纯预判成功之后利用tongDunTimeout这个参数设置AttributionCacheUtils.setTongDunBlackBoxTimeout(tongDunTimeout)
     */
    private boolean mIsPrejudgeVagueRequesting;

    /**
     * 是否正在进行首次预判自然量请求
     */
    private boolean mIsFirstActivateRequesting;
    /**
     * 是否等待二次归因，等首次归因回调回来之后进行二次归因
     */
    private boolean mIsWaitSecondActivate;

    /**
     * 是否正在进行最终归因请求
     */
    private boolean mIsActivateRequesting;
    /**
     * 设备激活归因结果的回调
     */
    private List<IDeviceAttributionCallback> mActivateCallbacks;
    /**
     * 是否等待首次预判自然量，等登录成功和获取到OAID之后进行首次预判自然量
     */
    private boolean mIsWaitFirstActivate;

    /**
     * 最后一次设备激活成功的时间点
     */
    private long lastActivateTime;
    /**
     * 最终激活设备归因最后请求的结果
     */
    private DeviceActivateBean deviceActivateBean;
    /**
     * 设备激活是否成功
     */
    private boolean isActivateSuccess;
    /**
     * 是否登录失败
     */
    private boolean isLoginFail;

    /**
     * 纯预判接口报错的重试次数
     */
    private int mPrejudgeOaidRetryCount = 0;
    /**
     * 激活归因接口报错的重试次数
     */
    private int mActivateRetryCount = 0;

    /**
     * Backs the preference file "scenesdkother", which holds the cached channel, flags, the
     * attribution-requested marker and the JSON copy of the last final result.
     */
    private SharePrefenceUtils mSharePrefenceUtils;

    /**
     * Makes init load from preferences only once, even though init is public and the constructor
     * also calls it.
     */
    private boolean mHasInit = false;


    /**
     * Set when a successful attribution could not reload the global ad config because Android ID
     * use is disabled, so a later successful save retries the reload.
     */
    private boolean mWaitRefreshGonfig = false;

    /**
     * Created lazily by requestCommonLabel and reused for every later label upload.
     */
    private DeviceCallbackNetController mDeviceCallbackNetController;


    /**
     * Runs once through getInstance, and needs LGSdk.getApplication() to be ready already.
     */
    private DeviceActivateManagement() {
        // On API 29 and above, or when phone-state permission is already granted, the IMEI gate
        // opens at once. Otherwise it waits for deviceActivate(1) or deviceActivate(2).
        if (Build.VERSION.SDK_INT >= 29
                || ActivityCompat.checkSelfPermission(LGSdk.getApplication(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            isRequestIMEI = true;
        }

        mSharePrefenceUtils = new SharePrefenceUtils(LGSdk.getApplication(), "scenesdkother");
        mPrejudageCallbacks = new CopyOnWriteArrayList<>();
        mActivateCallbacks = new CopyOnWriteArrayList<>();
        // init runs last so the preference helper exists before it is read.
        init();
    }

    /**
     * Lazy double-checked singleton. Only the first caller pays for the lock and the construction.
     */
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

    /**
     * Restores the cached attribution into fields on the first call. On every call it pushes a
     * non-empty cached channel into the SDK params, so calling it again just re-applies the
     * channel.
     */
    public void init() {
        if (!mHasInit) {
            String activityChannel = mSharePrefenceUtils.getString("key_source_activity_channel");
            boolean isNatureChannel = mSharePrefenceUtils.getBoolean("key_source_is_nature_channel", true);
            mActivityChannel = activityChannel;
            mIsNatureChannel = isNatureChannel;
            mAttributionType = mSharePrefenceUtils.getInt("key_source_attributionType");
            mIsAttributionSuccess = mSharePrefenceUtils.getBoolean("key_source_isAttributionSuccess");
            // mIsLogicNature stays null unless a value was stored, so isNatureChannel falls back
            // to mIsNatureChannel until the custom controller has answered once.
            if (mSharePrefenceUtils.contains("key_source_isLogicNature")) {
                mIsLogicNature = mSharePrefenceUtils.getBoolean("key_source_isLogicNature");
            }
            mHasInit = true;
        }

        // An empty channel is not pushed, so the params keep their own value until an attribution
        // returns one.
        if (!TextUtils.isEmpty(mActivityChannel) && LGSdk.getParams() != null) {
            LGSdk.getParams().setActivityChannel(mActivityChannel);
        }
    }

    /**
     * Login result hook. Success opens the login gate; failure fails every queued caller at once
     * with code -2.
     */
    public void hasLogin(boolean isSuccess) {
        if (isSuccess) {
            isLogin = true;
            // Starts a first attribution that autoDeviceActivate deferred because login was
            // missing, but only if the OAID gate is already open.
            if (mIsWaitFirstActivate && isRequestOAID) {
                autoDeviceActivate();
            }
            // Tried after every successful login. It returns early unless the IMEI and OAID gates
            // are open too.
            deviceActivate();
        } else {
            // Later calls to deviceActivate(source, callback) see this flag and answer -2 at once.
            // Nothing in this class clears it.
            isLoginFail = true;
            PrejudgeNatureBean prejudgeNatureBean = new PrejudgeNatureBean();
            prejudgeNatureBean.code = -2;
            notifyPredugeResult(prejudgeNatureBean);

            DeviceActivateBean bean = new DeviceActivateBean();
            bean.code = -2;
            notifyDeviceActivateResult(bean);
        }
    }

    /**
     * Marks the final attribution as done for today. deviceActivate and the foreground check
     * compare lastActivateTime by calendar day to skip repeats.
     */
    public void hasActivateSuccess() {
        isActivateSuccess = true;
        lastActivateTime = System.currentTimeMillis();
    }

    /**
     * Opens one gate per source, on the UI thread. Sources 1 and 2 open the IMEI gate; sources 3
     * and 4 open the OAID gate. Any other value does nothing. A gate that is already open ignores
     * repeat calls, so each source type can trigger work at most once.
     */
    public void deviceActivate(int source) {
        ThreadUtils.runInUIThread(() -> {
            if (source == 1 || source == 2) {
                if (!isRequestIMEI) {
                    isRequestIMEI = true;
                    deviceActivate();
                }
            } else if (source == 3 || source == 4) {
                if (!isRequestOAID) {
                    isRequestOAID = true;
                    if (mIsWaitFirstActivate && isLogin) {
                        autoDeviceActivate();
                    }
                    deviceActivate();
                }
            }
        });
    }

    /**
     * Entry point for callers that want the final result. It answers at once from memory, the
     * cache or a failure code when it can; otherwise it queues the callback until
     * notifyDeviceActivateResult runs.
     */
    public void deviceActivate(int source, IDeviceAttributionCallback callback) {
        // After a success today, deviceActivateBean holds the latest final result, so it is handed
        // back without a request.
        if (isActivateSuccess) {
            callback.attributionCallback(deviceActivateBean);
            return;
        }
        // With no network, the JSON copy saved after the last final success is preferred. If there
        // is none or it cannot be parsed, code -1 is returned.
        if (!Machine.isNetworkOK(LGSdk.getApplication().getApplicationContext())) {
            DeviceActivateBean deviceActivateBean = getDeviceActivateBeanFromCache();
            if (deviceActivateBean == null) {
                deviceActivateBean = new DeviceActivateBean();
                deviceActivateBean.code = -1;
            }
            callback.attributionCallback(deviceActivateBean);
            return;
        }
        // Once login has failed, no request can pass the login gate, so callers get -2 right away
        // instead of waiting forever.
        if (isLoginFail) {
            DeviceActivateBean bean = new DeviceActivateBean();
            bean.code = -2;
            callback.attributionCallback(bean);
            return;
        }
        // The callback is queued before the gate opens, so it is in the list when the request
        // finishes. If the gate for this source is already open, it waits for whichever request
        // fires next.
        addDeviceActivateCallback(callback);
        deviceActivate(source);
    }

    /**
     * Holds the last final-request result, or null if none has come back in this process.
     */
    public DeviceActivateBean getDeviceActivateBean() {
        return deviceActivateBean;
    }

    /**
     * Called when the app returns to the foreground, to renew the final attribution on a new day.
     * Between 00:00 and 00:10 local time, the request is spread over a per-device minute instead
     * of firing at once.
     */
    public void deviceActivateChangeToForeground() {
        // Already done today means nothing to do.
        if (isActivateSuccess && isDaySame(System.currentTimeMillis(), lastActivateTime)) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // The spreading only applies from 00:00 to 00:10. Later times fall through to an immediate
        // deviceActivate.
        if (hour == 0) {
            int minute = calendar.get(Calendar.MINUTE);
            if (minute <= 10) {
                // Only one delayed run may be pending. Further foreground events inside the window
                // are dropped until it fires.
                if (deviceActivateChangeToForegroundHandlerHasRunnable) {
                    LogUtils.loge("lgsdk", "已经有延迟激活事件");
                    return;
                }
                // The target minute is Math.abs(androidIdHash % 10), so it is 0 to 9. For example,
                // a hash of -1237 gives -7 % 10 = -7, and abs gives 7. A result of 0 is recomputed
                // each time, which gives 0 again.
                if (deviceActivateChangeToForegroundMinute == 0) {
                    deviceActivateChangeToForegroundMinute = Math.abs(Machine.getAndroidId(LGSdk.getApplication()).hashCode() % 10);
                }
                int second = calendar.get(Calendar.SECOND);
                // Waits until the target minute starts. For example, target 7 and current minute 3
                // gives (7 - 3) * 60 * 1000 = 240000 ms. Target 7 and minute 8 gives 0, and the
                // request runs at once. Seconds are logged but not subtracted.
                long delay = (deviceActivateChangeToForegroundMinute < minute ? 0 : deviceActivateChangeToForegroundMinute - minute) * 60 * 1000;
                if (delay < 0) {
                    delay = 0;
                }
                LogUtils.loge("lgsdk", "minute：" + minute + "，second：" + second);
                LogUtils.loge("lgsdk", "开始延迟激活，延迟时间：" + delay);
                // The runnable clears the pending flag before calling deviceActivate, so a later
                // foreground event can schedule again.
                deviceActivateChangeToForegroundHandler.postDelayed(() -> {
                    deviceActivateChangeToForegroundHandlerHasRunnable = false;
                    deviceActivate();
                }, delay);
                // Set after postDelayed. Both run on the main thread here, so the runnable cannot
                // run in between.
                deviceActivateChangeToForegroundHandlerHasRunnable = true;
                return;
            }
        }
        deviceActivate();
    }

    /**
     * Per-device minute, 0 to 9, used to spread the midnight renewal. It stays 0 until first
     * computed.
     */
    private int deviceActivateChangeToForegroundMinute;
    /**
     * True while a delayed renewal is posted and has not run yet.
     */
    private boolean deviceActivateChangeToForegroundHandlerHasRunnable;
    /**
     * Main-looper handler, so the delayed deviceActivate runs on the UI thread.
     */
    private final Handler deviceActivateChangeToForegroundHandler = new Handler(Looper.getMainLooper());

    /**
     * Sends the final attribution request (requestDeviceActivate with true). It stays true in
     * mIsActivateRequesting from the request until doAfterDeviceActivate or the error path ends
     * it.
     */
    public void deviceActivate() {
        // A request already in flight absorbs this call; its result goes to every queued callback.
        if (mIsActivateRequesting) {
            return;
        }
        // A success from an earlier day no longer counts, so the flag is reset and a new request
        // is allowed today.
        if (isActivateSuccess) {
            if (isDaySame(System.currentTimeMillis(), lastActivateTime)) {
                return;
            } else {
                isActivateSuccess = false;
            }
        }
        // All three gates must be open. Until then the call is dropped, and the code that opens
        // the last gate calls this method again.
        if (!isLogin || !isRequestIMEI || !isRequestOAID) {
            return;
        }

        // While the first attribution is in flight, the final one is deferred. The first request's
        // success and error handlers both call deviceActivate again when this flag is set.
        if (mIsFirstActivateRequesting) {
            mIsWaitSecondActivate = true;
            return;
        }

        LogUtils.logd("lgsdk_USER", "最终归因接口调用");
        // Set before the request so re-entrant calls during the network trip, the package check
        // and the custom confirm are all dropped.
        mIsActivateRequesting = true;
        DeviceActivateNetController deviceActivateNetController = new DeviceActivateNetController(LGSdk.getApplication().getApplicationContext());
        deviceActivateNetController.requestDeviceActivate(true, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtils.logd("lgsdk_USER", "最终归因接口成功 " + response);
                final DeviceActivateBean deviceActivateBean =
                        JsonBeanUtils.getDeviceActivateBean(response);
                // The response is treated as success, so code 200 is set regardless of the body.
                deviceActivateBean.code = 200;
                DeviceActivateManagement.this.deviceActivateBean = deviceActivateBean;
                //统计归因接口成功
                uploadAttributionSuccessStatistics("最终归因", deviceActivateBean.activityChannel, deviceActivateBean.isNatureChannel, deviceActivateBean.attributionType, deviceActivateBean.isAttributionSuccess);

                // A non-empty package match from BlackPkgManager forces the result to natural,
                // before the custom controller sees it.
                BlackPkgManager.getInstance().startCheckPkg(LGSdk.getApplication().getApplicationContext(), matchPkg -> {
                    if (!TextUtils.isEmpty(matchPkg)) {
                        DeviceActivateManagement.this.deviceActivateBean.isNatureChannel = true;
                    }
                    // With a custom controller, its isLogicNature verdict is written into the bean
                    // and the rest runs on the UI thread. Without one, the rest runs here with
                    // null, which leaves isNatureChannel decided by the server and package check
                    // alone.
                    if (LGSdk.getParams().getCustomAttributionController() != null) {
                        LGSdk.getParams().getCustomAttributionController().confirm(DeviceActivateManagement.this.deviceActivateBean, new CustomAttributionController.CustomAttributionCallback() {
                            @Override
                            public void callbackResult(final boolean isLogicNature) {
                                DeviceActivateManagement.this.deviceActivateBean.isLogicNature = isLogicNature;
                                ThreadUtils.runInUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        DeviceActivateManagement.this.doAfterDeviceActivate(DeviceActivateManagement.this.deviceActivateBean, isLogicNature);
                                    }
                                });
                            }
                        });
                    } else {
                        DeviceActivateManagement.this.doAfterDeviceActivate(DeviceActivateManagement.this.deviceActivateBean, null);
                    }
                    // Logged right after handing off to the controller, so it can run before the
                    // controller's answer is applied.
                    LogMts.attribution(DeviceActivateManagement.this.deviceActivateBean, matchPkg);
                });
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtils.loge("lgsdk_USER", "最终归因接口失败 " + volleyError.getMessage());
                //统计归因接口错误信息
                uploadAttributionFailStatistics("最终归因", volleyError.getMessage());

                // Cleared before the retry so that the recursive deviceActivate call is not
                // blocked by the in-flight guard.
                mIsActivateRequesting = false;
                // Only one retry is allowed. Nothing in this class resets mActivateRetryCount, so
                // after one failure any later failure in this process goes straight to the 500
                // result.
                if (mActivateRetryCount == 0) {
                    mActivateRetryCount++;
                    LogUtils.loge("lgsdk_USER", "设备激活归因失败重试一次");
                    deviceActivate();
                    return;
                }
                // Code 500 goes to all queued callers. isActivateSuccess stays false, so a later
                // trigger can try again.
                DeviceActivateBean deviceActivateBean = new DeviceActivateBean();
                deviceActivateBean.code = 500;
                notifyDeviceActivateResult(deviceActivateBean);
            }
        });
    }

    /**
     * Commits a final result. It marks today as done, persists the fields, marks attribution as
     * requested, stores the second-attribution time, notifies callers, ends the in-flight state,
     * preloads ads and saves the JSON copy.
     */
    private void doAfterDeviceActivate(DeviceActivateBean deviceActivateBean, Boolean isLogicNature) {
        // Runs first so that callbacks fired by notifyDeviceActivateResult below already see
        // isActivateSuccess and the new timestamp.
        getInstance().hasActivateSuccess();
        //设备激活信息存储
        AppOperationController.getInstance().setDeviceActivateBean(deviceActivateBean);
        // The final result is always written to preferences, including isLogicNature when the
        // controller gave one.
        save(deviceActivateBean.activityChannel, deviceActivateBean.isNatureChannel,
                deviceActivateBean.attributionType, deviceActivateBean.isAttributionSuccess, true, isLogicNature);
        //记录已请求过归因
        saveHasRequestAttribution();
        IUserProvider UserProvider = ModuleProvider.getProvider(IUserProvider.class);
        if (UserProvider != null && deviceActivateBean.secondaryAttribution != null) {
            //二次归因时间设置
            UserProvider.saveUserSecondAttributionTime(deviceActivateBean.secondaryAttribution.reCallTime);
        }
        notifyDeviceActivateResult(deviceActivateBean);
        // The in-flight flag is cleared only after the callbacks. A deviceActivate call from
        // inside a callback is dropped, and one made after this point sees today's success and
        // returns.
        mIsActivateRequesting = false;
        // Runs after save, so isNatureChannel() reflects the new result when deciding whether to
        // preload.
        preLoadAdSource();
        // Written on a worker thread; the offline path of deviceActivate(source, callback) reads
        // it back.
        saveDeviceAttributionBean(deviceActivateBean);
    }

    /**
     * Copies an attribution into the fields and the SDK params, and writes to preferences only
     * when isSaveToSharePrefence is true. The first request persists only non-natural results; the
     * final request always persists; prejudgeVague never does.
     */
    private void save(String activityChannel, boolean isNatureChannel, int attributionType,
                      boolean isAttributionSuccess, boolean isSaveToSharePrefence, Boolean isLogicNature) {
        mActivityChannel = activityChannel;
        mIsNatureChannel = isNatureChannel;
        mAttributionType = attributionType;

        // The global ad config is reloaded when attribution turns successful for the first time,
        // or when an earlier reload was postponed. For example, old false and new true with
        // Android ID allowed reloads and clears the pending flag. With Android ID disabled, the
        // flag stays set for the next successful save.
        if (isAttributionSuccess && (!mIsAttributionSuccess || mWaitRefreshGonfig)) {
            if (!LGSdk.isDisableAndroidId()) {
                AdConfigCenter.getInstance().loadConfigGlobalConfig();
                mWaitRefreshGonfig = false;
            } else {
                mWaitRefreshGonfig = true;
            }
        }
        // Updated after the check above, which needs the previous value.
        mIsAttributionSuccess = isAttributionSuccess;
        // A null here clears any earlier in-memory logic verdict, but the stored preference keeps
        // its old value because null is not written.
        mIsLogicNature = isLogicNature;

        if (!TextUtils.isEmpty(mActivityChannel) && LGSdk.getParams() != null) {
            LGSdk.getParams().setActivityChannel(mActivityChannel);
        }

        // The channel is written only when non-empty, so an empty server value does not wipe a
        // stored one.
        if (isSaveToSharePrefence) {
            if (!TextUtils.isEmpty(mActivityChannel)) {
                mSharePrefenceUtils.putString("key_source_activity_channel", mActivityChannel);
            }
            mSharePrefenceUtils.putBoolean("key_source_is_nature_channel", mIsNatureChannel);
            mSharePrefenceUtils.putInt("key_source_attributionType", mAttributionType);
            mSharePrefenceUtils.putBoolean("key_source_isAttributionSuccess", mIsAttributionSuccess);
            if (isLogicNature != null) {
                mSharePrefenceUtils.putBoolean("key_source_isLogicNature", isLogicNature);
            }
        }
    }

    /**
     * Persistent marker, set by both the first and the final attribution once they commit.
     */
    private void saveHasRequestAttribution(){
        mSharePrefenceUtils.putBoolean("key_has_request_attribution", true);
    }

    /**
     * Defaults to false when the marker was never written.
     */
    public boolean hasRequestAttribution() {
        return  mSharePrefenceUtils.getBoolean("key_has_request_attribution",false);
    }

    /**
     * The three gates that deviceActivate needs. IMEI opens in the constructor or through source 1
     * or 2; OAID opens through source 3 or 4; login opens through hasLogin(true).
     */
    private boolean isRequestIMEI;
    private boolean isRequestOAID;
    private boolean isLogin;

    /**
     * 已登录且已获取OAID时发起首次归因，否则等待并在未登录时尝试登录
     */
    public void autoDeviceActivate() {
        // An open IMEI gate means the final request can be reached directly, so the first request
        // is skipped. It is also skipped while the final request is in flight.
        if (isRequestIMEI || mIsActivateRequesting) {
            return;
        }
        // With both inputs ready, the first request goes out now. Otherwise mIsWaitFirstActivate
        // lets hasLogin or deviceActivate(3 or 4) start it later.
        if (isLogin && isRequestOAID) {
            prejudgeNatureChannel();
        } else {
            // Cleared again by notifyPredugeResult, so any guess or first result ends the wait.
            mIsWaitFirstActivate = true;

            IUserProvider UserProvider = ModuleProvider.getProvider(IUserProvider.class);
            // A login is started here if needed. Its listeners are empty, so the outcome only
            // arrives when something calls hasLogin.
            if (isLogin == false) {
                UserProvider.loginByAdHead(new Response.Listener<UserInfo>() {
                    @Override
                    public void onResponse(UserInfo response) {

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
            }
        }
    }

    /**
     * 纯预判自然量（ip + ua），请求成功后利用tongDunTimeout这个参数设置AttributionCacheUtils.setTongDunBlackBoxTimeout(tongDunTimeout)
     */
    public void prejudgeVague(IPrejudgeNatureCallback callback) {
        // A non-empty cached channel is answered from memory with code 200 and no network call.
        // isLogicNature is not filled in on this path.
        if (!TextUtils.isEmpty(mActivityChannel)) {
            PrejudgeNatureBean prejudgeNatureBean = new PrejudgeNatureBean();
            prejudgeNatureBean.code = 200;
            prejudgeNatureBean.activityChannel = mActivityChannel;
            prejudgeNatureBean.isNatureChannel = mIsNatureChannel;
            prejudgeNatureBean.attributionType = mAttributionType;
            prejudgeNatureBean.isAttributionSuccess = mIsAttributionSuccess;
            callback.attributionCallback(prejudgeNatureBean);
            return;
        }
        // With no network, the caller gets code -1 and is not queued.
        if (!Machine.isNetworkOK(LGSdk.getApplication().getApplicationContext())) {
            PrejudgeNatureBean prejudgeNatureBean = new PrejudgeNatureBean();
            prejudgeNatureBean.code = -1;
            callback.attributionCallback(prejudgeNatureBean);
            return;
        }
        addPrejudageCallback(callback);
        prejudgeVague();
    }

    /**
     * Sends the guess request through prejudgeByOaid, which the logs call ip+ua. Concurrent
     * callers share one in-flight request through mPrejudageCallbacks.
     */
    private void prejudgeVague() {
        if (mIsPrejudgeVagueRequesting) {
            return;
        }
        // This guard is separate from the first and final request flags, so a guess can overlap
        // them.
        mIsPrejudgeVagueRequesting = true;
        DevicePrejudgeNetController devicePrejudgeNetController = new DevicePrejudgeNetController(LGSdk.getApplication().getApplicationContext());
        devicePrejudgeNetController.prejudgeByOaid(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtils.logd("lgsdk_USER", "纯预判归因接口(ip+ua)成功 " + response);
                PrejudgeNatureBean prejudgeNatureBean =
                        JsonBeanUtils.getPrejudgeNatureBean(response);
                prejudgeNatureBean.code = 200;
                final String activityChannel = prejudgeNatureBean.activityChannel;
                final boolean isNatureChannel = prejudgeNatureBean.isNatureChannel;
                //统计归因接口成功
                uploadAttributionSuccessStatistics("纯预判", activityChannel, isNatureChannel, prejudgeNatureBean.attributionType, prejudgeNatureBean.isAttributionSuccess);
                // When privacy rules forbid reading package info, the package check is skipped and
                // the server's isNatureChannel stands.
                if (PrivacyUtils.BeforeDialog.isForbiddenGetPackageInfo()) {
                    dealCustomAfterPrejudgeVague(prejudgeNatureBean);
                } else {
                    BlackPkgManager.getInstance().startCheckPkg(LGSdk.getApplication().getApplicationContext(), nextMatchPkg -> {
                        if (!TextUtils.isEmpty(nextMatchPkg)) {
                            prejudgeNatureBean.isNatureChannel = true;
                        }
                        dealCustomAfterPrejudgeVague(prejudgeNatureBean);
                    });
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtils.loge("lgsdk_USER", "纯预判归因接口(ip+ua)报错 " + volleyError.getMessage());
                //统计归因接口错误信息
                uploadAttributionFailStatistics("纯预判", volleyError.getMessage());
                // Own retry counter, separate from the final request, and not reset in this class,
                // so only the first error in the process gets a retry. The flag is cleared before
                // the retry so the guard lets it through.
                if (mPrejudgeOaidRetryCount == 0) {
                    mPrejudgeOaidRetryCount++;
                    LogUtils.loge("lgsdk_USER", "纯预判接口(ip+ua)报错重试一次");
                    mIsPrejudgeVagueRequesting = false;
                    prejudgeVague();
                } else {
                    // Second failure: all queued guess callers get code 500, and the guard is
                    // released so a later caller can try again.
                    PrejudgeNatureBean prejudgeNatureBean = new PrejudgeNatureBean();
                    prejudgeNatureBean.code = 500;
                    notifyPredugeResult(prejudgeNatureBean);
                    mIsPrejudgeVagueRequesting = false;
                }
            }
        });
    }

    /**
     * Same custom-controller step as the other requests. If a controller exists, its verdict is
     * stored on the bean and the rest moves to the UI thread; otherwise the rest continues on the
     * current thread with null.
     */
    private void dealCustomAfterPrejudgeVague(PrejudgeNatureBean prejudgeNatureBean) {
        if (LGSdk.getParams().getCustomAttributionController() != null) {
            LGSdk.getParams().getCustomAttributionController().confirm(prejudgeNatureBean, new CustomAttributionController.CustomAttributionCallback() {
                @Override
                public void callbackResult(final boolean isLogicNature) {
                    prejudgeNatureBean.isLogicNature = isLogicNature;
                    ThreadUtils.runInUIThread(new Runnable() {
                        @Override
                        public void run() {
                            doAfterPrejudgeVague(prejudgeNatureBean, isLogicNature);
                        }
                    });
                }
            });
        } else {
            doAfterPrejudgeVague(prejudgeNatureBean, null);
        }
    }

    /**
     * A guess updates fields and the SDK channel but is not persisted. After a restart, init
     * restores only what the first or final request saved.
     */
    private void doAfterPrejudgeVague(PrejudgeNatureBean prejudgeNatureBean, Boolean isLogicNature) {
        save(prejudgeNatureBean.activityChannel, prejudgeNatureBean.isNatureChannel,
                prejudgeNatureBean.attributionType, prejudgeNatureBean.isAttributionSuccess, false, isLogicNature);
        // Passes the server's tongDunTimeout on to AttributionCacheUtils, as the field comment on
        // mIsPrejudgeVagueRequesting describes.
        AttributionCacheUtils.setTongDunBlackBoxTimeout(prejudgeNatureBean.tongDunTimeout);
        notifyPredugeResult(prejudgeNatureBean);
        mIsPrejudgeVagueRequesting = false;
    }

    /**
     * Sends the first attribution (requestDeviceActivate with false). Unlike the guess and final
     * requests, an error here is not retried.
     */
    private void prejudgeNatureChannel() {
        if (mIsFirstActivateRequesting) {
            return;
        }
        mIsFirstActivateRequesting = true;
        DeviceActivateNetController deviceActivateNetController = new DeviceActivateNetController(LGSdk.getApplication().getApplicationContext());
        // A final deviceActivate that arrives during this request sets mIsWaitSecondActivate and
        // is replayed from either handler below.
        deviceActivateNetController.requestDeviceActivate(false, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtils.logd("lgsdk_USER", "首次归因接口成功 " + response);
                final DeviceActivateBean deviceActivateBean =
                        JsonBeanUtils.getDeviceActivateBean(response);
                deviceActivateBean.code = 200;
                final String activityChannel = deviceActivateBean.activityChannel;
                final boolean isNatureChannel = deviceActivateBean.isNatureChannel;
                //统计归因接口成功
                uploadAttributionSuccessStatistics("首次归因", activityChannel, isNatureChannel, deviceActivateBean.attributionType, deviceActivateBean.isAttributionSuccess);
                // Same package check as the final request: a non-empty match forces the bean to
                // natural.
                BlackPkgManager.getInstance().startCheckPkg(LGSdk.getApplication().getApplicationContext(), matchPkg -> {
                    if (!TextUtils.isEmpty(matchPkg)) {
                        deviceActivateBean.isNatureChannel = true;
                    }
                    if (LGSdk.getParams().getCustomAttributionController() != null) {
                        LGSdk.getParams().getCustomAttributionController().confirm(deviceActivateBean, new CustomAttributionController.CustomAttributionCallback() {
                            @Override
                            public void callbackResult(final boolean isLogicNature) {
                                deviceActivateBean.isLogicNature = isLogicNature;
                                ThreadUtils.runInUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        doAfterPrejudgeNatureChannel(deviceActivateBean, isLogicNature);
                                    }
                                });
                            }
                        });
                    } else {
                        doAfterPrejudgeNatureChannel(deviceActivateBean, null);
                    }
                });
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtils.loge("lgsdk_USER", "首次归因接口报错 " + volleyError.getMessage());
                //统计归因接口错误信息
                uploadAttributionFailStatistics("首次归因", volleyError.getMessage());
                // Failure goes to the guess/first callback list, not to the final-result callers.
                // Those stay queued until the deferred final request answers.
                PrejudgeNatureBean prejudgeNatureBean = new PrejudgeNatureBean();
                prejudgeNatureBean.code = 500;
                notifyPredugeResult(prejudgeNatureBean);
                mIsFirstActivateRequesting = false;
                // Runs the final request that was held back while this one was in flight.
                if (mIsWaitSecondActivate) {
                    deviceActivate();
                }
            }
        });
    }

    /**
     * Commits a first result. It stores it, marks attribution as requested, saves it, records the
     * second-attribution time, notifies the guess callers, then releases any deferred final
     * request.
     */
    private void doAfterPrejudgeNatureChannel(DeviceActivateBean deviceActivateBean, Boolean isLogicNature) {
        //激活归因信息存储
        AppOperationController.getInstance().setDeviceActivateBean(deviceActivateBean);
        //记录已请求过归因
        saveHasRequestAttribution();
        // Persisted only when the result is non-natural. For example, isNatureChannel true keeps
        // it in memory only, so a restart falls back to the previously stored values.
        save(deviceActivateBean.activityChannel, deviceActivateBean.isNatureChannel,
                deviceActivateBean.attributionType, deviceActivateBean.isAttributionSuccess,
                !deviceActivateBean.isNatureChannel, isLogicNature);
        IUserProvider UserProvider = ModuleProvider.getProvider(IUserProvider.class);
        if (UserProvider != null && deviceActivateBean.secondaryAttribution != null) {
            //二次归因时间设置
            UserProvider.saveUserSecondAttributionTime(deviceActivateBean.secondaryAttribution.reCallTime);
        }
        // A DeviceActivateBean is passed to the PrejudgeNatureBean callbacks, which the compiler
        // allows only because it is assignable to that type.
        notifyPredugeResult(deviceActivateBean);
        // Cleared before calling deviceActivate, so the deferred call passes the first-request
        // guard instead of setting the wait flag again.
        mIsFirstActivateRequesting = false;
        if (mIsWaitSecondActivate) {
            LogUtils.logd("lgsdk_USER", "首次归因完成，再次归因发起请求");
            deviceActivate();
        }
    }

    /**
     * Compares dates in the device's default time zone. For example, 23:59 and 00:01 of the next
     * day format to different dates and count as different days. A new formatter is built on each
     * call.
     */
    private boolean isDaySame(long time1, long time2) {
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(time1).equals(sdf.format(time2));
    }

    /**
     * 行为回传接口
     *
     * @param actionType 动作类型
     */
    public void requestBehavior(int actionType) {
        // Returns quietly if the SDK application is not set.
        Application application = LGSdk.getApplication();
        if (application == null) {
            return;
        }
        DevicePrejudgeNetController devicePrejudgeNetController = new DevicePrejudgeNetController(application);
        devicePrejudgeNetController.requestBehavior(actionType);
    }

    /**
     * 业务行为回传接口
     *
     * @param typeCode    业务类型code
     * @param behavorData 行为数据
     */
    public void requestCommonBehavior(int typeCode, String behavorData) {
        Application application = LGSdk.getApplication();
        if (application == null) {
            return;
        }
        // The list from the last final result works as an allow list only when it is non-empty.
        // For example, ["3","5"] with typeCode 4 skips the upload and logs it, while a null bean
        // or an empty list sends every code.
        if (deviceActivateBean != null && deviceActivateBean.customizeCodeList != null && !deviceActivateBean.customizeCodeList.isEmpty() && !deviceActivateBean.customizeCodeList.contains(String.valueOf(typeCode))) {
            LogUtils.loge("lgsdk_BEHAVIOR", "业务类型code " + typeCode + " 不匹配，不触发回传");
            LogMts.commonBehavior(typeCode, behavorData, true, false);
        } else {
            DevicePrejudgeNetController devicePrejudgeNetController = new DevicePrejudgeNetController(application);
            devicePrejudgeNetController.requestCommonBehavior(typeCode, behavorData);
        }
    }

    /**
     * Null callbacks are ignored. The list is a CopyOnWriteArrayList from the constructor, and the
     * null branch only recreates it if it was cleared to null.
     */
    private void addPrejudageCallback(IPrejudgeNatureCallback callback) {
        if (callback == null) {
            return;
        }
        if (mPrejudageCallbacks == null) {
            mPrejudageCallbacks = new ArrayList<>();
        }
        mPrejudageCallbacks.add(callback);
    }

    /**
     * Every guess, first-request result or failure ends the wait for a first request.
     */
    private void notifyPredugeResult(PrejudgeNatureBean bean) {
        mIsWaitFirstActivate = false;
        if (mPrejudageCallbacks != null) {
            // Each queued callback is called once with the same bean, then the list is emptied so
            // it is not notified again.
            for (IPrejudgeNatureCallback prejudgeNatureCallback : mPrejudageCallbacks) {
                prejudgeNatureCallback.attributionCallback(bean);
            }
            mPrejudageCallbacks.clear();
        }
    }

    /**
     * Null callbacks are ignored, as in addPrejudageCallback.
     */
    private void addDeviceActivateCallback(IDeviceAttributionCallback callback) {
        if (callback == null) {
            return;
        }
        if (mActivateCallbacks == null) {
            mActivateCallbacks = new ArrayList<>();
        }
        mActivateCallbacks.add(callback);
    }

    /**
     * Delivers one result to every queued final-result caller and empties the queue.
     */
    private void notifyDeviceActivateResult(DeviceActivateBean deviceActivateBean) {
        if (mActivateCallbacks != null) {
            for (IDeviceAttributionCallback callback : mActivateCallbacks) {
                callback.attributionCallback(deviceActivateBean);
            }
            mActivateCallbacks.clear();
        }
    }

    /**
     * May be null or empty before any attribution has been loaded or received.
     */
    public String getActivityChannel() {
        return mActivityChannel;
    }

    /**
     * The custom controller's logic verdict, when known, overrides the server and package-check
     * value.
     */
    public boolean isNatureChannel() {
        if (mIsLogicNature != null) {
            return mIsLogicNature;
        } else {
            return mIsNatureChannel;
        }
    }

    /**
     * Runs after a final success, with the updated fields in place.
     */
    private void preLoadAdSource() {
        // Refreshes sources only when the manager is already initialised and params set
        // isNatureChannelOnlyCSJ.
        if (LGSdk.getParams() != null && SourceManager.isInit() && LGSdk.getParams().isNatureChannelOnlyCSJ()) {
            SourceManager.getInstance().refreshSources();
        }
        // Ads are preloaded only for non-natural traffic, using the effective value from
        // isNatureChannel().
        if (!isNatureChannel() && LGSdk.getParams() != null) {
            SourceManager.buildInstance(LGSdk.getParams()).preload();
        }
    }

    /**
     * Reports a failed request under the event "attribution_request_process", with a fixed
     * fallback text when the error has no message.
     */
    private void uploadAttributionFailStatistics(String atributionType, String msg) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("attribution_request_interface", atributionType);
            jsonObject.put("attribution_request_msg", msg == null ? "未知错误" : msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (LogUtils.isLogEnable()) {
            LogUtils.logi("lgsdk_USER", "attribution_request_process " + jsonObject.toString(), 2);
        }
        StatisticsManager.getIns(LGSdk.getApplication()).doStatistics("attribution_request_process", jsonObject);
    }

    /**
     * Reports a successful request under the same event, with the returned channel, flags and
     * type. atributionType is the request label, not the numeric attributionType.
     */
    private void uploadAttributionSuccessStatistics(String atributionType, String activityChannel, boolean isNatureChannel, int attributionType, boolean isAttributionSuccess) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("attribution_request_interface", atributionType);
            jsonObject.put("attribution_request_msg", "接口正常");
            jsonObject.put("attribution_request_activityChannel", activityChannel);
            jsonObject.put("attribution_request_isNatureChannel", isNatureChannel);
            jsonObject.put("attribution_request_attributionType", attributionType);
            jsonObject.put("attribution_request_isAttributionSuccess", isAttributionSuccess);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (LogUtils.isLogEnable()) {
            LogUtils.logi("lgsdk_USER", "attribution_request_process " + jsonObject.toString(), 2);
        }
        StatisticsManager.getIns(LGSdk.getApplication()).doStatistics("attribution_request_process", jsonObject);
    }

    /**
     * Uploads a label and reports the outcome. On success the callback gets true with an empty
     * message; on failure it gets false with the Volley message. A null callback is allowed.
     */
    public void requestCommonLabel(String label, ILabelCallback callback) {
        Application application = LGSdk.getApplication();
        if (application == null) {
            return;
        }
        // Created once and reused, so every label upload goes through the same controller
        // instance.
        if (mDeviceCallbackNetController == null) {
            mDeviceCallbackNetController = new DeviceCallbackNetController(application);
        }
        mDeviceCallbackNetController.requestUploadLabel(label, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                LogMts.commonLabel(label, true);
                if (callback != null) {
                    callback.uploadResult(true, "");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogMts.commonLabel(label, false);
                if (callback != null) {
                    callback.uploadResult(false, volleyError.getMessage());
                }
            }
        });
    }

    /**
     * Serialised with fastjson on a worker thread, so a read right after a success may still find
     * the older copy.
     */
    private void saveDeviceAttributionBean(final DeviceActivateBean bean) {
        ThreadUtils.runInGlobalWorkThread(new Runnable() {
            @Override
            public void run() {
                mSharePrefenceUtils.putString("key_source_attribution_bean", JSON.toJSONString(bean));
            }
        });
    }

    /**
     * Any parse error is swallowed and null is returned, so callers treat a bad cache like an
     * empty one.
     */
    private DeviceActivateBean getDeviceActivateBeanFromCache() {
        try {
            String beanJson = mSharePrefenceUtils.getString("key_source_attribution_bean");
            if (!TextUtils.isEmpty(beanJson)) {
                return JSON.parseObject(beanJson, DeviceActivateBean.class);
            }
        } catch (Exception e) {
            // 缓存解析失败时返回null
        }
        return null;
    }
}
