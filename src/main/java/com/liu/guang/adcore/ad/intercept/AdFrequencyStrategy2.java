/*
 * Keeps a per-day blacklist for "CSJ" requests from the configured crowd ids. finishLoadAd adds an
 * ad id when a load ends with code 20001 and exactly the expected message, and removes it on any
 * other result. The set is emptied when the day of month changes. For listed crowds that are
 * neither top nor bidding, isIntercepted checks the set and blocks a random share of hits with
 * code 5.
 */
package com.liu.guang.adcore.ad.intercept;

import android.text.TextUtils;

import com.liu.guang.adcore.ad.intercept.AdFrequencyConstant.LIMIT_TYPE;

import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * 策略2
 */
public class AdFrequencyStrategy2 implements IAdFrequencyStrategy {

    private final int ERROR_CODE = 20001;
    /**
     * Matched by exact string equality, so any change in the returned text stops ids from being
     * blacklisted.
     */
    private final String ERROR_MSG = "该代码位请求量过大且消耗过低，因此填充率控制在10%以内，该策略每日生效，如果当天该代码位的消耗上涨或请求量小于5000，则次日不会命中该策略";
    /**
     * -1 means no day has been seen yet; the first checkDay call only records the day.
     */
    private int mTodayDay = -1;
    private Set<String> mBlackIds = new HashSet<>();
    private boolean mIsOpen = false;
    private int mNoFillPassPercent;
    private List<String> mLimitFillCrowdIds;

    /**
     * 设置配置
     *
     */
    public void setCsjConfig(int noFillPassPercent, List<String> limitFillCrowdIds) {
        mNoFillPassPercent = noFillPassPercent;
        mLimitFillCrowdIds = limitFillCrowdIds;
        // Only a non-empty crowd list turns the strategy on; noFillPassPercent alone does nothing.
        mIsOpen = limitFillCrowdIds != null && limitFillCrowdIds.size() > 0;
        String ids = "空";
        if (limitFillCrowdIds != null) {
            ids = limitFillCrowdIds.toString();
        }
        AdFrequencyControlImpl.getInstance().log("AdFrequency2", "策略2(20001无填充)：拿到配置" + noFillPassPercent + "%跳过，过滤人群id：" + ids + "，"
                + (mIsOpen ? "开启" : "关闭") + "策略过滤");
    }

    /**
     * 无填充拦截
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
        if(!mIsOpen) {
            return LIMIT_TYPE.LIMIT_NO;
        }
        if (!"CSJ".equals(platform)) {
            return LIMIT_TYPE.LIMIT_NO;
        }
        //置顶广告和竞价广告，不拦截
        if (isTop || isBidding) {
            return LIMIT_TYPE.LIMIT_NO;
        }
        if(TextUtils.isEmpty(crowdId)) {
            return LIMIT_TYPE.LIMIT_NO;
        }
        if(mLimitFillCrowdIds == null || !mLimitFillCrowdIds.contains(crowdId)) {
            return LIMIT_TYPE.LIMIT_NO;
        }
        checkDay();
        // Looked up by slotId, while finishLoadAd stores adId values, so a hit needs a slotId
        // equal to an ad id recorded today.
        if (mBlackIds.contains(getCacheKey(slotId))) {
            // nextInt(100) returns 0 to 99, so the setting is the blocked share: 30 blocks draws 0
            // to 29, about 30 in 100, and 0 never blocks.
            if(new Random().nextInt(100) < mNoFillPassPercent) {
                AdFrequencyControlImpl.getInstance().log("AdFrequency2", "限填充，上次在黑名单，命中过滤，" + slotId);
                return LIMIT_TYPE.LIMIT_TYPE_5;
            }
            AdFrequencyControlImpl.getInstance().log("AdFrequency2", "限填充，上次在黑名单，没有命中过滤，" + slotId);
        }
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

    }

    /**
     * 完成加载广告。如果返回限填充错误，则加入当天的黑名单，否则移出黑名单
     *
     * @param slotId   代码位ID
     * @param adId     广告ID，作为黑名单的key
     * @param platform 广告平台        CSJ
     */
    @Override
    public void finishLoadAd(String slotId, String adId, String platform, int code, String message) {
        if (!mIsOpen) {
            return;
        }
        if (!"CSJ".equals(platform)) {
            return;
        }
        // Runs first, so entries from a previous day are cleared before today's result is added or
        // removed.
        checkDay();

        if (code == ERROR_CODE && ERROR_MSG.equals(message)) {
            if (mBlackIds.add(getCacheKey(adId))) {
                AdFrequencyControlImpl.getInstance().log("AdFrequency2", "限填充，加入黑名单，" + adId + "   " + slotId);
            }
        } else {
            if (mBlackIds.remove(getCacheKey(adId))) {
                AdFrequencyControlImpl.getInstance().log("AdFrequency2", "限填充，离开黑名单，" + adId + "   " + slotId + code + "  " + message);
            }
        }
    }


    /**
     * 跨天时清空黑名单
     */
    private void checkDay() {
        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        if (mTodayDay == -1) {
            mTodayDay = day;
        } else if (mTodayDay != day) {
            mBlackIds.clear();
            mTodayDay = day;
        }
    }

    /**
     * Returns the id unchanged as the blacklist key.
     */
    private String getCacheKey(String appId) {

        return appId;
    }
}
