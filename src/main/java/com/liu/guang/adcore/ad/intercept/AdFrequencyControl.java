package com.liu.guang.adcore.ad.intercept;

import java.util.List;

/**
 * 过高频控制
 */
public class AdFrequencyControl {

    /**
     * 设置配置
     * @param unitSeconds 单位时长（秒）
     * @param maxAdCount 最大广告个数
     */
    public static void setCsjConfig(int unitSeconds, int maxAdCount, int noFillPassPercent, List<String> limitFillCrowdIds) {
        // Strategy 1 takes unitSeconds and maxAdCount and stays off unless both are positive.
        // Strategy 2 takes the rest and stays off when limitFillCrowdIds is null or empty.
        AdFrequencyControlImpl.getInstance().setCsjConfig(unitSeconds, maxAdCount, noFillPassPercent, limitFillCrowdIds);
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
    public static int isIntercepted(String slotId, String platform, String crowdId, boolean isTop, boolean isBidding) {
        // Returns the first non-zero type from the strategies, in the order they were registered.
        return AdFrequencyControlImpl.getInstance().isIntercepted(slotId, platform, crowdId, isTop, isBidding);
    }

    /**
     * 开始加载广告
     * @param slotId 代码位ID
     * @param adId 广告ID
     * @param platform 广告平台
     */
    public static void startLoadAd(String slotId, String adId, String platform) {
        // Pair each start with a finishLoadAd for the same slotId and adId. Strategy 1 counts a
        // finish only while a matching start is pending.
        AdFrequencyControlImpl.getInstance().startLoadAd(slotId, adId, platform);
    }

    /**
     * 完成加载广告
     * @param slotId 代码位ID
     * @param adId 广告ID
     * @param platform 广告平台
     */
    public static void finishLoadAd(String slotId, String adId, String platform, int code, String message) {
        AdFrequencyControlImpl.getInstance().finishLoadAd(slotId, adId, platform, code, message);
    }
}
