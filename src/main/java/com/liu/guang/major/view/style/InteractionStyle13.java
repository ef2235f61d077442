/*
 * Interstitial ad style with a status bar spacer and no countdown: getCountdownTV returns null.
 * The getters map this layout's ids onto the base renderer, and the click view is a different view
 * from the button text view. initBannerRender keeps the base banner setup, then sets the height of
 * the spacer view to the device's status bar height.
 */
package com.liu.guang.major.view.style;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.liu.guang.R;
import com.liu.guang.utils.StatusBarUtil;

/**
 * 状态栏
 * 无倒计时
 */
public class InteractionStyle13 extends BaseInteractionRender {

    public InteractionStyle13(Context context, ViewGroup parent) {
        super(context, parent);
    }

    @Override
    public View getCloseBtn() {
        return mAdContainer.findViewById(R.id.naive_interction_ad_close_btn);
    }

    @Override
    public ViewGroup getBannerContainer() {
        return mAdContainer.findViewById(R.id.advanced_view_container);
    }

    @Override
    public TextView getCountdownTV() {
        // This style has no countdown view.
        return null;
    }

    @Override
    public ImageView getIconIV() {
        return mAdContainer.findViewById(R.id.iv_ad_icon);
    }

    @Override
    public TextView getAdTitleTV() {
        return (TextView) mAdContainer.findViewById(R.id.naive_interction_title_tv);
    }

    @Override
    public ImageView getBannerIV() {
        return null;
    }

    @Override
    public ImageView getAdTagIV() {
        return (ImageView) mAdContainer.findViewById(R.id.native_interction_ad_tag);
    }

    @Override
    public TextView getBtnTV() {
        return (TextView) mAdContainer.findViewById(R.id.tv_action_text);
    }

    @Override
    public TextView getDesTV() {
        return (TextView) mAdContainer.findViewById(R.id.naive_interction_subTitle_tv);
    }

    @Override
    public View getClickView() {
        // The click target is naive_interction_ad_click_btn, while button text goes to
        // tv_action_text.
        return mAdContainer.findViewById(R.id.naive_interction_ad_click_btn);
    }

    @Override
    public int getAdContainerLayout() {
        return R.layout.lg_sdk_interction_style_13;
    }

    @Override
    protected int getImageStyle() {
        return 1;
    }

    @Override
    protected void initBannerRender() {
        // The base banner setup stays in place; the spacer sizing is added after it.
        super.initBannerRender();

        // There is no null check, so the layout must contain R.id.tv_status_bar.
        View statusBar = mAdContainer.findViewById(R.id.tv_status_bar);
        ViewGroup.LayoutParams params = statusBar.getLayoutParams();
        // The height comes in pixels from the status bar helper and is written straight into the
        // existing params object.
        params.height = StatusBarUtil.getStatusBarHeight(getContext().getResources());
    }
}
