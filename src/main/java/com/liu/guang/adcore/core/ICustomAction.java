/*
 * Hook for adjusting a confirmed eCPM. The default returns realPrice unchanged and ignores every
 * other argument.
 */
package com.liu.guang.adcore.core;

/**
 * 特殊功能
 */
public interface ICustomAction {

    /**
     * 确认ECPM，默认原样返回传入的价格
     *
     * @param realPrice 价格
     * @return 确认后的价格
     */
    default double ecpmConfirmed(double realPrice, String sdkName, int adPostype, String adId, String sessionid, String pageId, String ecPmgroupid, String ecpmTracePath, String uniqueId, String extraInfo) {
        return realPrice;
    }
}
