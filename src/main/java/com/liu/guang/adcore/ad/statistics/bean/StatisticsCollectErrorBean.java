package com.liu.guang.adcore.ad.statistics.bean;

/**
 * 监控的异常数据,该基类负责错误类型所需要的参数
 */
public abstract class StatisticsCollectErrorBean {


}
