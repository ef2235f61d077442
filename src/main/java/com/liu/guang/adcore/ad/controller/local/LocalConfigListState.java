/*
 * Holds the parsed preset strategies: flags for whether preset bytes were found and whether they
 * parsed, plus a list of items. Each item pairs a position config with its position type and the
 * position ids it covers; LocalRepository fills it and the controller reads it.
 */
package com.liu.guang.adcore.ad.controller.local;

import com.liu.guang.adcore.ad.data.PositionConfigBean;

import java.util.List;

/**
 * <p>
 * 描述: 本地广告配置状态
 * </p>
 */
public class LocalConfigListState {

    /**
     * 是否解析成功
     */
    public boolean isParsedSuccess;

    /**
     * 本地是否有配置
     */
    public boolean hasConfigs;

    public static class Item {
        @Override
        public String toString() {
            return "LocalConfigListState.Item(" +
                    "config=" + config +
                    ", adPositionType=" + adPositionType +
                    ", adIdList=" + adIdList +
                    ")";
        }

        /**
         * 广告位配置
         */
        public PositionConfigBean config;
        /**
         * 广告位类型
         */
        public int adPositionType;

        /**
         * 广告位id
         */
        public List<String> adIdList;

        /**
         * 转换返回数据
         *
         * @param isUseLocalConfigs 是否是使用本地配置
         * @return LocalAdConfigState
         */
        public LocalAdConfigState toItemState(boolean isUseLocalConfigs) {
            LocalAdConfigState configState = new LocalAdConfigState();
            configState.setConfigItem(config);
            // Writes the item's type onto the config bean itself, so the bean handed out through
            // the state reports the same type as the item; config must be non-null here.
            config.setAdPositionType(adPositionType);
            configState.isUseLocalConfigs = isUseLocalConfigs;
            return configState;
        }
    }

    /**
     * 本地广告配置列表
     */
    public List<Item> localConfigs;
}
