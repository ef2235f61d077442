package com.liu.guang.base.beans.ali;

/**
 * Login outcome listener; a failure reports only a string code, with no AliLoginResult.
 */
public interface IAliCallback {

    /**
     * 登录成功回调
     * @param aliLoginResult
     */
    void onLoginSuccessful(AliLoginResult aliLoginResult);

    /**
     * 登录失败回调
     * @param code
     */
    void onLoginFailure(String code);

}
