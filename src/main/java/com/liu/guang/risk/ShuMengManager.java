/*
 * Initializes the ShuMeng SDK (Main), fetches a device ID (cdId) and then a device label, and
 * hands both to observers. Control runs from initShuMengSDK to getCdid, which retries once on an
 * invalid ID. It then goes through saveCdId and uploadCdId, and finally to getLabel. The flags
 * isGetFromNetDone and isGetLabelDone let observerCdId and observerCdIdLabel either answer at once
 * or queue listeners in copy-on-write lists. The SDK callbacks drain those lists on the UI thread.
 * If no user exists yet, the ID is parked in mWaitBindCdId until hasLogin uploads it.
 */
package com.liu.guang.risk;

import android.app.Application;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import cn.shuzilm.core.Main;

import com.liu.guang.adcore.core.LGSdk;
import com.liu.guang.adcore.core.LGSdkParams;
import com.liu.guang.adcore.core.listeners.IShumengInitListener;
import com.liu.guang.base.net.ICommonRequestListener;
import com.liu.guang.base.services.IUserProvider;
import com.liu.guang.base.services.ModuleProvider;
import com.liu.guang.base.utils.device.Machine;
import com.liu.guang.base.utils.log.LogUtils;
import com.liu.guang.base.utils.sp.SharePrefenceUtils;
import com.liu.guang.base.utils.thread.ThreadUtils;
import com.liu.guang.base.utils.toast.ToastUtils;
import com.liu.guang.debug.LogMts;
import com.liu.guang.riskManagement.RiskStatisticsHelp;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.CRC32;

public class ShuMengManager {

    private        Context                 mContext;
    /**
     * Counts invalid ID results; only one retry is made.
     */
    private        int                     mRetryCount         = 0;
    /**
     * Holds an ID that changed before any user info existed, waiting for hasLogin.
     */
    private        String                  mWaitBindCdId;
    private static volatile ShuMengManager sInstance;
    /**
     * Set once the ID callback finishes, whether the ID was valid or not; only getCdid sets it.
     */
    private                 AtomicBoolean   isGetFromNetDone    = new AtomicBoolean(false);
    /**
     * Volatile because the SDK callback writes it while UI-thread listeners read it.
     */
    private volatile        String          cdIdLable           = null;
    private                 List<Runnable>  observerListeners   = new CopyOnWriteArrayList<>();
    private                 List<ICommonRequestListener<String>> observerLabelListeners = new CopyOnWriteArrayList<>();
    private                 AtomicBoolean   isGetLabelDone      = new AtomicBoolean(false);

    /**
     * 获取单例引用
     */
    public static ShuMengManager getInstance() {
        // Double-checked locking, relying on sInstance being volatile so a fully built instance is
        // seen.
        if (sInstance == null) {
            synchronized (ShuMengManager.class) {
                if (sInstance == null) {
                    sInstance = new ShuMengManager();
                }
            }
        }
        return sInstance;
    }

    public void initShuMengSDK(Application context, LGSdkParams sdkParams) {

        String shuMengAppKey = sdkParams.getShuMengAppKey();
        // Without an app key the SDK is never initialized, and the init listener gets (false,
        // null).
        if (TextUtils.isEmpty(shuMengAppKey)) {
            // 返回数盟获取结果
            IShumengInitListener listener = sdkParams.getShumengInitListener();
            if (listener != null) {
                listener.onShumengResult(false, null);
            }
            LogUtils.logw(null, "未配置数盟AppKey，不初始化数盟SDK");
            return;
        }

        mContext = context;
        // Restores the last successfully uploaded ID, so LGSdk has a value before the fresh fetch
        // returns.
        String cdId = new SharePrefenceUtils(context, "scenesdkother").getString("key_cdid_record");
        if (!TextUtils.isEmpty(cdId)) {
            LGSdk.cdId(cdId);
        }

        Main.init(context, shuMengAppKey);
        Main.setConfig("pkglist", "1");
        Main.setConfig("cdlmt", "1");
        Main.setConfig("location", "1");

        getCdid();
    }

    private String getOptMsg() {
        try {
            // Builds the CRC32 of prdid plus device ID, formatted as 8 zero-padded hex digits. For
            // example, 0x1a2b becomes "00001a2b" and is prefixed to the same combined string. Any
            // exception yields null.
            String strCombine = LGSdk.getPrdid() + LGSdk.getDeviceId(mContext);
            CRC32 crc32 = new CRC32();
            crc32.update(strCombine.getBytes());
            long crc32Value = crc32.getValue();
            String base16str = String.format("%08x", crc32Value).toLowerCase();

            return base16str + strCombine + "-00-xmsm";
        } catch (Exception ex) {
            return null;
        }
    }

    private void getCdid() {
        final long startTimeMillis = SystemClock.elapsedRealtime();
        Main.getQueryID(mContext, LGSdk.getCurChannel(), getOptMsg(), 1, cdId -> {
            // 是否有效
            boolean isEffective = false;
            // An ID is valid only if it is non-empty and, after trimming, has a character other
            // than '0'. For example, "0000" is invalid and "00a0" is valid.
            if (!TextUtils.isEmpty(cdId)) {
                char[] charArray = cdId.trim().toCharArray();
                for (char letter : charArray) {
                    if (letter != '0') {
                        isEffective = true;
                        break;
                    }
                }
            }
            LogUtils.logi("lgsdk_USER", "获取数盟ID：" + cdId);
            if (!isEffective) {
                LogUtils.loge("lgsdk_USER", "获取数盟ID失败，请检查1、网络是否可用；2、打包是否压缩so；3、是否在数盟平台配置该应用；4、更换包名新开通后需卸载重装");

                if (LGSdk.isDebug()) {
                    if (Machine.isNetworkOK(mContext)) {
                        ToastUtils.showSingleToast(mContext, "获取数盟ID失败，请检查1、网络是否可用；2、打包是否压缩so；3、是否在数盟平台配置该应用；4、更换包名新开通后需卸载重装", true);
                    }
                }

                // The first invalid result raises the count to 1 and retries. A second invalid
                // result raises it to 2 and carries on as a failure. Timing restarts with each
                // attempt.
                if (++mRetryCount <= 1) {
                    getCdid();
                    return;
                }
            } else {
                LogUtils.logi("lgsdk_USER", "获取数盟ID成功");
                saveCdId(cdId);
            }

            // 耗时
            final long endTimeMillis = SystemClock.elapsedRealtime();
            long time = endTimeMillis - startTimeMillis;
            LogUtils.logi("lgsdk_USER", "获取数盟ID耗时：" + time + "ms", 2);
            // Reports LGSdk's current cdid, which after a failure may be the value restored from
            // preferences.
            RiskStatisticsHelp.trackMedia("数盟", LGSdk.getMdidInfo().getCdid(), time);

            // Set before draining, so an observer added later either sees the flag or is already
            // in the list being drained.
            isGetFromNetDone.set(true);

            IShumengInitListener listener = LGSdk.getParams().getShumengInitListener();
            // 返回数盟获取结果
            if (listener != null) {
                listener.onShumengResult(isEffective, LGSdk.getMdidInfo().getCdid());
            }

            // 回调监听
            ThreadUtils.runInUIThread(() -> {
                if (observerListeners.size() > 0) {
                    for (Runnable command : observerListeners) {
                        // remove succeeds for only one caller, so a listener also removed by
                        // observerCdId's recheck still runs only once. Iteration works over a
                        // snapshot, so removing here is allowed.
                        if (observerListeners.remove(command)) {
                            command.run();
                        }
                    }
                }
            });

            LogMts.shuMeng(isEffective);

            // The label is requested only after the ID flow completes, including any retry.
            getLabel();
        });
    }

    private void getLabel() {
       final long startTimeMillis = SystemClock.elapsedRealtime();
        Main.getDeviceLabel(1, cdIdLable -> {
            // Stored before the UI callbacks, so observerCdIdLabel answers directly once the label
            // is fetched.
            ShuMengManager.this.cdIdLable = cdIdLable;
            isGetLabelDone.set(true);
            final long endTimeMillis = SystemClock.elapsedRealtime();
            final long timeMs = endTimeMillis - startTimeMillis;
            // "0" and empty labels count as empty only for logging; listeners still receive the
            // raw value.
            boolean isCdidLabelEmpty = isLabelEmpty(cdIdLable);
            LogUtils.logd("lgsdk_USER", "获取数盟标签" + (isCdidLabelEmpty ? "为空" : "成功") + " : " + cdIdLable + ", 耗时：" + timeMs + "ms");
            // 耗时
            RiskStatisticsHelp.trackMedia("数盟标签", cdIdLable, timeMs);

            // 回调监听
            ThreadUtils.runInUIThread(() -> {
                if (observerLabelListeners.size() > 0) {
                    for (ICommonRequestListener<String> command : observerLabelListeners) {
                        if (observerLabelListeners.remove(command)) {
                            command.onSuccess(cdIdLable);
                        }
                    }
                }
            });

        });
    }

    private boolean isLabelEmpty(String cdIdLabel) {
        return TextUtils.isEmpty(cdIdLabel) || "0".equals(cdIdLabel);
    }

    private void saveCdId(String cdId) {

        // An unchanged ID is neither set again nor uploaded.
        if (!cdId.equals(LGSdk.getMdidInfo().getCdid())) {
            LGSdk.cdId(cdId);

            // With no user info yet, the upload waits for hasLogin.
            if (ModuleProvider.getProvider(IUserProvider.class).getUserInfo() == null) {
                mWaitBindCdId = cdId;
                LogUtils.logw("lgsdk_USER", "数盟ID 等待user");
                return;
            }
            uploadCdId(cdId);
        } else {
            LogUtils.logw("lgsdk_USER", "数盟ID 没有发生变化，不更新用户字段", 2);
        }
    }

    private void uploadCdId(String cdId) {
        // The ID is saved to preferences only when the update succeeds, so a failed upload is not
        // restored on the next launch.
        ModuleProvider.getProvider(IUserProvider.class).updateUserCdid(cdId, data -> {
            SharePrefenceUtils sharedPreferences = new SharePrefenceUtils(mContext, "scenesdkother");
            sharedPreferences.putString("key_cdid_record", cdId);

            LogUtils.logi("lgsdk_USER", "更新用户数盟ID成功");
        }, error -> {
            LogUtils.logi("lgsdk_USER", "更新用户数盟ID失败：" + error.networkResponse);
        });
    }

    /**
     * 注册获取数盟id的监听，当获取到数盟id后，会取消监听
     * 若获取到数盟ID，会在主线程回调。
     */
    public void observerCdId(Runnable listener) {
        if (isGetFromNetDone.get()) {
            // 已经完成，直接返回结果
            if (listener != null) {
                ThreadUtils.runInUIThread(listener);
            }
        } else if (listener != null) {
            // 放入监听
            observerListeners.add(listener);
            // Rechecks after adding, covering a drain that finished between the first check and
            // the add.
            if (isGetFromNetDone.get() && observerListeners.remove(listener)) {
                ThreadUtils.runInUIThread(listener);
            }
        }
    }

    /**
     * 注册获取数盟标签的监听，当获取到数盟标签后，会取消监听
     * 若获取到标签，会在主线程回调。
     */
    public void observerCdIdLabel(ICommonRequestListener<String> listener) {
        if (isGetLabelDone.get()) {
            // 已经完成，直接返回结果
            if (listener != null) {
                ThreadUtils.runInUIThread(() -> listener.onSuccess(cdIdLable));
            }
        } else if (listener != null) {
            // 放入监听
            observerLabelListeners.add(listener);
            if (isGetLabelDone.get() && observerLabelListeners.remove(listener)) {
                ThreadUtils.runInUIThread(() -> listener.onSuccess(cdIdLable));
            }
        }
    }

    /**
     * Uploads the parked ID once and clears it; does nothing when nothing is parked.
     */
    public void hasLogin() {
        if (!TextUtils.isEmpty(mWaitBindCdId)) {
            uploadCdId(mWaitBindCdId);
            mWaitBindCdId = null;
        }
    }
}
