/*
 * Builds a title bar from an inflated layout: a spacer sized like the status bar, a row with back
 * icon, title and right-side icon or views, and an indicator line under it. The constructor reads
 * XML attributes and fills unset colours and the back icon from a bar style. It pushes these into
 * the child views, then applies the spacer, title-row height and indicator height in that order.
 * The public setters keep the cached fields and the views in step, and setBarBgDrawable reads the
 * cached heights to size the background.
 */
package com.belrovex.bview;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvovik.hkuj.R;
import com.belrovex.ss.tools.StatusBarUtil;

public class BaseTitleBar extends FrameLayout {

    /**
     * Opaque white and grey background colours chosen by style 1 and by any other style; they are
     * set once in the constructor and reused by setBarStyle.
     */
    private final int BAR_STYLE_WHITE_COLOR;
    private final int BAR_STYLE_WHITE_DARK;

    private ImageView mBackView, mRightView;
    private TextView mTitleView;
    private LinearLayout mBarBgLayout, mBarRightLayout;
    private View mBarIndicatorView, mTitleBgLayout, fakeStatusBar;

    // 1: white bar with dark content, other values: dark bar with white content
    private int mBarStyle;

    private int mBarBgColor;
    private int mBarBackIcon;
    /**
     * -1 means no right icon was given in XML, so the right image view keeps whatever visibility
     * the layout gives it.
     */
    private int mRightIcon;
    private String mBarTitle;
    private int mBarTitleColor;
    /**
     * Height of the title row in pixels, as getDimension returns it; setBarBgDrawable adds it into
     * the background height.
     */
    private float mBarTitleHeight;

    private int mBarIndicatorColor;
    /**
     * Indicator height in pixels; zero or less hides the indicator.
     */
    private float mBarIndicatorHeight;

    private boolean mBarStatusBarEnable;

    /**
     * When null, tapping the back icon finishes the host activity instead.
     */
    private OnClickListener mLeftIconListener;

    public BaseTitleBar(Context context) {
        this(context, null);
    }

    public BaseTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public BaseTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        BAR_STYLE_WHITE_COLOR = Color.parseColor("#ffffffff");
        BAR_STYLE_WHITE_DARK = Color.parseColor("#ff787878");
        // Inflation must come first, because every findViewById below looks up children that this
        // layout attaches directly to this view.
        inflate(context, R.layout.b_common_title_bar_weather, this);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CommonTitleBar);
        mBarStyle = typedArray.getInt(R.styleable.CommonTitleBar_bar_style, 1);
        // hasValue picks the fallback. When the attribute is set, the fallback is never used, so 0
        // does no harm. When it is unset, style 1 gives white and any other style gives grey. For
        // example, with no bar_style and no bar_bg_color the style is 1 and the background is
        // opaque white.
        mBarBgColor = typedArray.getColor(R.styleable.CommonTitleBar_bar_bg_color,
                typedArray.hasValue(R.styleable.CommonTitleBar_bar_bg_color) ? 0 : mBarStyle == 1 ? BAR_STYLE_WHITE_COLOR : BAR_STYLE_WHITE_DARK);
        // Same pattern for the back icon: style 1 uses the black arrow drawable, other styles the
        // white one.
        mBarBackIcon = typedArray.getResourceId(R.styleable.CommonTitleBar_bar_back_icon,
                typedArray.hasValue(R.styleable.CommonTitleBar_bar_back_icon) ? 0 : mBarStyle == 1 ? R.drawable.icon_common_back_black : R.drawable.icon_common_back_white);
        mRightIcon = typedArray.getResourceId(R.styleable.CommonTitleBar_bar_right_icon, -1);
        mBarTitle = typedArray.getString(R.styleable.CommonTitleBar_bar_title);
        // The title colour defaults to near-black #ff222222 for style 1 and to white otherwise.
        mBarTitleColor = typedArray.getColor(R.styleable.CommonTitleBar_bar_title_color,
                typedArray.hasValue(R.styleable.CommonTitleBar_bar_title_color) ? 0 : mBarStyle == 1 ? Color.parseColor("#ff222222") : Color.parseColor("#ffffffff"));
        mBarTitleHeight = typedArray.getDimension(R.styleable.CommonTitleBar_bar_title_height,
                getResources().getDimension(R.dimen.base_dp_44));
        mBarIndicatorColor = typedArray.getColor(R.styleable.CommonTitleBar_bar_indicator_color, Color.parseColor("#FFE6E6E6"));
        // The default indicator height is 1 pixel, because getDimension returns pixels and the
        // fallback is a raw number.
        mBarIndicatorHeight = typedArray.getDimension(R.styleable.CommonTitleBar_bar_indicator_height, 1);
        // Defaults to 1, a centred title; setBarTitlePosition holds the codes.
        int titleLocation = typedArray.getInt(R.styleable.CommonTitleBar_bar_title_position, 1);

        mBarStatusBarEnable = typedArray.getBoolean(R.styleable.CommonTitleBar_bar_status_bar, true);

        // Recycle only after every attribute has been read, since the TypedArray cannot be used
        // afterwards.
        typedArray.recycle();

        mBackView = findViewById(R.id.iv_back);
        mRightView = findViewById(R.id.iv_right);
        mTitleView = findViewById(R.id.title);
        mBarBgLayout = findViewById(R.id.rootTitleBar);
        mBarIndicatorView = findViewById(R.id.indicator);
        fakeStatusBar = findViewById(R.id.fake_status_bar);
        mTitleBgLayout = findViewById(R.id.rl_bg);
        mBarRightLayout = findViewById(R.id.ll_right_content);

        mBarBgLayout.setBackgroundColor(mBarBgColor);
        mBackView.setImageResource(mBarBackIcon);
        mTitleView.setText(mBarTitle);
        mTitleView.setTextColor(mBarTitleColor);
        setBarTitlePosition(titleLocation);
        mBarIndicatorView.setBackgroundColor(mBarIndicatorColor);
        if (mRightIcon != -1) {
            mRightView.setVisibility(View.VISIBLE);
            mRightView.setImageResource(mRightIcon);
        }

        // With no listener, the click finishes the view's context, so in that case the context
        // must be an Activity. The isFinishing check skips a second finish on repeated taps.
        mBackView.setOnClickListener((view) -> {
            if (mLeftIconListener == null) {
                Activity activity = (Activity) context;
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            } else {
                mLeftIconListener.onClick(view);
            }
        });

        // Heights go through the same setters used at runtime, so the fields and layout params
        // agree from the start.
        setStatusBarEnable(mBarStatusBarEnable);
        setBarTitleHeight(mBarTitleHeight);
        setBarIndicatorHeight(mBarIndicatorHeight);
    }

    public void setBarLeftView(int resId) {
        mBackView.setVisibility(VISIBLE);
        mBackView.setImageResource(resId);
    }

    /**
     * Replaces any earlier listener; passing null restores the default finish-on-click behaviour.
     */
    public void addOnLeftViewListener(OnClickListener onClickListener) {
        mLeftIconListener = onClickListener;
    }

    public void setBarRightView(int resId) {
        mRightView.setVisibility(VISIBLE);
        mRightView.setImageResource(resId);
    }

    /**
     * Unlike the back icon, the right icon has no default action; the listener goes straight onto
     * the image view.
     */
    public void addOnRightViewListener(OnClickListener onClickListener) {
        mRightView.setOnClickListener(onClickListener);
    }

    public void setBarTitle(String title) {
        mBarTitle = title;
        mTitleView.setText(title);
    }

    public void setBarTitleColor(int resTitleTextColor) {
        mBarTitleColor = resTitleTextColor;
        mTitleView.setTextColor(resTitleTextColor);
    }

    /**
     * Resets background, back icon and title colour from the style, discarding values set through
     * setBarBgColor or setBarTitleColor; the indicator is left as it is. Only style 2 passes true
     * to StatusBarUtil.setTranslate, and that call happens only when the context is an Activity.
     */
    public void setBarStyle(int barStyle) {
        mBarStyle = barStyle;
        mBarBgColor = mBarStyle == 1 ? BAR_STYLE_WHITE_COLOR : BAR_STYLE_WHITE_DARK;
        mBarBackIcon = mBarStyle == 1 ? R.drawable.icon_common_back_black : R.drawable.icon_common_back_white;
        mBarTitleColor = mBarStyle == 1 ? Color.parseColor("#ff222222") : Color.parseColor("#ffffffff");

        mBarBgLayout.setBackgroundColor(mBarBgColor);
        mBackView.setImageResource(mBarBackIcon);
        mTitleView.setTextColor(mBarTitleColor);

        if (getContext() instanceof Activity) StatusBarUtil.setTranslate((Activity) getContext(), mBarStyle == 2);
    }

    public void setBarBgColor(int color) {
        mBarBgColor = color;
        mBarBgLayout.setBackgroundColor(color);
    }

    /**
     * Stretches the background to span spacer, title row and indicator. The heights are summed as
     * floats and truncated, so 72 + 1.0 + 132.0 gives 205. The spacer's measured height is 0 until
     * it has been measured, and the sum then covers only the title row and indicator.
     */
    public void setBarBgDrawable(Drawable drawable) {
        mBarBgLayout.setBackground(drawable);
        /*此处只适配设置背景图片的情况*/
        ViewGroup.LayoutParams layoutParams = mBarBgLayout.getLayoutParams();
        layoutParams.height = (int) (fakeStatusBar.getMeasuredHeight() + mBarIndicatorHeight + mBarTitleHeight);
        mBarBgLayout.setLayoutParams(layoutParams);
    }

    public void setBarAlpha(float alpha) {
        mBarBgLayout.setAlpha(alpha);
    }

    /**
     * Stores the height for later sizing; the cast drops fractions, so 115.7 pixels becomes 115.
     */
    public void setBarTitleHeight(float height) {
        mBarTitleHeight = height;
        ViewGroup.LayoutParams layoutParams = mTitleBgLayout.getLayoutParams();
        layoutParams.height = (int) height;
        mTitleBgLayout.setLayoutParams(layoutParams);
    }

    // 0: left, 1: center, 2: right
    public void setBarTitlePosition(int pos) {
        switch (pos) {
            case 0:
                mTitleView.setGravity(Gravity.LEFT);
                break;
            case 1:
                mTitleView.setGravity(Gravity.CENTER);
                break;
            case 2:
                mTitleView.setGravity(Gravity.RIGHT);
                break;
            // Unknown codes keep the gravity already set.
            default:
                break;
        }
    }

    public void setBarIndicatorColor(int color) {
        mBarIndicatorColor = color;
        mBarIndicatorView.setBackgroundColor(color);
    }

    /**
     * The height is stored even when hiding, so setBarBgDrawable then adds a zero or negative
     * value. A positive height shows the line with the truncated height, so 0.5 gives a visible
     * line of height 0.
     */
    public void setBarIndicatorHeight(float height) {
        mBarIndicatorHeight = height;
        if (height > 0) {
            mBarIndicatorView.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = mBarIndicatorView.getLayoutParams();
            layoutParams.height = (int) height;
            mBarIndicatorView.setLayoutParams(layoutParams);
        } else {
            mBarIndicatorView.setVisibility(View.GONE);
        }
    }

    /**
     * When enabled, sizes the spacer to the fit status bar height and passes whether the style is
     * 2 to setTranslate. When disabled, collapses the spacer only if it has a height, then
     * reapplies the title height.
     */
    private void setStatusBarEnable(boolean statusBarEnable) {
        mBarStatusBarEnable = statusBarEnable;
        ViewGroup.LayoutParams layoutParams = fakeStatusBar.getLayoutParams();
        if (mBarStatusBarEnable) {
            layoutParams.height = StatusBarUtil.getStatusBarHeightFit(getContext().getResources());
            fakeStatusBar.setLayoutParams(layoutParams);
            if (getContext() instanceof Activity) StatusBarUtil.setTranslate((Activity) getContext(), mBarStyle == 2);
        } else {
            if (layoutParams.height > 0) {
                layoutParams.height = 0;
                fakeStatusBar.setLayoutParams(layoutParams);
                setBarTitleHeight(mBarTitleHeight);
            }
        }
    }

    /**
     * Null is ignored. Each call appends another view without removing earlier ones, and shows the
     * container.
     */
    public void setRightLayout(View view) {
        if (view == null) {
            return;
        }
        mBarRightLayout.setVisibility(View.VISIBLE);
        mBarRightLayout.addView(view);
    }
}
