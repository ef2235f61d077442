package com.liu.guang.adcore.ad.controller.local;

import android.content.Context;

/**
 * <p>
 * 描述: 本地广告配置接口
 * </p>
 */
public interface ILocalConfig {

    /**
     * 初始化本地配置
     */
    void initLocals(Context context);

    /**
     * 获取本地策略配置
     *
     * @param adPositionId 广告位ID
     * @return 本地策略配置
     */
    LocalAdConfigState getLocalConfig(String adPositionId, int adPositionType);

    /**
     * 检查是否使用本地策略
     *
     * @return 使用本地策略
     */
    LocalAdConfigState checkUseLocalConfigFirst(String adPositionId, boolean useLocalFirst);

    /**
     * 记录广告展示
     *
     * @param adPositionId 广告位ID
     * @param adPositionType 广告位类型
     */
    void recordOnAdShow(String adPositionId, int adPositionType);

    /**
     * 是否有本地配置
     *
     * @param adPositionId 广告位ID
     * @return 是否有本地配置
     */
    boolean hasConfig(String adPositionId);
}
