/*
 * Mutable holder of ad request settings. Only the ad position id is needed by the constructor; the
 * container, load type, aggregated-SDK position id, ad type and custom renderer factory are set
 * afterwards. BaseMediationLoad keeps one as ttParams and exposes it through getTtParams.
 */
package com.chad.library.t;

import android.view.ViewGroup;

import com.telnonia.unionad.k8.f.IAdViewRendererFactory;

/**
 * 广告参数
 */
public class TTParms {
    /**
     * 广告id
     */
    private String adPosId;
    /**
     * 广告显示的布局容器
     */
    private ViewGroup container;
    /**
     * 加载广告类型
     */
    private int loadType;
    /**
     * 三方聚合广告SDK的id
     */
    private String gromorePosId;

    /**
     * 广告类型
     */
    private int type;

    /**
     * Optional factory for custom-styled ad views; it stays null until setCusStyleRenderFactory is
     * called.
     */
    private IAdViewRendererFactory cusStyleRenderFactory;


    /**
     * loadType and type start at 0, a value that matches none of the TTType constants, so a type
     * that is never set matches no known ad format.
     */
    public TTParms(String adPosId) {
        this.adPosId = adPosId;
    }

    public String getAdPosId() {
        return adPosId;
    }

    public void setAdPosId(String adPosId) {
        this.adPosId = adPosId;
    }

    public ViewGroup getContainer() {
        return container;
    }

    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    public int getLoadType() {
        return loadType;
    }

    public void setLoadType(int loadType) {
        this.loadType = loadType;
    }

    public String getGromorePosId() {
        return gromorePosId;
    }

    public void setGromorePosId(String gromorePosId) {
        this.gromorePosId = gromorePosId;
    }


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public IAdViewRendererFactory getCusStyleRenderFactory() {
        return cusStyleRenderFactory;
    }

    public void setCusStyleRenderFactory(IAdViewRendererFactory cusStyleRenderFactory) {
        this.cusStyleRenderFactory = cusStyleRenderFactory;
    }
}
