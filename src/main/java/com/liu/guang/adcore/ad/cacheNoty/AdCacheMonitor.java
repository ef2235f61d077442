/*
 * Watches cached ad loaders and tells registered listeners when a high-price cached ad is still
 * usable. A repeating countdown triggers a scan on the global worker thread about every 60
 * seconds. The scanner reports back through onScanResult, which flags each found cache and posts
 * the notice to every listener on the UI thread. Listener registration is static: registrations
 * made before registerObserver runs are parked and replayed once it runs. The timer is started and
 * stopped through EventBus events, so registerObserver must have registered the instance for those
 * events to reach it, and foreground or background switches pause or resume it.
 */
package com.liu.guang.adcore.ad.cacheNoty;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.liu.guang.adcore.ad.loader.cache.AdConfigCache;
import com.liu.guang.adcore.ad.loader.cache.AdLoaderCache;
import com.liu.guang.adcore.ad.loader.config.GlobalConfigBean;
import com.liu.guang.adcore.ad.statistics.StatisticsHelp;
import com.liu.guang.adcore.core.listeners.IBackFrontSwitchObserver;
import com.liu.guang.adcore.global.ProcessLifecycleObserver;
import com.liu.guang.base.utils.log.LogUtils;
import com.liu.guang.base.utils.thread.ThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
    高价位未使用广告通知
 */
public class AdCacheMonitor implements IBackFrontSwitchObserver, IScanResultCallback {

    /**
     * A copy-on-write list lets notify iterate while lifecycle callbacks add or remove listeners,
     * without a ConcurrentModificationException.
     */
    private static final List<IUsableAdCacheListener> usableAdCacheObservers = new CopyOnWriteArrayList<>();
    private final static int SECOND = 1000;
    private final static int CACHE_CHECK_DURATION = 60 * SECOND; //缓存扫描时间间隔
    /**
     * Set only by registerObserver, and removeObserver does not reset it; until it is set,
     * registrations are parked in cacheTempListener.
     */
    private static volatile boolean hasGlobalConfig2Done = false;
    /**
     * Set by the first registration after config is done, even when the feature switch is off;
     * nothing here sets it back to false.
     */
    private static volatile boolean hasRegisterUsable = false; //是否注册了高价位未使用广告通知
    /**
     * Created lazily by queryValidCache with double-checked locking, and volatile so the built
     * instance is visible to other threads; it has no scan callback and is separate from
     * adCacheScanner.
     */
    private static volatile AdCacheScanner validAdCacheScanner; //用于其他场景查询有效广告缓存

    /**
     * Registrations made before registerObserver, guarded by the class lock and cleared after
     * replay.
     */
    private static List<CacheBean> cacheTempListener = new ArrayList<>();

    private final AdCacheScanner adCacheScanner = new AdCacheScanner(this);

    /**
     * Counts down 60 seconds in 1-second ticks; each finished countdown starts a scan.
     */
    private final RepeatCountDownTimer repeatCountDownTimer = new RepeatCountDownTimer(CACHE_CHECK_DURATION, SECOND) {

        @Override
        public void onTick(long millisUntilFinished) {
            LogUtils.logd("lgsdk_AD_CACHE_NOTIFY", "onTick " + (millisUntilFinished / SECOND) + "s");
        }

        @Override
        protected void onFinishInTime(int leftTime) {
            // Integer.MAX_VALUE is logged as INFINITY rather than as a number.
            LogUtils.logd("lgsdk_AD_CACHE_NOTIFY", "onFinishInTime " + (leftTime == Integer.MAX_VALUE ? "INFINITY" : leftTime) +
                    ", thread: " + Thread.currentThread().getName());
            // The scan runs off the timer's thread, and its results come back through
            // onScanResult.
            ThreadUtils.runInGlobalWorkThread(adCacheScanner::scan);
        }

    };

    @Override
    public void onScanResult(HashMap<Integer, AdLoaderCache> cacheMapResult) {
        // An empty result means there is nothing to notify and nothing to count.
        if (cacheMapResult.size() == 0) {
            return;
        }

        Iterator<Map.Entry<Integer, AdLoaderCache>> it = cacheMapResult.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, AdLoaderCache> entry = it.next();
            AdLoaderCache loaderCache = entry.getValue();
            loaderCache.setHasNotify(true);

            LogUtils.logd("lgsdk_AD_CACHE_NOTIFY", "找到一个应该通知外部的高价广告：" +
                    "类型为：" + loaderCache.adLoader.getPositionType() + " - " + loaderCache.adLoader.getPositionId() +
                    ", ecpm: " + loaderCache.adLoader.getEcpm());
            //通知外部
            notify(loaderCache.adLoader.getPositionType(),
                    loaderCache.adLoader.getEcpm(),
                    loaderCache.getCacheValidTimeLeft());

            //添加统计：缓存有效高价产生
            StatisticsHelp.adCacheNoticeStatistic(loaderCache.adLoader.getStatisticsAdBean());

        }
    }

    public void registerObserver() {
        // The flag is set before the parked listeners are replayed, so each replayed
        // registerUsableAdCacheObserver call registers directly instead of being parked again.
        hasGlobalConfig2Done = true;
        ProcessLifecycleObserver.getInstance().addObserver(this);

        // Registering with EventBus before the replay lets the start event posted by each replayed
        // registration reach checkStartEvent.
        EventBus.getDefault().register(this);
        dealCacheListener();
    }

    public void removeObserver() {
        ProcessLifecycleObserver.getInstance().removeObserver(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackFrontSwitch(boolean isFront) {

        GlobalConfigBean globalConfigBean = AdConfigCache.getGlobalConfigBean();
        // A missing config or frequency config counts as background scanning being off.
        boolean needBkg = globalConfigBean != null &&
                globalConfigBean.adFrequencyConfig != null &&
                globalConfigBean.adFrequencyConfig.isEnableBkgNotyScan == 1;

        LogUtils.logd("lgsdk_AD_CACHE_NOTIFY", "onBackFrontSwitch " + isFront + ", switch: " + needBkg);

        //如果没有开启后台检测开关，手动管理前后台计时器开关
        if (!needBkg) {
            if (isFront) {//前台
                resumeTimer();
            } else {
                pauseTimer();
            }
        }
    }

    // 根据事件开始或停止计时器
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void checkStartEvent(AdCacheNotyTimerEvent event) {
        // EventBus delivers this on the main thread, but startTimer calls it directly on its own
        // thread. A start needs both flags, so with config done and no listener yet, it only logs.
        if (event.isStart()) {//开始计时器
            if (hasGlobalConfig2Done && hasRegisterUsable) {//已注册监听，且已经加载完配置
                repeatCountDownTimer.start();
            } else if (!hasGlobalConfig2Done) {
                LogUtils.logw("lgsdk_AD_CACHE_NOTIFY", "全局配置还未返回，等待服务器配置");
            } else {
                LogUtils.logd("lgsdk_AD_CACHE_NOTIFY", "还没有任何增加额外场景的业务接入，暂不需要启动计时器");
            }
        } else {
            // A stop event only pauses the timer; no scan is run.
            pauseTimer();//停止计时器
            LogUtils.logw("lgsdk_AD_CACHE_NOTIFY", "没有任何增加额外场景的业务接入，停止计时器");
        }
    }

    /**
     * Checks the feature switch, then applies the same flag checks as a start event.
     */
    public void startTimer() {
        if (isFunctionEnable()) {
            checkStartEvent(new AdCacheNotyTimerEvent(true));
        } else {
            LogUtils.logd("lgsdk_AD_CACHE_NOTIFY", "后台【未开启】 高价广告未展示通知开关");
        }
    }

    public void pauseTimer() {
        repeatCountDownTimer.pause();
    }

    /**
     * Resuming goes through startTimer, so the timer starts again only when the switch and both
     * flags allow it.
     */
    public void resumeTimer() {
        if (isFunctionEnable()) {
            startTimer();
        } else {
            LogUtils.logd("lgsdk_AD_CACHE_NOTIFY", "后台【未开启】 高价广告未展示通知开关");
        }
    }

    /**
     * Each listener gets its own post to the UI thread; with no listeners, only a warning is
     * logged.
     */
    static void notify(int adType, double ecpm, long cacheValidTimeLeft) {
        if (usableAdCacheObservers.size() == 0) {
            LogUtils.logw("lgsdk_AD_CACHE_NOTIFY", "没有任何增加额外场景的 业务接入，不触发回调");
        } else {
            for (IUsableAdCacheListener listener : usableAdCacheObservers) {
                ThreadUtils.runInUIThread(() -> listener.onUsableAdCaCheNotify(adType, ecpm, cacheValidTimeLeft));
            }
        }
    }

    /**
     * There are three paths: before config, the listener is parked and replayed later; with the
     * switch off, it is dropped after hasRegisterUsable is set; otherwise it is added, tied to the
     * owner's lifecycle, and a start event is posted.
     */
    public static void registerUsableAdCacheObserver(LifecycleOwner owner, IUsableAdCacheListener listener) {
        if (!hasGlobalConfig2Done) {//服务器请求还未完成
            LogUtils.logw("lgsdk_AD_CACHE_NOTIFY", "全局配置还未返回，缓存监听设置");
            cacheListener(owner, listener);
            return;
        }

        hasRegisterUsable = true;

        if (!isFunctionEnable()) {
            LogUtils.logw("lgsdk_AD_CACHE_NOTIFY", "后台【未开启】 高价广告未展示通知开关,不接收相关监听");
            return;
        }

        usableAdCacheObservers.add(listener);
        LogUtils.logd("lgsdk_AD_CACHE_NOTIFY", "添加高价广告未展示通知监听：" + listener);

        //生命周期结束时自动移除监听器
        if (owner != null) {
            // On ON_DESTROY the listener is unregistered; this lifecycle observer itself is not
            // removed.
            owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    LogUtils.logd("lgsdk_AD_CACHE_NOTIFY", "生命周期结束，自动移除监听：" + listener);
                    unRegisterUsableAdCacheObserver(listener);
                }
            });
        } else {
            // With a null owner, the caller must call unRegisterUsableAdCacheObserver itself.
            LogUtils.logw("lgsdk_AD_CACHE_NOTIFY", "注意及时移除监听，防止内存泄漏：" + listener);
        }

        // The event is posted rather than calling checkStartEvent directly, so EventBus delivers
        // it on the main thread.
        checkStartTimer(true);
    }

    private static void checkStartTimer(boolean isStart) {
        EventBus.getDefault().post(new AdCacheNotyTimerEvent(isStart));
    }

    private static boolean isFunctionEnable() {
        GlobalConfigBean globalConfigBean = AdConfigCache.getGlobalConfigBean();
        return globalConfigBean != null &&
                globalConfigBean.adFrequencyConfig != null &&
                globalConfigBean.adFrequencyConfig.isEnableAdCacheNotice == 1;
    }


    /**
     * A stop event is posted whenever the list ends up empty, including when the listener was not
     * in the list.
     */
    public static void unRegisterUsableAdCacheObserver(IUsableAdCacheListener listener) {
        usableAdCacheObservers.remove(listener);

        if (usableAdCacheObservers.size() == 0) {
            checkStartTimer(false);
        }
    }

    private static void cacheListener(LifecycleOwner owner, IUsableAdCacheListener listener) {
        // The flag is checked again under the class lock. If registerObserver has already set it,
        // the listener is registered directly, so it is never parked after the replay has run.
        synchronized (AdCacheMonitor.class) {
            if (hasGlobalConfig2Done) {
                registerUsableAdCacheObserver(owner, listener);
                return;
            }
            cacheTempListener.add(new CacheBean(owner, listener));
        }

        // This runs outside the lock. If the owner is destroyed before the replay, its entry is
        // only marked removed.
        if (owner != null) {
            owner.getLifecycle().addObserver(new LifecycleEventObserver() {
                @Override
                public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        removeCacheListener(owner, listener);
                        owner.getLifecycle().removeObserver(this);
                    }
                }
            });
        }
    }

    /**
     * Shares the class lock with the parking and replay code. Entries match by reference on both
     * fields, and only the first match is flagged; the flagged entry stays in the list until the
     * replay clears it.
     */
    private static synchronized void removeCacheListener(LifecycleOwner owner, IUsableAdCacheListener listener) {
        CacheBean cacheBean;
        for (int i = 0; i < cacheTempListener.size(); i++) {
            cacheBean = cacheTempListener.get(i);
            if (cacheBean.owner == owner && cacheBean.listener == listener) {
                cacheBean.isRemoved = true;
                cacheBean.clear();
                break;
            }
        }
    }

    /**
     * Replays entries not marked removed, then empties the list. Each replay re-enters
     * registerUsableAdCacheObserver while this thread holds the reentrant class lock.
     */
    private void dealCacheListener() {
        synchronized (AdCacheMonitor.class) {
            if (cacheTempListener.size() == 0) {
                return;
            }
            LogUtils.logd("lgsdk_AD_CACHE_NOTIFY", "全局配置获取成功，开始处理缓存监听");
            CacheBean cacheBean;
            for (int i = 0; i < cacheTempListener.size(); i++) {
                cacheBean = cacheTempListener.get(i);
                if (!cacheBean.isRemoved) {
                    registerUsableAdCacheObserver(cacheBean.owner, cacheBean.listener);
                }
            }
            cacheTempListener.clear();
        }
    }

    /**
     * A null callback is ignored, and the query itself runs on the global worker thread.
     */
    public static void queryValidCache(int adType, IQueryCallback callback) {
        if (callback == null)
            return;

        if (validAdCacheScanner == null) {
            synchronized (AdCacheMonitor.class) {
                if (validAdCacheScanner == null) {
                    validAdCacheScanner = new AdCacheScanner(null);
                }
            }
        }
        ThreadUtils.runInGlobalWorkThread(() -> validAdCacheScanner.queryValidCache(adType, callback));
    }

    /**
     * A parked registration; isRemoved marks an owner destroyed before the replay, and clear drops
     * both references.
     */
    private final static class CacheBean {
        private LifecycleOwner owner;
        private IUsableAdCacheListener listener;
        private boolean isRemoved;

        public CacheBean(LifecycleOwner owner, IUsableAdCacheListener listener) {
            this.owner = owner;
            this.listener = listener;
        }

        private void clear() {
            owner = null;
            listener = null;
        }
    }
}
