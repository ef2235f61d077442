/*
 * Carries one bottom-pool config item, set once in the constructor and only read back; null is
 * passed through unchecked.
 */
package com.liu.guang.adcore.core.bean;

import com.liu.guang.adcore.ad.data.BottomAdPoolConfig;

public class BottomAdRequest {

    private final BottomAdPoolConfig.BottomAdPoolConfigItem bottomAdPoolConfigItem;
    public BottomAdRequest(BottomAdPoolConfig.BottomAdPoolConfigItem bottomAdPoolConfigItem) {
        this.bottomAdPoolConfigItem = bottomAdPoolConfigItem;
    }

    public BottomAdPoolConfig.BottomAdPoolConfigItem getBottomAdPoolConfigItem() {
        return bottomAdPoolConfigItem;
    }
}
