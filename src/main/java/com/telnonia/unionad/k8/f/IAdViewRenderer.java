/*
 * Declares the layout and view getters that AbstractAdViewRenderer uses to fill and register an
 * ad. Any getter may return null where a layout lacks that view.
 */
package com.telnonia.unionad.k8.f;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnonia.unionad.k8.d.AdDataModel;

/**
 * 信息流广告接口。
 * 转化后的广告数据添加给此接口，实现统一的广告渲染。
 * 如果需要支持自定义布局，可留意此接口，根据id分别展示不同的view
 */
public interface IAdViewRenderer {

    <T extends ViewGroup> T getAdContainer();

    Context getContext();

    /**
     * The layout resource id inflated as the ad container and stored as a tag on the banner
     * container.
     */
    int getAdContainerLayout();

    // 广告图片
    ImageView getBannerIV();

    // banner容器
    ViewGroup getBannerContainer();

    // 广告标签图片
    ImageView getAdTagIV();

    // 广告标题
    TextView getAdTitleTV();

    // 广告描述
    TextView getDesTV();

    // 关闭按钮
    View getCloseBtn();

    // 广告点击按钮
    TextView getBtnTV();

    ImageView getIconIV();

    /**
     * An extra view added last to the list of clickable views; it may be null.
     */
    View getClickView();

    // adContainer是否自适应高度
    void setWrapHeight(boolean wrapHeight);

    /**
     * Only stored by the base renderer.
     */
    void setDisplayMarquee(boolean displayMarquee);

    // 设置广告数据
    void setNativeDate(AdDataModel<?> nativeDate);
}
