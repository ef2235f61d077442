package com.liu.guang.base.services;

import android.content.Context;

import com.liu.guang.base.services.base.IModuleProvider;

/**
 * Both pages are opened from any Context, not only an Activity.
 */
public interface ISupportProvider extends IModuleProvider {
    /**
     * 跳转用户协议页面
     *
     * @param context 上下文
     **/
    void launchAgreementPage(Context context);

    /**
     * 跳转隐私政策页面
     *
     * @param context 上下文
     */
    void launchPolicyPage(Context context);
}
