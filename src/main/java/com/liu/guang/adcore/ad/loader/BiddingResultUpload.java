/*
 * Two static methods, meant to run before an ad is shown, forward a win or a loss to a bidding
 * loader along with a companion loader. Each method returns early when the first loader is null or
 * not in bidding mode, and the win path logs why.
 */
package com.liu.guang.adcore.ad.loader;

import com.liu.guang.base.utils.log.LogUtils;

/**
 * @Desc 广告竞价回传接口调用控制类
 *
 */
public class BiddingResultUpload {

    private static final String TAG = "lgsdk_AD_LOAD";
    private static final String TAG_PREFIX = "[竟价组]一二价回传控制：";

    /**
     * 广告展示前竞胜回调
     * 建议在广告展示前调用
     */
    public static void currentBiddingECPMWin(AdLoader successAdLoader, AdLoader secondAdLoader, AdLoader thirdAdLoader) {

        LogUtils.logi(TAG, TAG_PREFIX + "展示广告前回传一二阶", 2);

        if (successAdLoader == null) {
            LogUtils.logi(TAG, TAG_PREFIX + "展示广告为空[successAdLoader == null]，不需要回传");
            return;
        }

        // 如果三价不为空，则优先使用三价，否则使用二价
        if (thirdAdLoader != null) {
            secondAdLoader = thirdAdLoader;
        }

        // The bidding-mode check comes after the third-price swap. If both secondAdLoader and
        // thirdAdLoader are null, biddingECPMWin receives null.
        if (!successAdLoader.isBiddingMode()) {
            LogUtils.logi(TAG, TAG_PREFIX + "展示的广告[" + successAdLoader.getSource().getSourceType()
                    + ", " + successAdLoader.getSceneAdId() + ", " + successAdLoader.getPositionId() + "]非Bidding类型，不需要回传一二阶", 2);
            return;
        }

        // For example, with loaders A, B and C, A.biddingECPMWin(C) is called; with C null,
        // A.biddingECPMWin(B) is called.
        successAdLoader.biddingECPMWin(secondAdLoader);

        LogUtils.logi(TAG, TAG_PREFIX + "展示的广告["+successAdLoader.getSource().getSourceType()+ ", "+ successAdLoader.getSceneAdId() + ", "+ successAdLoader.getPositionId() +"]回传一二阶结束");
    }


    /**
     * 广告展示前竟负回调
     * 建议在广告展示前调用
     */
    public static void currentBiddingECPMLoss(AdLoader successAdLoader, AdLoader secondAdLoader) {

        LogUtils.logi(TAG, TAG_PREFIX + "展示前回传一二阶", 2);

        // Returns without logging, unlike the win path, which logs its null case.
        if (successAdLoader == null) {
            return;
        }

        if (secondAdLoader == null) {
            // Without a second loader, the first loader is passed to itself, so biddingECPMLoss
            // never receives null.
            secondAdLoader = successAdLoader;
        }

        if (!successAdLoader.isBiddingMode()) {
            LogUtils.logi(TAG, TAG_PREFIX + "非Bidding类型，不需要回传一二阶", 2);
            return;
        }

        successAdLoader.biddingECPMLoss(secondAdLoader);
        LogUtils.logi(TAG, TAG_PREFIX + "展示前回传一二阶结束");
    }
}
