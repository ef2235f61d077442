/*
 * WeChat login callback: implementers handle the authorization result and the logged-in user,
 * while onResp defaults to nothing.
 */
package com.liu.guang.base.beans.wx;

import com.liu.guang.base.beans.UserInfo;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface IWxCallback {

    void onWxLoginAuthorizeResult(WxLoginResult wxLoginResult);

    void loginCallback(final UserInfo u);

    default void onResp(BaseResp resp){

    };

}
