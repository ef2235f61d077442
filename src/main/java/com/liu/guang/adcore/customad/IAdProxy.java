package com.liu.guang.adcore.customad;

/**
 * 封装对三方广告的统一处理
 */
public interface IAdProxy {
    /**
     * 设置广告商对象和配置参数
     */
    void setAdProxy(ICustomAd adProxy, AdParams params);
}
