/*
 * Fetches the SDK device ID (cdid) and then its device label, and lets other code wait for either
 * one. initShuMengSDK restores the last uploaded ID from key-value storage, configures Main and
 * calls getCdid. Each cdid result is validated and retried once on failure. A valid, changed ID is
 * saved and uploaded to the user's fields, or held until hasLogin when no user exists. After that,
 * queued observers run on the UI thread and getLabel starts. observerCdId and observerCdIdLabel
 * run a callback at once when the matching done flag is set, and otherwise queue it until the
 * result arrives.
 */
package com.chad.library.a;

import android.app.Application;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import cn.obsadex.internal.AppBase;
import cn.obsadex.internal.utils.ChannelUtils;
import cn.obsadex.internal.utils.DeviceIdUtils;
import cn.obsadex.internal.utils.KeyValueUtils;
import cn.obsadex.internal.utils.TestUtils;
import cn.shuzilm.core.Main;

import com.chad.library.a.i.ICommonRequestListener;
import com.chad.library.a.n.INetResponse;
import com.chad.library.a.n.NetModel;
import com.chad.library.b.Machine;
import com.chad.library.b.RiskStatisticsHelp;
import com.chad.library.b.ThreadUtils;
import com.blankj.utilcode.util.LogUtils;
import com.belrovex.ss.tools.ToastUtils;
import com.belrovex.ss.tools.Utils;
import com.belrovex.ss.tools.user.UserBindManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.CRC32;

import org.json.JSONObject;

public class ShuMengManager {
    private static volatile ShuMengManager sInstance;
    /**
     * Set once the cdid attempt finishes after its retry, whether or not it succeeded.
     */
    private AtomicBoolean isGetFromNetDone = new AtomicBoolean(false);
    /**
     * Counts failed cdid attempts. The first failure retries once; the second proceeds without an
     * ID.
     */
    private int mRetryCount = 0;
    private Context mContext;
    /**
     * Written in the label callback and read by lambdas posted to the UI thread, hence volatile.
     */
    private volatile String cdIdLable = null;
    /**
     * ID held for hasLogin when no user existed at save time.
     */
    private String mWaitBindCdId;
    /**
     * Copy-on-write lists let the loops iterate while entries are removed. Running an entry only
     * when remove() returns true means each listener runs at most once, even if an observer method
     * and the result callback race for it.
     */
    private List<Runnable> observerListeners = new CopyOnWriteArrayList<>();
    private List<ICommonRequestListener<String>> observerLabelListeners = new CopyOnWriteArrayList<>();
    private AtomicBoolean isGetLabelDone = new AtomicBoolean(false);

    public static ShuMengManager getInstance() {
        if (null == sInstance) {
            synchronized (ShuMengManager.class) {
                if (null == sInstance) {
                    sInstance = new ShuMengManager();
                }
            }
        }
        return sInstance;
    }

    public void initShuMengSDK(Application context) {
        mContext = context;

        // Restores the last ID whose upload succeeded, so mdid info has a value before the SDK
        // answers. saveCdId compares against it to skip re-uploading the same ID.
        String cache = KeyValueUtils.getString("ISPConstants.Other.KEY.KEY_CDID_RECORD");
        if (!TextUtils.isEmpty(cache)) {
            AppBase.getInstance().getMdidInfo().setCdid(cache);
        }

        Main.init(context, "YOUR_SHUMENG_APP_KEY");
        Main.setConfig("pkglist", "1");
        Main.setConfig("cdlmt", "1");
        Main.setConfig("location", "1");

        getCdid();
    }

    /**
     * Builds the message passed to getQueryID: the product id plus the Android ID, prefixed with
     * the 8-digit lowercase hex CRC32 of that text and suffixed with "-00-xmsm". For example, a
     * CRC32 value of 0x1a2b3c becomes the prefix "001a2b3c". Any exception yields null.
     */
    private String getOptMsg() {
        try {
            String source = AppBase.getInstance().getPrdId() + DeviceIdUtils.getAndroidId(mContext);
            CRC32 crc32 = new CRC32();
            crc32.update(source.getBytes());
            String crcValue = String.format("%08x", crc32.getValue());
            return crcValue.toLowerCase() + source + "-00-xmsm";
        } catch (Exception ex) {
            return null;
        }
    }

    private void getCdid() {
        final long startMills = SystemClock.elapsedRealtime();
        Main.getQueryID(mContext, ChannelUtils.getChannelFromApk(Utils.getApp()), getOptMsg(), 1, cdId -> {
            // 空串或全为 0 的 ID 视为获取失败
            boolean isOk = true;
            // An ID consisting only of zeros counts as a failure: "0000" gives a count of 4, equal
            // to its length of 4. A whitespace-only ID trims to length 0 with a count of 0 and
            // fails the same way.
            if (TextUtils.isEmpty(cdId)) {
                isOk = false;
            } else {
                String trimmed = cdId.trim();
                int len = trimmed.length();
                int count = 0;
                for (char c : trimmed.toCharArray()) {
                    if (c == '0') {
                        count++;
                    }
                }
                if (count == len) {
                    isOk = false;
                }
            }
            LogUtils.d("attribution_log", "获取数盟ID：" + cdId);
            if (!isOk) {
                LogUtils.e("attribution_log", "获取数盟ID失败，请检查1、网络是否可用；2、打包是否压缩so；3、是否在数盟平台配置该应用；4、更换包名新开通后需卸载重装");
                if (TestUtils.isDebug() && Machine.isNetworkOK(mContext)) {
                    ToastUtils.showShort("获取数盟ID失败，请检查1、网络是否可用；2、打包是否压缩so；3、是否在数盟平台配置该应用；4、更换包名新开通后需卸载重装");
                }
                // The first failure makes mRetryCount 1 and returns before observers or the label
                // are handled. A second failure makes it 2 and falls through, so observers still
                // run and the label is still requested. The tracked value is then whatever mdid
                // info holds, possibly the restored cache.
                if (++mRetryCount <= 1) {
                    getCdid();
                    return;
                }
            } else {
                LogUtils.d("attribution_log", "获取数盟ID成功");
                saveCdId(cdId);
            }
            final long cost = SystemClock.elapsedRealtime() - startMills;
            LogUtils.d("attribution_log", "获取数盟ID耗时：" + cost + "ms");
            RiskStatisticsHelp.trackMedia("数盟", AppBase.getInstance().getMdidInfo().getCdid(), cost);
            // Set before the UI post, so observers registering from now on run directly instead of
            // being queued.
            isGetFromNetDone.set(true);
            ThreadUtils.runInUIThread(() -> {
                if (observerListeners.size() > 0) {
                    for (Runnable runnable : observerListeners) {
                        if (observerListeners.remove(runnable)) {
                            runnable.run();
                        }
                    }
                }
            });

            getLabel();
        });
    }

    private void getLabel() {
        final long startMills = SystemClock.elapsedRealtime();
        Main.getDeviceLabel(1, s -> {
            // Stored even when null, empty or "0". Any result ends the wait in
            // observerCdIdLabel.
            cdIdLable = s;
            isGetLabelDone.set(true);
            final long cost = SystemClock.elapsedRealtime() - startMills;
            boolean isOk = !isLabelEmpty(s);
            LogUtils.d("attribution_log", "获取数盟标签" + (isOk ? "成功" : "为空") + " : " + s + ", 耗时：" + cost + "ms");
            RiskStatisticsHelp.trackMedia("数盟标签", s, cost);
            ThreadUtils.runInUIThread(() -> {
                if (observerLabelListeners.size() > 0) {
                    for (ICommonRequestListener<String> callback : observerLabelListeners) {
                        if (observerLabelListeners.remove(callback)) {
                            callback.onSuccess(s);
                        }
                    }
                }
            });
        });
    }

    /**
     * Null, "" and "0" count as empty only for the log line; the label is still stored and
     * delivered.
     */
    private boolean isLabelEmpty(String label) {
        return TextUtils.isEmpty(label) || "0".equals(label);
    }

    /**
     * mdid info is updated at once, but an ID equal to the current one, possibly the restored
     * cache, is not uploaded again.
     */
    private void saveCdId(String cdId) {
        if (!cdId.equals(AppBase.getInstance().getMdidInfo().getCdid())) {
            AppBase.getInstance().getMdidInfo().setCdid(cdId);
            if (UserBindManager.getUserInfo() == null) {
                mWaitBindCdId = cdId;
                LogUtils.d("attribution_log", "数盟ID 等待user");
            }else {
                uploadCdId(cdId);
            }
        } else {
            LogUtils.d("attribution_log", "数盟ID 没有发生变化，不更新用户字段");
        }
    }

    /**
     * Only a successful response records the ID under KEY_CDID_RECORD. A failure is only logged,
     * so on the next launch the ID differs from the empty cache and is uploaded again.
     */
    private void uploadCdId(final String cdId) {
        Map<String, String> params = new HashMap<>();
        params.put("digital_union_id", cdId);
        NetModel.updateUserFields(params, new INetResponse() {
            @Override
            public void onResponse(JSONObject response) {
                KeyValueUtils.setString("ISPConstants.Other.KEY.KEY_CDID_RECORD", cdId);
                LogUtils.d("attribution_log", "更新用户数盟ID成功");
            }

            @Override
            public void onErrorResponse(String err) {
                LogUtils.d("attribution_log", "更新用户数盟ID失败:" + err);
            }
        });
    }

    /**
     * Check, add, then check again. If the result lands between the first check and the add, the
     * second check plus remove() still runs the listener exactly once, whichever side removes it
     * first. A null listener is ignored.
     */
    public void observerCdId(Runnable listener) {
        if (isGetFromNetDone.get()) {
            if (listener != null) {
                ThreadUtils.runInUIThread(listener);
            }
            return;
        }
        if (listener != null) {
            observerListeners.add(listener);
            if (isGetFromNetDone.get() && observerListeners.remove(listener)) {
                ThreadUtils.runInUIThread(listener);
            }
        }
    }

    /**
     * Same check-add-check pattern; the value delivered is cdIdLable as read when the posted
     * lambda runs.
     */
    public void observerCdIdLabel(ICommonRequestListener<String> callback) {
        if (isGetLabelDone.get()) {
            if (callback != null) {
                ThreadUtils.runInUIThread(() -> callback.onSuccess(cdIdLable));
            }
            return;
        }
        if (callback != null) {
            observerLabelListeners.add(callback);
            if (isGetLabelDone.get() && observerLabelListeners.remove(callback)) {
                ThreadUtils.runInUIThread(() -> callback.onSuccess(cdIdLable));
            }
        }
    }

    /**
     * Uploads the pending ID once after a user exists, then clears it so a second call does
     * nothing.
     */
    public void hasLogin() {
        if (!TextUtils.isEmpty(mWaitBindCdId)) {
            uploadCdId(mWaitBindCdId);
            mWaitBindCdId = null;
        }
    }
}
