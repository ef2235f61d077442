/*
 * Phone login by SMS: request a code for a number, then log in with that number and code; both
 * calls report through Callback.
 */
package com.liu.guang.base.services;

import com.liu.guang.base.services.base.IModuleProvider;

import org.json.JSONObject;

public interface  ISmsVerifyProvider extends IModuleProvider {

    interface Callback {
        /**
         * Carries the success flag, a message, a message code and the raw JSON response of one
         * call.
         */
        void onResult(boolean isSuccess, String msg, String messageCode, JSONObject response);
    }

    void getSmsCode(String phone, Callback callback);

    void loginWithSmsCode(String phone, String code, Callback callback);

    /**
     * 获取距离下一次发送短信的剩余时间
     */
    long getNextSmsRemainderTime();

    boolean isLoginWithSms();

    String getLoginPhone();
}
