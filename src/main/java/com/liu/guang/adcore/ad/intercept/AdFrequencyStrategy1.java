/*
 * Blocks "CSJ" requests once too many loads are in flight or have finished within a sliding time
 * window. startLoadAd puts a slot-and-ad key into an in-flight set. finishLoadAd moves a matching
 * key out and appends its finish time to a queue. isIntercepted drops queue entries older than the
 * window, then blocks with code 6 once in-flight plus recent loads reach the maximum.
 */
package com.liu.guang.adcore.ad.intercept;

import android.os.SystemClock;

import com.liu.guang.adcore.ad.intercept.AdFrequencyConstant.LIMIT_TYPE;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

/**
 * 策略1
 */
public class AdFrequencyStrategy1 implements IAdFrequencyStrategy {

    private int mUnitSeconds = 0;
    private int mMaxAdCount = 0;
    /**
     * Holds "slotId|adId" keys of loads that have started but not finished; a set keeps each key
     * once, so starting the same slot and ad twice counts as one load.
     */
    private Set mLoadingList = new HashSet();
    private LinkedList<Long> mLoadedList = new LinkedList<>();
    private boolean mIsOpen = false;

    /**
     * 设置配置
     *
     * @param unitSeconds 单位时长（秒）
     * @param maxAdCount  最大广告个数
     */
    public void setCsjConfig(int unitSeconds, int maxAdCount) {
        mUnitSeconds = unitSeconds;
        mMaxAdCount = maxAdCount;
        // A zero or negative value in either setting turns the strategy off; reconfiguring does
        // not clear either pool.
        mIsOpen = mUnitSeconds > 0 && mMaxAdCount > 0;
        AdFrequencyControlImpl.getInstance().log("AdFrequency1", "策略1(-8过频)：拿到配置" + unitSeconds + "秒最多"
                + maxAdCount + "个，" + (mIsOpen ? "开启" : "关闭") + "策略过滤");
    }

    /**
     * -8过频
     *
     * @param slotId    代码位ID
     * @param platform  广告平台
     * @param crowdId   人群ID
     * @param isTop     是否为置顶广告?置顶广告不拦截
     * @param isBidding 是否为竞价广告?
     * @return 拦截类型，0为不拦截
     */
    @Override
    public int isIntercepted(String slotId, String platform, String crowdId, boolean isTop, boolean isBidding) {
        if (!mIsOpen) {
            return LIMIT_TYPE.LIMIT_NO;
        }
        if (!"CSJ".equals(platform)) {
            return LIMIT_TYPE.LIMIT_NO;
        }

        if (isTop) {
            return LIMIT_TYPE.LIMIT_NO;
        }
        checkTime();
        // Example: a 10 s window with a maximum of 3, two loads finished in the last 10 s and one
        // still loading gives 3, which reaches the limit and blocks.
        int needCount = mLoadedList.size() + mLoadingList.size();
        StringBuffer sb = new StringBuffer();
        sb.append("请求过频池：");
        sb.append(slotId);
        sb.append(" 已完成");
        sb.append(mLoadedList.size());
        sb.append("个，请求中");
        sb.append(mLoadingList.size());
        sb.append("个");
        if (needCount >= mMaxAdCount) {
            sb.append("，触发拦截");
            AdFrequencyControlImpl.getInstance().log("AdFrequency1", sb.toString());
            return LIMIT_TYPE.LIMIT_TYPE_6;
        }
        AdFrequencyControlImpl.getInstance().log("AdFrequency1", sb.toString());
        return LIMIT_TYPE.LIMIT_NO;
    }

    /**
     * 开始加载广告
     *
     * @param slotId   代码位ID
     * @param adId     广告ID
     * @param platform 广告平台
     */
    @Override
    public void startLoadAd(String slotId, String adId, String platform) {
        if (!mIsOpen) {
            return;
        }
        if (!"CSJ".equals(platform)) {
            return;
        }
        mLoadingList.add(getCacheKey(slotId, adId));
    }

    /**
     * 完成加载广告
     *
     * @param slotId   代码位ID
     * @param adId     广告ID
     * @param platform 广告平台
     */
    @Override
    public void finishLoadAd(String slotId, String adId, String platform, int code, String message) {
        if (!mIsOpen) {
            return;
        }
        if (!"CSJ".equals(platform)) {
            return;
        }
        // A finish counts toward the window only if its start was recorded, so a load started
        // while the strategy was off adds no timestamp.
        if (mLoadingList.remove(getCacheKey(slotId, adId))) {
            mLoadedList.offer(SystemClock.elapsedRealtime());
        }
    }

    /**
     * 移除超出单位时长的已完成记录
     */
    private void checkTime() {
        Long item = mLoadedList.peekFirst();
        // Times are appended in ascending order, so the scan stops at the first entry still inside
        // the window; an entry exactly unitSeconds old is dropped.
        while (item != null && SystemClock.elapsedRealtime() - item >= mUnitSeconds * 1000) {
            mLoadedList.poll();
            item = mLoadedList.peekFirst();
        }
    }

    private String getCacheKey(String slotId, String appId) {

        return slotId + "|" + appId;
    }

}
