/*
 * Wraps a platform native ad object of type T together with a listener, and exposes its title,
 * images, button text and other fields for self-rendering, plus a JSON snapshot. Click
 * registration goes through two registerView overloads. The single-view overload calls doRegister,
 * then after 200 ms on the main thread falls back to the list overload and logs a migration hint.
 * The list overload cancels that pending fallback and lets its doRegister run once per instance.
 * Subclasses supply the fields and the doRegister and unRegisterView behaviour.
 */
package com.telnonia.unionad.k8.d;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.calvovik.hkuj.R;
import com.chad.library.t.TTInterface;
import com.telnonia.unionad.k8.f.IAdViewRenderer;
import com.blankj.utilcode.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 原生广告数据模型
 */
public abstract class AdDataModel<T> {
    protected static final String DEFAULT_BTN_TEXT = "查看详情";

    protected T mNativeAdObj;

    protected TTInterface mAdListener;

    /**
     * Bound to the main looper, so the delayed fallback in registerView runs on the UI thread.
     */
    protected Handler handler;

    protected IAdViewRenderer render;

    protected List<String> mImageUrlList;

    /**
     * Set on the first list registration, so repeated calls to the list overload do not bind the
     * click views twice.
     */
    private boolean hasCallRegisterNew;

    public AdDataModel(T nativeAdObj, TTInterface adListener) {
        mNativeAdObj = nativeAdObj;
        setAdListener(adListener);
        handler = new Handler(Looper.getMainLooper());
        hasCallRegisterNew = false;
    }

    public void setRender(IAdViewRenderer render) {
        this.render = render;
    }

    /**
     * 注册点击view
     */
    public void registerView(ViewGroup container, View clickView) {
        //1. 调用子类的注册方法
        doRegister(container, clickView);
        //2. 延迟异常提示
        handler.postDelayed(() -> {
            List<View> clickViews = new ArrayList<>();
            clickViews.add(clickView);
            registerView(container, clickViews);
            LogUtils.d(null,
                    "sdk 已不推荐自己通过AdWorker.getNativeData() 的方法获取源数据，自己渲染布局，请尽快修改为 ：" +
                            " adWorkerParams.setCusStyleRenderFactory的方式，" +
                            "不然广告相关的埋点和行为可能会异常");
        }, 200);
    }

    public void registerView(ViewGroup container, List<View> clickViews) {
        //延时提示 要移除
        handler.removeCallbacksAndMessages(null);

        if (!hasCallRegisterNew) {
            hasCallRegisterNew = true;
            doRegister(container, clickViews);
        } else {
            LogUtils.d(null, "registerView(@NonNull ViewGroup container, @NonNull List<View> clickViews) 重复调用");
        }
    }

    protected void doRegister(ViewGroup container, View clickView) {
    }

    protected void doRegister(ViewGroup container, List<View> clickViews) {
    }

    public abstract void unRegisterView();

    public TTInterface getAdListener() {
        return mAdListener;
    }

    public void setAdListener(TTInterface adListener) {
        this.mAdListener = adListener;
    }

    public abstract String getTitle();

    public abstract String getDescription();

    public abstract String getIconUrl();

    public abstract List<String> getImageUrlList();

    public abstract String getBtnText();

    public abstract boolean isIsApp();

    public abstract int getAdTag();

    public abstract Bitmap getAdTagBitmap();

    @SuppressWarnings("unused")
    public String getAdTagUrl() {
        return null;
    }

    protected ViewGroup getAdTagVG(ViewGroup container) {
        return null;
    }

    public abstract String getSource();

    public abstract String getSourceType();

    /**
     * Resource ID used as a view tag key for custom rendering, and subclasses may return a
     * different key.
     */
    protected int getRenderTagKey() {
        return R.id.tag_custom_render;
    }

    public abstract View getAdvancedView();

    @SuppressWarnings("unused")
    public String getAdDiscountTag() {
        return null;
    }

    @SuppressWarnings("unused")
    public String getPackageName() {
        return null;
    }

    @SuppressWarnings("unused")
    public String getDownloadUrl() {
        return null;
    }

    /**
     * A JSONException is swallowed, which leaves an object holding whatever keys were put before
     * it. A null image list removes the imageUrlList key, because JSONObject.put with a null value
     * removes the mapping.
     */
    public JSONObject toJSONData() {
        JSONObject data = new JSONObject();
        try {
            data.put("title", getTitle());
            data.put("description", getDescription());
            data.put("iconUrl", getIconUrl());
            List<String> imageUrlList = getImageUrlList();
            data.put("imageUrlList", imageUrlList != null ? new JSONArray(imageUrlList) : null);
            data.put("btnText", getBtnText());
        } catch (JSONException ignored) {
        }
        return data;
    }
}
