/*
 * Obtains the device OAID, caches it in SharedPreferences, and reports the outcome to statistics
 * and device activation. getOaid does one of three things: it serves a cached value at once and
 * refreshes it in the background, it skips the lookup after a recorded timeout, or it starts a
 * timed foreground fetch through realGetOaid. Because isForceMiitSdk returns false, realGetOaid
 * uses ShumengOaidHelper; its MiitHelper branch is the alternative. On a foreground success the
 * result goes to getSuccess, which reports activation code 3; an error reports activation code 4.
 * Either way uploadOaidStatistics tracks the result, while background refreshes only update the
 * cache and the shared mdid info.
 */
package com.chad.library.a;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import cn.obsadex.internal.AppBase;

import com.chad.library.b.Machine;
import com.chad.library.b.SharePreferenceUtils;
import com.tech.cache.StatisticsDataApi;
import com.blankj.utilcode.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class OaidHelper {
    /**
     * Loaded from preferences at construction, where empty means no earlier success. Only
     * background refreshes reassign it; foreground successes persist the value to preferences but
     * leave this field as it was.
     */
    private String mOaid;
    private SharePreferenceUtils mSharePreferenceUtils;
    /**
     * Both flags persist across launches. The statistic is tracked once per stored preference
     * file, and the timeout flag makes later getOaid calls skip the foreground lookup and report
     * activation code 4 at once.
     */
    private boolean mHasUploadStatistics, mHasTimeout;
    /**
     * Never cleared, so an instance starts at most one background refresh.
     */
    private boolean mUpdatingAsync = false;
    private static volatile OaidHelper sIns;
    /**
     * Static start time of the foreground lookup, where -1 means none is in flight. getOaid sets
     * it, and uploadOaidStatistics measures elapsed time from it and then resets it.
     */
    static long mStartGetOaidTime = -1;

    /**
     * Reads the cached OAID and both persisted flags from the "_cache_oaid_sp" preference file.
     */
    public OaidHelper(Context context) {
        mSharePreferenceUtils = new SharePreferenceUtils(context, "_cache_oaid_sp");
        mOaid = mSharePreferenceUtils.getString("ISPConstants.Other.KEY.KEY_OAID_LOCAL");
        mHasUploadStatistics = mSharePreferenceUtils.getBoolean("ISPConstants.Other.KEY.KEY_OAID_HAS_UPLOAD_STATISTICS", false);
        mHasTimeout = mSharePreferenceUtils.getBoolean("ISPConstants.Other.KEY.KEY_OAID_HAS_TIMEOUT", false);
    }

    /**
     * Double-checked lazy singleton; only the context passed on the first call is used.
     */
    public static OaidHelper getInstance(Context context) {
        if (null == sIns) {
            synchronized (OaidHelper.class) {
                if (null == sIns) {
                    sIns = new OaidHelper(context);
                }
            }
        }
        return sIns;
    }

    /**
     * With a cached OAID the runnable runs synchronously inside getSuccess before any refresh
     * starts. After a recorded timeout the runnable is never run.
     */
    public void getOaid(Context context, final Runnable runnable) {
        if (!TextUtils.isEmpty(mOaid)) {
            LogUtils.d("attribution_log", "OaidHelper 本地有缓存 oaid=" + mOaid);
            getSuccess(mOaid, runnable);
            updateOaidAsync(context);
            return;
        }
        if (mHasTimeout) {
            LogUtils.d("attribution_log", "OaidHelper 上次超时直接返回");
            DeviceActivateManagement.getInstance().deviceActivate(4);
            updateOaidAsync(context);
            return;
        }
        // A foreground lookup is already in flight, so this caller returns and its runnable is
        // neither queued nor run.
        if (mStartGetOaidTime != -1) {
            return;
        }
        // For example, a start at 10000 ms and a result at 12500 ms give a time_consuming value of
        // 2500 in uploadOaidStatistics.
        mStartGetOaidTime = SystemClock.elapsedRealtime();
        realGetOaid(context, false, runnable);
    }

    private void updateOaidAsync(Context context) {
        if (mUpdatingAsync) {
            return;
        }
        mUpdatingAsync = true;
        realGetOaid(context, true, null);
    }

    /**
     * isAsyncUpdate selects the result path. A background refresh only stores the value and
     * ignores errors, while a foreground call reports statistics and then calls getSuccess or
     * reports activation code 4.
     */
    private void realGetOaid(Context context, final boolean isAsyncUpdate, final Runnable runnable) {
        if (!isForceMiitSdk()) {
            new ShumengOaidHelper(new ShumengOaidHelper.AppIdsUpdater() {
                @Override
                public void OnOAIDAvalid(String oaid) {
                    if (isAsyncUpdate) {
                        AppBase.getInstance().getMdidInfo().setOaid(oaid);
                        mOaid = oaid;
                        mSharePreferenceUtils.putString("ISPConstants.Other.KEY.KEY_OAID_LOCAL", oaid);
                    } else {
                        uploadOaidStatistics(context, ShumengOaidHelper.CODE_SUCCESS, oaid);
                        getSuccess(oaid, runnable);
                    }
                }

                @Override
                public void OnError(int errorCode) {
                    if (!isAsyncUpdate) {
                        uploadOaidStatistics(context, errorCode, "");
                        DeviceActivateManagement.getInstance().deviceActivate(4);
                    }
                }
            }).getOaid(context, "YOUR_SHUMENG_APP_KEY");
        } else {
            // Manufacturers matching HONOR or Realme, case-insensitively after trimming, skip
            // MiitHelper and are reported with code 1008611, which uploadOaidStatistics maps to
            // its own fail_reason.
            String manufacturer = Build.MANUFACTURER == null ? "UNKNOWN" : Build.MANUFACTURER.trim();
            if ("HONOR".equalsIgnoreCase(manufacturer) || "Realme".equalsIgnoreCase(manufacturer)) {
                if (!isAsyncUpdate) {
                    uploadOaidStatistics(context, 1008611, "");
                    DeviceActivateManagement.getInstance().deviceActivate(4);
                }
                return;
            }
            new MiitHelper(new MiitHelper.AppIdsUpdater() {
                @Override
                public void OnOAIDAvalid(String oaid) {
                    if (isAsyncUpdate) {
                        AppBase.getInstance().getMdidInfo().setOaid(oaid);
                        mOaid = oaid;
                        mSharePreferenceUtils.putString("ISPConstants.Other.KEY.KEY_OAID_LOCAL", oaid);
                    } else {
                        uploadOaidStatistics(context, ShumengOaidHelper.CODE_SUCCESS, oaid);
                        getSuccess(oaid, runnable);
                    }
                }

                @Override
                public void OnError(int errorCode) {
                    if (!isAsyncUpdate) {
                        uploadOaidStatistics(context, errorCode, "");
                        DeviceActivateManagement.getInstance().deviceActivate(4);
                    }
                }
            }).getDeviceIds(context);
        }
    }

    /**
     * The OAID is published to the shared mdid info before the runnable runs, so the runnable sees
     * the new value. Only then is it persisted and activation code 3 reported.
     */
    private void getSuccess(String oaid, Runnable runnable) {
        AppBase.getInstance().getMdidInfo().setOaid(oaid);
        if (runnable != null) {
            runnable.run();
        }
        mSharePreferenceUtils.putString("ISPConstants.Other.KEY.KEY_OAID_LOCAL", oaid);
        DeviceActivateManagement.getInstance().deviceActivate(3);
    }

    /**
     * Resetting mStartGetOaidTime lets getOaid start a new foreground lookup. The "get_oaid" event
     * is tracked only while the persisted upload flag is false. Its state is true only for
     * CODE_SUCCESS (200); otherwise a fail_reason is chosen from errorCode, and unknown codes take
     * the default reason.
     */
    private void uploadOaidStatistics(Context context, int errorCode, String oaid) {
        long take = SystemClock.elapsedRealtime() - mStartGetOaidTime;
        LogUtils.d("attribution_log", "OaidHelper ---- take=" + take + "  code=" + errorCode + "  oaid=" + oaid);
        mStartGetOaidTime = -1;
        if (!mHasUploadStatistics) {
            JSONObject object = new JSONObject();
            try {
                object.put("time_consuming", take);
                object.put("state", errorCode == ShumengOaidHelper.CODE_SUCCESS);
                if (errorCode == ShumengOaidHelper.CODE_SUCCESS) {
                    object.put("get_oaid", oaid);
                } else {
                    String reason;
                    switch (errorCode) {
                        case ShumengOaidHelper.CODE_FAIL:
                            reason = "其他";
                            break;
                        case ShumengOaidHelper.CODE_TIMEOUT:
                            reason = "10秒超时";
                            break;
                        case 1008611:
                            reason = "不支持的设备厂商";
                            break;
                        case 1008612:
                            reason = "不支持的设备";
                            break;
                        case 1008613:
                            reason = "加载配置文件出错";
                            break;
                        case 1008615:
                            reason = "反射调用出错";
                            break;
                        default:
                            reason = "其他";
                            break;
                    }
                    object.put("fail_reason", reason);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            StatisticsDataApi.getInstance().track("get_oaid", object);
            mSharePreferenceUtils.putBoolean("ISPConstants.Other.KEY.KEY_OAID_HAS_UPLOAD_STATISTICS", true);
            mHasUploadStatistics = true;
            // Checked only inside the first upload, so a timeout is remembered only when it is the
            // first result tracked. A timeout while offline is not recorded, so a later call still
            // tries the lookup.
            if (errorCode == ShumengOaidHelper.CODE_TIMEOUT && Machine.isNetworkOK(context)) {
                mHasTimeout = true;
                mSharePreferenceUtils.putBoolean("ISPConstants.Other.KEY.KEY_OAID_HAS_TIMEOUT", true);
            }
        }
    }

    /**
     * 是否强制使用 MiitHelper 获取 oaid
     */
    private boolean isForceMiitSdk() {
        // Always false, so realGetOaid always takes the ShumengOaidHelper branch.
        return false;
    }
}
