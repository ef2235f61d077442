package com.liu.guang.adcore.ad.loader.hd;

import android.content.Context;

import com.liu.guang.adcore.ad.data.PositionConfigBean;
import com.liu.guang.adcore.ad.loader.EmptyComponentLoader;
import com.liu.guang.adcore.ad.source.AdSource;
import com.liu.guang.adcore.core.IAdListener;
import com.liu.guang.adcore.core.LGAdHolderParams;

/**
 * 互动(HuDong)广告加载器。互动广告的SDK不在本工程中，所以它同空组件加载器一样：
 * 加载时记录失败并交给下一个加载器，AdLoaderFactory 据此上报“未依赖广告源sdk”。
 */
public class HdAdLoader extends EmptyComponentLoader {

    public HdAdLoader(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem configItem,
                      IAdListener adListener, LGAdHolderParams params, String positionId) {
        super(context, adSource, configItem, adListener, params, positionId);
    }
}
