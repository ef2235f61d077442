/*
 * Shared base for the main ad slot group and its helper bidding groups, which coordinate through
 * an IMessageCenter. wrapAdListener builds a GroupAdListenerProxy around the caller's listeners,
 * and interceptListener installs it in the holder's SimpleAdListenerProxy. That proxy's load and
 * fail callbacks replace groupState and, while the group is alive, report this group to the
 * message center, which later calls callOnAdWorkerLoad or callOnAdWorkerFail. Loaders reported by
 * other groups reach onReceiveOtherAdLoad, which either caches the highest-ecpm one or pushes it
 * through the holder's stratify group chain. destroy drops references, unregisters from the
 * message center and marks the state DESTROY.
 */
package com.liu.guang.adcore.core.typesbid;

import android.os.Bundle;

import com.liu.guang.adcore.ad.listener.GroupAdListenerProxy;
import com.liu.guang.adcore.ad.listener.SimpleAdListenerProxy;
import com.liu.guang.adcore.ad.loader.AbstractAdLoaderBiddingStratifyGroup;
import com.liu.guang.adcore.ad.loader.AbstractAdLoaderStratifyGroup;
import com.liu.guang.adcore.ad.loader.AdLoader;
import com.liu.guang.adcore.core.IAdListener;
import com.liu.guang.adcore.core.IAdListener2;
import com.liu.guang.adcore.core.LGAdHolder;
import com.liu.guang.base.utils.log.LogUtils;

import java.util.List;

public abstract class BaseWorkerGroup implements IWorkerGroup {

    /**
     * isMainWorker compares type with TYPE_MAIN, so any other value, including TYPE_HELPER, counts
     * as a helper.
     */
    public static final int TYPE_MAIN = 1;
    public static final int TYPE_HELPER = 2;
    protected int type;
    protected LGAdHolder adWorker;
    protected IMessageCenter messageCenter;
    /**
     * Only set by the factory; MainWorkerGroup uses it to decide whether the holder's listener
     * must be intercepted.
     */
    protected boolean hasHelperGroup;

    /**
     * Kept after wrapping so MainWorkerGroup can call the caller's listeners directly once the
     * message center settles the result.
     */
    protected IAdListener sourceAdListener;
    protected List<IAdListener> sourceAdListeners;

    protected IAdListener2 adListenerProxy;

    /**
     * Best loader from other groups that arrived while the holder had no stratify group yet; only
     * replaced by a strictly higher ecpm.
     */
    protected AdLoader cacheHighestLoader;

    /**
     * Replaced by a new GroupState on every transition rather than changed in place; holds LOADING
     * until a proxy callback arrives.
     */
    protected GroupState groupState;

    /**
     * Once true, proxy callbacks still update groupState but no longer reach the message center.
     */
    protected boolean isDestroy;

    public BaseWorkerGroup(IMessageCenter messageCenter, LGAdHolder adWorker, int type) {
        this.messageCenter = messageCenter;
        this.type = type;
        this.adWorker = adWorker;
        // LOADING means hasResult is false, so the group counts as unfinished until the proxy
        // reports.
        groupState = new GroupState(GroupState.LOADING);
    }

    @Override
    public String getSceneAdId() {
        if (adWorker != null) {
            return adWorker.getPosition();
        }
        // The holder is null after destroy, so the scene id becomes an empty string in logs and
        // lookups.
        return "";
    }

    @Override
    public void setHasHelperGroup(boolean hasHelperGroup) {
        this.hasHelperGroup = hasHelperGroup;
    }

    @Override
    public boolean isMainWorker() {
        return type == TYPE_MAIN;
    }

    @Override
    public boolean hasHelperWorker() {
        return hasHelperGroup;
    }

    @Override
    public IAdListener2 wrapAdListener(IAdListener sourceAdListener, List<IAdListener> sourceAdListeners) {
        this.sourceAdListener = sourceAdListener;
        this.sourceAdListeners = sourceAdListeners;
        LogUtils.logd("lgsdk_AD_LOAD_MessageCenter", "AdWorkerGroup[" + getSceneAdId() + "]设置代理监听");
        adListenerProxy = new GroupAdListenerProxy(sourceAdListener, sourceAdListeners) {
            @Override
            public void onAdLoaded() {
                LogUtils.logd("lgsdk_AD_LOAD_MessageCenter", "收到广告位[" + getSceneAdId() + "]加载成功事件");
                // The state is recorded before the destroy check, so the outcome is stored even
                // when the message center is not told.
                groupState = new GroupState(GroupState.SUCCESS);
                if (!isDestroy) {
                    if (adWorker != null) {
                        // The succeeded loader is read from the holder; after destroy the holder
                        // is null and the state carries no loader.
                        groupState.setSuccessAdLoader(adWorker.getSucceedLoader());
                    }
                    // The message center chooses when to deliver success; EmptyMessageCenter calls
                    // callOnAdWorkerLoad on this group at once.
                    messageCenter.onAdWorkerLoad(BaseWorkerGroup.this);
                }
            }

            @Override
            public void onAdFailed(String failMsg) {
                LogUtils.logd("lgsdk_AD_LOAD_MessageCenter", "收到广告位[" + getSceneAdId() + "]加载失败事件：" + failMsg);
                // The fail message is stored on the state so callOnAdWorkerFail can later pass it
                // to the source listeners.
                groupState = new GroupState(GroupState.FAIL);
                groupState.setFailMsg(failMsg);
                if (!isDestroy) {
                    messageCenter.onAdWorkerFail(BaseWorkerGroup.this);
                }
            }
        };
        return adListenerProxy;
    }

    private void releaseProxyListener() {
    }

    @Override
    public void interceptListener(IAdListener2 listener) {
        // Helpers always intercept; the main group intercepts only when helper groups were built
        // for it.
        if (needInterceptListener()) {
            LogUtils.logd("lgsdk_AD_LOAD_MessageCenter", (isMainWorker() ? "主" : "辅助竟价") + "广告位[" + getSceneAdId() + "]设置代理监听");
            // The cast requires the holder's listener to be a SimpleAdListenerProxy, otherwise a
            // ClassCastException is thrown.
            SimpleAdListenerProxy adListenerProxy = (SimpleAdListenerProxy) adWorker.getADListener();
            IAdListener sourceAdListener = adListenerProxy.getAdListener();
            List<IAdListener> sourceAdListeners = adListenerProxy.getAdListeners();
            // unwrap an existing group proxy so the original listeners are wrapped again
            if (sourceAdListener instanceof GroupAdListenerProxy) {
                GroupAdListenerProxy groupProxy = (GroupAdListenerProxy) sourceAdListener;
                sourceAdListener = groupProxy.getAdListener();
                sourceAdListeners = groupProxy.getAdListeners();
            }

            // The list is cleared because it is now carried inside the group proxy set on the next
            // line.
            adListenerProxy.setAdListeners(null);
            adListenerProxy.setAdListener(wrapAdListener(sourceAdListener, sourceAdListeners));
        }
    }

    @Override
    public void onAdLoad(AdLoader adLoader) {
        // Broadcasts this group's loader as EVENT_ON_AD_LOAD so the other registered groups can
        // receive it.
        messageCenter.sendMsg(IMessageCenter.EVENT_ON_AD_LOAD, adLoader, null);
    }

    @Override
    public void onReceiveOtherAdLoad(AdLoader adLoader) {
        LogUtils.logd("lgsdk_AD_LOAD_MessageCenter", "广告位["
                + getSceneAdId()
                + "]收到填充成功事件："
                + (adLoader.getTargetWorker() != null
                && adLoader.getTargetWorker().getWorkerGroup() != null
                && adLoader.getTargetWorker().getWorkerGroup().isMainWorker() ?
                "主广告位" : "辅助竟价位")
                +"["+adLoader.getSceneAdId()+"]"
                + ",代码位["
                + adLoader.getPositionId()
                + "]，ecpm："
                + adLoader.getEcpm());

        AbstractAdLoaderStratifyGroup loaderStratifyGroup = adWorker != null ? adWorker.getAdLoaderStratifyGroup() : null;
        if (loaderStratifyGroup == null) {
            // Example with no stratify group: cached ecpm 5.0 and incoming 8.0 replaces it;
            // incoming 3.0 or an equal 5.0 keeps the cached loader.
            if (cacheHighestLoader == null || cacheHighestLoader.getEcpm() < adLoader.getEcpm()) {
                cacheHighestLoader = adLoader;
            }
            return;
        }
        // Every group in the chain gets the loader, starting from the holder's first stratify
        // group.
        while (loaderStratifyGroup != null) {
            loaderStratifyGroup.onReceivedOtherAdLoad(adLoader);
            loaderStratifyGroup = getNextGroup(loaderStratifyGroup);
        }
    }

    private AbstractAdLoaderStratifyGroup getNextGroup(AbstractAdLoaderStratifyGroup loaderStratifyGroup) {
        // A bidding group continues to its first compare group instead of its plain next group.
        if (loaderStratifyGroup instanceof AbstractAdLoaderBiddingStratifyGroup) {
            return ((AbstractAdLoaderBiddingStratifyGroup) loaderStratifyGroup).getFirstCompareAdLoaderStratifyGroup();
        }
        return loaderStratifyGroup.getNextAdLoaderStratifyGroup();
    }

    @Override
    public void onGroupLevelDone(int priority, double currentPrice) {
        // Priority and price are sent under the keys "priority" and "price".
        Bundle data = new Bundle();
        data.putInt("priority", priority);
        data.putDouble("price", currentPrice);
        messageCenter.sendMsg(IMessageCenter.EVENT_ON_GROUP_LEVEL_DONE, data, null);
    }

    @Override
    public GroupState getGroupState() {
        return groupState;
    }

    @Override
    public void onReceiveOtherGroupDone(int priority, double currentPrice) {
    }

    @Override
    public AdLoader getCacheOtherAdLoaded() {
        return cacheHighestLoader;
    }

    @Override
    public void destroy() {
        sourceAdListener = null;
        adListenerProxy = null;
        adWorker = null;
        // Unregistering stops further broadcasts to this group; the null check covers a group
        // built without a message center.
        if (messageCenter != null) {
            messageCenter.unRegisterWorker(this);
        }
        groupState = new GroupState(GroupState.DESTROY);
        isDestroy = true;
    }
}
