/*
 * Inflates a subclass layout into an ad container and fills its views from an AdDataModel.
 * Subclasses give the layout id and the view getters; where a text or image getter returns null,
 * that fill step is skipped. Call setExtraInfos before setNativeDate, because its app or developer
 * name is the fallback for an empty title or description. After filling the views, setNativeDate
 * registers the container and click views with the ad data. It then wires the close button to
 * detach the container and call the ad listener's onClosed.
 */
package com.telnonia.unionad.k8.f;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calvovik.hkuj.R;
import com.chad.library.t.TTInterface;
import com.telnonia.unionad.k8.d.AdDataModel;
import com.telnonia.unionad.k8.f.i.BannerViewRenderer;
import com.telnonia.unionad.k8.g.ViewHelper;
import com.blankj.utilcode.util.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class AbstractAdViewRenderer implements IAdViewRenderer {

    protected static final boolean SHOW_AD_MARQUEE_VIEW = false;
    protected static final boolean SHOW_BUTTON = true;
    protected ViewGroup mAdContainer;
    protected IBannerView mBannerRender;
    private Context mContext;
    private int adStyle;
    private boolean enableShakeView;
    boolean needDisplayMarquee;
    protected boolean wrapHeight;
    boolean mEnableDownloadGuide;

    /**
     * Runs getAdContainerLayout and getBannerContainer from the constructor, before subclass
     * fields are set, so those overrides must not depend on subclass instance state.
     */
    public AbstractAdViewRenderer(Context context, ViewGroup rootView) {
        // Only the application context is kept, so the renderer holds no reference to the caller's
        // context.
        this.mContext = context.getApplicationContext();

        LayoutInflater from = LayoutInflater.from(context);
        // Inflates with rootView only for layout params; attachToRoot is false, so the caller must
        // add the container itself.
        mAdContainer = (ViewGroup) from.inflate(getAdContainerLayout(), rootView, false);

        initBannerRender();
    }

    /**
     * No banner renderer is made when the subclass has no banner container; setBannerRender can
     * replace it later.
     */
    protected void initBannerRender() {
        ViewGroup bannerContainer = this.getBannerContainer();
        if (bannerContainer != null) {
            mBannerRender = new BannerViewRenderer(bannerContainer);
        }
    }

    public void setShakeEnable(boolean enable) {
        this.enableShakeView = enable;
    }

    public void setAdStyle(int adStyle) {
        this.adStyle = adStyle;
    }

    @Override
    public void setWrapHeight(boolean wrapHeight) {
        this.wrapHeight = wrapHeight;
    }

    @Override
    public <T extends ViewGroup> T getAdContainer() {
        return (T) mAdContainer;
    }

    @Override
    public Context getContext() {
        return mContext;
    }


    protected void setBannerRender(IBannerView bannerRender) {
        this.mBannerRender = bannerRender;
    }

    private String appName;         // app名字
    private String developerName;   // 厂商名字

    /**
     * A null or empty map leaves earlier values in place; a missing key sets that name to null.
     */
    public void setExtraInfos(Map<String, String> extraInfos) {
        if (extraInfos != null && extraInfos.size() > 0) {
            appName = extraInfos.get("app_name");
            developerName = extraInfos.get("developer_name");
            LogUtils.d("AdRenderer", "渲染前，设置额外素材信息，AppName：" + appName + "，companyName：" + developerName);
        }
    }

    public IBannerView getBannerRender() {
        return mBannerRender;
    }

    @Override
    public void setDisplayMarquee(boolean displayMarquee) {
        needDisplayMarquee = displayMarquee;
    }


    @Override
    public void setNativeDate(final AdDataModel<?> nativeDate) {
        LogUtils.d(null, "AbstractAdViewRenderer setNativeDate");
        // A null ad returns before any view is touched or registered.
        if (nativeDate == null) {
            return;
        }

        // 标题
        TextView adTitleTV = getAdTitleTV();
        if (adTitleTV != null) {
            adTitleTV.setText(getTitle(nativeDate));
        }

        // 优惠标签
        TextView adDiscountTV = getAdDiscountTV();
        if (adDiscountTV != null) {
            String desc = nativeDate.getAdDiscountTag();
            if (TextUtils.isEmpty(desc)) {
                adDiscountTV.setVisibility(View.GONE);
            } else {
                adDiscountTV.setVisibility(View.VISIBLE);
                adDiscountTV.setText(desc);
            }
        }

        // 广告标识
        if (nativeDate.getAdTag() != 0) {
            // Tag source precedence: a non-zero resource id, then a URL loaded by Glide, then a
            // bitmap. With none, the tag becomes INVISIBLE and keeps its space in the layout.
            ImageView adTagIV = getAdTagIV();
            if (adTagIV != null) {
                adTagIV.setImageResource(nativeDate.getAdTag());
                adTagIV.setVisibility(View.VISIBLE);
            }
        } else if (!TextUtils.isEmpty(nativeDate.getAdTagUrl())) {
            ImageView adTagIV = getAdTagIV();
            if (adTagIV != null) {
                Glide.with(getContext()).load(nativeDate.getAdTagUrl()).into(adTagIV);
                adTagIV.setVisibility(View.VISIBLE);
            }
        } else if (nativeDate.getAdTagBitmap() != null) {
            Bitmap bitmap = nativeDate.getAdTagBitmap();
            ImageView adTagIV = getAdTagIV();
            if (adTagIV != null) {
                adTagIV.setImageBitmap(bitmap);
                adTagIV.setVisibility(View.VISIBLE);
            }
        } else {
            ImageView adTagIV = getAdTagIV();
            if (adTagIV != null) {
                adTagIV.setVisibility(View.INVISIBLE);
            }
        }

        // 按钮
        TextView btnTV = getBtnTV();
        if (btnTV != null) {
            btnTV.setText(nativeDate.getBtnText());
        }

        // 描述
        TextView desTV = getDesTV();
        if (desTV != null) {
            desTV.setText(getDesc(nativeDate));
        }

        // The banner renderer draws the ad image or view into the banner container.
        if (mBannerRender != null) {
            mBannerRender.render(nativeDate);
        }

        // icon,含展示
        ImageView iconIV = getIconIV();
        if (iconIV != null) {
            // An empty icon URL falls back to the first image: with no icon and images [a, b], a
            // is loaded; with neither, the icon is made INVISIBLE.
            String url = nativeDate.getIconUrl();
            if (TextUtils.isEmpty(url)) {
                List<String> imageUrlList = nativeDate.getImageUrlList();
                if (imageUrlList != null && imageUrlList.size() > 0) {
                    url = imageUrlList.get(0);
                }
            }
            if (!TextUtils.isEmpty(url)) {
                iconIV.setVisibility(View.VISIBLE);
                Glide.with(getContext()).load(url).into(iconIV);
            } else {
                iconIV.setVisibility(View.INVISIBLE);
            }
        }

        ViewGroup bannerContainer = getBannerContainer();
        // Tags the banner container with the layout id and this renderer, so code holding only the
        // container can find both.
        bannerContainer.setTag(R.id.tag_container_id, getAdContainerLayout());
        bannerContainer.setTag(R.id.tag_custom_render, this);

        List<View> clickViewList = getClickViews();
        // Registers the whole container first, then the list of click views, with the ad data for
        // the same banner container.
        nativeDate.registerView(bannerContainer, (View) getAdContainer());
        nativeDate.registerView(bannerContainer, clickViewList);
        // Gives the ad data a reference back to this renderer.
        nativeDate.setRender(this);

        View closeBtn = getCloseBtn();
        if (nativeDate != null && closeBtn != null) {
            closeBtn.setVisibility(View.VISIBLE);
            // The close button is shown and wired only when the subclass returns one.
            closeBtn.setOnClickListener(v -> {
                // 父容器为广告SDK的包装容器时，连同该容器一起移除
                ViewGroup parent = (ViewGroup) mAdContainer.getParent();
                if (parent != null) {
                    try {
                        final String name = parent.getClass().getName();
                        // When the parent's class name matches one of these four ad SDK wrapper
                        // containers, the wrapper is detached too, so no empty wrapper is left in
                        // the layout.
                        if ("com.heytap.msp.mobad.api.params.NativeAdvanceContainer".equals(name) || "com.vivo.mobilead.unified.base.view.VivoNativeAdContainer".equals(name) || "com.meishu.sdk.core.view.TouchAdContainer".equals(name) || "com.qq.e.ads.nativ.widget.NativeAdContainer".equals(name)) {
                            ViewHelper.removeParent(parent);
                        }
                    } catch (Exception e) {

                    }
                }

                // Detach errors are swallowed, so onClosed is still called when removal fails.
                try {
                    ViewHelper.removeParent(mAdContainer);
                } catch (Exception e) {

                }
                TTInterface listener = nativeDate.getAdListener();
                if (listener != null) {
                    listener.onClosed();
                }
            });
        }
    }

    /**
     * An empty title falls back to the extra info text set by setExtraInfos.
     */
    private String getTitle(AdDataModel<?> nativeDate) {
        String title = nativeDate.getTitle();
        if (TextUtils.isEmpty(title)) {
            title = getExtraInfoText();
        }

        return title;
    }

    /**
     * An empty description falls back in the same way as the title.
     */
    private String getDesc(AdDataModel<?> nativeDate) {
        String desc = nativeDate.getDescription();
        if (TextUtils.isEmpty(desc)) {
            desc = getExtraInfoText();
        }

        return desc;
    }

    private String getExtraInfoText() {
        // Returns appName unless it is empty, else developerName, which may be null; e.g. appName
        // "" and developerName "X" give "X".
        return TextUtils.isEmpty(appName) ? developerName : appName;
    }

    /**
     * Order: button, banner container, icon, title, description, extra click view. Null views are
     * skipped, and the same view can appear twice if two getters return it.
     */
    protected List<View> getClickViews() {
        List<View> clickViewList = new ArrayList<>();
        checkAndSetView(clickViewList, getBtnTV());
        checkAndSetView(clickViewList, getBannerContainer());
        checkAndSetView(clickViewList, getIconIV());
        checkAndSetView(clickViewList, getAdTitleTV());
        checkAndSetView(clickViewList, getDesTV());
        checkAndSetView(clickViewList, getClickView());
        return clickViewList;
    }


    protected void checkAndSetView(List<View> viewList, View view) {
        if (view != null) {
            viewList.add(view);
        }
    }

    /**
     * The default has no shake container; subclasses override this to supply one.
     */
    public ViewGroup getShakeContainer() {
        return null;
    }

    /**
     * The default null makes setNativeDate skip the discount tag.
     */
    protected TextView getAdDiscountTV() {
        return null;
    }

    /**
     * The default null makes setNativeDate skip the icon.
     */
    @Override
    public ImageView getIconIV() {
        return null;
    }

    private void addShakeViewWhenCustomRender() {
    }
}
