/*
 * Maps four service interfaces to their implementation classes in ModuleProvider, keyed by each
 * interface's canonical name. register must run before any lookup relies on these entries.
 */
package com.liu.guang.major.provider;

import com.liu.guang.base.services.IModuleSceneAdProvider;
import com.liu.guang.base.services.ISdkConfigProvider;
import com.liu.guang.base.services.ISmsVerifyProvider;
import com.liu.guang.base.services.IUserProvider;
import com.liu.guang.base.services.ModuleProvider;

public class ProviderRegister {


    public static void register() {
        registerClass(IModuleSceneAdProvider.class,SceneAdModuleProvider.class);
        registerClass(ISdkConfigProvider.class,SdkConfigProvider.class);
        registerClass(ISmsVerifyProvider.class, SmsCheckProvider.class);
        registerClass(IUserProvider.class, UserProvider.class);
    }

    /**
     * Only the interface's canonical name string is passed as the key, together with the
     * implementation class itself.
     */
    private static void registerClass(Class<?> interfaceClazz, Class<?> provider) {
        String targetName = interfaceClazz.getCanonicalName();
        provider.getCanonicalName();
        ModuleProvider.registerProvider(targetName, provider);
    }
}
