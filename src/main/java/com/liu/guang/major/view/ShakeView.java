/*
 * LinearLayout that plays a Lottie animation from the shake/data.json asset and hides itself five
 * seconds after it is attached to a window. On attach it starts the animation and schedules
 * dismissRunnable to stop it and set the view GONE. After the first layout it scales itself down
 * if it is smaller than 270 x 130 dp. Detaching cancels both the animation and the pending
 * dismiss.
 */
package com.liu.guang.major.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.liu.guang.R;
import com.liu.guang.utils.PxUtils;
import com.liu.guang.base.utils.thread.ThreadUtils;

public class ShakeView extends LinearLayout {
    private final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            lottieAnimationView.cancelAnimation();
            setVisibility(GONE);
        }
    };

    private LottieAnimationView lottieAnimationView;
    private TextView tvTitle;

    public ShakeView(Context context) {
        this(context, null);
    }

    public ShakeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShakeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The view must be inflated from XML with these ids, because the attach and detach
        // handlers use the Lottie view without a null check.
        lottieAnimationView = findViewById(R.id.lottie_anim_view);
        tvTitle = findViewById(R.id.tv_title);

        lottieAnimationView.setAnimation("shake/data.json");
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first call, so scaling runs once per attach
                // and uses real measured sizes.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                autoScale(getMeasuredWidth(), getMeasuredHeight());
            }
        });
        lottieAnimationView.playAnimation();
        ThreadUtils.runInUIThreadDelayed(dismissRunnable, 5000);
    }

    private void autoScale(int w, int h) {
        int dW = PxUtils.dip2px(270);
        int dH = PxUtils.dip2px(130);

        if (w >= dW && h >= dH) {
            return;
        }
        // Scales both axes by the tighter ratio; for example, 135 x 130 dp gives min(0.5, 1) =
        // 0.5. A view at least that large in both directions keeps its current scale.
        float scale = Math.min(w / (float) dW, h / (float) dH);
        setScaleX(scale);
        setScaleY(scale);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        lottieAnimationView.cancelAnimation();
        ThreadUtils.removeFromUiThread(dismissRunnable);
    }
}
