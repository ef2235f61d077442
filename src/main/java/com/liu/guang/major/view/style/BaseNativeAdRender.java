/*
 * Binds a NativeAd's data onto an inflated ad layout whose child views subclasses locate through
 * the INativeAdRender getters. The constructor inflates getAdContainerLayout into mAdContainer
 * without attaching it and then builds the banner renderer. setExtraInfos, setShakeEnable and
 * setAdStyle take effect only if called before setNativeDate, which fills title, description, tag,
 * button, icon and banner, optionally adds a shake layer, and finally registers the banner
 * container and click views with the ad. A getter that returns null makes setNativeDate skip that
 * part of the layout.
 */
package com.liu.guang.major.view.style;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.liu.guang.R;
import com.liu.guang.adcore.ad.data.result.INativeExtra;
import com.liu.guang.adcore.ad.data.result.NativeAd;
import com.liu.guang.adcore.utils.common.ViewUtils;
import com.liu.guang.base.net.imageLoader.ImageOptionUtils;
import com.liu.guang.base.utils.log.LogUtils;
import com.liu.guang.major.view.banner_render.DefaultBannerRender;
import com.liu.guang.major.view.banner_render.IBannerRender;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class BaseNativeAdRender implements INativeAdRender {
    protected static final boolean SHOW_AD_MARQUEE_VIEW = false;
    /**
     * Fixed to true, so getClickViews includes the button view whenever one exists.
     */
    protected static final boolean SHOW_BUTTON = true;

    /**
     * Package-visible flags set through setEnableDownloadGuide and setDisplayMarquee.
     */
    boolean mEnableDownloadGuide;
    boolean needDisplayMarquee;

    protected boolean wrapHeight;
    private boolean enableShakeView;

    /**
     * Application context, so holding it does not keep the inflating activity alive.
     */
    private Context mContext;

    protected ViewGroup mAdContainer;

    protected IBannerRender mBannerRender;
    /**
     * Fallback texts from setExtraInfos, shown when the ad lacks a title or description.
     */
    private String appName;
    private String developerName;
    /**
     * Compared with IAdStyle.CUSTOM_AD_STYLE to decide whether to add the fallback shake layer.
     */
    private int adStyle;

    public BaseNativeAdRender(Context context, ViewGroup parentContainer) {
        // Inflation uses the caller's context so its theme applies, and attachToRoot is false so
        // parentContainer only supplies layout params; the container must exist before
        // initBannerRender because the subclass getters search inside it.
        this.mContext = context.getApplicationContext();
        mAdContainer = (ViewGroup) LayoutInflater.from(context).inflate(
                getAdContainerLayout(), parentContainer, false);
        initBannerRender();
    }

    /**
     * Uses the ImageView from getBannerIV; if there is none, no banner renderer is set and
     * setNativeDate skips banner drawing.
     */
    protected void initBannerRender() {
        ImageView bannerIv = getBannerIV();
        if (bannerIv != null) {
            setBannerRender(new DefaultBannerRender(bannerIv));
        }
    }

    public void setShakeEnable(boolean enableShakeView) {
        this.enableShakeView = enableShakeView;
    }

    public void setAdStyle(int adStyle) {
        this.adStyle = adStyle;
    }

    @Override
    public void setWrapHeight(boolean isNeedWrapHeight) {
        this.wrapHeight = isNeedWrapHeight;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewGroup> T getAdContainer() {
        return (T) mAdContainer;
    }

    @Override
    public Context getContext() {
        return this.mContext;
    }

    protected void setBannerRender(IBannerRender bannerRender) {
        this.mBannerRender = bannerRender;
    }

    @Override
    public void setEnableDownloadGuide(boolean enabled) {
        this.mEnableDownloadGuide = enabled;
    }

    /**
     * 设置自渲染中前面和名字的额外信息
     *
     * @param extraInfoMap
     */
    public void setExtraInfos(Map<String, String> extraInfoMap) {
        // A null or empty map keeps earlier values; otherwise both keys are read, and a missing
        // key leaves that field null.
        if (extraInfoMap != null && extraInfoMap.size() > 0) {
            this.appName = extraInfoMap.get("app_name");
            this.developerName = extraInfoMap.get("developer_name");
            LogUtils.logd("render_tag", "渲染前，设置额外素材信息，AppName：" + appName + "，companyName：" + developerName);
        }
    }

    public IBannerRender getBannerRender() {
        return mBannerRender;
    }

    @Override
    public void setNativeDate(NativeAd<?> nativeAdItem) {
        LogUtils.logi(null, "BaseNativeAdRender setNativeDate");
        // A null ad leaves the layout untouched and registers nothing.
        if (nativeAdItem == null) {
            return;
        }
        TextView uxipTV = getAdTitleTV();
        if (uxipTV != null) {
            uxipTV.setText(getTitle(nativeAdItem));
        }

        TextView adDiscountTV = getAdDiscountTV();
        if (adDiscountTV != null) {
            String adDiscountTag = nativeAdItem.getAdDiscountTag();
            if (TextUtils.isEmpty(adDiscountTag)) {
                adDiscountTV.setVisibility(View.GONE);
            } else {
                adDiscountTV.setVisibility(View.VISIBLE);
                adDiscountTV.setText(adDiscountTag);
            }
        }

        // Tag source priority: a drawable resource id when non-zero, else an image URL, else a
        // bitmap from INativeExtra; with none of these the tag view is hidden.
        if (nativeAdItem.getAdTag() != 0) {
            ImageView img = getAdTagIV();
            if (img != null) {
                img.setImageResource(nativeAdItem.getAdTag());
            }
            ViewUtils.show(img);
        } else if (!TextUtils.isEmpty(nativeAdItem.getAdTagUrl())) {
            ImageView img = getAdTagIV();
            if (img != null) {
                ImageLoader.getInstance().displayImage(nativeAdItem.getAdTagUrl(),
                        img, ImageOptionUtils.getDefaultOption());
            }
            ViewUtils.show(img);
        } else if (nativeAdItem instanceof INativeExtra) {
            Bitmap adTagBitmap = ((INativeExtra) nativeAdItem).getAdTagBitmap();
            if (adTagBitmap != null) {
                ImageView img = getAdTagIV();
                if (img != null) {
                    img.setImageBitmap(adTagBitmap);
                }
                ViewUtils.show(img);
            } else {
                ViewUtils.hide(getAdTagIV());
            }
        } else {
            ViewUtils.hide(getAdTagIV());
        }

        TextView btnTV = getBtnTV();
        if (btnTV != null) {
            btnTV.setText(nativeAdItem.getBtnText());
        }

        TextView descriptionTV = getDesTV();
        if (descriptionTV != null) {
            descriptionTV.setText(getDesc(nativeAdItem));
        }

        if (mBannerRender != null) {
            mBannerRender.render(nativeAdItem);
        }

        // The shake layer goes into the subclass's own container when it has one; for the custom
        // style without such a container, a fallback overlay is added after layout.
        if (enableShakeView) {
            ViewGroup shakeContainer = getShakeContainer();
            if (shakeContainer != null) {
                LayoutInflater.from(shakeContainer.getContext()).inflate(R.layout.lg_sdk_layout_shake_layer,
                        shakeContainer, true);
            } else if (adStyle == IAdStyle.CUSTOM_AD_STYLE) {
                // 外部自渲染中未预留摇一摇的位置，则保底放在ContainerView的上方
                addShakeViewWhenCustomRender();
            }
        }

        ImageView iconIV = getIconIV();
        if (iconIV != null) {
            // Without an icon URL the first image of the list stands in; if that is also missing
            // the icon is made INVISIBLE, which keeps its space in the layout.
            String iconUrl = nativeAdItem.getIconUrl();
            if (TextUtils.isEmpty(iconUrl)) {
                List<String> list = nativeAdItem.getImageUrlList();
                if (list != null && list.size() > 0) {
                    iconUrl = list.get(0);
                }
            }
            if (!TextUtils.isEmpty(iconUrl)) {
                iconIV.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(iconUrl, iconIV,
                        ImageOptionUtils.getDefaultOption());
            } else {
                iconIV.setVisibility(View.INVISIBLE);
            }
        }

        // The tags store the layout id and this renderer on the banner container so they can be
        // looked up from the view.
        ViewGroup bannerContainer = getBannerContainer();
        bannerContainer.setTag(R.id.tag_layout_id, getAdContainerLayout());
        bannerContainer.setTag(R.id.tag_native_render, this);
        List<View> clickViewList = getClickViews();

        ViewGroup adContainer = getAdContainer();
        // The renderer is attached before registering; the ad then gets the whole container and
        // afterwards the click view list, both paired with the banner container.
        nativeAdItem.setRender(this);
        nativeAdItem.registerView(bannerContainer, adContainer);
        nativeAdItem.registerView(bannerContainer, clickViewList);
    }

    /**
     * @param nativeAdItem data
     * @return 如果厂商数据为空，则从额外信息中取
     */
    private String getTitle(NativeAd<?> nativeAdItem) {
        String title = nativeAdItem.getTitle();
        return TextUtils.isEmpty(title) ? getExtraInfoText() : title;
    }

    /**
     * @param nativeAdItem data
     * @return 如果厂商数据为空，则从额外信息中取
     */
    private String getDesc(NativeAd<?> nativeAdItem) {
        String description = nativeAdItem.getDescription();
        return TextUtils.isEmpty(description) ? getExtraInfoText() : description;
    }

    private String getExtraInfoText() {
        // appName wins when non-empty; for example, an empty appName with developerName "X" yields
        // "X", and with neither set the result is null.
        if (!TextUtils.isEmpty(appName)) {
            return appName;
        }
        return developerName;
    }

    protected List<View> getClickViews() {
        // Order is button, banner container, icon, title, description, click view; nulls are
        // skipped, and a view appears twice when getClickView returns one already listed, as in
        // DemoNativeAdStyle.
        List<View> list = new ArrayList<>();
        if (SHOW_BUTTON) {
            checkAndSetView(list, getBtnTV());
        }
        checkAndSetView(list, getBannerContainer());
        checkAndSetView(list, getIconIV());
        checkAndSetView(list, getAdTitleTV());
        checkAndSetView(list, getDesTV());
        checkAndSetView(list, getClickView());
        return list;
    }

    protected void checkAndSetView(List<View> viewList, View view) {
        if (view != null) {
            viewList.add(view);
        }
    }

    @Override
    public void setDisplayMarquee(boolean displayMarquee) {
        this.needDisplayMarquee = displayMarquee;
    }

    private void addShakeViewWhenCustomRender() {
        LogUtils.logd(null, "外部自渲染没有预留摇一摇的位置，保底添加一个，防止不合规");
        ViewGroup bannerContainer = getBannerContainer();
        // Position and size are only known after layout, so the overlay is built in the first
        // global layout callback, which unregisters itself so that it runs once.
        bannerContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                bannerContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // 添加摇一摇
                ViewGroup parent = (ViewGroup) bannerContainer.getParent();
                View shakeLayer = LayoutInflater.from(bannerContainer.getContext()).
                        inflate(R.layout.lg_sdk_layout_shake_layer,
                                parent, false);
                // The overlay takes the banner container's measured size and its x and y within
                // the same parent, so it sits exactly on top of the container.
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                        bannerContainer.getMeasuredWidth(), bannerContainer.getMeasuredHeight());
                parent.addView(shakeLayer, params);
                // 设置位置
                shakeLayer.setX(bannerContainer.getX());
                shakeLayer.setY(bannerContainer.getY());
            }
        });

    }

    /**
     * Optional views default to null, which skips their binding; subclasses override these getters
     * to supply them.
     */
    protected TextView getAdDiscountTV() {
        return null;
    }

    @Override
    public ImageView getIconIV() {
        return null;
    }

    public ViewGroup getShakeContainer() {
        return null;
    }
}
