package com.liu.guang.base.services;

import com.android.volley.Response;
import com.liu.guang.base.beans.UserInfo;
import com.liu.guang.base.beans.wx.WxLoginResult;
import com.liu.guang.base.common.account.DeviceLoginListener;
import com.liu.guang.base.services.base.IModuleProvider;

import org.json.JSONObject;

/**
 * Network calls here report through Volley listeners and return nothing. Getters and save methods
 * answer directly instead.
 */
public interface IUserProvider extends IModuleProvider {

    /**
     * 注意 可能返回空
     *
     * @return 当前用户信息
     **/
    UserInfo getUserInfo();

    /**
     * 刷新广告通信账号信息
     *
     * @param listener      刷新广告通信账号信息的成功后的回调
     * @param errorListener 刷新广告通信账号信息的失败后的回调
     **/
    void loginByAdHead(final Response.Listener<UserInfo> listener,
                       Response.ErrorListener errorListener);

    /**
     * 注册设备登录
     *
     * @param listener 登录结果回调
     **/
    void registerDeviceLoginListener(DeviceLoginListener listener);

    /**
     * 绑定aid获取uuid
     *
     * @param userId        用户id
     * @param listener      成功后回调
     * @param errorListener 失败后回调
     **/
    void bindUuidFormAid(String userId,
                         final Response.Listener<JSONObject> listener,
                         Response.ErrorListener errorListener);


    /**
     * 更新用户cdid
     *
     * @param newCdid       新的CDID
     * @param listener      成功回调
     * @param errorListener 失败回调
     */
    void updateUserCdid(String newCdid,
                        final Response.Listener<JSONObject> listener,
                        Response.ErrorListener errorListener);

    /**
     * 当前用户属性生成的时间戳
     */
    long getUserInfoCTime();

    /**
     * 用户归因时间
     */
    long getUserAttributionTime();

    /**
     * 修改二次归因时间
     *
     * @param nowTimeStamp 二次归因时间
     */
    void saveUserSecondAttributionTime(long nowTimeStamp);

    /**
     * 检测是否延迟登录
     */
    void checkDelayLogin();

    // 是否绑定微信
    boolean hasBindWxInfo();

    // 绑定微信信息到账号
    void bindWeChatInfoToAccount(WxLoginResult resp, final Response.Listener<UserInfo> listener,
                                 Response.ErrorListener errorListener);

    /**
     * Takes the WeChat credentials as plain strings and gives no listener, unlike
     * bindWeChatInfoToAccount, which reports success or failure.
     */
    void bindWeChat(String openId, String accessToken, String appX, String refreshToken);

    /**
     * There is no callback parameter, so the caller gets no result from this call.
     */
    void saveAliInfoToAccount(String authCode);

    /**
     * Mirrors hasBindWxInfo for the Ali binding.
     */
    boolean hasBindAliInfo();
}
