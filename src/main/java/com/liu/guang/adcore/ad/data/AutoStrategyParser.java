/*
 * Converts an auto-strategy protobuf response into AutoStrategyConfig objects and renders a
 * one-line summary of their ids. The response parser walks two repeated fields. Each strategy
 * becomes an AutoStrategyConfigTables, whose tables become AutoStrategyConfigItem entries, whose
 * details in turn become EcpmInterval entries. The two private helpers return null instead of an
 * empty list, so code reading the parsed config must null-check tables and details. formatIds
 * reads only a parsed config and keeps no state of its own.
 */
package com.liu.guang.adcore.ad.data;

import android.text.TextUtils;

import com.liu.guang.adcore.ad.data.pb.AdAutoStrategyProto;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动策略 Parser
 *
 */
public class AutoStrategyParser {

    /**
     * 从Protobuf结构中解析出来 相关结构
     */
    public static AutoStrategyConfig parseFromProtoBuf(AdAutoStrategyProto.AdAutoStrategyResponse autoStrategyResponse) {

        AutoStrategyConfig autoStrategyConfig = new AutoStrategyConfig();
        List<AdAutoStrategyProto.AdAutoStrategy> autoStrategiesList = autoStrategyResponse.getAutoStrategiesList();
        // The list is attached to the config before it is filled, so a response with no entries
        // leaves an empty list on the config rather than null, as long as the getter returns an
        // empty list.
        if(autoStrategiesList != null) {
            ArrayList<AutoStrategyConfig.AutoStrategyConfigTables> autoStrategies = new ArrayList<>();
            autoStrategyConfig.setAutoStrategies(autoStrategies);

            // Same mapping as the single-strategy overload below, written inline.
            for(AdAutoStrategyProto.AdAutoStrategy strategy : autoStrategiesList) {
                AutoStrategyConfig.AutoStrategyConfigTables tables = new AutoStrategyConfig.AutoStrategyConfigTables();
                tables.setAutoStrategyId(strategy.getAutoStrategyId());
                tables.setAdPositionType(strategy.getAdPositionType());
                tables.setAdAutoStrategyTables(parseFromProtoBuf(strategy.getAdAutoStrategyTablesList()));
                autoStrategies.add(tables);
            }
        }


        // Second-version strategies go into a separate list through the single-strategy overload;
        // formatIds lists these ids only when the first list is empty.
        List<AdAutoStrategyProto.AdAutoStrategy> autoV2StrategiesList = autoStrategyResponse.getAutoV2StrategiesList();
        if(autoV2StrategiesList != null) {
            ArrayList<AutoStrategyConfig.AutoStrategyConfigTables> autoV2Strategies = new ArrayList<>();
            autoStrategyConfig.setAutoV2Strategies(autoV2Strategies);

            for(AdAutoStrategyProto.AdAutoStrategy strategy : autoV2StrategiesList) {
                autoV2Strategies.add(parseFromProtoBuf(strategy));
            }

        }
        return autoStrategyConfig;
    }

    /**
     * Copies the id and position type and delegates the tables, so the result's tables are null
     * when the proto has none.
     */
    public static AutoStrategyConfig.AutoStrategyConfigTables parseFromProtoBuf(AdAutoStrategyProto.AdAutoStrategy autoStrategyProto) {
        AutoStrategyConfig.AutoStrategyConfigTables tables = new AutoStrategyConfig.AutoStrategyConfigTables();
        tables.setAutoStrategyId(autoStrategyProto.getAutoStrategyId());
        tables.setAdPositionType(autoStrategyProto.getAdPositionType());
        ArrayList<AutoStrategyConfig.AutoStrategyConfigItem> autoStrategyConfigItems = parseFromProtoBuf(autoStrategyProto.getAdAutoStrategyTablesList());
        tables.setAdAutoStrategyTables(autoStrategyConfigItems);
        return tables;
    }

    /**
     * Returns null, not an empty list, when the input is null or empty; otherwise one item per
     * table in input order.
     */
    private static ArrayList<AutoStrategyConfig.AutoStrategyConfigItem> parseFromProtoBuf(List<AdAutoStrategyProto.AdAutoStrategyTable> autoStrategyTablesList) {
        if(autoStrategyTablesList != null && autoStrategyTablesList.size() > 0) {
            ArrayList<AutoStrategyConfig.AutoStrategyConfigItem> itemList = new ArrayList<>();

            for(AdAutoStrategyProto.AdAutoStrategyTable table : autoStrategyTablesList) {
                AutoStrategyConfig.AutoStrategyConfigItem item = new AutoStrategyConfig.AutoStrategyConfigItem();
                item.setAbscissa(table.getAbscissa());
                // Bid prices are narrowed to int by the cast to fit the item's setters.
                item.setBidPriceHigh((int) table.getBidPriceHigh());
                item.setBidPriceLow((int) table.getBidPriceLow());
                item.setAutoStrategyDetails(parseFromDetailProtoBuf(table.getAutoStrategyDetailsList()));
                // The platform list is passed on as the proto returns it; no new list is built
                // here.
                item.setAdPlatforms(table.getAdPlatformsList());

                itemList.add(item);
            }

            return itemList;

        } else {
            return null;
        }
    }

    /**
     * Same null-on-empty rule as the table helper; each detail becomes one EcpmInterval, in input
     * order.
     */
    private static ArrayList<AutoStrategyConfig.EcpmInterval> parseFromDetailProtoBuf(List<AdAutoStrategyProto.AdAutoStrategyDetail> autoStrategyDetailsList) {
        if(autoStrategyDetailsList != null && autoStrategyDetailsList.size() > 0) {
            ArrayList<AutoStrategyConfig.EcpmInterval> autoStrategyDetails = new ArrayList<>();
            for(AdAutoStrategyProto.AdAutoStrategyDetail detail : autoStrategyDetailsList) {
                AutoStrategyConfig.EcpmInterval interval = new AutoStrategyConfig.EcpmInterval();
                // Ecpm gaps are narrowed to int, while ordinate and probability pass through
                // unchanged.
                interval.setEcpmGapHigh((int) detail.getEcpmGapHigh());
                interval.setEcpmGapLow((int) detail.getEcpmGapLow());
                interval.setOrdinate(detail.getOrdinate());
                interval.setProbability(detail.getProbability());
                autoStrategyDetails.add(interval);
            }
            return autoStrategyDetails;
        } else {
            return null;
        }
    }


    /**
     * 格式化策略 id 列表
     * 格式 [手动]策略配置列表个数为：3, [1,2,3,]
     * 格式 [自动]策略配置列表个数为：3, [1,2,3,]
     */
    public static String formatIds(AutoStrategyConfig configData) {
        ArrayList<AutoStrategyConfig.AutoStrategyConfigTables> autoStrategies = configData.getAutoStrategies();
        ArrayList<AutoStrategyConfig.AutoStrategyConfigTables> autoV2Strategies = configData.getAutoV2Strategies();

        StringBuilder sb = new StringBuilder();
        String prefixStr = "";
        int autoStrategiesSize = 0;
        int autoV2StrategiesSize = 0;
        int size = 0;
        List<AutoStrategyConfig.AutoStrategyConfigTables> usedStrategiyList = new ArrayList<>();

        // Manual (first-list) strategies take precedence: when that list is non-empty, its prefix
        // is set and only its ids are listed.
        if (autoStrategies != null) {
            autoStrategiesSize = autoStrategies.size();
        }

        if (autoStrategiesSize > 0) {
            prefixStr = "[手动]策略";
            size += autoStrategiesSize;
            usedStrategiyList.addAll(autoStrategies);
        }


        if (autoV2Strategies != null) {
            autoV2StrategiesSize = autoV2Strategies.size();
        }
        size += autoV2StrategiesSize;

        // An empty prefix here means the first list was null or empty, so the second list supplies
        // the ids; for example, second-list ids 4 and 5 give "[自动]策略配置列表个数为：2, [4,5,]".
        if (TextUtils.isEmpty(prefixStr)) {
            prefixStr = "[自动]策略";
            if (autoV2Strategies != null) {
                usedStrategiyList.addAll(autoV2Strategies);
            }
        }

        sb.append(prefixStr).append("配置列表个数为：").append(size).append(", ");

        // With a total of zero the bracketed part is omitted, leaving "[自动]策略配置列表个数为：0, ";
        // otherwise every id is followed by a comma, the last one included.
        if (size > 0) {
            sb.append("[");
            for (AutoStrategyConfig.AutoStrategyConfigTables config : usedStrategiyList) {
                sb.append(config.getAutoStrategyId()).append(",");
            }
            sb.append("]");
        }
        return sb.toString();
    }
}
