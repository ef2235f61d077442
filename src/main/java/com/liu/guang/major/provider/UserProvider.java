/*
 * Implements IUserProvider by delegating every account operation to a single UserBindManager:
 * ad-header login, cdid updates, WeChat and Ali binding, user info and attribution times,
 * device-login listeners and delayed login. That manager is created in init from the Application,
 * so init must run before any other method; until then mWxBindManager is null and each call throws
 * NullPointerException. Results come back through the Volley Response listeners the caller passes
 * in.
 */
package com.liu.guang.major.provider;

import android.app.Application;

import com.android.volley.Response;
import com.liu.guang.base.beans.UserInfo;
import com.liu.guang.base.beans.wx.WxLoginResult;
import com.liu.guang.base.common.account.DeviceLoginListener;
import com.liu.guang.base.services.IUserProvider;
import com.liu.guang.base.services.base.BaseModuleProvider;
import com.liu.guang.user.controller.UserBindManager;

import org.json.JSONObject;

public class UserProvider extends BaseModuleProvider implements IUserProvider {

    /**
     * The sole collaborator of this provider; despite its name, it handles every user operation
     * here, not only WeChat binding.
     */
    private UserBindManager mWxBindManager;

    @Override
    public void init(Application application) {
        super.init(application);
        // Built with the Application rather than an Activity context, so it is tied to no single
        // screen.
        mWxBindManager = new UserBindManager(application);
    }

    @Override
    public void loginByAdHead(Response.Listener<UserInfo> onResponse, Response.ErrorListener errorListener) {
        mWxBindManager.loginByAdHead(onResponse, errorListener);
    }

    @Override
    public void updateUserCdid(String cdid, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        mWxBindManager.updateUserCdid(cdid, listener, errorListener);
    }

    @Override
    public void bindWeChatInfoToAccount(WxLoginResult wxLoginResult, Response.Listener<UserInfo> listener,
                                        Response.ErrorListener errorListener) {
        mWxBindManager.bindWeChatInfoToAccount(wxLoginResult, listener, errorListener);
    }

    @Override
    public void bindWeChat(String unionId, String opentId, String accessToken, String refreshToken) {
        mWxBindManager.bindWeChat(unionId, opentId, accessToken, refreshToken);
    }

    @Override
    public void bindUuidFormAid(String aid, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        mWxBindManager.bindUuidFormAid(aid, listener, errorListener);
    }


    @Override
    public void saveAliInfoToAccount(String aliInfo) {
        mWxBindManager.saveAliInfoToAccount(aliInfo);
    }

    @Override
    public boolean hasBindWxInfo() {
        // This maps to isWxBind; WeChatProvider checks it to skip WeChat authorization for
        // accounts that are already bound.
        return mWxBindManager.isWxBind();
    }

    @Override
    public boolean hasBindAliInfo() {
        return mWxBindManager.isAliBind();
    }

    @Override
    public UserInfo getUserInfo() {
        return mWxBindManager.getUserInfo();
    }

    @Override
    public long getUserInfoCTime() {
        return mWxBindManager.getUserInfoCTime();
    }

    @Override
    public long getUserAttributionTime() {
        return mWxBindManager.getUserAttributionTime();
    }

    @Override
    public void saveUserSecondAttributionTime(long time) {
        mWxBindManager.setUserSecondAttributionTime(time);
    }

    @Override
    public void registerDeviceLoginListener(DeviceLoginListener listener) {
        mWxBindManager.registerDeviceLoginListener(listener);
    }

    @Override
    public void checkDelayLogin() {
        mWxBindManager.checkDelayLogin();
    }

}
