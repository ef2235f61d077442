/*
 * The contract one custom ad instance fulfils for the S2S bidding loader: it gets a bidding
 * callback and reports its price through it after requestS2SPrice. It then loads, shows, hears the
 * bid outcome and is destroyed.
 */
package com.liu.guang.adcore.customad;

import android.app.Activity;
import android.content.Context;

import com.liu.guang.adcore.ad.data.result.NativeAd;

public interface ICustomAd {
    void loadAd(Context context);

    /**
     * For native positions the loader renders only a non-null result.
     */
    NativeAd<?> showAd(Activity activity);

    /**
     * 竞价回调设置。
     */
    void onBiddingCallbackSet(ICustomBiddingCallback biddingCallback);

    /**
     * 请求S2S竞价价格，结果通过竞价回调返回
     */
    void requestS2SPrice();

    /**
     * 告知竞胜，附带败方的广告源和价格
     */
    void onBiddingWin(String lossAdSourceName, double lossEcpmFen);

    /**
     * 告知竞败，附带胜方的广告源和价格
     */
    void onBiddingLoss(String winAdSourceName, double winEcpmFen);

    /**
     * 销毁，释放资源
     */
    void destroy();

    void onRewardVideoExtraData(String rewardVideoExtraData);

    void onRewardVideoExtraUserId(String userId);
}
