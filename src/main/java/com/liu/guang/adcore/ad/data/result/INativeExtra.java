package com.liu.guang.adcore.ad.data.result;

import android.graphics.Bitmap;

/**
 * 其他一些native广告的额外信息
 */
public interface INativeExtra {

    /**
     * 返回原始的广告logo图标的bitmap
     */
    Bitmap getAdTagBitmap();
}
