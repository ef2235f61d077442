/*
 * Helper group that loads its holder in helper bidding mode, using its own position config, when
 * the message center calls onStartLoad. It always intercepts the holder's listener, and its own
 * start, load-delivery and fail-delivery hooks do nothing, so its results reach others only
 * through the message center.
 */
package com.liu.guang.adcore.core.typesbid;

import com.liu.guang.adcore.ad.data.PositionConfigBean;
import com.liu.guang.adcore.ad.loader.AdLoader;
import com.liu.guang.adcore.core.LGAdHolder;
import com.liu.guang.base.utils.thread.ThreadUtils;

public class HelperBiddingGroup extends BaseWorkerGroup {

    private PositionConfigBean positionConfigBean;
    private String mainSessionId;

    public HelperBiddingGroup(IMessageCenter messageCenter, LGAdHolder adWorker, PositionConfigBean positionConfigBean, String mainSessionId) {
        super(messageCenter, adWorker, TYPE_HELPER);
        this.positionConfigBean = positionConfigBean;
        this.mainSessionId = mainSessionId;
    }

    @Override
    public void callStartLoad() {

    }

    @Override
    public String getMainSessionId() {
        return mainSessionId;
    }

    @Override
    public void onStartLoad() {
        // The holder is null after destroy, so a destroyed helper never starts loading.
        if (adWorker != null) {
            startInner();
        }
    }

    private void startInner() {
        // The load mode is set before the helper load, inside the same UI-thread task.
        ThreadUtils.runInUIThread(() -> {
            adWorker.setHelperBiddingLoadMode(positionConfigBean);
            new LGAdHolder.AdWorkerHelper(adWorker).loadHelperAd();
        }, true);
    }

    @Override
    public boolean needInterceptListener() {
        return true;
    }

    @Override
    public void insertFirstAdLoader(AdLoader adLoader) {
    }

    @Override
    public void callOnAdWorkerLoad() {
    }

    @Override
    public void callOnAdWorkerFail() {

    }
}
