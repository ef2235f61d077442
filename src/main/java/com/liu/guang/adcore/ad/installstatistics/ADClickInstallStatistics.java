/*
 * Watches for installs of apps whose ads were clicked and reports each install once. Clicked
 * packages go into a map keyed by package name, which is saved to MMKV as JSON and reloaded by the
 * singleton's constructor. A dedicated HandlerThread runs a scan that drops entries older than
 * three days, reports and drops installed apps, and saves the map. The scan repeats every minute
 * while entries remain. Both entry points do nothing when the SDK parameters disable the feature.
 */
package com.liu.guang.adcore.ad.installstatistics;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.reflect.TypeToken;
import com.liu.guang.adcore.ad.statistics.StatisticsHelp;
import com.liu.guang.adcore.ad.statistics.bean.StatisticsAdBean;
import com.liu.guang.adcore.core.LGSdk;
import com.liu.guang.base.utils.MMKVUtils;
import com.liu.guang.base.utils.log.LogLevel;
import com.liu.guang.base.utils.log.LogUtils;
import com.chad.library.b.CommonCachedExecutors;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ADClickInstallStatistics {
    private static final String TAG = "AD_CLICK_INSTALL_STATISTICS";
    private static final String CACHE_ID = TAG;
    private static final String CACHE_KEY = "AD_CLICK_INSTALL_APP_PACK_NAMES";
    /**
     * Keyed by package name, so a second click on the same package replaces the earlier entry and
     * its click time. Writes, the scan and the cache save hold this map's lock.
     */
    private final Map<String, ADClickInstallAppPackName> adClickInstallAppPackNames = new HashMap<>();
    private final MMKV mmkv = MMKVUtils.mmkvWithID(CACHE_ID);
    /**
     * Created on the first startTimer call and never replaced afterwards.
     */
    private Timer timer;

    private static class Timer extends HandlerThread {
        private final Runnable timingRunnable;
        private Handler handler;

        public Timer(Runnable timingRunnable) {
            super(TAG);
            this.timingRunnable = timingRunnable;
        }

        /**
         * getLooper waits until the thread's looper is ready, so the handler is usable when this
         * returns. start may run only once per thread, which holds because the outer class creates
         * a single Timer.
         */
        private void startTimer() {
            start();
            if (handler == null) {
                handler = new Handler(getLooper());
            }
        }

        private void regularMonitoring(long delayMillis) {
            // Clearing pending callbacks first keeps at most one scan queued, so an immediate
            // request replaces a pending one-minute rescan instead of adding a second.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(timingRunnable, delayMillis);
        }
    }

    private static class InnerADClickInstallStatistics {
        private final static ADClickInstallStatistics AD_CLICK_INSTALL_STATISTICS = new ADClickInstallStatistics();
    }

    public static ADClickInstallStatistics getInstance() {
        return InnerADClickInstallStatistics.AD_CLICK_INSTALL_STATISTICS;
    }

    private ADClickInstallStatistics() {
        LogLevel.registerLogLevel("lgsdk_AD_CLICK_INSTALL_STATISTICS", Log.VERBOSE);
        String json = mmkv.decodeString(CACHE_KEY);
        if (!TextUtils.isEmpty(json)) {
            Map<String, ADClickInstallAppPackName> temp = GsonUtils.fromJson(json, new TypeToken<Map<String, ADClickInstallAppPackName>>() {
            }.getType());
            if (temp != null) {
                adClickInstallAppPackNames.putAll(temp);
            }
        }
    }

    /**
     * Resumes scanning for entries restored from the cache; with an empty map, no thread is
     * created.
     */
    public void autoScan() {
        if (!LGSdk.getParams().isEnableAdClickStatisticsInstall()) {
            LogUtils.logi(TAG, "当前功能已关闭");
            return;
        }

        if (adClickInstallAppPackNames.isEmpty()) {
            LogUtils.logi(TAG, "当前缓存安装列表位空，不启动扫描");
            return;
        }

        startTimer();
    }

    public void putMonitorAPPPackage(ADClickInstallConfig adClickInstallConfig) {
        if (!LGSdk.getParams().isEnableAdClickStatisticsInstall()) {
            LogUtils.logi(TAG, "当前功能已关闭");
            return;
        }

        if (adClickInstallConfig == null) {
            return;
        }

        startScan(adClickInstallConfig);
    }

    private void startScan(ADClickInstallConfig adClickInstallConfig) {
        ADClickInstallAppPackName adClickInstallAppPackName = new ADClickInstallAppPackName();
        String adAppPackageName = adClickInstallConfig.getAdAppPackageName();
        // A package that is already installed at click time is not recorded, so its presence is
        // never counted as an install from this ad.
        if (AppUtils.isAppInstalled(adAppPackageName)) {
            LogUtils.logi(TAG, adAppPackageName + " 已经安装");
            return;
        }

        adClickInstallAppPackName.setAdAppPackageName(adAppPackageName);
        adClickInstallAppPackName.setClickTime(adClickInstallConfig.getClickTime());

        String statisticsAdBeanJson = GsonUtils.toJson(adClickInstallConfig.statisticsAdBean);
        adClickInstallAppPackName.setStatisticsAdBeanJson(statisticsAdBeanJson);

        synchronized (adClickInstallAppPackNames) {
            adClickInstallAppPackNames.put(adAppPackageName, adClickInstallAppPackName);
        }

        // The map is not saved here; the scan that startTimer posts immediately calls syncCache.
        startTimer();
    }

    private void startTimer() {
        if (timer == null) {
            Runnable runnable = () -> {
                // Runs on the Timer thread. Returning here without rescheduling ends the scan loop
                // until startTimer posts again.
                if (adClickInstallAppPackNames.isEmpty()) {
                    LogUtils.logi(TAG, "未安装列表位空，停止扫描");
                    // 扫描结束，无任何安装列表，不做定时任务
                    return;
                }

                LogUtils.logi(TAG, "未安装列表位不为空，开始扫描列表");

                synchronized (adClickInstallAppPackNames) {
                if (LGSdk.isDebug()) {
                    LogUtils.logi(TAG, "扫描列表：" + adClickInstallAppPackNames);
                }

                // Keys to drop are collected and removed after the loop, because removing from a
                // HashMap while iterating its keySet would throw ConcurrentModificationException.
                Iterator<String> iterator = adClickInstallAppPackNames.keySet().iterator();
                List<String> invalidAdAppPackageNames = new ArrayList<>();
                while (iterator.hasNext()) {
                    String next = iterator.next();
                    // Expiry is checked before installation, so an app installed after three days
                    // is dropped without being reported.
                    if (adClickInstallAppPackNames.get(next).isExpired()) {
                        // 过期，直接移除
                        LogUtils.logi(TAG, next + " 已过期，不再扫描此包名");
                        invalidAdAppPackageNames.add(next);
                        continue;
                    }

                    if (AppUtils.isAppInstalled(next)) {
                        LogUtils.logi(TAG, next + " 已经安装");

                        String statisticsAdBeanJson = adClickInstallAppPackNames.get(next).getStatisticsAdBeanJson();
                        if (statisticsAdBeanJson != null) {
                            StatisticsAdBean statisticsAdBean = GsonUtils.fromJson(statisticsAdBeanJson, StatisticsAdBean.class);
                            // The rebuilt bean is marked as installed before reporting, and the
                            // entry is then dropped so the install is reported only once.
                            statisticsAdBean.setInstall(true);
                            StatisticsHelp.adInstallSuccessStatistic(statisticsAdBean);
                        }
                        invalidAdAppPackageNames.add(next);
                        // 已安装，不继续扫描
                        continue;
                    }
                    LogUtils.logi(TAG, next + " 未安装");
                }

                for (String invalidAdAppPackageName : invalidAdAppPackageNames) {
                    adClickInstallAppPackNames.remove(invalidAdAppPackageName);
                }
                }

                // 同步一下缓存
                syncCache();

                // While any entry remains, the scan posts itself again after 60000 ms, repeating
                // once a minute.
                if (!adClickInstallAppPackNames.isEmpty()) {
                    LogUtils.logi(TAG, "1分钟后，重新扫描");
                    // 仍然存在未安装列表，1分钟后再重新扫描一次
                    timer.regularMonitoring(60 * 1000L);
                } else {
                    // 扫描列表为空，不做扫描操作
                    LogUtils.logi(TAG, "扫描列表为空，不扫描");
                }
            };
            timer = new Timer(runnable);
            timer.startTimer();
        }

        // Also runs when the timer already exists, so each new click triggers an immediate scan in
        // place of any pending one.
        if (!adClickInstallAppPackNames.isEmpty()) {
            LogUtils.logi(TAG, "未安装列表位不为空，开始启动扫描");
            // 发送一个立即启动的定时器
            timer.regularMonitoring(0L);
        }
    }

    private void syncCache() {
        // The save runs on a shared executor and holds the map lock while serializing, so the
        // stored JSON never reflects a half-finished put. Each save writes the whole map.
        CommonCachedExecutors.getInstance().execute(() -> {
            synchronized (adClickInstallAppPackNames) {
                mmkv.encode(CACHE_KEY, GsonUtils.toJson(adClickInstallAppPackNames));
            }
        });
    }
}
