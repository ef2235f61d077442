/*
 * Resolves the device OAID using a SharedPreferences cache and one of two providers. getOaid hands
 * back a cached value at once through getSuccess and refreshes it in the background; otherwise it
 * starts a first request through realGetOaid. realGetOaid uses ShumengOaidHelper when a Shumeng
 * app key is configured, and MiitHelper otherwise. Results return through AppIdsUpdater callbacks:
 * a foreground result records statistics and reports activation code 3 on success or 4 on failure,
 * while a background refresh only overwrites the cache. The static start time marks a foreground
 * request in flight and is cleared when statistics are recorded.
 */
package com.liu.guang.adcore.oaid;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.liu.guang.adcore.core.LGSdk;
import com.liu.guang.adcore.core.LGSdkParams;
import com.chad.library.a.MiitHelper;
import com.liu.guang.base.utils.device.Machine;
import com.liu.guang.base.utils.log.LogUtils;
import com.liu.guang.base.utils.sp.SharePrefenceUtils;
import com.liu.guang.deviceActivate.DeviceActivateManagement;
import com.liu.guang.sensorsdata.StatisticsDataApi;

import org.json.JSONException;
import org.json.JSONObject;

public class OaidHelper {

    /**
     * Holds -1 when no foreground request is running; otherwise the elapsedRealtime at which it
     * started. It is static, so all instances share it.
     */
    static long mStartGetOaidTime = -1L;
    private String mOaid;
    /**
     * These two flags are loaded from preferences, so they keep their values across restarts.
     */
    private boolean mHasUploadStatistics;
    private boolean mHasTimeout;
    private SharePrefenceUtils mSharePrefenceUtils;

    /**
     * The first background refresh sets this; while it is true, updateOaidAsync returns without
     * making a request.
     */
    private boolean mUpdatingAsync = false;

    private static volatile OaidHelper sIns;

    /**
     * The cached OAID and flags come from the "scenesdkother" preferences file; a missing or empty
     * cached OAID counts as no cache in getOaid.
     */
    public OaidHelper(Context context) {
        mSharePrefenceUtils = new SharePrefenceUtils(context, "scenesdkother");
        mOaid = mSharePrefenceUtils.getString("key_oaid_local");
        mHasUploadStatistics = mSharePrefenceUtils.getBoolean("key_oaid_has_upload_statistics", false);
        mHasTimeout = mSharePrefenceUtils.getBoolean("key_oaid_has_timeout", false);
    }

    /**
     * Lazy singleton with double-checked locking; the volatile field publishes the finished
     * instance, and only the first caller's context is used.
     */
    public static OaidHelper getInstance(Context context) {
        if (sIns == null) {
            synchronized (OaidHelper.class) {
                if (sIns == null) {
                    sIns = new OaidHelper(context);
                }
            }
        }
        return sIns;
    }


    /**
     * 获取 oaid
     * <p>
     * 优先返回本地保存的 oaid，同时异步请求更新
     *
     * @param context   上下文
     * @param onSetOaid 设置 oaid 后的回调
     */
    public void getOaid(Context context, Runnable onSetOaid) {
        // The cached path runs the caller's callback synchronously before the refresh starts, so
        // the caller sees the stored value even if the refresh later replaces it.
        if (!TextUtils.isEmpty(mOaid)) {
            LogUtils.logw("lgsdk_USER", "OaidHelper 本地有缓存 oaid=" + mOaid);
            getSuccess(mOaid, onSetOaid);
            updateOaidAsync(context);
            return;
        }
        // After an earlier timeout recorded while online, callers are not made to wait: activation
        // code 4 is reported at once, onSetOaid is not run, and a background refresh may fill the
        // cache for later calls.
        if (mHasTimeout) {
            LogUtils.logw("lgsdk_USER", "OaidHelper 上次超时直接返回");
            DeviceActivateManagement.getInstance().deviceActivate(4);
            // 仍尝试异步获取新数据
            updateOaidAsync(context);
            return;
        }
        // A caller arriving during an in-flight request has its onSetOaid dropped; it is not
        // queued.
        if (mStartGetOaidTime != -1L) {// 视为已经在请求中
            return;
        }
        // The start time is set before the request so uploadOaidStatistics can measure the elapsed
        // time.
        mStartGetOaidTime = SystemClock.elapsedRealtime();
        realGetOaid(context, false, onSetOaid);
    }

    /**
     * 异步更新 oaid
     */
    private void updateOaidAsync(Context context) {
        if (mUpdatingAsync) {
            return;
        }
        mUpdatingAsync = true;
        realGetOaid(context, true, null);
    }

    private void realGetOaid(Context context, boolean isAsyncUpdate, Runnable onSetOaid) {
        LGSdkParams lgSdkParams = LGSdk.getParams();

        // 配置了数盟 AppKey 时走数盟的获取逻辑
        if (!isForceMiitSdk() && lgSdkParams != null && !TextUtils.isEmpty(lgSdkParams.getShuMengAppKey())) {
            new ShumengOaidHelper(new ShumengOaidHelper.AppIdsUpdater() {
                @Override
                public void OnOAIDAvalid(String oaid) {
                    // A background success updates the SDK value and the cache only, with no
                    // statistics, activation or callback.
                    if (isAsyncUpdate) {
                        LGSdk.oaid(oaid);
                        mOaid = oaid;
                        mSharePrefenceUtils.putString("key_oaid_local", oaid);
                    } else {
                        uploadOaidStatistics(context, ShumengOaidHelper.CODE_SUCCESS, oaid);
                        getSuccess(oaid, onSetOaid);
                    }
                }

                @Override
                public void OnError(int errorCode) {
                    // Background failures are ignored, so the previously cached value stays in
                    // place.
                    if (!isAsyncUpdate) {
                        uploadOaidStatistics(context, errorCode, "");
                        DeviceActivateManagement.getInstance().deviceActivate(4);
                    }
                }
            }).getOaid(context, lgSdkParams.getShuMengAppKey());
            return;
        }

        // 使用移动盟SDK进行生成
        String manufacturer;
        // A null manufacturer becomes "UNKNOWN", and trimming lets a padded name such as " honor "
        // still match the case-insensitive checks below.
        if (Build.MANUFACTURER == null) {
            manufacturer = "UNKNOWN";
        } else {
            manufacturer = Build.MANUFACTURER.trim();
        }
        // HONOR 与 Realme 不走移动盟SDK，按不支持的设备厂商处理
        if ("HONOR".equalsIgnoreCase(manufacturer) || "Realme".equalsIgnoreCase(manufacturer)) {
            // No provider is queried here; the failure is recorded with code 1008611, which the
            // statistics switch labels as an unsupported manufacturer.
            if (!isAsyncUpdate) {
                uploadOaidStatistics(context, 1008611, "");
                DeviceActivateManagement.getInstance().deviceActivate(4);
            }
        } else {
            MiitHelper miitHelper = new MiitHelper(new MiitHelper.AppIdsUpdater() {
                @Override
                public void OnOAIDAvalid(String oaid) {
                    if (isAsyncUpdate) {
                        LGSdk.oaid(oaid);
                        mOaid = oaid;
                        mSharePrefenceUtils.putString("key_oaid_local", oaid);
                    } else {
                        uploadOaidStatistics(context, ShumengOaidHelper.CODE_SUCCESS, oaid);
                        getSuccess(oaid, onSetOaid);
                    }
                }

                @Override
                public void OnError(int errorCode) {
                    if (!isAsyncUpdate) {
                        uploadOaidStatistics(context, errorCode, "");
                        DeviceActivateManagement.getInstance().deviceActivate(4);
                    }
                }
            });
            // Results arrive through the listener above and are handled the same way as in the
            // Shumeng branch.
            miitHelper.getDeviceIds(context);
        }
    }

    /**
     * Publishes the OAID to LGSdk before the callback runs, then persists it and reports
     * activation code 3.
     */
    private void getSuccess(String oaid, Runnable onSetOaid) {
        LGSdk.oaid(oaid);
        if (onSetOaid != null) {
            onSetOaid.run();
        }
        mSharePrefenceUtils.putString("key_oaid_local", oaid);
        DeviceActivateManagement.getInstance().deviceActivate(3);
    }


    /**
     * 打点信息
     *
     * @param context  上下文
     * @param code     结果码
     * @param getOaids 获取到的 oaid
     */
    private void uploadOaidStatistics(Context context, int code, String getOaids) {
        long time = SystemClock.elapsedRealtime() - OaidHelper.mStartGetOaidTime;
        LogUtils.logw("lgsdk_USER", "OaidHelper ---- take=" + time + "  code=" + code + "  oaid=" + getOaids);
        // Resetting the start time lets a later getOaid begin a new foreground request.
        OaidHelper.mStartGetOaidTime = -1L;

        // Only the first outcome is tracked, because the flag is persisted after the first upload.
        if (!mHasUploadStatistics) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("time_consuming", time);
                jsonObject.put("state", code == 200);
                if (code != 200) {
                    String reason;
                    // Maps failure codes to labels; for example, 500 (CODE_TIMEOUT) gets the
                    // timeout label, while CODE_FAIL (-1) and any unlisted code fall to "other".
                    switch (code) {
                        case 1008612://不支持的设备
                            reason = "不支持的设备";
                            break;
                        case 1008615://反射调用出错
                            reason = "反射调用出错";
                            break;
                        case 1008611://不支持的设备厂商
                            reason = "不支持的设备厂商";
                            break;
                        case 1008613://加载配置文件出错
                            reason = "加载配置文件出错";
                            break;
                        case ShumengOaidHelper.CODE_TIMEOUT:
                            reason = "10秒超时";
                            break;
                        default:
                            reason = "其他";
                            break;
                    }
                    jsonObject.put("fail_reason", reason);
                } else {
                    jsonObject.put("get_oaid", getOaids);
                }
            } catch (JSONException e) {
                // If a put fails, the partly built object is still tracked and the flag is still
                // set.
                e.printStackTrace();
            }
            StatisticsDataApi.getInstance().track("get_oaid", jsonObject);
            mSharePrefenceUtils.putBoolean("key_oaid_has_upload_statistics", true);
            mHasUploadStatistics = true;

            // This check sits inside the first-upload block, so only a first outcome can set the
            // timeout flag that makes later getOaid calls fail immediately.
            if (code == ShumengOaidHelper.CODE_TIMEOUT) {
                //无网 非超时，只记录在网状态下超时的oaid
                if (Machine.isNetworkOK(context)) {
                    mHasTimeout = true;
                    mSharePrefenceUtils.putBoolean("key_oaid_has_timeout", true);
                }
            }
        }
    }

    private boolean isForceMiitSdk() {
        return false;
    }

}
