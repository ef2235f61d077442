/*
 * Singleton facade for ad caches. Queries for valid cached ads go to ExpoolManager, and observers
 * of the high-ECPM pool are added to and removed from the AdHighEcpmPoolLoader singleton.
 */
package com.liu.guang.adcore.core.functions;

import com.liu.guang.adcore.ad.cache.ValidCache;
import com.liu.guang.adcore.ad.loader.AdHighEcpmPoolLoader;
import com.liu.guang.adcore.ad.loader.ExpoolManager;
import com.liu.guang.adcore.core.listeners.IObserver;

import java.util.ArrayList;
import java.util.List;

public class AdScene {

    /**
     * The instance is built when the holder class is first loaded, on the first call here, and the
     * JVM runs that class initialization once.
     */
    public static AdScene getInstance() {
        return AdScene.Singleton.INSTANCE;
    }

    private final List<IObserver<ValidCache>> observerList = new ArrayList<>();

    /**
     * 查询有效广告缓存池数据
     *
     * @param positionId    代码位Id
     * @param requiredCount 需要的数量
     */
    public List<ValidCache> queryAdCache(String positionId, int requiredCount) {
        return ExpoolManager.queryValidCacheList(positionId, requiredCount);
    }

    /**
     * 添加高价广告池刷新的监听
     */
    public void addHighEcpmPoolObserver(final IObserver<ValidCache> observer) {
        AdHighEcpmPoolLoader.getInstance().addHighEcpmPoolObserver(observer);
    }

    /**
     * 移除高价广告池的观察者
     */
    public boolean removeObserver(final IObserver<ValidCache> observer) {
        return AdHighEcpmPoolLoader.getInstance().removeObserver(observer);
    }


    private static final class Singleton {
        private static final AdScene INSTANCE = new AdScene();
    }
}
