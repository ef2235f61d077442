package com.liu.guang.base.services;

import android.content.Context;

import com.liu.guang.base.beans.wx.IWXPayCallBack;
import com.liu.guang.base.beans.wx.IWxCallback;
import com.liu.guang.base.beans.wx.WxLoginResult;
import com.liu.guang.base.services.base.IModuleProvider;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * Login results come back through notifyResult or notifyOnResp, each carrying a requestCode like
 * the one passed to callWxLoginAuthorize. Logins started from a web page use the separate callback
 * set by setWebWxLoginCallback.
 */
public interface IWeChatProvider extends IModuleProvider {

    /**
     * 微信授权登陆
     *
     * @param context      上下文
     * @param requestCode  回调请求码
     * @param wxCallback   回调
     */
    void callWxLoginAuthorize(Context context, int requestCode, IWxCallback wxCallback);

    /**
     * 创建订单
     *
     * @param context 上下文
     * @param json 微信支付时生成的JSON
     * @param callBack 支付回调
     */
    void pay(Context context, String json, IWXPayCallBack callBack);

    /**
     * 通知登录结果
     *
     * @param requestCode 请求码
     * @param data        数据
     */
    void notifyResult(int requestCode, WxLoginResult data);

    /**
     * 通知微信返回结果
     *
     * @param requestCode 请求码
     * @param baseResp base 返回结果
     */
    void notifyOnResp(int requestCode, BaseResp baseResp);

    /**
     * 设置网页微信登录回调
     *
     * @param webWxLoginCallback 回调
     */
    void setWebWxLoginCallback(IWxCallback webWxLoginCallback);
}
