/*
 * Requests SMS codes, logs in with them and reads the SMS login state, login phone and resend
 * countdown by forwarding each call unchanged to the SmsVerifyManager singleton; callbacks pass
 * straight through, so results arrive however that manager reports them.
 */
package com.liu.guang.major.provider;

import com.liu.guang.base.services.ISmsVerifyProvider;
import com.liu.guang.base.services.base.BaseModuleProvider;
import com.liu.guang.sms.verify.SmsVerifyManager;

public class SmsCheckProvider extends BaseModuleProvider implements ISmsVerifyProvider {

    @Override
    public void getSmsCode(String phone, Callback callback) {
        SmsVerifyManager.getInstance().getSmsCode(phone,callback);
    }

    @Override
    public void loginWithSmsCode(String phone, String code, Callback callback) {
        SmsVerifyManager.getInstance().loginWithSmsCode(phone,code,callback);
    }

    @Override
    public boolean isLoginWithSms() {
        return SmsVerifyManager.getInstance().isLoginWithSms();
    }

    @Override
    public String getLoginPhone() {
        return SmsVerifyManager.getInstance().getLoginPhone();
    }

    @Override
    public long getNextSmsRemainderTime() {
        return SmsVerifyManager.getInstance().getNextSmsRemainderTime();
    }

}
