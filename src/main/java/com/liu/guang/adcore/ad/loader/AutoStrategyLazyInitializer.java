/*
 * Builds the list of ad sources to load under the automatic strategy. The list is filtered by the
 * group's per-platform bid configuration, and no source is created for a rejected entry.
 * dealConfig pairs each configured position with its platform's bid result and a matching
 * waterfall eCPM interval. It keeps only the entries that are matched and are not priced below the
 * bid maximum. The two hooks from DefaultLazyInitializer run later. One attaches the chosen bid
 * result and interval to each created loader for statistics. The other reports how many items were
 * initialised, under the group's session id.
 */
package com.liu.guang.adcore.ad.loader;

import com.liu.guang.adcore.ad.data.AutoStrategyConfig;
import com.liu.guang.adcore.ad.data.PositionConfigBean;
import com.liu.guang.adcore.ad.loader.manager.AutoStrategyMatcher;
import com.liu.guang.base.utils.log.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class AutoStrategyLazyInitializer extends DefaultLazyInitializer {
    /**
     * The same object handed to the superclass, kept under its concrete type so that
     * autoConfigResultMap can be read.
     */
    protected AbstractAdLoaderCompareBiddingStratifyGroup autoWtfStratifyGroup;

    public AutoStrategyLazyInitializer(AbstractAdLoaderCompareBiddingStratifyGroup autoWtfStratifyGroup,
                                       PositionConfigBean positionConfigBean,
                                       ParameterAdLoaderStratifyGroup parameterAdLoaderStratifyGroup,
                                       boolean parallel) {
        super(autoWtfStratifyGroup, positionConfigBean, parameterAdLoaderStratifyGroup, parallel);
        this.autoWtfStratifyGroup = autoWtfStratifyGroup;
    }

    /**
     * Example: when the bid result has ecpmMax 50, a matched item with eCPM 30 is dropped and one
     * with eCPM 60 is kept. An item whose platform has no bid result, or whose eCPM fits no
     * waterfall interval, is also dropped, with a warning.
     */
    @Override
    public List<DataItem> dealConfig() {
        List<DataItem> dataItemList = new ArrayList<>();
        ArrayList<PositionConfigBean.PositionConfigItem> items = positionConfigBean.getAdConfig();
        // A null or empty config list yields an empty result instead of failing.
        if (items != null && items.size() > 0) {
            for (PositionConfigBean.PositionConfigItem configItem : items) {
                double ecpm = configItem.getEcpmPrice();
                // 先进行bid竞争匹配
                AutoStrategyMatcher.BidConfigResult bidConfigResult = getBidConfigResult(configItem.getAdPlatform());
                // 再进行瀑布流ecpm区间匹配
                AutoStrategyConfig.EcpmInterval ecpmInterval = null;
                // The waterfall match runs only when a bid result exists, so a null interval means
                // either no bid result or no matching interval. The else branch below tells these
                // apart.
                if (bidConfigResult != null) {
                    ecpmInterval = AutoStrategyMatcher.matchWaterfallConfig(ecpm, bidConfigResult);
                }
                if (ecpmInterval != null) {
                    // 满足bid区间，再判断是否比Bid的ecpm最高价ecpm小
                    // 小于，直接丢弃
                    if (bidConfigResult.ecpmMax > 0 && ecpm < bidConfigResult.ecpmMax) {
                        LogUtils.logw(AUTO_TAG, AD_STRATIFY_TAG + "代码位["+ configItem.getAdId() +"], bid Ecpm["
                                + bidConfigResult.bidEcpm +"] ,代码位Ecpm[" + ecpm+ "]小于bid最高价Ecpm["+ bidConfigResult.ecpmMax+"]，直接丢弃");
                        continue;
                    }
                    // 不小于bid的ecpm最高价ecpm，进行初始化
                    DataItem dataItem = new DataItem();
                    // The bid result and interval kept here are read again in onAdLoaderCreate, so
                    // both must be set before the item is added.
                    dataItem.bidConfigResult = bidConfigResult;
                    dataItem.configItem = configItem;
                    dataItem.ecpmInterval = ecpmInterval;
                    dataItemList.add(dataItem);
                    // Checked first so that the long message string is not built when logging is
                    // off.
                    if (LogUtils.isLogEnable()) {
                        LogUtils.logi(AUTO_TAG, AD_STRATIFY_TAG + "代码位[" + configItem.getAdId() + "],["+ configItem.getAdPlatform()+"], ecpm["+ ecpm +"], bid Ecpm["
                                + bidConfigResult.bidEcpm + "], 匹配到的瀑布流Ecpm分段为：[" + ecpmInterval.getEcpmGapLow() + "," + ecpmInterval.getEcpmGapHigh() + ")");
                    }
                } else {
                    if (bidConfigResult == null) {
                        if (LogUtils.isLogEnable()) {
                            LogUtils.logw(AUTO_TAG, AD_STRATIFY_TAG + "代码位[" + configItem.getAdId() + "],["+ configItem.getAdPlatform()+"]，ecpm["+ ecpm +"], AdSource[" + configItem.getAdPlatform()
                                    + "] 没有匹配到有效的【Bid】Ecpm区段，该广告源不加载");
                        }
                    } else {
                        if (LogUtils.isLogEnable()) {
                            LogUtils.logw(AUTO_TAG, AD_STRATIFY_TAG + "代码位[" + configItem.getAdId() + "],["+ configItem.getAdPlatform()+"]，ecpm["+ ecpm +"], bid Ecpm[" + bidConfigResult.bidEcpm
                                    + "] 没有匹配到有效的瀑布流Ecpm区段，直接丢弃");
                        }
                    }
                }
            }
        }
        return dataItemList;
    }

    /**
     * An unknown platform falls back to the "EMPTY" entry. If that entry is also missing, this
     * returns null and dealConfig drops the item.
     */
    protected AutoStrategyMatcher.BidConfigResult getBidConfigResult(String adSource) {
        if (!autoWtfStratifyGroup.autoConfigResultMap.containsKey(adSource)) {
            adSource = "EMPTY";
        }
        return autoWtfStratifyGroup.autoConfigResultMap.get(adSource);
    }

    @Override
    protected void onAdLoaderCreate(DataItem configItem, AdLoader loader) {
        // The superclass work runs before the statistics are attached, so the loader is already
        // set up when the bid data is appended.
        super.onAdLoaderCreate(configItem, loader);
        loader.appendAutoStrategyStatistics(configItem.bidConfigResult, configItem.ecpmInterval);
    }

    @Override
    protected void onInitAdLoadersDone(List<DataItem> items) {
        // Reports the number of items passed in, which counts only the entries that were
        // initialised, together with the group's session id.
        super.onInitAdLoadersDone(items);
        group.getTargetWorker().updateUnitAutoConfigWtfCount(group.sessionId, items.size());
    }

}
