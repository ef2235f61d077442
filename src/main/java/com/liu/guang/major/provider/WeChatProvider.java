/*
 * Connects the app to the WeChat SDK for login authorization and payment, and routes the SDK's
 * answers back to the caller that asked. callWxLoginAuthorize stores the caller's callback in the
 * login or web list chosen by from, then either answers at once from an existing binding or sends
 * a SendAuth request. notifyResult and notifyOnResp later pick a callback for a given from through
 * mSelector, which shares those lists. pay keeps one pending IWXPayCallBack, which notifyOnResp
 * completes and clears when the payment response arrives.
 */
package com.liu.guang.major.provider;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.liu.guang.adcore.core.LGSdk;
import com.liu.guang.base.beans.UserInfo;
import com.liu.guang.base.beans.wx.IWXPayCallBack;
import com.liu.guang.base.beans.wx.IWxCallback;
import com.liu.guang.base.beans.wx.WxLoginResult;
import com.liu.guang.base.services.IUserProvider;
import com.liu.guang.base.services.IWeChatProvider;
import com.liu.guang.base.services.ModuleProvider;
import com.liu.guang.base.services.base.BaseModuleProvider;
import cn.obsadex.internal.utils.AppUtils;
import com.liu.guang.base.utils.log.LogUtils;
import com.liu.guang.framework.support.commonsdk.wxapi.CallbackSelector;
import com.liu.guang.framework.support.commonsdk.wxapi.WebApplicationCallbackProxy;
import com.liu.guang.major.activity.WXEntryActivity;
import com.liu.guang.major.bean.AppWXPayBean;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

public class WeChatProvider extends BaseModuleProvider implements IWeChatProvider {

    /**
     * Only one payment can be pending at a time: pay overwrites this field, and it is cleared
     * after a result or a failed send, so a later payment response with no pending callback goes
     * to the selector branch.
     */
    private IWXPayCallBack mIWXPayCallback;

    private final List<IWxCallback> mWebCallback = new ArrayList<>();
    private final List<IWxCallback> mLoginCallbackList = new ArrayList<>();

    private WebApplicationCallbackProxy mWebApplicationCallbackProxy = new WebApplicationCallbackProxy();
    /**
     * The selector receives these same list and proxy instances, so it sees callbacks added later
     * in callWxLoginAuthorize and the one set through setWebWxLoginCallback.
     */
    private final CallbackSelector mSelector = new CallbackSelector(mWebCallback, mLoginCallbackList,
            mWebApplicationCallbackProxy);

    @Override
    public void callWxLoginAuthorize(Context context, int from, IWxCallback callback) {
        // A from of 1 is the login path; any other value, e.g. 3, goes to the web list.
        if (from == 1) {
            mLoginCallbackList.add(callback);
        } else {
            mWebCallback.add(callback);
        }
        //如果已经绑定过，就不需要唤起微信授权了，直接返回信息
        IUserProvider userProvider = ModuleProvider.getProvider(IUserProvider.class);
        // Needs IUserProvider registered; a bound account with null user info still goes on to
        // request authorization.
        if (userProvider.hasBindWxInfo()) {
            UserInfo userInfo = userProvider.getUserInfo();
            if (userInfo != null) {
                notifySuccess(from, userInfo);
                return;
            }
        }
        // When the WeChat package is not installed, the caller gets result code -1 instead of an
        // authorization request.
        if (!AppUtils.isAppInstall(context, "com.tencent.mm")) {
            WxLoginResult wxLoginResult = new WxLoginResult();
            wxLoginResult.setResultCode(-1);
            wxLoginResult.setErrMsg("授权失败，没有安装微信");
            LogUtils.logw(null, wxLoginResult.getErrMsg());
            notifyResult(from, wxLoginResult);
        } else {
            // Login uses the app id from the LGSdk params, whereas pay uses the app id carried in
            // the payment data.
            IWXAPI wxAPi = WXAPIFactory
                    .createWXAPI(context, LGSdk.getParams().getWxAppId(), true);
            // send oauth request
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "null";
            wxAPi.sendReq(req);
            //记录是什么环境需要的微信授权
            WXEntryActivity.tempFrom = from;
        }
    }

    private void notifySuccess(int from, UserInfo userInfo) {
        WxLoginResult wxLoginResult = new WxLoginResult();
        //成功
        wxLoginResult.setResultCode(0);
        //基础信息
        WxLoginResult.UserInfo wxUserinfo = new WxLoginResult.UserInfo();
        wxUserinfo.setSex(userInfo.getSex());
        wxUserinfo.setIconUrl(userInfo.getHeadImgUrl());
        wxUserinfo.setNickName(userInfo.getWeixinName());
        //设置基础信息
        wxLoginResult.setUserInfo(wxUserinfo);
        wxLoginResult.setAccessToken(userInfo.getAccessToken());

        wxLoginResult.setUnionId(userInfo.getWeixinUnionId());
        wxLoginResult.setOpenId(userInfo.getWeixinOpenId());

        // Flags that the data came from the stored account rather than from a new WeChat
        // authorization.
        wxLoginResult.setHasBindBefore(true);
        //回调环境需要的微信授权
        LogUtils.logw(null, "已绑定过微信，直接返回相关信息");
        notifyResult(from, wxLoginResult);
    }

    @Override
    public void setWebWxLoginCallback(IWxCallback callback) {
        mWebApplicationCallbackProxy.setIWxCallback(callback);
    }

    /**
     * 提供给微信回调结果
     */
    @Override
    public void notifyResult(int tempFrom, WxLoginResult result) {
        // A null result is replaced with a -1 failure, so the chosen callback always receives a
        // non-null object.
        if (result == null) {
            result = new WxLoginResult();
            result.setResultCode(-1);
            result.setErrMsg("未知错误");
        }
        IWxCallback wxCallback = mSelector.getCallbackByFrom(tempFrom);
        //微信回调
        wxCallback.onWxLoginAuthorizeResult(result);
    }

    @Override
    public void notifyOnResp(int tempFrom, BaseResp resp) {
        // 5 为微信支付的响应类型
        if (resp.getType() == 5 && mIWXPayCallback != null) {
            String tip;
            int code;
            // Maps SDK error codes to the callback's codes: 0 succeeds, -1 gives 2, -2 gives 1,
            // and any other code gives 3 with the SDK's errStr when that is non-empty.
            switch (resp.errCode) {
                case 0: {
                    code = 0;
                    tip = null;
                    break;
                }
                case -1: {
                    code = 2;
                    tip = "签名或是注册错误";
                    break;
                }
                case -2: {
                    code = 1;
                    tip = "取消支付";
                    break;
                }
                default: {
                    code = 3;
                    tip = "未知错误";
                    if (resp.errStr != null && !"".equals(resp.errStr)) {
                        tip = resp.errStr;
                    }
                    break;
                }
            }
            //微信支付回调
            if (code == 0)
                mIWXPayCallback.paySuccess();
            else {
                mIWXPayCallback.payFail(code, tip);
            }
            // Cleared so the callback fires only once per payment.
            mIWXPayCallback = null;
        } else {
            IWxCallback wxCallback = mSelector.getCallbackByFrom(tempFrom);
            //微信回调
            wxCallback.onResp(resp);
        }
    }

    @Override
    public void pay(Context ctx, String reqData, IWXPayCallBack callBack) {
        // Parsed with fastjson before the install check; the bean supplies every PayReq field
        // below.
        AppWXPayBean wXPayBean = JSON.parseObject(reqData, AppWXPayBean.class);

        if (!AppUtils.isAppInstall(ctx, "com.tencent.mm")) {
            callBack.payFail(2, "支付失败，没有安装微信");
        } else {
            IWXAPI iwxapi = WXAPIFactory
                    .createWXAPI(ctx, wXPayBean.appid, false);
            // The installed WeChat must report an API level at or above this fixed threshold; a
            // lower level fails with code 2 and nothing is sent.
            if (iwxapi.getWXAppSupportAPI() < 0x22000001) {
                callBack.payFail(2, "当前微信版本不支持支付");
            } else {
                // Stored before sending so notifyOnResp can find it when the payment response
                // arrives.
                mIWXPayCallback = callBack;
                PayReq payReq = new PayReq();
                payReq.appId = wXPayBean.appid;
                payReq.partnerId = wXPayBean.partnerId;
                payReq.prepayId = wXPayBean.prepayId;
                payReq.packageValue = wXPayBean.replacePackage;
                payReq.nonceStr = wXPayBean.nonceStr;
                payReq.timeStamp = wXPayBean.timestamp;
                payReq.sign = wXPayBean.sign;
                boolean flag = iwxapi.sendReq(payReq);
                // A rejected send fails at once with code 3 and clears the pending callback.
                if (!flag) {
                    //微信支付失败回调
                    mIWXPayCallback.payFail(3, "未知错误");
                    mIWXPayCallback = null;
                }
            }
        }

    }

    /**
     * Collapses any from value to 1 or 2, e.g. 1 stays 1 while 0 or 7 become 2, matching how
     * callWxLoginAuthorize splits login and web callers.
     */
    public static int toFrom(int from) {
        // 1 为登录环境，其余都归为 2
        return from == 1 ? 1
                : 2;
    }

}
