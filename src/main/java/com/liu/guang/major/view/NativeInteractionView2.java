package com.liu.guang.major.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.liu.guang.adcore.ad.data.result.NativeAd;
import com.liu.guang.adcore.core.IAdListener;
import com.liu.guang.adcore.core.LGAdHolderParams;
import com.liu.guang.major.view.style.IInteractionAdRender;
import com.liu.guang.major.view.style.NativeAdLayFactory;

import java.util.Random;

/**
 * 插屏（互动）原生广告视图：按样式渲染广告，倒计时结束后才能关闭；
 * 按误点率，点关闭按钮有一定概率当作点击广告
 */
public class NativeInteractionView2 extends FrameLayout {
    private final int adStyle;
    private final LGAdHolderParams params;
    private final NativeAd<?> nativeAd;
    private final IAdListener adListener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private IInteractionAdRender render;
    /**
     * 误点率（百分比）
     */
    private int errorClickRate;
    /**
     * 倒计时秒数，0 表示不倒计时
     */
    private int totalCountdownTime;
    private int countdown;

    public NativeInteractionView2(Context context, int adStyle, LGAdHolderParams params, NativeAd<?> nativeAd, IAdListener adListener) {
        super(context);
        this.adStyle = adStyle;
        this.params = params;
        this.nativeAd = nativeAd;
        this.adListener = adListener;
    }

    public void setErrorClickRate(int errorClickRate) {
        this.errorClickRate = errorClickRate;
    }

    public void setTotalCountdownTime(int totalCountdownTime) {
        this.totalCountdownTime = totalCountdownTime;
    }

    /**
     * 接入方可以包装渲染器
     */
    protected IInteractionAdRender wrapperRender(IInteractionAdRender render) {
        return render;
    }

    public void render() {
        render = wrapperRender(NativeAdLayFactory.getInteractionAdRender(adStyle, getContext(), this));
        if (params != null) {
            render.setDisplayMarquee(params.isDisPlayMarquee());
        }
        render.setNativeDate(nativeAd);
        ViewGroup container = render.getAdContainer();
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        addView(container, lp);
        View closeBtn = render.getCloseBtn();
        if (closeBtn != null) {
            closeBtn.setOnClickListener(v -> onCloseClick());
        }
        startCountdown();
        if (adListener != null) {
            adListener.onAdShowed();
        }
    }

    private void startCountdown() {
        View closeBtn = render.getCloseBtn();
        if (totalCountdownTime <= 0) {
            return;
        }
        countdown = totalCountdownTime;
        if (closeBtn != null) {
            closeBtn.setVisibility(View.INVISIBLE);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                render.renderCountdownTime(countdown);
                if (countdown <= 0) {
                    if (closeBtn != null) {
                        closeBtn.setVisibility(View.VISIBLE);
                    }
                    return;
                }
                countdown--;
                handler.postDelayed(this, 1000);
            }
        });
    }

    private void onCloseClick() {
        View clickView = render.getClickView();
        if (errorClickRate > 0 && clickView != null && new Random().nextInt(100) < errorClickRate) {
            clickView.performClick();
            errorClickRate = 0;
            return;
        }
        handler.removeCallbacksAndMessages(null);
        if (adListener != null) {
            adListener.onAdClosed();
        }
    }
}
