/*
 * Base for banner renderers; holds the ratio given to setRatio, which stays 0 until set.
 */
package com.liu.guang.major.view.banner_render;

public abstract class BaseBannerRender implements IBannerRender{
    public static final float DEFAULT_RATIO = 16 / 9f;

    float ratio ;

    @Override
    public void setRatio(float ratio) {
        this.ratio = ratio;
    }
}
