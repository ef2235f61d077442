/*
 * Picks a concrete AdLoader for an ad source and a position config item. Only a source of type
 * "HuDong" whose item has ad type 1 gets an HdAdLoader, and every other combination returns null,
 * so callers must handle a null loader.
 */
package com.liu.guang.adcore.core.ad.loader;

import android.content.Context;

import com.liu.guang.adcore.ad.data.PositionConfigBean;
import com.liu.guang.adcore.ad.loader.AdLoader;
import com.liu.guang.adcore.ad.loader.hd.HdAdLoader;
import com.liu.guang.adcore.ad.source.AdSource;
import com.liu.guang.adcore.core.IAdListener;
import com.liu.guang.adcore.core.LGAdHolderParams;

public class AdLoaderCreateHandle {

    public static AdLoader createLoader(Context context,
                                        AdSource adSource,
                                        PositionConfigBean.PositionConfigItem item,
                                        IAdListener iAdListener,
                                        LGAdHolderParams params,
                                        String positionId) {
        // A null source or item maps to an empty type or to -1, which match no case, so the method
        // returns null instead of throwing.
        String sourceType = adSource != null ? adSource.getSourceType() : "";
        int adType = item != null ? item.getAdType() : -1;
        switch (sourceType) {
            case "HuDong":
                // A HuDong source with any other ad type falls out of the switch to the null
                // return.
                if (adType == 1) {
                    return new HdAdLoader(context, adSource, item, iAdListener, params, positionId);
                }
        }
        return null;
    }
}
