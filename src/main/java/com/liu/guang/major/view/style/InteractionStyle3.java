package com.liu.guang.major.view.style;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.liu.guang.R;

/**
 * Interstitial ad style that maps this layout's ids to the base renderer's getters, with a small
 * icon and the banner drawn into the banner container. One view, R.id.btn, serves as both the
 * button text view and the click view. It has no standalone banner image view, and getImageStyle
 * returns 1.
 */
public class InteractionStyle3 extends BaseInteractionRender {

    public InteractionStyle3(Context context, ViewGroup parent) {
        super(context, parent);
    }

    @Override
    public TextView getCountdownTV() {
        return (TextView) mAdContainer.findViewById(R.id.native_interction_countdown_text);
    }

    @Override
    public View getCloseBtn() {
        return mAdContainer.findViewById(R.id.naive_interction_ad_close_btn);
    }

    @Override
    public ViewGroup getBannerContainer() {
        return mAdContainer.findViewById(R.id.banner_container);
    }

    @Override
    public TextView getAdTitleTV() {
        return (TextView) mAdContainer.findViewById(R.id.title);
    }

    @Override
    public ImageView getBannerIV() {
        // No standalone banner image view in this layout.
        return null;
    }

    @Override
    public ImageView getAdTagIV() {
        return (ImageView) mAdContainer.findViewById(R.id.native_interction_ad_tag);
    }

    @Override
    public TextView getBtnTV() {
        return (TextView) mAdContainer.findViewById(R.id.btn);
    }

    @Override
    public TextView getDesTV() {
        return (TextView) mAdContainer.findViewById(R.id.des);
    }

    @Override
    public View getClickView() {
        // Same id as getBtnTV, so the button is also the click target.
        return mAdContainer.findViewById(R.id.btn);
    }

    @Override
    public int getAdContainerLayout() {
        return R.layout.lg_sdk_interction_style_3;
    }

    @Override
    public ImageView getIconIV() {
        return mAdContainer.findViewById(R.id.little_icon);
    }

    @Override
    protected int getImageStyle() {
        return 1;
    }
}
