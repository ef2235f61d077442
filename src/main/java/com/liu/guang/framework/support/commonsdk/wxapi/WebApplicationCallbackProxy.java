package com.liu.guang.framework.support.commonsdk.wxapi;

import com.liu.guang.base.beans.UserInfo;
import com.liu.guang.base.beans.wx.IWxCallback;
import com.liu.guang.base.beans.wx.WxLoginResult;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * Forwards to a delegate that can be set or replaced at any time; while it is null, events are
 * dropped. loginCallback is always ignored.
 */
public class WebApplicationCallbackProxy implements IWxCallback {

    private IWxCallback mIWxCallback;

    public void setIWxCallback(IWxCallback wxCallback){
        mIWxCallback = wxCallback;
    }

    @Override
    public void onWxLoginAuthorizeResult(WxLoginResult wxLoginResult) {
        if(mIWxCallback != null){
            mIWxCallback.onWxLoginAuthorizeResult(wxLoginResult);
        }
    }

    @Override
    public void loginCallback(UserInfo userInfo) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        if(mIWxCallback != null){
            mIWxCallback.onResp(baseResp);
        }
    }
}
