/*
 * Connects a custom third-party ad, reached through ICustomAd, to the bidding loader base class so
 * it can take part in server-to-server price bidding. setAdProxy must run before loading, showing,
 * bid notices or destroy, because each of those calls the proxy directly. loadAfterInit asks the
 * proxy for a price, and the answer arrives on biddingCallback: a price continues through
 * loadAfterInitS2S, and a failure passes to the next loader. Loading, showing and the bid result
 * are then handed to the proxy.
 */
package com.liu.guang.adcore.customad;

import android.app.Activity;
import android.content.Context;

import com.liu.guang.adcore.ad.data.PositionConfigBean;
import com.liu.guang.adcore.ad.loader.ABIDAdLoader;
import com.liu.guang.adcore.ad.loader.AdLoader;
import com.liu.guang.adcore.ad.source.AdSource;
import com.liu.guang.adcore.core.IAdListener;
import com.liu.guang.adcore.core.IAdListener2;
import com.liu.guang.adcore.core.LGAdHolder;
import com.liu.guang.adcore.core.LGAdHolderParams;
import com.liu.guang.adcore.global.AdPositionType;
import com.liu.guang.adcore.global.AdSourceType;
import com.liu.guang.base.utils.thread.ThreadUtils;

/**
 * S2S竞价的自定义广告的处理
 */

public class CustomS2SBiddingAdLoader extends ABIDAdLoader implements IAdProxy{

    private ICustomAd adProxy;
    private AdParams adParams;
    private final boolean isNativeAd;
    private final boolean isNativeFeed;

    public CustomS2SBiddingAdLoader(Context context, AdSource besideSdkAdSource, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener, LGAdHolderParams lgAdHolderParams, String sourceName) {
        super(context, besideSdkAdSource, positionConfigItem, adListener, lgAdHolderParams, sourceName);
        int adPositionType = positionConfigItem.getAdPositionType();
        // Native interstitial (10) sets isNativeAd but not isNativeFeed, so doShow renders it as
        // an interaction. Feed (8) and banner (9) set both flags, and non-native codes set
        // neither.
        isNativeAd = adPositionType == AdPositionType.NATIVE_FEED || adPositionType == AdPositionType.NATIVE_BANNER || adPositionType == AdPositionType.NATIVE_INTERSTITIAL;
        isNativeFeed = adPositionType == AdPositionType.NATIVE_FEED || adPositionType == AdPositionType.NATIVE_BANNER;
    }

    @Override
    public void setAdProxy(ICustomAd proxy, AdParams params) {
        this.adProxy = proxy;
        this.adParams = params;
        // The callback is handed over first, so the proxy holds it before requestS2SPrice can run;
        // the reward extra data and user id come from base-class helpers.
        adProxy.onBiddingCallbackSet(biddingCallback);
        adProxy.onRewardVideoExtraData(makeRewardCallbackExtraData());
        adProxy.onRewardVideoExtraUserId(makeRewardCallbackUserid());
    }

    private final ICustomBiddingCallback biddingCallback = new ICustomBiddingCallback() {
        /**
         * 获取价格成功后继续S2S加载
         */
        @Override
        public void onBiddingPriceSuccess(double price) {
            // Only the price is forwarded; the other three arguments are empty strings.
            loadAfterInitS2S("", price, "", "");
        }
        @Override
        public void onBiddingGetPriceFail(int errorCode, String errorMsg) {
            // Failure handling is posted to the UI thread, while the success path above is not
            // posted.
            ThreadUtils.runInUIThread(() -> {
                loadNext();
                loadFailStat(errorCode + "-" + errorMsg);
                biddingLossNotifyServer();
            });
        }
    };

    @Override
    protected AdSourceType getAdSourceType() {
        return AdSourceType.ERROR;
    }

    @Override
    protected void loadAfterInitNormalOrS2S() {
        adProxy.loadAd(context);
    }

    @Override
    protected void biddingWinNotifyServer() {
        // lossType is null when no losing loader was recorded, so a proxy must accept a null
        // source name.
        double ecpm =  lossAdLoaderEcpmFen;
        String lossType = super.lossAdLoader != null ? super.lossAdLoader.getSource().getSourceType() : null;
        adProxy.onBiddingWin(lossType, ecpm);
    }

    @Override
    protected void biddingLossNotifyServer() {
        // The same pattern for a loss: the winner's source type, or null when no winner was
        // recorded, goes out with its eCPM.
        double ecpm =  winAdLoaderEcpmFen;
        String winType = super.winEcpmAdLoader != null ? super.winEcpmAdLoader.getSource().getSourceType() : null;
        adProxy.onBiddingLoss(winType, ecpm);
    }

    @Override
    protected void loadAfterInit() {
        // 调用sdk的请求竞价方式请求价格
        adProxy.requestS2SPrice();
    }

    @Override
    public AdLoader toEntity(Context context, LGAdHolder adHolder, LGAdHolderParams lgAdHolderParams, String bidResult, IAdListener2 listener) {
        AdLoader adLoader = super.toEntity(context, adHolder, lgAdHolderParams, bidResult, listener);
        // adParams stays null until setAdProxy runs. Otherwise it gets the holder's banner
        // container (null when no holder params are given) and this loader's listener.
        if (adParams != null) {
            adParams.setAdContainer(lgAdHolderParams != null ? lgAdHolderParams.getBannerContainer() : null);
            adParams.setAdListener((IAdListener2) super.adListener);
        }
        return adLoader;
    }

    @Override
    protected void doShow(Activity activity) {
        nativeAdData = adProxy.showAd(activity);
        // A non-native position or a null result stops here, and nothing is rendered.
        if (!isNativeAd || nativeAdData == null) return;
        if (isNativeFeed) {
            //feed 和 banner
            renderNativeView(activity);
        } else {
            //插屏
            renderNativeInteraction(activity);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        adProxy.destroy();
    }
}
