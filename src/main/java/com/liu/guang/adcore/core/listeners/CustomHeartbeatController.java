/*
 * initConfig hands over a callback that later receives a heartbeat start delay and interval.
 */
package com.liu.guang.adcore.core.listeners;

public interface CustomHeartbeatController {
    /**
     * 初始化心跳配置
     */
    void initConfig(CustomHeartbeatCallback callback);

    interface CustomHeartbeatCallback {
        void start(long startDelay, long intervalSeconds);//延迟时间回调
    }
}
