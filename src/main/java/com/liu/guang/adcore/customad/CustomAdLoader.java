/*
 * Runs an adapter-supplied ad object inside the generic AdLoader lifecycle. Loading, showing and
 * destroying are all delegated to the proxy installed by setAdProxy, which must happen before any
 * of them. Prices the adapter reports through the bidding callback become this loader's ecpm. For
 * native position types, the object returned by show is rendered either as a feed view or as an
 * interaction.
 */
package com.liu.guang.adcore.customad;

import android.app.Activity;
import android.content.Context;

import com.liu.guang.adcore.ad.data.PositionConfigBean;
import com.liu.guang.adcore.ad.loader.AdLoader;
import com.liu.guang.adcore.ad.source.AdSource;
import com.liu.guang.adcore.core.IAdListener;
import com.liu.guang.adcore.core.IAdListener2;
import com.liu.guang.adcore.core.LGAdHolder;
import com.liu.guang.adcore.core.LGAdHolderParams;
import com.liu.guang.adcore.global.AdSourceType;

/**
 * 一个接入的平台SDK 的 包装Loader
 */
public class CustomAdLoader extends AdLoader implements IAdProxy {
    /**
     * Null until setAdProxy runs. Load, show and destroy dereference it without a check.
     */
    private ICustomAd adProxy;
    private AdParams adParams;

    private final boolean isNativeAd;
    private final boolean isNativeFeed;

    private final ICustomBiddingCallback biddingCallback = new ICustomBiddingCallback() {
        @Override
        public void onBiddingGetPriceFail(int reason, String message) {

        }

        @Override
        public void onBiddingPriceSuccess(final double ecpmPrice) {
            setCurADSourceEcpmPrice(ecpmPrice);
        }
    };

    public CustomAdLoader(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem adPositionItem, IAdListener adListener, LGAdHolderParams adHolderParams, String adId) {
        super(context, adSource, adPositionItem, adListener, adHolderParams, adId);
        int adPositionType = adPositionItem.getAdPositionType();
        // Types 8, 9 and 10 count as native; 8 and 9 render as feed and 10 as interaction.
        isNativeAd = adPositionType == 8 || adPositionType == 9 || adPositionType == 10;
        isNativeFeed = adPositionType == 8 || adPositionType == 9;
    }

    @Override
    public void setAdProxy(ICustomAd adProxy, AdParams params) {
        this.adProxy = adProxy;
        this.adParams = params;
        // The bidding callback and the reward extra data and user id are all pushed to the proxy
        // once, at setup.
        this.adProxy.onBiddingCallbackSet(biddingCallback);

        this.adProxy.onRewardVideoExtraData(makeRewardCallbackExtraData() );

        this.adProxy.onRewardVideoExtraUserId(makeRewardCallbackUserid() );
    }

    @Override
    protected void loadAfterInit() {
        adProxy.loadAd(context);
    }

    @Override
    protected void doShow(Activity activity) {
        // The return value is stored for every type, but only native types use it; a null result
        // there means nothing is rendered.
        nativeAdData = adProxy.showAd(activity);

        if (isNativeAd) {
            if (nativeAdData == null) {
                return;
            } else if (isNativeFeed) {
                renderNativeView(activity);
            } else {
                renderNativeInteraction(activity);
            }
        }
    }

    @Override
    public AdLoader toEntity(Context context, LGAdHolder holder, LGAdHolderParams adHolderParams, String mainSceneAdId, IAdListener2 callback) {
        AdLoader loader = super.toEntity(context, holder, adHolderParams, mainSceneAdId, callback);
        //更新广告参数， 传入到第三方sdk中
        if (adParams != null) {
            adParams.setAdContainer(adHolderParams != null ? adHolderParams.getBannerContainer() : null);
            // Throws ClassCastException if the listener is not an IAdListener2.
            adParams.setAdListener((IAdListener2) adListener);
        }

        return loader;
    }

    @Override
    protected AdSourceType getAdSourceType() {
        return AdSourceType.ERROR;
    }

    @Override
    public void destroy() {
        // The base loader is torn down first, then the adapter's ad.
        super.destroy();

        adProxy.destroy();
    }

}
