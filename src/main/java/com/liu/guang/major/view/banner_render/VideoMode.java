/*
 * Integer constants selecting how AdvancedBannerRender sizes an ad-supplied view.
 */
package com.liu.guang.major.view.banner_render;

public @interface VideoMode {
    // 按广告view宽高比调整banner container高度
    int DEFAULT_MODE = 0;

    // 调整媒体view尺寸，竖版视频时使用黑色背景
    int MODE_1 = 1;

}
