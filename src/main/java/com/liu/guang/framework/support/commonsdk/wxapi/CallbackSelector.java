package com.liu.guang.framework.support.commonsdk.wxapi;

import com.liu.guang.base.beans.UserInfo;
import com.liu.guang.base.beans.wx.IWxCallback;
import com.liu.guang.base.beans.wx.WxLoginResult;
import com.liu.guang.base.net.LGServerError;
import com.liu.guang.base.services.IUserProvider;
import com.liu.guang.base.services.ModuleProvider;
import com.liu.guang.base.utils.log.LogUtils;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.util.List;

/**
 * Routes WeChat callbacks to one of two fan-out groups: the SDK listeners, or the web listeners
 * plus an optional application-level listener.
 */
public class CallbackSelector {

    private final WebCallback mWebCallback;
    private final IWxCallback mSdkCallback;


    /**
     * The lists are stored as given, not copied, so delivering an authorize result also empties
     * the caller's lists.
     */
    public CallbackSelector(List<IWxCallback> webCallback, List<IWxCallback> sdkCallbacks, IWxCallback webApplicationCallback) {
        mSdkCallback = new SDKCallback(sdkCallbacks);
        mWebCallback = new WebCallback(webApplicationCallback,webCallback);
    }

    /**
     * 1 selects the SDK group and 2 the web group; any other value falls back to the SDK group.
     */
    public IWxCallback getCallbackByFrom(int from) {
        if (from == 1) { //sdk登录
            return mSdkCallback;
        }else if(from == 2){
            return mWebCallback;
        }else {
            return mSdkCallback;
        }
    }


    /**
     * Web-side fan-out. The application callback is always notified before the listeners in the
     * list.
     */
    private static final class WebCallback implements IWxCallback  {


        private final List<IWxCallback> mWebCallback;
        private IWxCallback mWebApplicationCallback;

        public WebCallback(IWxCallback webApplicationCallback, List<IWxCallback> webCallback){
            mWebCallback = webCallback;
            mWebApplicationCallback = webApplicationCallback;
        }

        @Override
        public void loginCallback(UserInfo userInfo) {

        }

        /**
         * A successful result that was not bound before is first bound to the account, and only
         * the bind outcome is forwarded.
         */
        @Override
        public void onWxLoginAuthorizeResult(WxLoginResult wxLoginResult) {
            if (wxLoginResult != null && wxLoginResult.isSuccess()) {
                if (wxLoginResult.isHasBindBefore()) {
                    callResult(wxLoginResult);
                } else {
                    // The parameter is reassigned in the else branch, so it is not effectively
                    // final and the lambda needs this copy.
                    WxLoginResult result = wxLoginResult;
                    ModuleProvider.getProvider(IUserProvider.class).bindWeChatInfoToAccount(wxLoginResult, info -> {
                        LogUtils.logi(null, "bindWeChatInfoToAccount " + info);
                        callResult(result);
                    }, error -> {
                        // A bind failure replaces the original result: the server error code if
                        // there is one, otherwise -1, plus the error message.
                        WxLoginResult wxLoginResult2 = new WxLoginResult();
                        if (error instanceof LGServerError) {
                            wxLoginResult2.setResultCode(((LGServerError) error).getErrorCode());
                        }else {
                            wxLoginResult2.setResultCode(-1);
                        }
                        wxLoginResult2.setErrMsg(error.getMessage());
                        callResult(wxLoginResult2);
                    });
                }
            } else {
                // A null result becomes a failure with code -1 and "unknown", so listeners never
                // receive null.
                if (wxLoginResult == null) {
                    wxLoginResult = new WxLoginResult();
                    wxLoginResult.setResultCode(-1);
                    wxLoginResult.setErrMsg("unknown");
                }
                callResult(wxLoginResult);
            }
        }

        /**
         * One-shot delivery: the list is cleared after notifying, while onResp leaves it intact.
         * Null entries are skipped.
         */
        private void callResult(WxLoginResult wxLoginResult) {
            if(mWebApplicationCallback != null){
                mWebApplicationCallback.onWxLoginAuthorizeResult(wxLoginResult);
            }
            for (IWxCallback callback : mWebCallback) {
                if(callback != null)
                    callback.onWxLoginAuthorizeResult(wxLoginResult);
            }
            mWebCallback.clear();
        }

        @Override
        public void onResp(BaseResp baseResp) {
            if(mWebApplicationCallback != null){
                mWebApplicationCallback.onResp(baseResp);
            }
            for (IWxCallback callback : mWebCallback) {
                if(callback != null)
                    callback.onResp(baseResp);
            }
        }

    }


    /**
     * SDK-side fan-out with the same authorize flow as the web group, but without an
     * application-level callback.
     */
    private static final class SDKCallback implements IWxCallback {

        private final List<IWxCallback> mLoginCallbackList;

        public SDKCallback(List<IWxCallback> loginCallbackList){
            this.mLoginCallbackList = loginCallbackList;
        }

        @Override
        public void loginCallback(UserInfo userInfo) {

        }

        /**
         * 微信信息授权后结果回调
         *
         * @param wxLoginResult 授权结果对象
         */

        @Override
        public void onWxLoginAuthorizeResult(WxLoginResult wxLoginResult) {
            if (wxLoginResult != null && wxLoginResult.isSuccess()) {
                if (wxLoginResult.isHasBindBefore()) {
                    callResult(wxLoginResult);
                } else {
                    WxLoginResult result = wxLoginResult;
                    ModuleProvider.getProvider(IUserProvider.class).bindWeChatInfoToAccount(wxLoginResult, info -> {
                        LogUtils.logi(null, "bindWeChatInfoToAccount " + info);
                        callResult(result);
                    }, error -> {
                        WxLoginResult wxLoginResult2 = new WxLoginResult();
                        if (error instanceof LGServerError) {
                            wxLoginResult2.setResultCode(((LGServerError) error).getErrorCode());
                        }else {
                            wxLoginResult2.setResultCode(-1);
                        }
                        wxLoginResult2.setErrMsg(error.getMessage());
                        callResult(wxLoginResult2);
                    });
                }
            } else {
                if (wxLoginResult == null) {
                    wxLoginResult = new WxLoginResult();
                    wxLoginResult.setResultCode(-1);
                    wxLoginResult.setErrMsg("unknown");
                }
                callResult(wxLoginResult);
            }
        }

        /**
         * 微信登录请求后的回调
         *
         * @param baseResp 微信请求返回结果
         */
        @Override
        public void onResp(BaseResp baseResp) {
            for (IWxCallback callback : mLoginCallbackList) {
                if (callback != null) {
                    callback.onResp(baseResp);
                }
            }
        }

        /**
         * Clearing means each registration receives at most one authorize result.
         */
        private void callResult(WxLoginResult wxLoginResult) {
            for (IWxCallback callback : mLoginCallbackList) {
                if (callback != null) {
                    callback.onWxLoginAuthorizeResult(wxLoginResult);
                }
            }
            mLoginCallbackList.clear();
        }
    }

}
