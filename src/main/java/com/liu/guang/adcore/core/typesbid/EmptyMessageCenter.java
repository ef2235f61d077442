/*
 * IMessageCenter used when a position has no helper groups: registration, session ids and messages
 * are ignored, and load or fail results are handed straight back to the reporting group's
 * callOnAdWorkerLoad or callOnAdWorkerFail.
 */
package com.liu.guang.adcore.core.typesbid;

import com.liu.guang.adcore.ad.loader.ICallback;

public class EmptyMessageCenter implements IMessageCenter {
    @Override
    public void registerWorker(IWorkerGroup workerGroup) {

    }

    @Override
    public void unRegisterWorker(IWorkerGroup workerGroup) {

    }

    @Override
    public void setMainSessionId(String sessionId) {

    }

    @Override
    public String getMainSessionId() {
        // Returns null because the session id passed to setMainSessionId is not stored.
        return null;
    }

    @Override
    public void onAdWorkerLoad(IWorkerGroup group) {
        group.callOnAdWorkerLoad();
    }

    @Override
    public void onAdWorkerFail(IWorkerGroup group) {
        group.callOnAdWorkerFail();
    }

    @Override
    public <T> void sendMsg(int msgType, T data , ICallback<T> callback) {

    }

    @Override
    public <T> void dispatchMsg(int msgType, T data , ICallback<T> callback) {

    }

    @Override
    public void clearAll() {

    }
}
