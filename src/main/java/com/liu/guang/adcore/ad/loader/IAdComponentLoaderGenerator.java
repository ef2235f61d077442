/*
 * Factory contract for building an AdLoader from a context, ad source, config item, listener,
 * holder params and position id, the same arguments EmptyComponentLoader's constructor takes.
 */
package com.liu.guang.adcore.ad.loader;

import android.content.Context;

import com.liu.guang.adcore.ad.data.PositionConfigBean;
import com.liu.guang.adcore.ad.source.AdSource;
import com.liu.guang.adcore.core.IAdListener;
import com.liu.guang.adcore.core.LGAdHolderParams;

public interface IAdComponentLoaderGenerator {

  AdLoader createLoader(Context context, AdSource adSource,
      PositionConfigBean.PositionConfigItem configItem,
      IAdListener adListener, LGAdHolderParams LGAdHolderParams, String adPositionId);
}
