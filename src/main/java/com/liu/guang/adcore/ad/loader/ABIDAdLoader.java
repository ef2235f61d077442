/*
 * Base class for S2S bidding ad loaders. A subclass obtains a price and passes its token, price
 * and notify URLs to loadAfterInitS2S, which stores them, resets the timeout and signals price
 * success; loadADWhenS2SSuccess then starts timing and calls the subclass fill routine. When the
 * auction ends, biddingECPMWin or biddingECPMLoss records the opponent, derives a price in fen and
 * calls the subclass win or loss notify hook. It tracks the bid result only when the matching
 * notify URL is non-empty. The win path sets load mode 4 and clears 8, and the loss path does the
 * reverse.
 */
package com.liu.guang.adcore.ad.loader;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.liu.guang.adcore.ad.data.PositionConfigBean;
import com.liu.guang.adcore.ad.loader.config.AdConfigCenter;
import com.liu.guang.adcore.ad.source.AdSource;
import com.liu.guang.adcore.ad.statistics.StatisticsHelp;
import com.liu.guang.adcore.core.IAdListener;
import com.liu.guang.adcore.core.LGAdHolderParams;
import com.liu.guang.base.utils.log.LogUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 聚合S2S广告
 */
public abstract class ABIDAdLoader extends AdLoader {

    /**
     * Set on a win; calculateWinEcpmFenWhenWin falls back to this loader's own ecpm when it is
     * null.
     */
    protected AdLoader lossAdLoader;
    protected AdLoader winEcpmAdLoader;
    protected AdLoader compareGroupAdLoader;

    //二价的ABId广告，是否竞价成功
    @Deprecated
    protected boolean isBiddingSuccess;

    /**
     * Price in fen reported on a win (derived from the second price); winAdLoaderEcpmFen is the
     * price reported on a loss.
     */
    protected int lossAdLoaderEcpmFen;
    protected int winAdLoaderEcpmFen;

    protected Double s2sEcpm;
    protected String s2sToken;
    protected String winNotifyUrl;
    protected String lossNotifyUrl;

    public ABIDAdLoader(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem adConfig,
                        IAdListener adStateListener, LGAdHolderParams params, String positionId) {
        super(context, adSource, adConfig, adStateListener, params, positionId);
    }

    /**
     * 不同渠道s2s最后总要加载广告的方法，要把参数保存。
     *
     * @param s2sPosId  s2s token
     * @param s2sEcpm  Double类型ecpm价格
     * @param winUrl   win回传媒体
     * @param lossUrl  loss回传媒体
     */
    protected void loadAfterInitS2S(String s2sPosId, Double s2sEcpm, String winUrl, String lossUrl) {
        // These are stored before biddingS2SGetPriceSuccess runs, because the later win and loss
        // paths read the notify URLs to decide whether to track the result.
        this.s2sToken = s2sPosId;
        this.s2sEcpm = s2sEcpm;
        this.winNotifyUrl = winUrl;
        this.lossNotifyUrl = lossUrl;

        //保存ecpm价格
        setCurADSourceEcpmPrice(s2sEcpm);
        //重新设置超时处理
        resetLoadAdTimeOutHandler();
        // 打点
        mStatisticsAdBean.setS2sRequestPriceTime(SystemClock.uptimeMillis());

        LogUtils.logd(AD_LOG_TAG, "平台：" + getSource().getSourceType() + "，S2S加载模式，代码位：" + positionId + " 获取价格成功：" + s2sEcpm);

        // 竞价S2S获取价格成功
        biddingS2SGetPriceSuccess();
    }

    protected void loadADWhenS2SSuccess() {
        LogUtils.logd(AD_LOG_TAG, "平台：" + getSource().getSourceType() + "，S2S加载模式，代码位：" + positionId + " 开始拉取填充");
        // 开始进行超时统计
        startCountTime();

        // 竞价模式下获取ecpm成功后，继续加载广告填充逻辑
        loadAfterInitNormalOrS2S();
    }


    @Override
    protected boolean isBiddingModeS2s() {
        return true;
    }

    /**
     * ABId的本平台需要比价
     */
    @Override
    public boolean isSupportCalculateECPM() {
        return true;
    }


    /**
     * 竞价赢得情况下，自己平台监测上报
     */
    @Override
    protected void biddingECPMWin(AdLoader lossAdLoader) {
        super.biddingECPMWin(lossAdLoader);

        if (isBiddingMode()) {
            isBiddingSuccess = true;
            // Flag 4 marks a won bid and flag 8 a lost one; biddingECPMLoss swaps them.
            addLoadMode(4);
            removeLoadMode(8);

            this.lossAdLoader = lossAdLoader;
            // 二价的ecpm（单位：分）
            // 竞价赢得上报
            lossAdLoaderEcpmFen = calculateWinEcpmFenWhenWin();

            LogUtils.logd(AD_LOG_TAG, "平台：" + getSource().getSourceType() + "二价，调整过的ecpm（分）：" + lossAdLoaderEcpmFen + " 开始执行回传媒体", 2);
            biddingWinNotifyServer();
            LogUtils.logd(AD_LOG_TAG, "平台：" + getSource().getSourceType() + "，代码位：" + positionId + " 执行回传媒体结束（可能实际未回传），二价的ecpm（分）：" + lossAdLoaderEcpmFen, 2);

            // The notify hook above runs regardless, but the bid result is only tracked when a win
            // URL was supplied.
            if (!TextUtils.isEmpty(winNotifyUrl)) {
                StatisticsHelp.trackBidResult(mStatisticsAdBean, true, lossAdLoaderEcpmFen);
            }
        }
    }

    /**
     * 竞价丢失情况下，自己平台监测上报
     */
    @Override
    protected void biddingECPMLoss(AdLoader winEcpmAdLoader) {
        super.biddingECPMLoss(winEcpmAdLoader);

        if (isBiddingMode()) {
            isBiddingSuccess = false;
            addLoadMode(8);
            removeLoadMode(4);

            this.winEcpmAdLoader = winEcpmAdLoader;
            // 一价的ecpm（单位：分）
            winAdLoaderEcpmFen = calculateWinEcpmFenWhenLoss(winEcpmAdLoader.getEcpmByProperty());

            LogUtils.logd(AD_LOG_TAG, "开始调整价格，原价：" + this.winEcpmAdLoader.getEcpmByProperty() + ", 调整后价格：" + winAdLoaderEcpmFen + "分");
            LogUtils.logd(AD_LOG_TAG, "平台：" + getSource().getSourceType() + "一价，调整过的ecpm（分）：" + winAdLoaderEcpmFen + " 开始执行回传媒体");
            biddingLossNotifyServer();
            LogUtils.logd(AD_LOG_TAG, "平台：" + getSource().getSourceType() + "，代码位：" + positionId + " 执行回传媒体结束（可能实际未回传），一价的ecpm（分）：" + winAdLoaderEcpmFen);

            // 未开启全部竞价广告放入缓存时，记录加载失败
            if (!AdConfigCenter.getInstance().isAllBidAdPutCache()) {
                loadFailStat("505-S2S未填充前竞价失败");
            }

            if (!TextUtils.isEmpty(lossNotifyUrl)) {
                StatisticsHelp.trackBidResult(mStatisticsAdBean, false, winAdLoaderEcpmFen);
            }
        }
    }

    /**
     * 计算竞价赢得情况下回传给第三方平台的ECPM值（分）
     * 公式：min(自身ecpm - 随机1~5分, 二价 + Config表给的winPrice)，结果不小于0
     *
     * @return int ecpm（单位：分）
     */
    protected int calculateWinEcpmFenWhenWin() {
        // 当赢得竞价情况下，获取配置表的winPrice
        BigDecimal winPrice = AdConfigCenter.getInstance().getWinPrice();
        // Math.random() is in [0,1), so rand is a whole number from 1 to 5, applied below as 1 to
        // 5 hundredths.
        double rand = Math.floor(Math.random() * 5 + 1);
        // 获取实际的二价，没有败者时使用自身ecpm作为二价
        double loseEcpm = lossAdLoader != null ? lossAdLoader.getEcpmByProperty() : getEcpmByProperty();
        double normalAmount = rand * 0.01;
        // Example: own 10.00, loser 8.00, winPrice 0.50, rand 3 gives min(9.97, 8.50) = 8.50. With
        // no loser and a non-negative winPrice, the result is own ecpm minus rand hundredths.
        double res = Math.min(getEcpmByProperty() - normalAmount, loseEcpm + winPrice.doubleValue());
        // BigDecimal.valueOf goes through Double.toString, so 8.5 becomes exactly 850. intValue
        // truncates toward zero, and the max below turns any negative result into 0.
        int resInt = BigDecimal.valueOf(res).multiply(BigDecimal.valueOf(100)).intValue();
        return Math.max(0, resInt);
    }

    /**
     * 计算竞价输掉情况回传给第三方平台的ECPM值（分）
     * 公式：(第一名ecpm + Config表给的lossPrice) 向下取整后换算为分
     *
     * @param winEcpm 赢得竞价的真实价格
     * @return int 分
     */
    protected int calculateWinEcpmFenWhenLoss(double winEcpm) {
        // 当输了竞价后，获取配置表中的lossPrice
        BigDecimal lossPrice = AdConfigCenter.getInstance().getLossPrice();
        // Example: winEcpm 12.34 plus lossPrice 0.50 is 12.84. Rounding down to scale 0 gives 12,
        // then 1200 fen. The fractional part is dropped before conversion, so the result is always
        // a multiple of 100.
        return BigDecimal.valueOf(winEcpm).add(lossPrice)
                .setScale(0, RoundingMode.DOWN) // 小数点向下保留
                .multiply(BigDecimal.valueOf(100)).intValue();
    }

    /**
     * 竞价赢得情况下，各平台回传媒体
     */
    protected abstract void biddingWinNotifyServer();

    /**
     * 竞价输掉情况下，各平台回传媒体
     */
    protected abstract void biddingLossNotifyServer();

    /**
     * 加载广告
     */
    protected abstract void loadAfterInitNormalOrS2S();
}
