package com.liu.guang.adcore.ad.loader.cache;

import com.liu.guang.adcore.ad.loader.AdHighEcpmPoolLoader;
import com.liu.guang.adcore.ad.loader.AdLoader;
import com.liu.guang.base.utils.log.LogUtils;

import java.util.Collection;
import java.util.Set;
import java.util.SortedSet;
import java.util.concurrent.ConcurrentSkipListSet;

/**
 * 高价值缓存池实现类
 * 继承自AdCachePool基类，实现IHighEcpmCachePoolOperate接口
 * 
 * 主要功能：
 * 1. 管理高价值广告的缓存存储和读取
 * 
 * 特点：
 * - 使用final修饰，防止被继承
 * - 所有缓存操作都添加统一的前缀"AD_POOL_HIGH_ECPM_"
 * 
 */
public final class AdCachePoolHighEcpm extends AdCachePool implements IHighEcpmCachePoolOperate {

    /**
     * Every pool operation prefixes positionId with this, so high-eCPM entries get their own keys
     * in the shared store. A key built without it reads or writes a different set.
     */
    private static final String AD_POOL_HIGH_ECPM_PREFIX = "AD_POOL_HIGH_ECPM_";
        
    /**
     * 构造函数
     * 设置特定的日志标签
     */
    public AdCachePoolHighEcpm() {
        // Only this constructor appends the pool suffix to the log tag. The providerMark
        // constructor keeps the tag it inherits from super.
        AD_LOG_TAG = AD_LOG_TAG + "$高价值广告池";
    }

    /**
     * 带提供商标识的构造函数
     * @param providerMark 提供商标识
     */
    public AdCachePoolHighEcpm(String providerMark) {
        super(providerMark);
    }

    /**
     * 获取缓存，只读不展示
     * 
     * @param positionId 广告位ID
     * @param self 当前AdLoader实例
     * @param considerShowIntervalLimit 是否考虑展示间隔限制
     * @param considerBiddingAd 是否考虑竞价广告
     * @return AdLoader 缓存的广告加载器
     */
    @Override
    public AdLoader getHighCacheJustReadNoShow(String positionId, AdLoader self, boolean considerShowIntervalLimit, boolean considerBiddingAd) {
        return underStratumGetCache(AdCacheParam.AdCacheParamBuilder.newBuilder(AD_POOL_HIGH_ECPM_PREFIX + positionId)
                .withJustReadNoShow(true)
                .withSelf(self)
                .withConsiderShowIntervalLimit(considerShowIntervalLimit)
                .withConsiderBiddingAd(considerBiddingAd)
                .build());
    }

    /**
     * 获取多个缓存，只读不展示
     * 
     * @param positionId 广告位ID
     * @param self 当前AdLoader实例
     * @param considerShowIntervalLimit 是否考虑展示间隔限制
     * @return AdLoader[] 缓存的广告加载器数组
     */
    @Override
    public AdLoader[] getHighCacheJustReadNoShow2(String positionId, AdLoader self, boolean considerShowIntervalLimit) {
        // The multi-entry read always counts bidding ads and passes no scene or vaPosId, unlike
        // the single read, where the caller decides.
        return underStratumGetCache2(AdCacheParam.AdCacheParamBuilder.newBuilder(AD_POOL_HIGH_ECPM_PREFIX + positionId)
                .withJustReadNoShow(true)
                .withSceneId(null)
                .withVaPosId(null)
                .withSelf(self)
                .withConsiderShowIntervalLimit(considerShowIntervalLimit)
                .withConsiderBiddingAd(true)
                .build());
    }

    /**
     * 获取高价值缓存池中的缓存
     * 
     * @param positionId 广告位ID
     * @return AdLoader 缓存的广告加载器
     */
    @Override
    public AdLoader getHighEcpmPoolCache(String positionId) {
        // This read is a real take, not a peek. It has no self and ignores the show interval.
        // Bidding is not set here, so the builder's default applies.
        return underStratumGetCache(AdCacheParam.AdCacheParamBuilder.newBuilder(AD_POOL_HIGH_ECPM_PREFIX + positionId)
                .withJustReadNoShow(false)
                .withSelf(null)
                .withConsiderShowIntervalLimit(false)
                .build());
    }

    /**
     * 将AdLoader放入高价值缓存池
     * 会自动标记为高价值池缓存标识
     * 
     * @param positionId 广告位ID
     * @param adLoader 要缓存的AdLoader对象
     */
    @Override
    public void putHighEcpmPoolCache(String positionId, AdLoader adLoader) {
        // The loader is flagged before it is stored, so any entry in this pool always carries the
        // high-eCPM mark.
        adLoader.setHighEcpmPoolCache();
        underStratumPutCache(AD_POOL_HIGH_ECPM_PREFIX + positionId, adLoader);
    }

    /**
     * 从高价值缓存池中移除指定广告位的缓存
     * 
     * @param positionId 广告位ID
     * @param adLoader 要移除的AdLoader对象
     */
    @Override
    public void removeHighEcpmPoolCache(String positionId, AdLoader adLoader) {
        underStratumRemoveCache(AD_POOL_HIGH_ECPM_PREFIX + positionId, adLoader);
    }

    /**
     * 检查高价值缓存池中是否存在指定广告位的缓存
     * 
     * @param positionId 广告位ID
     * @return boolean true表示存在缓存，false表示不存在
     */
    @Override
    public boolean highEcpmPoolHasCache(String positionId) {
        return underStratumHasCache(AD_POOL_HIGH_ECPM_PREFIX + positionId);
    }

    /**
     * 获取高价值缓存池中指定广告位的缓存数量
     * 
     * @param positionId 广告位ID
     * @param isContainerBiddingEcpm 是否包含竞价广告
     * @return int 缓存数量
     */
    @Override
    public int getCacheCount(String positionId, boolean isContainerBiddingEcpm) {
        return underStratumGetCount(AD_POOL_HIGH_ECPM_PREFIX + positionId, isContainerBiddingEcpm);
    }

    /**
     * 清理高价值缓存池中指定广告位的所有缓存
     * 
     * @param positionId 广告位ID
     */
    @Override
    public void highEcpmPoolClearCache(String positionId) {
        underStratumClear(AD_POOL_HIGH_ECPM_PREFIX + positionId);
    }

    /**
     * 获取指定广告位的缓存
     * 
     * @param positionId 广告位id
     * @param sceneId 场景id
     * @param vaPosId 计费id
     * @return AdLoader 广告加载器
     */
    @Override
    public AdLoader getCache(String positionId, String sceneId, int vaPosId) {
        // Scene and vaPosId are passed unchanged; only the position key gets the pool prefix.
        return getCacheBySessionId(AD_POOL_HIGH_ECPM_PREFIX + positionId, sceneId, vaPosId);
    }

    /**
     * 将AdLoader放入缓存池
     * 
     * @param positionId 广告位id
     * @param adLoader 要缓存的AdLoader对象
     */
    @Override
    public void putCache(String positionId, AdLoader adLoader) {
        // The generic put goes through putHighEcpmPoolCache so that it cannot skip the high-eCPM
        // flag.
        putHighEcpmPoolCache(positionId, adLoader);
    }

    /**
     * 获取指定广告位的AdLoader缓存列表
     * 
     * @param positionId 广告位id
     * @return Set<AdLoaderCache> 广告加载器缓存集合
     */
    @Override
    public Set<AdLoaderCache> getAdLoaderList(String positionId) {
        return underGetAdLoaderList(AD_POOL_HIGH_ECPM_PREFIX + positionId);
    }

    /**
     * 获取指定广告位的AdLoader缓存列表
     * 
     * @param positionId 广告位id
     * @param isContainerBiddingEcpm 是否包含竞价广告
     * @return Set<AdLoaderCache> 广告加载器缓存集合
     */
    @Override
    public Set<AdLoaderCache> getAdLoaderList(String positionId, boolean isContainerBiddingEcpm) {
        return underGetAdLoaderList(AD_POOL_HIGH_ECPM_PREFIX + positionId, isContainerBiddingEcpm);
    }

    /**
     * 获取所有集合缓存
     * 
     * @return Collection<? extends SortedSet<AdLoaderCache>> 所有缓存集合
     */
    @Override
    public Collection<? extends SortedSet<AdLoaderCache>> getCacheSets() {
        return underGetAllAdLoaderCaches();
    }

    /**
     * 刷新缓存到AdCachePool
     * 
     * @param positionId 广告位ID
     * @param sourceCache 源缓存操作接口
     */
    @Override
    public void refreshCacheToAdCachePool(String positionId, ICacheOperate sourceCache) {
        // The source is read with the bare positionId because its own getAdLoaderList applies its
        // own key. The result is written under this pool's prefixed key.
        underRefreshCacheToAdCachePool(AD_POOL_HIGH_ECPM_PREFIX + positionId, sourceCache.getAdLoaderList(positionId));
    }

    /**
     * 将缓存池格式化为字符串
     * 格式：高价值广告池key:AD_POOL_HIGH_ECPM_positionId,positionId1,positionId2,...
     * 
     * @param positionId 广告位ID
     * @return String 格式化后的字符串
     */
    @Override
    public String formatCachePoolToString(String positionId){
        String key = AD_POOL_HIGH_ECPM_PREFIX + positionId;
        StringBuilder sb = new StringBuilder("高价值广告池");
        ConcurrentSkipListSet<AdLoaderCache> cacheSortHashSet = stringAdLoaderHashMap.get(key);
        // With no set under the key, only the pool title is returned. Otherwise each entry adds
        // its positionId and a trailing comma, e.g. "高价值广告池key:AD_POOL_HIGH_ECPM_p1,p1,".
        if (cacheSortHashSet != null){
            sb.append("key:").append(key).append(",");

            for (AdLoaderCache adLoaderCache : cacheSortHashSet){
                sb.append(adLoaderCache.adLoader.getPositionId()).append(",");
            }
        }

        return sb.toString();
    }

    /**
     * 缓存空时的回调处理
     * 当缓存过期清理后发现缓存为空时触发
     * 重新检查并填充该类型的高价值池
     * 
     * @param adType 高价池类型
     */
    @Override
    protected void onCacheEmptyByExpiredRemove(int adType) {
        // Types of zero or below are skipped. A positive type is passed on as its decimal text,
        // e.g. 3 becomes "3", with an empty second argument.
        if (adType > 0){
            LogUtils.logd(AD_LOG_TAG, "高价池[" + adType + "]缓存过期清除后，缓存数量为0，重新检查并填充该类型的高价池");

            //检查并填充对应类型的高价池
            AdHighEcpmPoolLoader.getInstance().checkAndRefreshCache(String.valueOf(adType), "");
        }
    }

}
