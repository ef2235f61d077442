package com.liu.guang.major.view.style;

import android.content.Context;
import android.view.ViewGroup;

import com.liu.guang.adcore.ad.data.result.NativeAd;

/**
 * SDK 自带的原生广告样式：按广告样式编号选渲染器。有同名常量的样式（IAdStyle）按常量选，
 * 其余编号选同编号的 NativeAdStyleN，没有对应样式时用完整样式 NativeAdStyle2
 */
public class NativeAdLayFactory {

    public static INativeAdRender getNativeAdRender(int adStyle, Context context, ViewGroup parentContainer, NativeAd<?> nativeAdItem) {
        switch (adStyle) {
            case IAdStyle.Native.NO_BANNER:
                return new NativeAdStyleNoneBanner(context, parentContainer);
            case IAdStyle.Native.LOCK_IMG:
            case IAdStyle.CUSTOM_LOCK_SCREEN_AD_STYLE:
                return new NativeAdStyleLock2(context, parentContainer);
            case IAdStyle.Native.VIDEO_NEWS_PLAY:
                return new VideoDrawStyle(context, parentContainer);
            case IAdStyle.INTERACTION.STYLE_1:
            case IAdStyle.INTERACTION.STYLE_2:
            case IAdStyle.INTERACTION.STYLE_3:
            case IAdStyle.INTERACTION.STYLE_4:
                return getInteractionAdRender(adStyle, context, parentContainer);
            case 3:
                return new NativeAdStyle3(context, parentContainer);
            case 4:
                return new NativeAdStyle4(context, parentContainer);
            case 12:
                return new NativeAdStyle12(context, parentContainer);
            case 13:
                return new NativeAdStyle13(context, parentContainer);
            case 14:
                return new NativeAdStyle14(context, parentContainer);
            case 16:
                return new NativeAdStyle16(context, parentContainer);
            case 17:
                return new NativeAdStyle17(context, parentContainer);
            case 18:
                return new NativeAdStyle18(context, parentContainer);
            case 19:
                return new NativeAdStyle19(context, parentContainer);
            case 20:
                return new NativeAdStyle20(context, parentContainer);
            case 21:
                return new NativeAdStyle21(context, parentContainer);
            case 22:
                return new NativeAdStyle22(context, parentContainer);
            case 23:
                return new NativeAdStyle23(context, parentContainer);
            case 24:
                return new NativeAdStyle24(context, parentContainer);
            case 25:
                return new NativeAdStyle25(context, parentContainer);
            case 26:
                return new NativeAdStyle26(context, parentContainer);
            case 27:
                return new NativeAdStyle27(context, parentContainer);
            case 28:
                return new NativeAdStyle28(context, parentContainer);
            case 29:
                return new NativeAdStyle29(context, parentContainer);
            default:
                return new NativeAdStyle2(context, parentContainer);
        }
    }

    /**
     * 插屏样式：IAdStyle.INTERACTION 的 STYLE_1 到 STYLE_4 依次对应 InteractionStyle1 到 4，其余用 InteractionStyle1
     */
    public static IInteractionAdRender getInteractionAdRender(int adStyle, Context context, ViewGroup parentContainer) {
        switch (adStyle) {
            case IAdStyle.INTERACTION.STYLE_2:
                return new InteractionStyle2(context, parentContainer);
            case IAdStyle.INTERACTION.STYLE_3:
                return new InteractionStyle3(context, parentContainer);
            case IAdStyle.INTERACTION.STYLE_4:
                return new InteractionStyle4(context, parentContainer);
            case IAdStyle.INTERACTION.STYLE_1:
            default:
                return new InteractionStyle1(context, parentContainer);
        }
    }
}
