/*
 * Lazily creates one process-wide IThirdPartyStatistics. getStatistics uses double-checked locking
 * on the volatile field, and create picks the class reported by IModuleSceneAdProvider, falling
 * back to DefaultStatistics.
 */
package com.liu.guang.framework.statistics.third_party;

import com.liu.guang.base.common.statistics.IThirdPartyStatistics;
import com.liu.guang.base.services.IModuleSceneAdProvider;
import com.liu.guang.base.services.ModuleProvider;

public class ThirdPartyFactory {

    private static volatile IThirdPartyStatistics sPartyStatistics;

    public static IThirdPartyStatistics getStatistics() {
        if (sPartyStatistics == null) {
            synchronized (IThirdPartyStatistics.class) {
                if (sPartyStatistics == null) {
                    create();
                }
            }
        }
        return sPartyStatistics;
    }

    private static void create() {
        IModuleSceneAdProvider service = ModuleProvider.getProvider(IModuleSceneAdProvider.class);
        // A configured class is used only when the scene ad params are present and the class is
        // non-null. It needs an accessible no-argument constructor, and any exception falls
        // through to DefaultStatistics.
        if (!service.isSceneAdParamEmpty()) {
            Class<? extends IThirdPartyStatistics> clz = service.getThirdPartyStatisticsClass();
            if (clz != null) {
                try {
                    sPartyStatistics = clz.newInstance();
                    return;
                } catch (Exception ignored) {
                }
            }
        }
        sPartyStatistics = new DefaultStatistics();
    }
}
