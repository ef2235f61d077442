/*
 * Runs the ad interception rules as one shared instance that AdFrequencyControl's static methods
 * forward to. The constructor registers two strategies in a fixed order. Configuration goes to
 * each strategy by its concrete type, and load start and finish events go to both. An interception
 * query stops at the first strategy that returns a positive code. Strategies log through this
 * instance, so all of their lines share one tag prefix.
 */
package com.liu.guang.adcore.ad.intercept;

import com.liu.guang.adcore.ad.intercept.AdFrequencyConstant.LIMIT_TYPE;
import com.liu.guang.base.utils.log.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 拦截过高频
 */
public class AdFrequencyControlImpl {

    /**
     * Volatile so that a thread that skips the lock in getInstance sees a fully built instance.
     */
    private static volatile AdFrequencyControlImpl sIns;
    private ArrayList<IAdFrequencyStrategy> mStrategyList = new ArrayList<>();

    /**
     * Double-checked locking: the first test keeps later calls lock-free, and the second test
     * inside the lock stops two threads that both saw null from building two instances.
     */
    public static AdFrequencyControlImpl getInstance() {
        if (sIns == null) {
            synchronized (AdFrequencyControlImpl.class) {
                if (sIns == null) {
                    sIns = new AdFrequencyControlImpl();
                }
            }
        }
        return sIns;
    }

    /**
     * 注册过频策略
     */
    public AdFrequencyControlImpl() {
        // Order matters: the time-window strategy is asked first, so when both would block, code 6
        // is returned and the blacklist strategy is never evaluated.
        mStrategyList.add(new AdFrequencyStrategy1());
        mStrategyList.add(new AdFrequencyStrategy2());
    }

    /**
     * 设置配置
     * @param unitSeconds 单位时长（秒）
     * @param maxAdCount 最大广告个数
     */
    public void setCsjConfig(int unitSeconds, int maxAdCount, int noFillPassPercent, List<String> limitFillCrowdIds) {
        for(IAdFrequencyStrategy strategy: mStrategyList) {
            if(strategy instanceof AdFrequencyStrategy1) {
                ((AdFrequencyStrategy1) strategy).setCsjConfig(unitSeconds, maxAdCount);
            } else if(strategy instanceof AdFrequencyStrategy2) {
                ((AdFrequencyStrategy2) strategy).setCsjConfig(noFillPassPercent, limitFillCrowdIds);
            }
        }
    }

    /**
     * 是否拦截
     * @param slotId 代码位ID
     * @param platform 广告平台
     * @param crowdId 人群ID
     * @param isTop 是否为置顶广告?置顶广告不拦截
     * @param isBidding 是否为竞价广告?
     * @return 拦截类型，0为不拦截
     */
    public int isIntercepted(String slotId, String platform, String crowdId, boolean isTop, boolean isBidding) {
        // Any value above zero counts as a block; LIMIT_NO is returned only after every strategy
        // has answered zero or less.
        for(IAdFrequencyStrategy strategy: mStrategyList) {
            int limitType = strategy.isIntercepted(slotId, platform, crowdId, isTop, isBidding);
            if(limitType > 0) {
                return limitType;
            }
        }
        return LIMIT_TYPE.LIMIT_NO;
    }

    /**
     * 开始加载广告
     * @param slotId 代码位ID
     * @param adId 广告ID
     * @param platform 广告平台
     */
    public void startLoadAd(String slotId, String adId, String platform) {
        for(IAdFrequencyStrategy strategy: mStrategyList) {
            strategy.startLoadAd(slotId, adId, platform);
        }
    }

    /**
     * 完成加载广告
     * @param slotId 代码位ID
     * @param adId 广告ID
     * @param platform 广告平台
     */
    public void finishLoadAd(String slotId, String adId, String platform, int code, String message) {
        for(IAdFrequencyStrategy strategy: mStrategyList) {
            strategy.finishLoadAd(slotId, adId, platform, code, message);
        }
    }

    /**
     * 输出广告拦截日志
     *
     */
    public void log(String tag, String message) {
        LogUtils.logi(IAdFrequencyStrategy.TAG + "_" + tag, message);
    }

}
