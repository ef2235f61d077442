/*
 * Contract for a main or helper ad worker group: listener wrapping, load start, result delivery,
 * and reactions to loads and level results broadcast by other groups.
 */
package com.liu.guang.adcore.core.typesbid;

import com.liu.guang.adcore.ad.loader.AdLoader;
import com.liu.guang.adcore.core.IAdListener;
import com.liu.guang.adcore.core.IAdListener2;

import java.util.List;

public interface IWorkerGroup {
    void setHasHelperGroup(boolean hasHelperGroup);

    boolean isMainWorker();

    boolean hasHelperWorker();

    boolean needInterceptListener();

    void onStartLoad();

    /**
     * Asks the message center to start loading; onStartLoad is the receiving side of that request.
     */
    void callStartLoad();

    IAdListener2 wrapAdListener(IAdListener adListener, List<IAdListener> adListeners);

    void interceptListener(IAdListener2 listener);

    /**
     * Delivers the final result to the caller's listeners; only the main group implements it.
     */
    void callOnAdWorkerLoad();

    void callOnAdWorkerFail();

    void onAdLoad(AdLoader adLoader);

    void onGroupLevelDone(int priority, double currentPrice);

    void onReceiveOtherAdLoad(AdLoader adLoader);

    void onReceiveOtherGroupDone(int priority, double currentPrice);

    /**
     * Returns the best loader from another group cached before a stratify group existed, or null.
     */
    AdLoader getCacheOtherAdLoaded();

    GroupState getGroupState();

    void insertFirstAdLoader(AdLoader loader);

    String getMainSessionId();

    String getSceneAdId();

    void destroy();
}
