package com.liu.guang.base.beans;

import lombok.Data;

/**
 * The logged-in account as the server returns it (fastjson fills it by name).
 */
@Data
public class UserInfo {
    private String userId;
    private String deviceId;
    private int sex;
    private String headImgUrl;
    private String weixinOpenId;
    private String weixinUnionId;
    private String weixinName;
    private String accessToken;
    /**
     * 是否已经绑定微信
     */
    private boolean bindWeixinFlag;
    /**
     * 是否已经绑定支付宝
     */
    private boolean bindAliFlag;
    /**
     * 绑定支付宝的id
     */
    private String aliUserId;
    private int mustangUserNum;
    private String currentIp;
    private String currentCity;
    private long currentTimeStamp;
    /**
     * 用户第一次注册日期
     */
    private long ctime;
}
