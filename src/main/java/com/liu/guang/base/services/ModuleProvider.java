/*
 * Service locator for module providers. registerProvider records a class under a service name, and
 * init builds each registered class with its no-argument constructor, initializes it with the
 * application and stores it. getProvider then looks instances up by the requested interface's
 * canonical name, so registration must happen before init and the registered name must equal that
 * canonical name.
 */
package com.liu.guang.base.services;

import android.app.Application;

import com.liu.guang.base.services.base.IModuleProvider;
import com.liu.guang.base.utils.log.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class ModuleProvider {

    private static final Map<String, Class<?>> providerClassMap = new HashMap<>();

    private static final Map<String, IModuleProvider> sModuleProviderMap = new HashMap<>();

    public static void init(Application application) {
        // Instances are built only while the instance map is empty, so after one pass that stores
        // any provider, later calls create nothing, even for classes registered since.
        if (sModuleProviderMap.isEmpty()) {
            for (Map.Entry<String, Class<?>> entry : providerClassMap.entrySet()) {
                String serviceName = entry.getKey();
                Class<?> serviceClass = entry.getValue();
                IModuleProvider moduleProvider = null;
                try {
                    moduleProvider = (IModuleProvider) serviceClass.newInstance();
                } catch (Exception e) {
                    // A class that cannot be instantiated or cast is logged and skipped, and
                    // getProvider then returns null for it.
                    LogUtils.logw(null, "未找到服务：" + serviceClass + ", 尝试加载默认实现");
                }
                if (moduleProvider != null) {
                    moduleProvider.init(application);
                    sModuleProviderMap.put(serviceName, moduleProvider);
                }
            }
        }
    }

    public static void registerProvider(String serviceName, Class<?> serviceClass) {
        providerClassMap.put(serviceName, serviceClass);
    }

    @SuppressWarnings("unchecked")
    public static <T extends IModuleProvider> T getProvider(Class<T> serviceClass) {
        IModuleProvider moduleProvider = sModuleProviderMap.get(serviceClass.getCanonicalName());
        if (moduleProvider != null) {
            return (T) moduleProvider;
        }
        return null;
    }
}
