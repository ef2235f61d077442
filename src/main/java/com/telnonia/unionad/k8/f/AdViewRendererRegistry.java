/*
 * Picks the renderer for a native ad by style id. A singleton holds a map from style id to a
 * factory lambda, and each lambda makes a new renderer on every call. In flow mode, an ad with no
 * image URLs and no advanced view gets the no-banner template whatever its style. Otherwise the
 * style is looked up, and an unknown style falls back to AdViewTemplate1. Only style 4 reads the
 * ad data itself.
 */
package com.telnonia.unionad.k8.f;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.telnonia.unionad.k8.d.AdDataModel;
import com.telnonia.unionad.k8.f.h.AdViewTemplate1;
import com.telnonia.unionad.k8.f.h.AdViewTemplate10;
import com.telnonia.unionad.k8.f.h.AdViewTemplate11;
import com.telnonia.unionad.k8.f.h.AdViewTemplate12;
import com.telnonia.unionad.k8.f.h.AdViewTemplate13;
import com.telnonia.unionad.k8.f.h.AdViewTemplate14;
import com.telnonia.unionad.k8.f.h.AdViewTemplate15;
import com.telnonia.unionad.k8.f.h.AdViewTemplate16;
import com.telnonia.unionad.k8.f.h.AdViewTemplate17;
import com.telnonia.unionad.k8.f.h.AdViewTemplate18;
import com.telnonia.unionad.k8.f.h.AdViewTemplate19;
import com.telnonia.unionad.k8.f.h.AdViewTemplate2;
import com.telnonia.unionad.k8.f.h.AdViewTemplate20;
import com.telnonia.unionad.k8.f.h.AdViewTemplate21;
import com.telnonia.unionad.k8.f.h.AdViewTemplate22;
import com.telnonia.unionad.k8.f.h.AdViewTemplate23;
import com.telnonia.unionad.k8.f.h.AdViewTemplate24;
import com.telnonia.unionad.k8.f.h.AdViewTemplate25;
import com.telnonia.unionad.k8.f.h.AdViewTemplate26;
import com.telnonia.unionad.k8.f.h.AdViewTemplate27;
import com.telnonia.unionad.k8.f.h.AdViewTemplate28;
import com.telnonia.unionad.k8.f.h.AdViewTemplate29;
import com.telnonia.unionad.k8.f.h.AdViewTemplate3;
import com.telnonia.unionad.k8.f.h.AdViewTemplate4;
import com.telnonia.unionad.k8.f.h.AdViewTemplate5;
import com.telnonia.unionad.k8.f.h.AdViewTemplate6;
import com.telnonia.unionad.k8.f.h.AdViewTemplate7;
import com.telnonia.unionad.k8.f.h.AdViewTemplate8;
import com.telnonia.unionad.k8.f.h.AdViewTemplateLock2;
import com.telnonia.unionad.k8.f.h.AdViewTemplateNoBanner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 广告样式渲染器注册表，管理所有样式与渲染器类的映射关系
 */
public class AdViewRendererRegistry {
    // 单例实例
    private static final AdViewRendererRegistry INSTANCE = new AdViewRendererRegistry();

    /**
     * 样式渲染器Map，key为样式ID，value为创建该渲染器的工厂
     */
    private Map<Integer, RendererFactory> styleRegistry;

    /**
     * 渲染器工厂接口，用于创建渲染器实例
     */
    public interface RendererFactory {
        /**
         * 创建渲染器实例
         *
         * @param context        上下文
         * @param rootView       根视图
         * @param nativeDate 广告数据
         * @return 渲染器实例
         */
        IAdViewRenderer create(Context context, ViewGroup rootView, AdDataModel<?> nativeDate);
    }

    /**
     * 私有构造函数，初始化注册表
     */
    private AdViewRendererRegistry() {
        // The map is filled during eager singleton creation, before getInstance can return it.
        initStyleRegistry();
    }

    public static AdViewRendererRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * 初始化样式注册表
     */
    private void initStyleRegistry() {
        // The map is written only here; the lookup code only reads it.
        styleRegistry = new HashMap<>();

        // Style ids do not match template numbers; here style 1 builds AdViewTemplate2.
        styleRegistry.put(1, (context, rootView, ad) -> new AdViewTemplate2(context, rootView));

        styleRegistry.put(3, (context, rootView, ad) -> new AdViewTemplate3(context, rootView));

        // 样式4: 多图时使用AdViewTemplate4，否则使用AdViewTemplate3
        styleRegistry.put(4, (context, rootView, ad) -> {
            // Style 4 picks by image count: three URLs give AdViewTemplate4, while one URL, a null
            // list or a null ad gives AdViewTemplate3.
            if (ad != null && ad.getImageUrlList() != null && ad.getImageUrlList().size() > 1) {
                return new AdViewTemplate4(context, rootView);
            }
            return new AdViewTemplate3(context, rootView);
        });

        styleRegistry.put(10, (context, rootView, ad) -> new AdViewTemplate5(context, rootView));

        styleRegistry.put(13, (context, rootView, ad) -> new AdViewTemplate7(context, rootView));

        styleRegistry.put(11, (context, rootView, ad) -> new AdViewTemplate6(context, rootView));

        styleRegistry.put(14, (context, rootView, ad) -> new AdViewTemplate8(context, rootView));

        // Style 15 asks for the no-banner template even when the ad has images.
        styleRegistry.put(15, (context, rootView, ad) -> new AdViewTemplateNoBanner(context, rootView));

        // Styles 21 and 22 share AdViewTemplate10 and differ only in the int passed, 3 versus 2.
        styleRegistry.put(21, (context, rootView, ad) -> new AdViewTemplate10(context, rootView, 3));

        styleRegistry.put(22, (context, rootView, ad) -> new AdViewTemplate10(context, rootView, 2));

        // Styles 23 and 24 share AdViewTemplate11, passing 2 and 3 in the reverse order from 21
        // and 22.
        styleRegistry.put(23, (context, rootView, ad) -> new AdViewTemplate11(context, rootView, 2));

        styleRegistry.put(24, (context, rootView, ad) -> new AdViewTemplate11(context, rootView, 3));

        styleRegistry.put(34, (context, rootView, ad) -> new AdViewTemplate12(context, rootView));

        styleRegistry.put(35, (context, rootView, ad) -> new AdViewTemplate13(context, rootView));

        styleRegistry.put(36, (context, rootView, ad) -> new AdViewTemplate14(context, rootView));

        styleRegistry.put(37, (context, rootView, ad) -> new AdViewTemplate15(context, rootView));
        styleRegistry.put(38, (context, rootView, ad) -> new AdViewTemplate16(context, rootView));
        styleRegistry.put(39, (context, rootView, ad) -> new AdViewTemplate17(context, rootView));
        styleRegistry.put(40, (context, rootView, ad) -> new AdViewTemplate18(context, rootView));
        styleRegistry.put(41, (context, rootView, ad) -> new AdViewTemplate19(context, rootView));
        styleRegistry.put(42, (context, rootView, ad) -> new AdViewTemplate20(context, rootView));
        styleRegistry.put(43, (context, rootView, ad) -> new AdViewTemplate21(context, rootView));
        styleRegistry.put(44, (context, rootView, ad) -> new AdViewTemplate22(context, rootView));
        styleRegistry.put(45, (context, rootView, ad) -> new AdViewTemplate23(context, rootView));
        styleRegistry.put(46, (context, rootView, ad) -> new AdViewTemplate24(context, rootView));
        styleRegistry.put(47, (context, rootView, ad) -> new AdViewTemplate25(context, rootView));
        styleRegistry.put(48, (context, rootView, ad) -> new AdViewTemplate26(context, rootView));
        styleRegistry.put(49, (context, rootView, ad) -> new AdViewTemplate27(context, rootView));

        // Insertion order is irrelevant; each key is put once, so no entry overwrites another.
        styleRegistry.put(57, (context, rootView, ad) -> new AdViewTemplate29(context, rootView));
        styleRegistry.put(56, (context, rootView, ad) -> new AdViewTemplate28(context, rootView));
        styleRegistry.put(55, (context, rootView, ad) -> new AdViewTemplateLock2(context, rootView));
    }

    /**
     * 根据样式获取广告渲染器
     *
     * @param style          广告样式
     * @param context        上下文
     * @param rootView       渲染点
     * @param nativeDate 广告数据
     * @return 广告渲染器
     */
    public static IAdViewRenderer getNativeAdRender(int style, Context context, ViewGroup rootView, AdDataModel<?> nativeDate) {
        // Defaults isFlow to true, so this overload always applies the no-banner check.
        return getNativeAdRender(style, context, rootView, nativeDate, true);
    }

    /**
     * 根据样式获取广告渲染器（完整参数版本）
     *
     * @param style          广告样式
     * @param context        上下文
     * @param rootView       渲染点
     * @param nativeDate 广告数据
     * @param isFlow         无banner数据时是否使用无banner模板
     * @return 广告渲染器
     */
    public static IAdViewRenderer getNativeAdRender(int style, Context context, ViewGroup rootView, AdDataModel<?> nativeDate, boolean isFlow) {
        // 无banner数据时使用无banner模板
        if (isFlow && nativeDate != null && isBannerEmpty(nativeDate)) {
            // E.g. style 3 with an empty image list and no advanced view gives
            // AdViewTemplateNoBanner; with isFlow false it gives AdViewTemplate3.
            return new AdViewTemplateNoBanner(context, rootView);
        }

        // 从注册表查找对应样式的渲染器
        RendererFactory factory = AdViewRendererRegistry.getInstance().styleRegistry.get(style);
        // An unknown style, such as 2, makes a one-off factory whose renderer is AdViewTemplate1.
        if (factory == null) {
            // 样式不存在，使用默认渲染器
            factory = new RendererFactory() {
                @Override
                public IAdViewRenderer create(Context context, ViewGroup rootView, AdDataModel<?> nativeDate) {
                    return new AdViewTemplate1(context, rootView);
                }
            };
        }

        // nativeDate may be null here; only the style 4 factory reads it, and it checks for null.
        return factory.create(context, rootView, nativeDate);
    }

    /**
     * 判断广告数据的banner是否为空
     *
     * @param nativeDate 广告数据
     * @return banner是否为空
     */
    private static boolean isBannerEmpty(AdDataModel<?> nativeDate) {
        // Empty means no image URLs, null or empty list, and no advanced view; an advanced view
        // alone makes it non-empty.
        List<String> imageUrlList = nativeDate.getImageUrlList();

        View advancedView = nativeDate.getAdvancedView();
        return (imageUrlList == null || imageUrlList.isEmpty()) && advancedView == null;
    }
}
