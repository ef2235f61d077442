/*
 * Holds the outcome of a WeChat authorization: the result code and message, the returned tokens
 * and IDs, the profile in the nested UserInfo, and whether the account was bound before. Lombok
 * @Data generates getters, setters, equals, hashCode and toString for every field, so the extra
 * @Getter annotations add nothing.
 */
package com.liu.guang.base.beans.wx;

import lombok.Data;
import lombok.Getter;

/**
 * 类说明：微信登录结果信息
 */
@Data
public class WxLoginResult {

    /**
     * 登录结果码，0 表示成功
     */
    @Getter
    private int resultCode;

    /**
     * 如果登录失败。则是错误描述
     * 如果成功，这个是登录成功的返回码
     */
    @Getter
    private String errMsg;

    /**
     * accessToken 接口调用凭证
     */
    @Getter
    private String accessToken;

    /**
     * accessToken的过期时间 (单位s)
     */
    @Getter
    private int expireIn;

    /**
     * refreshToken
     * 用于刷新accessToken
     */
    @Getter
    private String refreshToken;

    /**
     * 当前用户在当前开放平台应用的唯一ID
     */
    @Getter
    private String openId;

    /**
     * 当前用户授予的权限
     */
    @Getter
    private String scope;

    /**
     * 当前用户在微信开放平台的唯一ID
     */
    @Getter
    private String unionId;



    /**
     * 用户信息
     */
    @Getter
    private UserInfo userInfo;

    /**
     * 是否已绑定微信
     */
    @Getter
    private boolean hasBindBefore = false;


    /**
     * Success depends only on resultCode being 0; tokens, IDs and userInfo are not checked, so a
     * code of 0 with null tokens still counts as success.
     */
    public boolean isSuccess(){
        return resultCode == 0;
    }


    /**
     * Inside this file the simple name UserInfo means this nested class, not
     * com.liu.guang.base.beans.UserInfo.
     */
    @Data
    public static final class UserInfo{

        /**
         * 用户昵称
         */
        @Getter
        private String nickName;
        /**
         * 用户性别
         */
        @Getter
        private int sex;
        /**
         * 用户所在省
         */
        @Getter
        private String province;
        /**
         * 用户所在城市
         */
        @Getter
        private String city;
        /**
         * 用户所在国家
         */
        @Getter
        private String country;
        /**
         * 用户头像
         */
        @Getter
        private String iconUrl;
        /**
         * 用户语言
         */
        @Getter
        private String language;
        /**
         * 用户权限
         */
        @Getter
        private String[] privilege;
    }


}
