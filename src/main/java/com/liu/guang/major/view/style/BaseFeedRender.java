/*
 * Feed renderer base that, after the shared binding in BaseNativeAdRender, makes the close button
 * visible and wires it to detach the ad view and report the close. Subclasses supply the button
 * through getCloseBtn; with no ad or no button, nothing beyond the base binding happens.
 */
package com.liu.guang.major.view.style;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.liu.guang.adcore.ad.data.result.NativeAd;
import com.liu.guang.adcore.core.IAdListener;
import com.liu.guang.adcore.utils.common.ViewUtils;

public abstract class BaseFeedRender extends BaseNativeAdRender {

    public BaseFeedRender(Context context, ViewGroup parentContainer) {
        super(context, parentContainer);
    }

    //默认以点击事件+去广告事件的形式进行去广告，需要具体实现按钮
    @Override
    public void setNativeDate(final NativeAd<?> Ad) {
        super.setNativeDate(Ad);
        final View closeBtn =
                getCloseBtn();
        if (Ad == null || closeBtn == null) {
            return;
        }
        closeBtn.setVisibility(View.VISIBLE);
        // On click the ad container is removed from its parent; when that parent's class name
        // matches one of the four listed SDK wrapper classes, the wrapper itself is removed first.
        // Removal errors are swallowed so that the ad listener's onAdClosed still runs.
        closeBtn.setOnClickListener(v -> {
            ViewGroup parent = (ViewGroup) mAdContainer.getParent();
            if (parent != null) {
                try {
                    Class<?> aClass = parent.getClass();
                    String name = aClass.getName();
                    if ("com.heytap.msp.mobad.api.params.NativeAdvanceContainer".equals(name)//Oppo广告SDK
                            || "com.vivo.mobilead.unified.base.view.VivoNativeAdContainer".equals(name)//Vivo广告SDK
                            || "com.meishu.sdk.core.view.TouchAdContainer".equals(name)//美数广告SDK
                            || "com.qq.e.ads.nativ.widget.NativeAdContainer".equals(name)//优量汇广告SDK
                    ) {
                        ViewUtils.removeParent(parent);
                    }
                } catch (Exception e) {
                }
            }
            try {
                ViewUtils.removeParent(mAdContainer);
            } catch (Exception e) {
            }

            IAdListener listener = Ad.getAdListener();
            if (listener != null) {
                listener.onAdClosed();
            }
        });
    }

}
