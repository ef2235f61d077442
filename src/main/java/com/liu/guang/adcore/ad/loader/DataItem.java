/*
 * Bundles the per-position state used while loading an ad: its config item, bid result, ECPM slot
 * and interval, and loader.
 */
package com.liu.guang.adcore.ad.loader;

import com.liu.guang.adcore.ad.data.AutoStrategyConfig;
import com.liu.guang.adcore.ad.data.PositionConfigBean;
import com.liu.guang.adcore.ad.loader.manager.AutoStrategyMatcher;

import java.util.concurrent.atomic.AtomicBoolean;

public class DataItem {
    protected PositionConfigBean.PositionConfigItem configItem;

    protected AutoStrategyMatcher.BidConfigResult bidConfigResult;

    protected int ecpmIndex;

    protected AutoStrategyConfig.EcpmInterval ecpmInterval;
    protected AdLoader adLoader;

    /**
     * Starts false; being atomic, it can be read and set from several threads without extra
     * locking.
     */
    protected final AtomicBoolean hasCallLoad = new AtomicBoolean(false);
}
