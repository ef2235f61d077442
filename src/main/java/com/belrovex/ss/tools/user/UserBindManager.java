/*
 * Keeps the current UserInfo in a static field backed by a JSON copy in key-value storage, so it
 * survives process restarts. setUserInfo writes both copies, and getUserInfo serves the field
 * first and otherwise restores it from the stored JSON.
 */
package com.belrovex.ss.tools.user;

import android.text.TextUtils;

import cn.obsadex.internal.utils.KeyValueUtils;

import com.alibaba.fastjson.JSON;

public class UserBindManager {
    private static UserInfo userInfo;

    public static void setUserInfo(UserInfo userInfo) {
        UserBindManager.userInfo = userInfo;
        KeyValueUtils.setString("_cache_user_info",JSON.toJSONString(userInfo));
    }

    /**
     * return 用户信息
     * 使用缓存进行读取
     */
    public static UserInfo getUserInfo() {
        if (userInfo != null){
            return userInfo;
        }
        // Reached only when the field is empty; an empty or absent cache leaves the field null,
        // and callers then get null.
        String cache = KeyValueUtils.getString("_cache_user_info");
        if (!TextUtils.isEmpty(cache)){
            UserBindManager.userInfo = JSON.parseObject(cache,UserInfo.class);
        }
        return userInfo;
    }

    public static void saveAccountLogout(boolean isLogout, boolean isAllowLogout, long applyTime) {
        KeyValueUtils.setBoolean("ISPConstants.ACCOUNT.KEY.ACCOUNT_IS_LOGOUT",
                        isLogout);

        KeyValueUtils.setBoolean(
                        "ISPConstants.ACCOUNT.KEY.ACCOUNT_IS_CAN_CANCEL_LOGOUT",
                        isAllowLogout);

        KeyValueUtils.setLong(
                        "ISPConstants.ACCOUNT.KEY.ACCOUNT_CANCEL_TIME",
                        applyTime);
    }

}
