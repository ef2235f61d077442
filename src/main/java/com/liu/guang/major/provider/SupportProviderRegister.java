/*
 * Registers the support-library services with ModuleProvider, pairing each of five service
 * interfaces with its implementation class so that ModuleProvider.getProvider can resolve them
 * later.
 */
package com.liu.guang.major.provider;

import com.liu.guang.base.services.IAliSdkProvider;
import com.liu.guang.base.services.IInnerBuyProvider;
import com.liu.guang.base.services.IInternalMessageProvider;
import com.liu.guang.base.services.ISupportProvider;
import com.liu.guang.base.services.IWeChatProvider;
import com.liu.guang.base.services.ModuleProvider;

/**
 * 支持库服务注册
 */
public class SupportProviderRegister {

    public static void register(){
        registerClass(IAliSdkProvider.class, AliSdkProvider.class);
        registerClass(IInnerBuyProvider.class, InnerBuyProvider.class);
        registerClass(IInternalMessageProvider.class, InternalMessageProvider.class);
        registerClass(ISupportProvider.class, SupportProvider.class);
        registerClass(IWeChatProvider.class, WeChatProvider.class);

    }

    private static void registerClass(Class<?> providerClass, Class<?> realClass){
        // The registry key is the interface's canonical name, so registering a second class for
        // the same interface reuses the same key.
        ModuleProvider.registerProvider(providerClass.getCanonicalName(), realClass);
    }


}
