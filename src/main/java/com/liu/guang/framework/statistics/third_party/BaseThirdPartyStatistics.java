/*
 * Base class for third-party statistics implementations. getService gives subclasses the
 * IModuleSceneAdProvider, looked up from ModuleProvider on each call.
 */
package com.liu.guang.framework.statistics.third_party;

import com.liu.guang.base.common.statistics.IThirdPartyStatistics;
import com.liu.guang.base.services.IModuleSceneAdProvider;
import com.liu.guang.base.services.ModuleProvider;

public abstract class BaseThirdPartyStatistics implements IThirdPartyStatistics {

    protected IModuleSceneAdProvider getService(){
        return ModuleProvider.getProvider(IModuleSceneAdProvider.class);
    }
}
