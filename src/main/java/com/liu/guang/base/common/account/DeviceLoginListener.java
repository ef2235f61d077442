package com.liu.guang.base.common.account;

import com.liu.guang.base.beans.UserInfo;

/**
 * Told the outcome of each device login.
 */
public interface DeviceLoginListener {

    void onSuccess(UserInfo userInfo);

    void onFail(String errorMsg);
}
