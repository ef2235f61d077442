/*
 * Plain data bean for the signed-in user, turned into JSON and back by UserBindManager through its
 * public fields and no-argument constructor.
 */
package com.belrovex.ss.tools.user;

public class UserInfo {
    public String userId;
    public String userName;
    public int sex;
    public String headImgUrl;
    public String deviceId;
    public String weixinOpenId;
    public String weixinUnionId;
    public String weixinName;
    public String accessToken;
    /**
     * 是否已经绑定微信
     */
    public boolean bindWeixinFlag;
    /**
     * 是否已经绑定支付宝
     */
    public boolean bindAliFlag;
    /**
     * 绑定支付宝的id
     */
    public String aliUserId;
    /**
     * 绑定的手机号码
     */
    public String phoneNumber;
    public String winningIdea;
    public String prdId;


    public int mustangUserNum;


    public String currentIp;
    public String currentCity;
    public long currentTimeStamp;
    /**
     * 用户第一次注册日期
     */
    public long ctime;

    public UserInfo() {
    }

    /**
     * 获取首次注册的时间
     */
    public Long getUserAttributionTime() {
        // Reads ctime from the user held by UserBindManager, not from this instance, so a user
        // must already be stored or cached.
        return UserBindManager.getUserInfo().ctime;
    }

}
