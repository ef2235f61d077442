package com.liu.guang.adcore.ad.source;

import android.content.Context;

import com.liu.guang.adcore.core.LGSdkParams;

/**
 * 配置了广告ID，但对应的广告源组件（SDK）不存在时的占位广告源
 */
public class EmptyComponentAdSource extends AdSource {
    private final String sourceName;

    public EmptyComponentAdSource(String sourceName) {
        this.sourceName = sourceName;
    }

    @Override
    public String getSourceType() {
        return sourceName;
    }

    @Override
    public void init(Context context, LGSdkParams params) {
    }
}
