/*
 * Builds the main worker group for a position and, when the config has helper bidding groups, one
 * HelperBiddingGroup per helper config, all sharing one message center. Without helpers an
 * EmptyMessageCenter is used, which hands results straight back to the group. Every group is
 * registered only after all are built, and the caller gets just the main group.
 */
package com.liu.guang.adcore.core.typesbid;

import com.liu.guang.adcore.ad.data.PositionConfigBean;
import com.liu.guang.adcore.ad.loader.cache.AdConfigCache;
import com.liu.guang.adcore.core.LGAdHolder;

import java.util.ArrayList;
import java.util.List;

public class BiddingHelperFactory implements IHelperFactory {

    @Override
    public IWorkerGroup buildHelpers(PositionConfigBean positionConfigBean, LGAdHolder mainWorker, String mainSessionId) {
        boolean useBidPartner = positionConfigBean.hasHelperBiddingGroup();
        // A real MessageCenter keyed by the main position is only needed when helper groups must
        // exchange events.
        IMessageCenter messageCenter = useBidPartner ? new MessageCenter(mainWorker.getPosition()):new EmptyMessageCenter();
        messageCenter.setMainSessionId(mainSessionId);
        List<IWorkerGroup> workers = new ArrayList<>();
        IWorkerGroup mainGroup = new MainWorkerGroup(messageCenter, mainWorker, mainSessionId);
        mainGroup.setHasHelperGroup(useBidPartner);
        workers.add(mainGroup);
        if (useBidPartner) {
            List<PositionConfigBean> list = positionConfigBean.getMultiBidPositionConfigList();
            for (PositionConfigBean configBean : list) {
                LGAdHolder helperWorker = LGAdHolder.newHelperAdWorker(mainWorker, configBean);
                IWorkerGroup workerGroup = new HelperBiddingGroup(messageCenter, helperWorker, configBean, mainSessionId);
                // The worker group is attached to the helper holder before onWorkerGroupSet is
                // called on it.
                helperWorker.setWorkerGroup(workerGroup);
                workerGroup.setHasHelperGroup(false);
                // The helper holder gets no caller listener; its results go out through its worker
                // group.
                helperWorker.setAdListener(null);
                helperWorker.onWorkerGroupSet();
                workers.add(workerGroup);
                // Each helper config is cached by its ad position id, in memory only.
                AdConfigCache.putAdRuleOnlyMemory(configBean.getAdPosId(), configBean);
            }
        }
        // Registration runs after the loop, so no helper is registered before all groups exist.
        for (IWorkerGroup workerGroup : workers) {
            messageCenter.registerWorker(workerGroup);
        }
        return mainGroup;
    }
}
