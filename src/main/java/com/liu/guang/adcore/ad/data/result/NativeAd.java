/*
 * Base wrapper around one platform native ad object of type T: subclasses supply the content
 * getters and doRegister hooks, and this class forwards show, click, close and show-failure events
 * to the listener on the UI thread. Registration runs through a main-looper Handler. The
 * single-view registerView calls its hook, then 200 ms later re-enters through the list-based
 * registerView and logs a deprecation warning. The list-based path clears that pending post and
 * registers at most once per instance.
 */
package com.liu.guang.adcore.ad.data.result;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.liu.guang.R;
import com.liu.guang.adcore.core.IAdListener;
import com.liu.guang.adcore.core.IAdListener2;
import com.liu.guang.adcore.core.bean.ErrorInfo;
import com.liu.guang.base.utils.log.LogUtils;
import com.liu.guang.base.utils.thread.ThreadUtils;
import com.liu.guang.major.view.style.INativeAdRender;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class NativeAd<T> {
    protected T mNativeAdObj;
    /**
     * Set on the first list-based registration and never reset, so later list registrations on the
     * same instance only log a warning.
     */
    private boolean hasCallRegisterNew;
    protected Handler handler;
    protected INativeAdRender render;
    protected IAdListener mAdListener;
    protected List<String> mImageUrlList;
    /**
     * Fallback button label available to subclasses.
     */
    protected static final String DEFAULT_BTN_TEXT = "查看详情";
    public NativeAd(T nativeAdObj, IAdListener adListener) {
        this.mNativeAdObj = nativeAdObj;
        setAdListener(adListener);
        // Bound to the main looper, so the delayed registration in registerView runs on the UI
        // thread whatever thread built this ad.
        handler = new Handler(Looper.getMainLooper());
        hasCallRegisterNew = false;
    }

    public void setRender(INativeAdRender render) {
        this.render = render;
    }

    public void notifyAdShow() {
        ThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the runnable runs, not when it is posted, so a
                // listener replaced through setAdListener in between receives the event.
                if (mAdListener != null) {
                    mAdListener.onAdShowed();
                }
            }
        }, false);
    }

     public void notifyAdClick() {
        ThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                if (mAdListener != null) {
                    mAdListener.onAdClicked();
                }
            }
        }, false);
    }

    public void notifyAdClose() {
        ThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                if (mAdListener != null) {
                    mAdListener.onAdClosed();
                }
            }
        }, false);
    }

    public void notifyAdShowFailed(final ErrorInfo errorInfo) {
        ThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                if (mAdListener != null) {
                    // IAdListener2 receives the ErrorInfo; a plain IAdListener only learns that
                    // showing failed.
                    if(mAdListener instanceof IAdListener2){
                        ((IAdListener2) mAdListener).onAdShowFailed(errorInfo);
                    }else{
                        mAdListener.onAdShowFailed();
                    }
                }
            }
        }, false);
    }


    public void registerView(ViewGroup container, View clickView) {
        doRegister(container, clickView);
        // After 200 ms the click view is wrapped in a one-element list and passed to the
        // list-based registerView; calling that overload directly before then cancels this post,
        // because it clears the handler's queue.
        handler.postDelayed(() -> {
            List<View> list = new ArrayList<>();
            list.add(clickView);
            registerView(container, list);
            LogUtils.logw(null, "sdk 已不推荐自己通过AdWorker.getNativeData() 的方法获取源数据，自己渲染布局，请尽快修改为 ： adWorkerParams.setCusStyleRenderFactory的方式，不然广告相关的埋点和行为可能会异常");
        }, 200);
    }

    public void registerView(final ViewGroup container, final List<View> clickViews) {
        // Drops every pending message on this handler, including the delayed call from the
        // single-view overload, so that path cannot run the list hook a second time.
        handler.removeCallbacksAndMessages(null);
        if (!hasCallRegisterNew) {
            hasCallRegisterNew = true;
            doRegister(container, clickViews);
        } else {
            LogUtils.logw(null, "registerView(@NonNull ViewGroup container, @NonNull List<View> clickViews) 重复调用");
        }
    }

    protected void doRegister(ViewGroup container, View clickView) {
        // 需要被子类实现
    }

    protected void doRegister(final ViewGroup container, final List<View> clickViews) {
        // 需要被子类实现
    }

    /**
     * 解除自渲染广告与视图的关联关系
     */
    public abstract void unRegisterView();

    /**
     * 获取标题
     */
    public abstract String getTitle();

    /**
     * @return 广告描述
     */
    public abstract String getDescription();

    /**
     * 广告配图
     */
    public abstract List<String> getImageUrlList();

    /**
     * 获取当前原生广告 tag 所在的容器视图
     */
    protected ViewGroup getAdTagVG(final ViewGroup wrap) {
        // By default there is no tag container; subclasses override this when their layout
        // provides one.
        return null;
    }

    /**
     * 广告按钮文字
     */
    public abstract String getBtnText();

    /**
     * 广告图(小图)
     */
    public abstract String getIconUrl();

    /**
     * @return 广告来源的appName
     */
    public abstract String getSource();

    /**
     * @return 广告来源的type
     */
    public abstract String getSourceType();

    /**
     * @return 是否是app下载类广告
     */
    public abstract boolean isIsApp();

   /**
     * @return 返回当前广告自身带的logo图标的资源id
     */
    public abstract int getAdTag();


    /**
     * @return 返回当前广告自身带的logo图标的url地址，外层可以自己去获取并显示
     */
    public String getAdTagUrl() {
        // This getter and the other null-returning getters below are defaults for platforms
        // without that data, so callers must accept null.
        return null;
    }

    /**
     * 返回广告的右上角折扣文案，外层可以自己使用
     */
    public String getAdDiscountTag() {
        return null;
    }

    /**
     * 获取apk的包名
     */
    public String getPackageName() {
        return null;
    }

    /**
     * 获取下载的地址
     */
    public String getDownloadUrl() {
        return null;
    }

    public abstract View getAdvancedView();

    public IAdListener getAdListener() {
        return mAdListener;
    }

    public void setAdListener(IAdListener mAdListener) {
        this.mAdListener = mAdListener;
    }

    /**
     * 将当前广告的基本特性构造成JSONObject
     */
    public JSONObject toJSONData() {
        JSONObject jsonObject = new JSONObject();
        // A JSONException stops the filling but is swallowed, so the returned object may hold only
        // the keys put before the failure.
        try {
            jsonObject.put("title", getTitle());
            jsonObject.put("description", getDescription());
            jsonObject.put("iconUrl", getIconUrl());
            List<String> imageUrlList = getImageUrlList();
            // org.json drops a key whose value is null, so a missing image list, or any getter
            // that returns null, leaves that key out.
            jsonObject.put("imageUrlList", imageUrlList != null ? new JSONArray(imageUrlList) : null);
            jsonObject.put("btnText", getBtnText());
        } catch (JSONException e) {
        }
        return jsonObject;
    }

    protected  int getRenderTagKey(){
      // Resource id used as a view tag key; subclasses may override it to use a different key.
      return R.id.tag_native_render;
    }

}
