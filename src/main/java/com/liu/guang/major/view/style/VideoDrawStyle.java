/*
 * Renders a native ad in the video draw layout, with a button whose gradient background and text
 * colour the caller can set. The two setters only store values, and getBtnTV applies them to the
 * button on each call, so a value set later appears only on the next getBtnTV call. An
 * AdvancedBannerRender draws the images using the style number from getDrawStyle, which subclasses
 * can override.
 */
package com.liu.guang.major.view.style;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.liu.guang.R;
import com.liu.guang.utils.PxUtils;
import com.liu.guang.major.view.banner_render.AdvancedBannerRender;

/**
 * <pre>
 *     desc   : 原生广告样式（信息流效果）
 * </pre>
 */

public class VideoDrawStyle extends BaseFeedRender {

    /**
     * Default gradient stops for the button, drawn bottom-left to top-right.
     */
    private int[] colors = new int[]{0xFFF5454D, 0xFFC835F4};
    /**
     * A value of 0 leaves the layout's text colour alone, and any other value is applied in
     * getBtnTV.
     */
    private int btnTextColor = Color.parseColor("#ffffff");

    public VideoDrawStyle(Context context, ViewGroup container) {
        super(context, container);
    }

    /**
     * 设置按钮的背景色
     */
    public void setBtnBackgroundColors(int[] colors) {
        // Two or more colours are stored as the same array, not a copy. A single colour becomes a
        // flat two-stop gradient, and null or empty input keeps the current colours.
        if (colors != null && colors.length > 1) {
            this.colors = colors;
            return;
        }
        if (colors != null && colors.length == 1) {
            int color = colors[0];
            this.colors = new int[]{color, color};
        }
    }

    /**
     * 按钮的字体颜色
     */
    public void setBtnTextColor(int color) {
        // Passing 0 (fully transparent) turns off text colouring in getBtnTV, so that colour can
        // never be applied.
        this.btnTextColor = color;
    }

    @Override
    protected void initBannerRender() {
        AdvancedBannerRender render = new AdvancedBannerRender(getBannerContainer());
        // getDrawStyle lets a subclass choose the image style passed to the render.
        render.setImageStyle(getDrawStyle());
        setBannerRender(render);
    }

    @Override
    public int getAdContainerLayout() {
        return R.layout.lg_sdk_video_draw_style_layout;
    }

    @Override
    public ImageView getIconIV() {
        return mAdContainer.findViewById(R.id.ad_icon);
    }

    @Override
    public TextView getAdTitleTV() {
        return mAdContainer.findViewById(R.id.ad_title);
    }

    @Override
    public ImageView getAdTagIV() {
        return mAdContainer.findViewById(R.id.ad_tag);
    }

    @Override
    public TextView getBtnTV() {
        TextView btn = mAdContainer.findViewById(R.id.ad_btn);
        // A new GradientDrawable is built on every call, and each call replaces the button
        // background again.
        if (colors != null && colors.length > 1) {
            GradientDrawable gradientDrawable = new GradientDrawable(
                    GradientDrawable.Orientation.BL_TR, colors);
            // 设置圆角
            gradientDrawable.setCornerRadius(PxUtils.dip2px(22));
            // 设置形状为矩形
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            // Replaces whatever background the layout gave the button.
            btn.setBackground(gradientDrawable);
        }
        if (btnTextColor != 0) {
            btn.setTextColor(btnTextColor);
        }
        return btn;
    }

    @Override
    public TextView getDesTV() {
        return mAdContainer.findViewById(R.id.ad_des);
    }

    @Override
    public ImageView getBannerIV() {
        return null;
    }

    @Override
    public View getClickView() {
        return mAdContainer.findViewById(R.id.click_view);
    }


    @Override
    public ViewGroup getBannerContainer() {
        return mAdContainer.findViewById(R.id.ad_view_container);
    }

    @Override
    public View getCloseBtn() {
        // This style has no close button.
        return null;
    }

    protected int getDrawStyle() {
        // The default image style for the render, and subclasses override this to change it.
        return 2;
    }
}
