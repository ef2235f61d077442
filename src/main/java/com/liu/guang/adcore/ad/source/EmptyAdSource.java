package com.liu.guang.adcore.ad.source;

import android.content.Context;

import com.liu.guang.adcore.core.LGSdkParams;

/**
 * 空广告源：加载器没有广告源时的占位，不初始化任何SDK
 */
public class EmptyAdSource extends AdSource {

    @Override
    public String getSourceType() {
        return "";
    }

    @Override
    public void init(Context context, LGSdkParams params) {
    }
}
