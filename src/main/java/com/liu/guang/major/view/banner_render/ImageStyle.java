package com.liu.guang.major.view.banner_render;

/**
 * 图片样式
 */
public @interface ImageStyle {
    /**
     * AdvancedBannerRender tests only HORIZONTAL, so this acts like VERTICAL.
     */
    int UNSPECIFY  = 0;  //不指定
    int HORIZONTAL = 1;  //横版
    int VERTICAL   = 2;  //竖板
}
