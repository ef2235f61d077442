/*
 * Hub through which worker groups of one position exchange load events; groups register, report
 * their own results, and send typed messages with an optional callback.
 */
package com.liu.guang.adcore.core.typesbid;

import com.liu.guang.adcore.ad.loader.ICallback;

public interface IMessageCenter {
    //call load ad
    int EVENT_CALL_AD_LOAD = 1;
    //note: on Ad level loaded result
    int EVENT_ON_GROUP_LEVEL_DONE = 2;
    //on Ad loaded
    int EVENT_ON_AD_LOAD = 3;

    void registerWorker(IWorkerGroup workerGroup);

    void unRegisterWorker(IWorkerGroup workerGroup);

    void setMainSessionId(String sessionId);

    String getMainSessionId();

    /**
     * Called by a group's proxy on success; the implementation decides when the group's
     * callOnAdWorkerLoad runs.
     */
    void onAdWorkerLoad(IWorkerGroup group);

    void onAdWorkerFail(IWorkerGroup group);

    <T> void sendMsg(int msgType, T data , ICallback<T> callback);

    <T> void dispatchMsg(int msgType, T data , ICallback<T> callback);

    void clearAll();
}
