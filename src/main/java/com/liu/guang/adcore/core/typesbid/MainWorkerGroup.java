/*
 * Group around the caller's own holder: it broadcasts the start request, accepts another group's
 * loader as the first one in its stratify group, and delivers the final load or fail result
 * straight to the caller's listeners kept by wrapAdListener.
 */
package com.liu.guang.adcore.core.typesbid;

import com.liu.guang.adcore.ad.loader.AdLoader;
import com.liu.guang.adcore.core.IAdListener;
import com.liu.guang.adcore.core.LGAdHolder;

public class MainWorkerGroup extends BaseWorkerGroup {

    private String mainSessionId;

    public MainWorkerGroup(IMessageCenter messageCenter, LGAdHolder adWorker, String mainSessionId) {
        super(messageCenter, adWorker, TYPE_MAIN);
        this.mainSessionId = mainSessionId;
    }

    @Override
    public void callStartLoad() {
        // Other groups start loading only from this broadcast; this group's own onStartLoad does
        // nothing.
        messageCenter.sendMsg(IMessageCenter.EVENT_CALL_AD_LOAD, null, null);
    }

    @Override
    public String getMainSessionId() {
        return mainSessionId;
    }

    @Override
    public void onStartLoad() {

    }

    @Override
    public boolean needInterceptListener() {
        // Without helper groups the holder's listener is left as is and no group proxy is
        // installed.
        return hasHelperWorker();
    }

    @Override
    public void insertFirstAdLoader(AdLoader adLoader) {
        // Nothing happens without a holder, a stratify group or a loader, for example after
        // destroy.
        if (adWorker != null && adWorker.getAdLoaderStratifyGroup() != null && adLoader != null) {
            adWorker.getAdLoaderStratifyGroup().insertFirstAdLoader(adLoader);
            // The stratify group is marked successful right after insertion, so the inserted
            // loader counts as a success.
            adWorker.getAdLoaderStratifyGroup().markLoadSuccess();
        }
    }

    @Override
    public void callOnAdWorkerLoad() {
        if (sourceAdListener != null) {
            sourceAdListener.onAdLoaded();
        }
        // Both the single listener and every listener in the list are notified, the single one
        // first.
        if (sourceAdListeners != null && sourceAdListeners.size() > 0) {
            for (IAdListener listener : sourceAdListeners) {
                listener.onAdLoaded();
            }
        }
    }

    @Override
    public void callOnAdWorkerFail() {
        if (sourceAdListener != null) {
            // The fail message comes from the state the proxy set in onAdFailed; it is null if
            // that callback never ran.
            sourceAdListener.onAdFailed(groupState.getFailMsg());
        }
        if (sourceAdListeners != null && sourceAdListeners.size() > 0) {
            for (IAdListener listener : sourceAdListeners) {
                listener.onAdFailed(groupState.getFailMsg());
            }
        }
    }
}
