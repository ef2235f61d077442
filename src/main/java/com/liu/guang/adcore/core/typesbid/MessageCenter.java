/*
 * Coordinates the worker groups that load ads for one scene: one main group and any number of
 * helper groups. Numbered messages fan out to groups: code 1 starts the helpers, code 2 broadcasts
 * one group's finish with its priority and price, and code 3 broadcasts a loaded ad. Each group
 * then reports success or failure. When every registered group has a result, the successful
 * loaders are compared by ecpm. The highest is inserted into the main group and its load callback
 * is fired, or its fail callback if none succeeded.
 */
package com.liu.guang.adcore.core.typesbid;

import android.os.Bundle;

import com.liu.guang.adcore.ad.loader.AdLoader;
import com.liu.guang.adcore.ad.loader.ICallback;
import com.liu.guang.base.utils.log.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心
 */
public class MessageCenter implements IMessageCenter {
    public static final String TAG = "lgsdk_AD_LOAD_MessageCenter";

    /**
     * Only stored and returned here, so groups can share the main session id.
     */
    private String mainSessionId;
    /**
     * Latch for message 2: only the first one is broadcast. Later ones are dropped even if their
     * data differs, and clearAll does not reset it.
     */
    private boolean hasCallGroupDone = false;
    private boolean hasFirstWtfDone = false;
    /**
     * Kept in registration order, which is also the order of dispatch and of bidding ties.
     */
    private final List<IWorkerGroup> groups = new ArrayList<>();
    private String mainSceneId;

    public MessageCenter(String mainSceneId) {
        this.mainSceneId = mainSceneId;
    }

    @Override
    public void setMainSessionId(String sessionId) {
        mainSessionId = sessionId;
    }

    @Override
    public String getMainSessionId() {
        return mainSessionId;
    }

    @Override
    public void registerWorker(IWorkerGroup worker) {
        // Duplicates are not filtered, so a group registered twice receives every message twice.
        groups.add(worker);
    }

    @Override
    public void unRegisterWorker(IWorkerGroup worker) {
        // List.remove(Object) drops only the first matching entry.
        groups.remove(worker);
    }

    @Override
    public <T> void sendMsg(int msg, final T data, ICallback<T> callback) {
        LogUtils.logd(TAG, "sendMsg " + getMsgString(msg));
        // The callback is passed through, but routing depends only on the message code.
        dispatchMsg(msg, data, callback);
    }

    /**
     * Label used only in the log line; unknown codes give an empty label.
     */
    private String getMsgString(int msg) {
        if(msg == 1){
            return "开始加载辅助竞价位";
        }else if(msg == 2){
            return "当前层级已填充完成";
        }else if(msg == 3){
            return "有代码位已填充成功";
        }else{
            return "";
        }
    }

    @Override
    public <T> void dispatchMsg(int msg, final T data, ICallback<T> callback) {
        if (msg == 1) {
            // Code 1 goes only to groups whose isMainWorker() is false.
            dispatchMsgToHelperGroup((IWorkerGroup t) -> {
                t.onStartLoad();
            });

        } else if (msg == 2) {
            if (!hasCallGroupDone) {
                hasCallGroupDone = true;

                dispatchMsgToAllGroup((IWorkerGroup t) -> {
                    // The data must be a Bundle with an int "priority" and a double "price". Any
                    // other type fails the cast inside the first group's callback.
                    Bundle bundle = (Bundle) data;
                    t.onReceiveOtherGroupDone(bundle.getInt("priority"),
                            bundle.getDouble("price"));
                });
            }

        } else if (msg == 3) {
            // Unlike code 2, code 3 is delivered every time and reaches the main group too. The
            // data must be an AdLoader.
            dispatchMsgToAllGroup((IWorkerGroup t) -> {
                t.onReceiveOtherAdLoad((AdLoader) data);
            });
        }
    }

    private <T> void dispatchMsgToHelperGroup(ICallback<IWorkerGroup> callback) {
        LogUtils.logd(TAG, "dispatchMsgToHelperGroup ");

        // This loops over the live ArrayList, so a group must not register or unregister from
        // inside these callbacks, or the fail-fast iterator throws.
        for (IWorkerGroup group : groups) {
            if (!group.isMainWorker()) {
                callback.onResult(group);
            }
        }
    }

    private <T> void dispatchMsgToAllGroup(ICallback<IWorkerGroup> callback) {
        LogUtils.logd(TAG, "dispatchMsgToAllGroup ");

        for (IWorkerGroup group : groups) {
            callback.onResult(group);
        }
    }

    @Override
    public void onAdWorkerLoad(IWorkerGroup workerGroup) {
        onWorkerHasResult(workerGroup, true);
    }

    @Override
    public void onAdWorkerFail(IWorkerGroup workerGroup) {
        onWorkerHasResult(workerGroup, false);
    }

    /**
     * Every single result triggers a full scan. Bidding only proceeds once no group is still
     * pending.
     */
    private void onWorkerHasResult(IWorkerGroup workerGroup, boolean isSuccess) {
        LogUtils.logd(TAG, "收到单个AdWorker[" + workerGroup.getSceneAdId() + "]加载" + (isSuccess ? "成功" : "失败事件"));

        if (!isAllAdWorkerHasResult()) {
            LogUtils.logd(TAG, "广告位还未全部加载完成，继续等待");
            return;
        }

        LogUtils.logd(TAG, "广告位全部加载完成");

        //处理竞价 & 开始展示
        List<AdLoaderState> successAdLoaders = new ArrayList<>();
        IWorkerGroup mainGroup = null;

        // One pass both finds the main group, keeping the last one if several claim it, and
        // collects successful groups that actually hold a loader.
        for (IWorkerGroup group : groups) {
            if (group.isMainWorker()) {
                mainGroup = group;
            }

            if (group.getGroupState().isSuccess()) {
                if (group.getGroupState().getSuccessAdLoader() != null) {
                    AdLoaderState _adLoaderState = new AdLoaderState();
                    _adLoaderState.workerGroup = group;
                    _adLoaderState.adLoader = group.getGroupState().getSuccessAdLoader();
                    successAdLoaders.add(_adLoaderState);
                    LogUtils.logd(TAG, "广告位["
                            + group.getSceneAdId() + "]加载成功，代码位[" + _adLoaderState.adLoader.getPositionId()
                            + "],ecpm：" + _adLoaderState.adLoader.getEcpm() + "，参与多广告类型竞价");
                } else {
                    LogUtils.logd(TAG, "广告位[" + group.getSceneAdId() + "]加载成功，但getSuccessAdLoader()为空，无法多类型竞价");
                }
            } else {
                LogUtils.logd(TAG, "广告位[" + group.getSceneAdId() + "]加载失败，不参与多广告类型竞价");
            }
        }

        // With no main group registered there is nobody to notify, so the round ends without
        // bidding. This includes an empty list, which passes the result check.
        if (mainGroup == null) {
            LogUtils.logd(TAG, "AdWorker可能已结束(destroy)，流程结束");
            return;
        }

        LogUtils.logd(TAG, "不同广告类型广告位，开始比价");
        AdLoaderState maxEcpmLoaderState = onWorkersBidding(successAdLoaders);
        if (maxEcpmLoaderState != null) {
            LogUtils.logd(TAG, "最终竞胜广告位[" + maxEcpmLoaderState.adLoader.getSceneAdId()
                    + "]，代码位[" + maxEcpmLoaderState.adLoader.getPositionId() + "]，Ecpm:" + maxEcpmLoaderState.adLoader.getEcpm());

            //开始展示
            mainGroup.insertFirstAdLoader(maxEcpmLoaderState.adLoader);
            mainGroup.callOnAdWorkerLoad();

        } else {
            LogUtils.logd(TAG, "所有广告位都加载失败，执行 onAdFailed");
            mainGroup.callOnAdWorkerFail();
        }
    }

    /**
     * Strict less-than keeps the earliest of equal bids. For ecpm 5.0, 8.0, 8.0 the first 8.0
     * entry wins. A null or empty list gives null.
     */
    private AdLoaderState onWorkersBidding(List<AdLoaderState> loaderStates) {
        AdLoaderState maxEcpmLoaderState = null;
        if (loaderStates != null && loaderStates.size() > 0) {
            for (AdLoaderState state : loaderStates) {
                if (maxEcpmLoaderState == null ||
                        maxEcpmLoaderState.adLoader.getEcpm() < state.adLoader.getEcpm()) {
                    maxEcpmLoaderState = state;
                }
            }
        }
        return maxEcpmLoaderState;
    }

    private boolean isAllAdWorkerHasResult() {
        // Returns false at the first group without a result. No groups at all counts as all done.
        for (IWorkerGroup group : groups) {
            if (!group.getGroupState().hasResult()) {
                LogUtils.logd(TAG, "广告位[" + group.getSceneAdId() + "]还未加载完成");
                return false;
            }
        }
        return true;
    }

    private IWorkerGroup getMainGroup() {
        for (IWorkerGroup group : groups) {
            if (group.isMainWorker()) {
                return group;
            }
        }

        return null;
    }

    @Override
    public void clearAll() {
        // Only registrations are dropped; the session id and the code-2 latch stay as they are.
        groups.clear();
    }

    /**
     * Pairs a successful group with its loader while bids are compared.
     */
    private static final class AdLoaderState {
        private IWorkerGroup workerGroup;
        private AdLoader adLoader;
    }
}
