/*
 * Extends IAdListener with overloads that carry AdInfo for show, click and close,
 * AdExtraRewardInfo for reward grant and extra reward, and ErrorInfo for show and reward failures.
 * None has a default body, so implementers must provide both the plain and typed variants.
 */
package com.liu.guang.adcore.core;

import com.liu.guang.adcore.ad.data.AdInfo;
import com.liu.guang.adcore.core.bean.AdExtraRewardInfo;
import com.liu.guang.adcore.core.bean.ErrorInfo;

public interface IAdListener2 extends IAdListener {
    /**
     * 广告展示成功
     */
    void onAdShowed(AdInfo info);

    /**
     * 广告点击
     */
    void onAdClicked(AdInfo info);

    /**
     * 广告关闭
     */
    void onAdClosed(AdInfo info);

    /**
     * 激励已发放
     */
    void onStimulateSuccess(AdExtraRewardInfo info);

    /**
     * 额外激励已领回数据
     *
     * @param info 额外激励模块信息
     */
    void onAdExtraReward(AdExtraRewardInfo info);

    /**
     * 激励流程失败
     *
     * @param info 错误信息
     */
    void onStimulateFail(ErrorInfo info);

    /**
     * 广告展示失败
     */
    void onAdShowFailed(ErrorInfo info);
}
