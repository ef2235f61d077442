/*
 * Chooses whether a cached ad loader should replace the ad currently in hand, by reading up to
 * four cache pools (high-ecpm, code-share, normal and bottom). Each pool is read only when its own
 * switch allows it: AdHighEcpmPoolLoader, AdConfigCenter, the position config's cache flag and
 * BottomAdPoolLoader. getHigherEcpmAdInCachePool reduces the pools' best picks to one winner by
 * pairwise ecpm comparison. getTopTwoEcpmAdInCachePool ranks every candidate in a TreeSet and also
 * returns a runner-up that MeteorHelper does not intercept. queryValidCacheList instead gathers
 * every valid cache for a scene, recursing into helper bidding positions, and sorts the result; a
 * winner that is actually used has its cache quote count raised.
 */
package com.liu.guang.adcore.ad.loader;

import android.text.TextUtils;

import com.liu.guang.adcore.ad.cache.SimpleEcpmComparator2;
import com.liu.guang.adcore.ad.cache.ValidCache;
import com.liu.guang.adcore.ad.data.PositionConfigBean;
import com.liu.guang.adcore.ad.loader.cache.AdCachePool;
import com.liu.guang.adcore.ad.loader.cache.AdConfigCache;
import com.liu.guang.adcore.ad.loader.cache.AdLoaderCache;
import com.liu.guang.adcore.ad.loader.cache.SimpleEcpmComparable;
import com.liu.guang.adcore.ad.loader.config.AdConfigCenter;
import com.liu.guang.adcore.core.LGAdHolder;
import com.liu.guang.base.utils.log.LogUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.NavigableSet;
import java.util.Set;
import java.util.TreeSet;

/**
 * 执行广告加载的助手类
 *   1. 从缓存中找到ecpm相对较高一个缓存广告位
 */
public class ExpoolManager {

    /**
     * Delegates with search set to false, so a winning cached ad always has its quote count
     * incremented here.
     */
    public static AdLoader getHigherEcpmAdInCachePool(String sceneAdId, LGAdHolder holder, AdLoader cacheAdloader, boolean queryWithLocalControlInfo) {
        return getHigherEcpmAdInCachePool(sceneAdId, holder, cacheAdloader, queryWithLocalControlInfo, false);
    }

    /**
     * Returns the cached loader to use, or null when no pool has one, when the pool returned the
     * current ad itself, or when the current ad is at least as good. With a null cacheAdloader the
     * reference ecpm stays -1, so any cached winner with ecpm above -1 is taken.
     */
    public static AdLoader getHigherEcpmAdInCachePool(String sceneAdId, LGAdHolder holder, AdLoader cacheAdloader, boolean queryWithLocalControlInfo, boolean search) {
        double ecpm = -1;
        if (cacheAdloader != null) {
            ecpm = cacheAdloader.getEcpm();
        }
        AdLoader workCacheAd = null;
        AdLoader highEcpmPoolCache = null;
        AdLoader adCodeSharePoolCache = null;
        AdLoader workBottomCacheAd = null;

        String highECPMCachePoolKey;//高价广告池
        String bottomAdPoolKey;//兜底广告池
        String logTag;

        // With a position config, the high-ecpm and bottom pool keys are both the position type as
        // text and the log tag is built from the scene id. Without one, the keys and tag come from
        // the holder, and the normal pool is never read because that branch needs a config.
        PositionConfigBean currentPositionBean = AdConfigCache.getAdConfigStatus(sceneAdId);
        if(currentPositionBean != null) {
            highECPMCachePoolKey = String.valueOf(currentPositionBean.getAdPositionType());//高价广告池
            bottomAdPoolKey = highECPMCachePoolKey;
            logTag = "lgsdk_AD_LOAD_" + sceneAdId;
        } else {
            highECPMCachePoolKey = holder.getHighEcpmPoolCacheKey();//高价广告池
            bottomAdPoolKey = holder.getBottomAdPoolCacheKey();
            logTag = holder.getAdWorkerLog();
        }

        //从高价广告池查询广告

        if(AdHighEcpmPoolLoader.getInstance().isHighEcpmPoolEnable(sceneAdId, currentPositionBean)) {
            LogUtils.logd(logTag, "支持从高价广告池获取广告", 2);
            highEcpmPoolCache = AdCachePool.getHighEcpmCachePool().getHighCacheJustReadNoShow(highECPMCachePoolKey, cacheAdloader, queryWithLocalControlInfo, true);
            if(highEcpmPoolCache != null) {
                LogUtils.logd(logTag, "高价广告池中查询广告 " + highEcpmPoolCache.getPositionId());
                LogUtils.logd(logTag, "高价广告池中查询广告ECPM " + highEcpmPoolCache.getEcpm());
            } else {
                LogUtils.logd(logTag, "高价广告池无缓存广告", 2);
            }
        } else {
            LogUtils.logd(logTag, "不支持从高价广告池查询广告");
        }

        //从共享广告池中查询广告

        if(AdConfigCenter.isOpenADCodeSharePool()) {
            LogUtils.logd(logTag, "支持从共享广告池中查询广告", 2);
            adCodeSharePoolCache = AdCachePool.getAdCodeShareCachePool().getAdAndHelperCodeSharePoolJustReadNoShow(currentPositionBean, cacheAdloader, queryWithLocalControlInfo, true);
            if(adCodeSharePoolCache != null) {
                LogUtils.logd(logTag, "共享广告池中查询广告 " + adCodeSharePoolCache.getPositionId());
                LogUtils.logd(logTag, "共享广告池中查询广告ECPM " + adCodeSharePoolCache.getEcpm());
            } else {
                LogUtils.logd(logTag, "共享广告池无缓存广告", 2);
            }
        } else {
            LogUtils.logd(logTag, "不支持从共享广告池查询广告");
        }

        //从普通广告池中查询广告

        if(currentPositionBean != null && currentPositionBean.isEnableCache()) {
            LogUtils.logd(logTag, "支持从普通广告池配置支持缓存", 2);
            workCacheAd = AdCachePool.getCachePool().getNormalCacheJustReadNoShow(currentPositionBean, cacheAdloader, queryWithLocalControlInfo, true);
            if (workCacheAd != null) {
                LogUtils.logd(logTag, "普通广告池中查询广告 " + workCacheAd.getPositionId());
                LogUtils.logd(logTag, "普通广告池中查询广告ECPM " + workCacheAd.getEcpm());
            } else {
                LogUtils.logd(logTag, "普通广告池无缓存广告", 2);
            }
        } else {
            LogUtils.logd(logTag, "广告池配置不支持缓存，不从普通缓存池获取广告");
        }

        //查询兜底广告池

        if(BottomAdPoolLoader.getInstance().isBottomAdPoolEnable(sceneAdId, currentPositionBean)) {
            LogUtils.logd(logTag, "支持从兜底广告池查询广告", 2);
            workBottomCacheAd = AdCachePool.getBottomCachePool().getADCacheJustReadNoShow(bottomAdPoolKey, cacheAdloader, queryWithLocalControlInfo, true);
            if (workBottomCacheAd != null) {
                LogUtils.logd(logTag, "兜底广告池中查询广告 " + workBottomCacheAd.getPositionId());
                LogUtils.logd(logTag, "兜底广告池中查询广告ECPM " + workBottomCacheAd.getEcpm());
            } else {
                LogUtils.logd(logTag, "兜底广告池无缓存广告", 2);
            }
        } else {
            LogUtils.logd(logTag, "不支持从兜底广告池查询广告");
        }

        //比较上面从缓存广告池中查询的4个广告位的ecpm

        AdLoader higherEcpmAd = compare(workCacheAd, compare(highEcpmPoolCache, compare(workBottomCacheAd, adCodeSharePoolCache)));

        if(higherEcpmAd != null) {
            // Identity check: a pool can hand back the very loader passed in, and swapping an ad
            // for itself is pointless.
            if(higherEcpmAd == cacheAdloader) {
                LogUtils.logd(logTag, "最终加载的缓存广告位就是当前广告自己，不需要再做处理");
                return null;
            }
            double highestEcpm = higherEcpmAd.getEcpm();
            LogUtils.logd(logTag, "胜出的缓存广告位 " + higherEcpmAd.getSceneAdId() + " - " + higherEcpmAd.getPositionId() + ", ecpm: " + highestEcpm);

            // When local control info is used and the current ad is inside its show limit, the
            // ecpm checks below are skipped and the cached winner is returned even if it is
            // cheaper.
            if(queryWithLocalControlInfo && cacheAdloader != null && AdShowLimitManager.isInShowLimit(cacheAdloader)) {
                LogUtils.logd(logTag, "考虑到相对高价的缓存都处于展示时间限制中，最终使用低价的缓存广告位ecpm: " + highestEcpm);
            } else if (highestEcpm < ecpm) {
                LogUtils.logd(logTag, "最终加载的缓存广告位ecpm: " + highestEcpm + " 小于当前使用的广告ecpm: " + ecpm + ",不使用缓存");//不使用缓存自己的ecpm更高，不使用缓存的广告
                return null;
            } else if (highestEcpm == ecpm) {
                //ecpm相同时比较缓存优先级，当前广告优先级不低于缓存广告时不使用缓存
                int newTypeLevel = getCachePriority(higherEcpmAd);
                // Example: the current ad is not a cache (10) and the winner came from the normal
                // pool (9); since 10 >= 9, null is returned. A null cacheAdloader scores -1, below
                // every real loader, so the log below never dereferences it.
                int oldTypeLevel = getCachePriority(cacheAdloader);
                if(oldTypeLevel >= newTypeLevel) {
                    LogUtils.logd(logTag, "" + "Ecpm相同：" + highestEcpm + "，缓存池广告位[" + higherEcpmAd.getPositionId() + "]优先级低于当前使用的广告[" + cacheAdloader.getPositionId() + "], 不使用缓存");
                    return null;
                }
            }
            // Search-only queries must not count as a reference to the cache.
            if (!search) {//search为true时不算引用次数
                higherEcpmAd.addCacheQuoteCount();
            }
            return higherEcpmAd;
        }
        return null;
    }

    /**
     * Returns B only when B is non-null and A is null or has strictly lower ecpm. Equal ecpm keeps
     * A, and two nulls give null. Example: A=3.0 and B=3.0 gives A; A=2.0 and B=3.0 gives B.
     */
    private static AdLoader compare(AdLoader adLoaderA, AdLoader adLoaderB) {
        if(adLoaderB != null && (adLoaderA == null || !(adLoaderA.getEcpm() >= adLoaderB.getEcpm()))) {
            return adLoaderB;
        } else {
            return adLoaderA;
        }
    }

    /**
     * ecpm相同时 优先级从高到低：非缓存 > 普通广告池 > 高价广告池 > 兜底广告池 > 共享广告池
     */
    private static int getCachePriority(AdLoader adLoader) {
        // A null loader ranks below every real one, so a missing current ad never wins a tie.
        if(adLoader == null) return -1;
        boolean highEcpm = adLoader.isHighEcpmPoolCache();
        boolean bottom = adLoader.isBottomAdPoolCache();
        boolean share = adLoader.isAdCodeSharePoolCache();
        // A loader counts as normal when it is cached but carries none of the three pool flags. If
        // several flags are set, the first matching branch below decides, so high-ecpm beats
        // bottom and share.
        boolean normal = adLoader.isCache() && !highEcpm && !bottom && !share;
        if(!adLoader.isCache()) {
            return 10; //非缓存最高级 递减： 普通 > 高价 > 兜底 > 共享
        } else if(normal) {
            return 9;
        } else if(highEcpm) {
            return 8;
        } else if(bottom) {
            return 7;
        } else if(share) {
            return 6;
        }
        return 0;
    }

    //获取缓存池中ecpm最高的广告及第二名
    public static AdLoader[] getTopTwoEcpmAdInCachePool(String sceneAdId, LGAdHolder holder, AdLoader adLoader, boolean queryWithLocalControlInfo, boolean search){
        // Returns a two-slot array: [0] is the cached ad to switch to, or null; [1] is a runner-up
        // that MeteorHelper does not intercept, or null. Like the single-winner method, it treats
        // a null adLoader as ecpm -1.
        double ecpm = -1;
        if (adLoader != null) {
            ecpm = adLoader.getEcpm();
        }

        String cachePoolKey;//普通广告池
        String highECPMCachePoolKey;//高价广告池
        String bottomAdPoolKey;//兜底广告池
        String logTag;

        PositionConfigBean currentPositionBean = AdConfigCache.getAdConfigStatus(sceneAdId);
        if(currentPositionBean != null) {
            String vAdPositionId = currentPositionBean.getVAdPosId();
            String sceneId = TextUtils.isEmpty(vAdPositionId) ? currentPositionBean.getAdPosId() : vAdPositionId;
            cachePoolKey = String.valueOf(currentPositionBean.getAdPositionType());//普通广告池
            highECPMCachePoolKey = String.valueOf(currentPositionBean.getAdPositionType());//高价广告池
            bottomAdPoolKey = String.valueOf(currentPositionBean.getAdPositionType());
            logTag = "lgsdk_AD_LOAD_" + sceneAdId;
        } else {
            cachePoolKey = holder.getNormalCacheKey();//普通广告池
            highECPMCachePoolKey = holder.getHighEcpmPoolCacheKey();//高价广告池
            bottomAdPoolKey = holder.getBottomAdPoolCacheKey();
            logTag = holder.getAdWorkerLog();
        }

        //拿出所有参与竞价的广告并加入TreeSet缓存队列
        NavigableSet<SimpleEcpmComparable> set = new TreeSet<>();

        // Each pool's "2" query returns an array, and its slot 0 is what gets logged as that
        // pool's pick.
        AdLoader[] highCacheSet = null;
        AdLoader[] bottomSet = null;
        AdLoader[] shareCacheSet = null;
        AdLoader[] normalCacheSet = null;

        //从高价广告池查询广告
        if(AdHighEcpmPoolLoader.getInstance().isHighEcpmPoolEnable(sceneAdId, currentPositionBean)) {
            LogUtils.logd(logTag, "支持从高价广告池获取广告", 2);
            highCacheSet = AdCachePool.getHighEcpmCachePool().getHighCacheJustReadNoShow2(highECPMCachePoolKey, adLoader, queryWithLocalControlInfo);
            if(highCacheSet != null && highCacheSet[0] != null){
                LogUtils.logd(logTag, "高价广告池中查询广告 " + highCacheSet[0].getPositionId());
                LogUtils.logd(logTag, "高价广告池中查询广告ECPM " + highCacheSet[0].getEcpm());
            } else {
                LogUtils.logd(logTag, "高价广告池无缓存广告", 2);
            }
        } else {
            LogUtils.logd(logTag, "不支持从高价广告池查询广告");
        }

        //从共享广告池中查询广告
        if(AdConfigCenter.isOpenADCodeSharePool()) {
            LogUtils.logd(logTag, "支持从共享广告池中查询广告", 2);
            shareCacheSet = AdCachePool.getAdCodeShareCachePool().getAdAndHelperCodeSharePoolJustReadNoShow2(currentPositionBean, adLoader, queryWithLocalControlInfo);
            if(shareCacheSet != null && shareCacheSet[0] != null){
                LogUtils.logd(logTag, "共享广告池中查询广告 " + shareCacheSet[0].getPositionId());
                LogUtils.logd(logTag, "共享广告池中查询广告ECPM " + shareCacheSet[0].getEcpm());
            } else {
                LogUtils.logd(logTag, "共享广告池无缓存广告", 2);
            }
        }else {
            LogUtils.logd(logTag, "不支持从共享广告池查询广告");
        }

        //从普通广告池中查询广告
        if(currentPositionBean != null && currentPositionBean.isEnableCache()) {
            LogUtils.logd(logTag, "支持从普通广告池配置支持缓存", 2);
            normalCacheSet = AdCachePool.getCachePool().getNormalCacheJustReadNoShow2(currentPositionBean, adLoader, queryWithLocalControlInfo);
            if (normalCacheSet != null && normalCacheSet[0] != null) {
                LogUtils.logd(logTag, "普通广告池中查询广告 " + normalCacheSet[0].getPositionId());
                LogUtils.logd(logTag, "普通广告池中查询广告ECPM " + normalCacheSet[0].getEcpm());
            } else {
                LogUtils.logd(logTag, "普通广告池无缓存广告", 2);
            }
        } else {
            LogUtils.logd(logTag, "广告池配置不支持缓存，不从普通缓存池获取广告");
        }

        //查询兜底广告池
        if(BottomAdPoolLoader.getInstance().isBottomAdPoolEnable(sceneAdId, currentPositionBean)) {
            LogUtils.logd(logTag, "支持从兜底广告池中查询广告", 2);
            bottomSet = AdCachePool.getBottomCachePool().getADCacheJustReadNoShow2(bottomAdPoolKey, adLoader, queryWithLocalControlInfo);
            if (bottomSet != null && bottomSet[0] != null) {
                LogUtils.logd(logTag, "兜底广告池中查询广告 " + bottomSet[0].getPositionId());
                LogUtils.logd(logTag, "兜底广告池中查询广告ECPM " + bottomSet[0].getEcpm());
            } else {
                LogUtils.logd(logTag, "兜底广告池无缓存广告", 2);
            }
        }else {
            LogUtils.logd(logTag, "不支持从兜底广告池查询广告");
        }

        // Every non-null loader from the four arrays is wrapped in SimpleEcpmComparable. The
        // TreeSet orders them by that type's compareTo and drops any entry that compares equal to
        // one already present. The add order (normal, high, bottom, share) therefore decides which
        // entry survives such a tie.
        checkNullAndAdd(set, normalCacheSet);
        checkNullAndAdd(set, highCacheSet);
        checkNullAndAdd(set, bottomSet);
        checkNullAndAdd(set, shareCacheSet);

        SimpleEcpmComparable winBean = null;
        AdLoader highestAd = null; // 存活竞价中最高ecpm
        AdLoader votive = null; // 存活竞价中第二高ecpm 不存在或不满足截断 为null无需截断
        // The winner is read before the current ad is added, so the current ad can become the
        // runner-up but never highestAd (unless a pool returned it itself).
        if(!set.isEmpty()){
            winBean = set.first();
        }
        if (winBean != null) {
            highestAd = winBean.adLoader;
        }

        //将当前广告也加入集合参与比较
        checkNullAndAdd(set, adLoader);
        // The runner-up search only runs when a winner exists and the set, now holding the current
        // ad, has something besides it.
        if (winBean != null) {
            if(set.size() > 1) {
                SimpleEcpmComparable comparableVotive = null;
                // Walks the set in its order and skips the winner itself. It also skips entries
                // priced above the winner, which can happen once the current ad is in the set. The
                // first remaining entry that MeteorHelper does not intercept becomes votive, and
                // the loop stops there.
                Iterator<SimpleEcpmComparable> iterator = set.iterator();
                while (iterator.hasNext()){
                    comparableVotive = iterator.next();
                    if (comparableVotive != null) {
                        if (!winBean.equals(comparableVotive)){
                            if (winBean.adLoader != null && comparableVotive.adLoader != null
                                    && winBean.adLoader.getEcpm() < comparableVotive.adLoader.getEcpm()) {
                                // 首位ecpm低于当前项时跳过
                                continue;
                            }
                            // 校验是否满足截断机制
                            if (!MeteorHelper.isCorrectEcpmIntercept(logTag, winBean.adLoader, comparableVotive.adLoader)) {
                                votive = comparableVotive.adLoader;
                                break;
                            }
                        }
                    }
                }
            }
        }

        //判断新的ECPM和当前加载的广告ECPM做比较，如果新的ECPM低于当前的则不使用新查询的缓存
        AdLoader[] ecpmBeanSet = new AdLoader[2];
        // Slot 0 stays null unless a cached winner is accepted below. Slot 1 starts as the
        // runner-up found above and may be overwritten by the winner.
        ecpmBeanSet[0] = null;
        ecpmBeanSet[1] = votive;

        if(highestAd != null) {
            // The pool returned the current ad itself, so only the runner-up is reported.
            if(highestAd == adLoader) {
                LogUtils.logd(logTag, "最终加载的缓存广告位就是当前广告自己，不需要再做处理");
                return ecpmBeanSet;
            }
            double highestEcpm = highestAd.getEcpm();
            LogUtils.logd(logTag, "胜出的缓存广告位 " + highestAd.getSceneAdId() + " - " + highestAd.getPositionId() + ", ecpm: " + highestEcpm);

            if(queryWithLocalControlInfo && adLoader != null && AdShowLimitManager.isInShowLimit(adLoader)) {
                LogUtils.logd(logTag, "考虑到相对高价的缓存都处于展示时间限制中，最终使用低价的缓存广告位ecpm: " + highestEcpm);
            } else if (highestEcpm < ecpm) {
                LogUtils.logd(logTag, "胜出的缓存广告位ecpm: " + highestEcpm + " 小于当前使用的广告ecpm: " + ecpm + ", 不使用缓存");//不使用缓存自己的ecpm更高，不使用缓存的广告
                // The current ad is kept, but the cheaper cached winner is still offered as
                // runner-up unless MeteorHelper intercepts it against the current ad. In that case
                // votive remains in slot 1.
                if (!MeteorHelper.isCorrectEcpmIntercept(logTag, adLoader, highestAd)) {
                    // 未被截断时将胜出的缓存广告作为第二名返回
                    ecpmBeanSet[1] = highestAd;
                }
                return ecpmBeanSet;
            } else if (highestEcpm == ecpm) {
                //ecpm相同时比较缓存优先级，当前广告优先级不低于缓存广告时继续使用原来的广告
                int newTypeLevel = getCachePriority(highestAd);
                // Same tie rule as the single-winner method. Example: current ad from the
                // high-ecpm pool (8) and winner from the bottom pool (7): 8 >= 7, so the current
                // ad stays and the winner may become the runner-up.
                int oldTypeLevel = getCachePriority(adLoader);
                if(oldTypeLevel >= newTypeLevel) {
                    LogUtils.logd(logTag, "Ecpm相同：" + highestEcpm + "，缓存池广告位["
                            + highestAd.getPositionId() + "]优先级低于当前使用的广告["
                            + adLoader.getPositionId() + "], 继续使用原来的广告");
                    if (!MeteorHelper.isCorrectEcpmIntercept(logTag, adLoader, highestAd)) {
                        // 未被截断时将胜出的缓存广告作为第二名返回
                        ecpmBeanSet[1] = highestAd;
                    }
                    return ecpmBeanSet;
                }
            }
            if (!search) {//search为true时不算引用次数
                highestAd.addCacheQuoteCount();
            }
            // Reached when the winner beats the current ad, ties with higher priority, or the
            // current ad is show-limited.
            ecpmBeanSet[0] = highestAd;

            return ecpmBeanSet;
        }
        return ecpmBeanSet;
    }

    /**
     * Null arrays and null elements are skipped. Because of the varargs, a single loader variable
     * holding null arrives as a one-element array and is also skipped.
     */
    private static void checkNullAndAdd(Collection<SimpleEcpmComparable> modelSet, AdLoader... adLoaders ) {
        if (adLoaders != null) {
            for (AdLoader loader : adLoaders) {
                if (loader != null) {
                    modelSet.add(new SimpleEcpmComparable(loader));
                }
            }
        }
    }

    /**
     * Starts a fresh path set, so each top-level query can visit any helper scene once along a
     * given recursion path.
     */
    public static List<ValidCache> queryValidCacheList(String sceneAdId, int adPositionType) {
        return queryValidCacheList(sceneAdId, adPositionType, new HashSet<String>());
    }

    private static List<ValidCache> queryValidCacheList(String sceneAdId, int adPositionType, Set<String> visitingSceneIds) {
        // The scene is marked as on the path before any helper recursion and unmarked after
        // sorting. A helper can therefore be reached again through a different sibling branch, but
        // never through its own descendants, which stops A→B→A loops.
        visitingSceneIds.add(sceneAdId);
        PositionConfigBean currentPositionBean = AdConfigCache.getAdConfigStatus(sceneAdId);

        String cachePoolKey;//普通广告池的key
        String highECPMCachePoolKey;//高价广告池key
        String bottomAdPoolKey;//兜底广告池key

        String vAdPositionId = null;

        if(currentPositionBean != null) {
            vAdPositionId = currentPositionBean.getVAdPosId();
        }

        // 没有配置时查找对应的虚拟位id
        if (currentPositionBean == null
                && TextUtils.isEmpty(vAdPositionId)) {
            // Without a config, AdPreLoader is asked for the virtual position id that serves this
            // scene.
            vAdPositionId = AdPreLoader.getInstance().searchVPosId(sceneAdId);
        }

        // 当存在对应的虚拟id时，我们使用虚拟id来查找缓存
        if (!TextUtils.isEmpty(vAdPositionId)) {
            // The normal pool is keyed by the virtual id when one exists, so several scenes
            // sharing a virtual position read the same cache.
            cachePoolKey = vAdPositionId;//普通广告池的key
        } else {
            cachePoolKey = sceneAdId;
        }

        // 共享、高价、兜底广告池按照广告位类型作为key
        String adCodeSharePoolKey = String.valueOf(adPositionType);//共享广告池的key，按照广告类型区分
        highECPMCachePoolKey = String.valueOf(adPositionType);//高价广告池key
        bottomAdPoolKey = String.valueOf(adPositionType);//兜底广告池key


        List<ValidCache> validCacheList = new ArrayList<>();


        boolean highEcpmPoolEnable = AdHighEcpmPoolLoader.getInstance().isHighEcpmPoolEnable(sceneAdId, currentPositionBean);

        boolean openADCodeSharePool = AdConfigCenter.isOpenADCodeSharePool();
        
        boolean isNormalCacheEnable = currentPositionBean != null && currentPositionBean.isEnableCache();

        boolean isBottomPoolEnable = BottomAdPoolLoader.getInstance().isBottomAdPoolEnable(sceneAdId, currentPositionBean);

        // 是否有辅助竞价配置
        boolean hasHelperBid = currentPositionBean != null && currentPositionBean.hasHelperBiddingGroup();


        if(isNormalCacheEnable) {
            Set<AdLoaderCache> poolsTemp = AdCachePool.getCachePool().getAdLoaderList(cachePoolKey, true);
            mergeCacheList(validCacheList, poolsTemp);
        }
        if(highEcpmPoolEnable) {
            Set<AdLoaderCache> highCacheTemp = AdCachePool.getHighEcpmCachePool().getAdLoaderList(highECPMCachePoolKey, true);
            mergeCacheList(validCacheList, highCacheTemp);
        }
        if(isBottomPoolEnable){
            Set<AdLoaderCache> bottomCacheTemp = AdCachePool.getBottomCachePool().getAdLoaderList(bottomAdPoolKey, true);
            mergeCacheList(validCacheList, bottomCacheTemp);
        }
        if(openADCodeSharePool) {
            Set<AdLoaderCache> adCodeSharePoolTemp = AdCachePool.getAdCodeShareCachePool().getAdLoaderList(adCodeSharePoolKey, true);
            // When this scene may not use foreign share-pool entries, the set keeps only loaders
            // whose scene id equals this scene or whose ad position id equals the virtual id. All
            // other entries are removed through the iterator.
            if(adCodeSharePoolTemp != null && AdConfigCenter.getInstance().isNotUseSharePoolCache(sceneAdId)) {
                Iterator<AdLoaderCache> iterator = adCodeSharePoolTemp.iterator();
                while (iterator.hasNext()) {
                    AdLoaderCache adLoaderCache = iterator.next();
                    AdLoader adLoader = adLoaderCache.adLoader;
                    if(!TextUtils.isEmpty(adLoader.getSceneAdId()) && adLoader.getSceneAdId().equals(sceneAdId)) {
                        continue;
                    }
                    //虚拟位也允许
                    if(!TextUtils.isEmpty(vAdPositionId)
                            && !TextUtils.isEmpty(adLoader.getAdPosId())
                            && adLoader.getAdPosId().equals(vAdPositionId)) {
                        continue;
                    }
                    iterator.remove();
                }
            }
            mergeCacheList(validCacheList, adCodeSharePoolTemp);
        }

        // 有辅助竞价
        if (hasHelperBid) {
            LogUtils.logd("lgsdk_AD_LOAD", "当前广告位[" + sceneAdId + "]有辅助竞价位，开始查询辅助位缓存");
            // Helper configs with a non-positive position type have already been dropped by
            // getHelperBiddingAdTypes.
            List<TempAdBean> helperTypeList = getHelperBiddingAdTypes(currentPositionBean);
            LogUtils.logd("lgsdk_AD_LOAD", "当前配置的辅助竞价位：" + helperTypeList);
            if (helperTypeList != null && !helperTypeList.isEmpty()) {
                for (TempAdBean temp : helperTypeList) {

                    // 跳过当前广告位
                    if (sceneAdId.equals(temp.adSceneId) || visitingSceneIds.contains(temp.adSceneId)) {
                        continue;
                    }


                    // Each helper is queried with its own position type and may recurse into its
                    // own helpers. Entries equal to a scene id already on the current query path are skipped.
                    List<ValidCache> cacheList = queryValidCacheList(temp.adSceneId, temp.adPositionType, visitingSceneIds);
                    // A helper's list arrives already sorted, but it is only appended here. The
                    // final sort below orders the combined list.
                    if (cacheList != null && !cacheList.isEmpty()) {
                        validCacheList.addAll(cacheList);
                    }
                    int size = 0;
                    if (cacheList != null) {
                        size = cacheList.size();
                    }

                    LogUtils.logd("lgsdk_AD_LOAD", "广告位["+ sceneAdId +"]，辅助位["+ temp.adSceneId +"]，可用缓存数：" + size);
                }
            }
        }

        // 按ecpm排序
        Collections.sort(validCacheList, new SimpleEcpmComparator2());
        visitingSceneIds.remove(sceneAdId);

        return validCacheList;
    }

    /**
     * 合并执行动作
     * @param validCacheList 汇聚的列表
     * @param temp 临时结果集
     */
    private static void mergeCacheList(List<ValidCache> validCacheList, Set<AdLoaderCache> temp) {
        // A null or empty set adds nothing. Otherwise each entry is wrapped in a new ValidCache,
        // in the set's iteration order.
        if (temp != null && !temp.isEmpty()) {
            for (AdLoaderCache adLoaderCache : temp) {
                AdLoader adLoader = adLoaderCache.adLoader;
                ValidCache validCache = new ValidCache(adLoader);

                validCacheList.add(validCache);

            }
        }
    }

    private static List<TempAdBean> getHelperBiddingAdTypes( PositionConfigBean posConfig) {

        // Null means no helper group, and the caller checks for it before iterating.
        if (posConfig == null || !posConfig.hasHelperBiddingGroup()) {
            return null;
        }

        List<TempAdBean> result = new ArrayList<>();

        ArrayList<PositionConfigBean> helperBiddingList = posConfig.getMultiBidPositionConfigList();
        if (helperBiddingList != null && !helperBiddingList.isEmpty()) {

            for (PositionConfigBean bean : helperBiddingList) {
                if (bean != null) {
                    int adPositionType = bean.getAdPositionType();
                    // Only helper configs with a positive position type are kept, and the helper's
                    // scene id is taken from its ad position id.
                    if (adPositionType > 0) {
                        TempAdBean temp = new TempAdBean();
                        temp.adPositionType = adPositionType;
                        temp.adSceneId = bean.getAdPosId();
                        result.add(temp);
                    }
                }
            }
        }

        return result;
    }


    /**
     * Pairs a helper scene id with its position type for the recursive query. toString exists so
     * the helper list reads clearly in the log line that prints it.
     */
    private final static class TempAdBean {

        public String adSceneId;
        public int adPositionType;

        @Override
        public String toString() {
            return "TempAdBean{" +
                    "adSceneId='" + adSceneId + '\'' +
                    ", adPositionType=" + adPositionType +
                    '}';
        }
    }
}
