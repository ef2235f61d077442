/*
 * Holds the inputs for loading one stratified ad group: target holder, ids, listener, context,
 * strategy flags and fill counts, with Lombok generating the accessors. copy() gives an
 * independent set of these values that still points at the same CommonParams, so any update made
 * there is seen by every copy.
 */
package com.liu.guang.adcore.ad.loader;

import android.content.Context;

import com.liu.guang.adcore.core.IAdListener2;
import com.liu.guang.adcore.core.LGAdHolder;
import com.liu.guang.adcore.core.LGAdHolderParams;
import com.liu.guang.base.common.ad.LGAdRequest;

import lombok.AccessLevel;
import lombok.Data;
import lombok.Setter;

@Data
public class ParameterAdLoaderStratifyGroup {

    private LGAdHolder targetWorker;
    private int priorityS;
    private String adProductID;
    private String adPositionID;
    private IAdListener2 listener;
    private Context context;
    private LGAdHolderParams adWorkerParams;
    private String stgId;
    private int adPositionType;
    private String sessionId;
    private boolean autoStrategy;
    private String autoStrategyId;
    private int autoStrategyType;
    private boolean isBidStrategy;
    private int configFillCount;
    private CommonParams commonParams;

    // Shallow copy; commonParams is shared with the original
    public ParameterAdLoaderStratifyGroup copy() {
        ParameterAdLoaderStratifyGroup group = new ParameterAdLoaderStratifyGroup();
        group.targetWorker = this.targetWorker;
        group.priorityS = this.priorityS;
        group.adProductID = this.adProductID;
        group.adPositionID = this.adPositionID;
        group.listener = this.listener;
        group.context = this.context;
        group.adWorkerParams = this.adWorkerParams;
        group.stgId = this.stgId;
        group.adPositionType = this.adPositionType;
        group.sessionId = this.sessionId;
        group.autoStrategy = this.autoStrategy;
        group.autoStrategyId = this.autoStrategyId;
        group.autoStrategyType = this.autoStrategyType;
        group.isBidStrategy = this.isBidStrategy;
        group.configFillCount = this.configFillCount;
        group.commonParams = this.commonParams;
        return group;
    }

    @Data
    public static class CommonParams {
        /**
         * The private setter leaves increaseWtfFillCount as the only way outside this class to
         * change the count, while the getter stays public.
         */
        @Setter(AccessLevel.PRIVATE)
        private volatile int wtfFillCount = 0;
        private int wtfCallSuccessPriority;
        private LGAdRequest sceneAdRequest;
        private long configTimeCost;

        /**
         * The synchronized method makes each increment atomic, since ++ on a volatile field is
         * not. Without it, two threads that both read 0 could each write 1, losing one fill.
         */
        public synchronized void increaseWtfFillCount() {
            this.wtfFillCount++;
        }
    }

}
