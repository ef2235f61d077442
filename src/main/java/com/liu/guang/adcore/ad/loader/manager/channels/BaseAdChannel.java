/*
 * Tracks the ad loaders currently running on one channel and caps how many may run at once.
 * enqueue admits a loader only while the set is below the limit given to setConcurrencyLimit, then
 * starts its load on the UI thread. onAdResult later removes the loader, which frees the slot.
 * loadingSet is shared state guarded by readWriteLock: changes take the write lock and size reads
 * in getLoadingMaxIndex take the read lock. Subclasses supply only getChannelName.
 */
package com.liu.guang.adcore.ad.loader.manager.channels;

import android.text.TextUtils;

import com.liu.guang.adcore.ad.loader.AdLoader;
import com.liu.guang.adcore.ad.loader.listener.IAdChannel;
import com.liu.guang.base.utils.log.LogUtils;
import com.liu.guang.base.utils.thread.ThreadUtils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

abstract class BaseAdChannel implements IAdChannel {

    /**
     * Holds loaders admitted by enqueue and not yet reported through onAdResult; its size is the
     * channel's current concurrency.
     */
    protected Set<AdLoader> loadingSet = new HashSet<>();

    /**
     * 读写锁
     * <pre>
     *     锁说明：
     *      1. 读-读可以并行操作
     *      2. 读-写、写-写互斥
     * </pre>
     */
    protected final ReadWriteLock readWriteLock = new ReentrantReadWriteLock();


    /**
     * 本类的 TAG 标签
     */
    protected String tag;

    /**
     * 最大并发数
     */
    protected int maxConcurrencyLimit;

    public BaseAdChannel() {
    }

    @Override
    public void setConcurrencyLimit(int concurrencyLimit) {
        // With the default 0, or any negative value, enqueue rejects every loader, so this must be
        // set before use.
        this.maxConcurrencyLimit = concurrencyLimit;
    }

    @Override
    public void onAdResult(AdLoader loader, boolean isSuccess) {
        readWriteLock.writeLock().lock();
        try {
            // The fast path removes by equals; if no equal element is in the set, the fallback
            // matches on session id and position id instead.
            if (!loadingSet.remove(loader)) {
                safeRemove(loader);
            }
        } finally {
            readWriteLock.writeLock().unlock();
        }
    }

    /**
     * Removes at most the first loader whose session id and position id both match; no match
     * leaves the set unchanged. It iterates loadingSet, so the caller must hold the write lock.
     */
    private void safeRemove(AdLoader loader) {
        final Iterator<AdLoader> iterator = loadingSet.iterator();
        while (iterator.hasNext()) {
            final AdLoader adLoader = iterator.next();
            if (adLoader.getSessionId().equals(loader.getSessionId())
                    && adLoader.getPositionId().equals(loader.getPositionId())) {
                iterator.remove();
                return;
            }
        }
    }

    @Override
    public boolean enqueue(AdLoader adLoader) {
        int loadingSize;
        readWriteLock.writeLock().lock();
        try {
            // The check and the add happen under one write lock, so two concurrent calls cannot
            // both take the last slot; e.g. limit 2 with 1 loading admits one, and the next sees
            // size 2 and is rejected.
            loadingSize = getLoadingSize();
            if (loadingSize >= maxConcurrencyLimit) {
                printLog(adLoader, "通道[" + getChannelName() + "] 当前并发数为：" + loadingSize +
                        ", 已达到并发数上限[" + maxConcurrencyLimit + "]，不接受新的代码位[" + adLoader.getPositionId() + "]");
                return false;
            }
            loadingSet.add(adLoader);
        } finally {
            readWriteLock.writeLock().unlock();
        }
        // 开始加载
        ThreadUtils.runInUIThread(adLoader::load);
        printLog(adLoader, "通道[" + getChannelName() + "] 当前并发数为：" + loadingSize +
                ", 未达到并发数上限[" + maxConcurrencyLimit + "]，开始加载代码位[" + adLoader.getPositionId() + "]");
        return true;
    }

    /**
     * 获取当前正在加载的集合总数
     *
     * @return 返回当前正在加载的集合总数
     */
    protected int getLoadingSize() {
        // Reads without locking, so callers such as enqueue must already hold the lock.
        return this.loadingSet.size();
    }

    @Override
    public int getLoadingMaxIndex() {
        int count = 0;
        readWriteLock.readLock().lock();
        try {
            count = loadingSet.size();
        } finally {
            readWriteLock.readLock().unlock();
        }
        return count;
    }

    protected void printLog(AdLoader adLoader, String msg) {
        // The tag is built once from the first loader logged, then reused for every later loader
        // of this channel, whatever its scene id.
        if (TextUtils.isEmpty(tag)) {
            tag = "lgsdk_AD_LOAD_" + adLoader.getSceneAdId();
        }
        LogUtils.logd(tag, msg);
    }
}
