/*
 * Builds a loader for an ad source backed by a custom adapter registered in the SDK params. It
 * matches the adapter by source name and picks a server-to-server bidding loader or a plain custom
 * loader. It then asks the adapter for an ad object of the position's type and links that object
 * to the loader. Null means no adapter matched, or no matching adapter produced an ad for that
 * type.
 */
package com.liu.guang.adcore.customad;

import android.content.Context;
import android.util.Pair;

import com.liu.guang.adcore.ad.data.PositionConfigBean;
import com.liu.guang.adcore.ad.loader.AdLoader;
import com.liu.guang.adcore.ad.source.AdSource;
import com.liu.guang.adcore.core.IAdListener;
import com.liu.guang.adcore.core.IAdListener2;
import com.liu.guang.adcore.core.LGAdHolderParams;
import com.liu.guang.adcore.core.LGSdk;

import java.util.List;

public class CustomAdLoaderFacotry {
    public static AdLoader createLoader(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem item, IAdListener adListener, LGAdHolderParams adHolderParams, String adId) {
        List<ICustomAdapter> customAdapters = LGSdk.getParams().getCustomAdapters();
        // A null or empty adapter list skips straight to returning null.
        if (customAdapters != null && customAdapters.size() > 0) {
            for (ICustomAdapter adapter : customAdapters) {
                // getAdSourceName() must not return null, since equals is called on it. If a
                // matching adapter yields no ad, its loader is discarded and the search continues
                // with later adapters of the same name.
                if (adapter.getAdSourceName().equals(adSource.getSourceType())) {
                    //支持S2S
                    AdLoader loader;
                    IAdProxy adProxy;

                    // A bidding position (priorityS 0) gets the S2S loader only if the adapter
                    // supports that mode; otherwise it falls back to the plain loader.
                    if (isBiddingAd(item) && adapter.isSupportS2SBiddingMode()) {
                        CustomS2SBiddingAdLoader s2SBiddingAdLoader = new CustomS2SBiddingAdLoader(context, adSource, item, adListener, adHolderParams, adId);
                        loader = s2SBiddingAdLoader;
                        adProxy = s2SBiddingAdLoader;
                    } else {
                        CustomAdLoader customAdLoader = new CustomAdLoader(context, adSource, item, adListener, adHolderParams, adId);
                        loader = customAdLoader;
                        adProxy = customAdLoader;
                    }

                    // The ad is built with the new loader's own listener and session id, so the
                    // adapter's events and params refer to this loader.
                    Pair<ICustomAd, AdParams> customAdData = createCustomAd(context, adapter, item, loader.getAdListener(), adHolderParams, adId, loader.getSourceSessionId());
                    ICustomAd customAd = customAdData.first;
                    AdParams params = customAdData.second;

                    if (customAd != null) {
                        adProxy.setAdProxy(customAd, params);
                        return loader;
                    }
                }
            }
        }

        return null;
    }

    private static Pair<ICustomAd, AdParams> createCustomAd(Context context, ICustomAdapter adapter, PositionConfigBean.PositionConfigItem adPositionItem, IAdListener adListener, LGAdHolderParams adHolderParams, String adId, String sourceSessionId) {
        int adPositionType = adPositionItem.getAdPositionType();
        AdParams params = createParams(adPositionItem, adListener, adHolderParams, adId, sourceSessionId);
        ICustomAd customAd;
        // Type mapping: 6 reward video, 2 banner, 1 express feed, 3 interaction, 4 full video, 8
        // native feed, 5 splash. Any other type yields null.
        if(adPositionType == 6) {
            customAd = adapter.createRewardVideoAd(context, params);
        }else if(adPositionType ==2 ){
            customAd = adapter.createBannerAd(context, params);
        }else if(adPositionType == 1){
            customAd = adapter.createExpressFeedAd(context, params);
        }else if(adPositionType == 3){
            customAd = adapter.createInteractionAd(context, params);
        }else if(adPositionType == 4){
            customAd = adapter.createFullVideoAd(context, params);
        }else if(adPositionType == 8){
            customAd = adapter.createNativeFeedAd(context, params);
        }else if(adPositionType == 5){
            customAd = adapter.createSplashAd(context, params);
        }else {
            customAd = null;
        }

        // The params are returned even when no ad was created; Pair accepts a null member.
        return new Pair<>(customAd, params);
    }
    private static AdParams createParams(PositionConfigBean.PositionConfigItem adPositionItem, IAdListener adListener, LGAdHolderParams adHolderParams, String adId, String sourceSessionId) {
        AdParams params = new AdParams();
        params.setAdId(adId);
        // Throws ClassCastException unless the listener also implements IAdListener2.
        params.setAdListener((IAdListener2)adListener);
        params.setAdContainer(adHolderParams != null ? adHolderParams.getBannerContainer() : null);
        params.setPositionId(adPositionItem.getAdId());
        params.setBidding(isBiddingAd(adPositionItem));
        // The configured ecpm is passed along as the position's wtfEcpm.
        params.setWtfEcpm(adPositionItem.getEcpmPrice());
        params.setSourceSessionId(sourceSessionId);
        return params;
    }

    private static boolean isBiddingAd(PositionConfigBean.PositionConfigItem adPositionItem) {
        // A null item is treated as not bidding instead of throwing.
        return adPositionItem != null && adPositionItem.getPriorityS()  == 0;
    }
}
