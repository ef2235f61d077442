package com.liu.guang.adcore.ad.intercept;

/**
 * 过频接口
 */
public interface IAdFrequencyStrategy {

    /**
     * Prefix for every strategy log tag. AdFrequencyControlImpl.log appends an underscore and the
     * caller's tag.
     */
    public static final String TAG = "lgsdk_AD_INTERCEPT";

    /**
     * 是否命中过滤
     * @param slotId 代码位ID
     * @param platform 广告平台        CSJ
     * @param crowdId 人群ID
     * @param isTop 是否为置顶广告?置顶广告不拦截
     * @param isBidding 是否为竞价广告?
     * @return 拦截类型，0为不拦截
     */
    public int isIntercepted(String slotId, String platform, String crowdId, boolean isTop, boolean isBidding);

    /**
     * 开始加载某个广告
     * @param slotId 代码位ID
     * @param adId 广告ID
     * @param platform 广告平台        CSJ
     */
    public void startLoadAd(String slotId, String adId, String platform);

    /**
     * 结束加载某个广告--可能加载成功，也可能加载失败--
     * @param slotId 代码位ID
     * @param adId 广告ID
     * @param platform 广告平台        CSJ
     */
    public void finishLoadAd(String slotId, String adId, String platform, int code, String message);
}
