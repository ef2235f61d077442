package com.liu.guang.adcore.ad.controller.local;

import com.liu.guang.adcore.ad.data.PositionConfigBean;

/**
 * Result of a preset lookup: whether a local strategy applies and the config bean, which
 * toAdConfigBean flags as preset cache before returning it.
 */
public class LocalAdConfigState {

    private PositionConfigBean configItem;
    public boolean isUseLocalConfigs;

    public void setConfigItem(PositionConfigBean configItem) {
        this.configItem = configItem;
    }

    public PositionConfigBean toAdConfigBean() {
        if (configItem != null) {
            configItem.setUsePresetCache(true);
        }
        return configItem;
    }
}
