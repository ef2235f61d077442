/*
 * Converts a protobuf strategy file response into an AutoStrategyConfig and can summarise the
 * result as a log string. The public parseFromProtoBuf walks the flash list into full tables,
 * using private overloads picked by argument type to turn groups into items and items into ecpm
 * intervals, and maps each address entry into a table holding only id, position type and url.
 * formatIds only reads the config it is given and counts a null list as empty.
 */
package com.liu.guang.adcore.ad.data;

import com.liu.guang.adcore.ad.data.pb.AdAutoStrategyFileProto.AdAutoStrategyConfig;
import com.liu.guang.adcore.ad.data.pb.AdAutoStrategyFileProto.AdAutoStrategyFileResponse;
import com.liu.guang.adcore.ad.data.pb.AdAutoStrategyFileProto.AdAutoStrategyGroup;
import com.liu.guang.adcore.ad.data.pb.AdAutoStrategyFileProto.AdAutoStrategyItem;
import com.liu.guang.adcore.ad.data.pb.AdAutoStrategyFileProto.AutoStrategyAddress;

import java.util.ArrayList;
import java.util.List;

public class AutoStrategyFileParser {
    /**
     * Each list is set on the result before it is filled, so an empty proto list yields an empty
     * ArrayList rather than null; the two branches are independent and may both run.
     */
    public static AutoStrategyConfig parseFromProtoBuf(AdAutoStrategyFileResponse adAutoStrategyFileResponse) {
        AutoStrategyConfig autoStrategyConfig = new AutoStrategyConfig();
        List<AdAutoStrategyConfig> autoStrategyConfigTables = adAutoStrategyFileResponse.getFlashList(); //开屏配置
        if (autoStrategyConfigTables != null){
            ArrayList<AutoStrategyConfig.AutoStrategyConfigTables> autoStrategies = new ArrayList<>();
            autoStrategyConfig.setAutoStrategies(autoStrategies);
            for (AdAutoStrategyConfig adAutoStrategyConfig : autoStrategyConfigTables) {
                AutoStrategyConfig.AutoStrategyConfigTables autoStrategyConfigTable = new AutoStrategyConfig.AutoStrategyConfigTables();
                autoStrategyConfigTable.setAutoStrategyId(adAutoStrategyConfig.getAutoStrategyId());
                autoStrategyConfigTable.setAdPositionType(adAutoStrategyConfig.getAdPositionType());
                // The nested conversion returns null for an empty group list, so
                // adAutoStrategyTables can be null here as well as on remote entries.
                autoStrategyConfigTable.setAdAutoStrategyTables(parseFromProtoBuf(adAutoStrategyConfig.getAdAutoStrategyTablesList()));
                autoStrategies.add(autoStrategyConfigTable);
            }
        }

        List<AutoStrategyAddress> autoV2StrategyConfigTable = adAutoStrategyFileResponse.getAddrList();//远程配置
        if (autoV2StrategyConfigTable != null){
            ArrayList<AutoStrategyConfig.AutoStrategyConfigTables> autoV2Strategies = new ArrayList<>();
            autoStrategyConfig.setAutoV2Strategies(autoV2Strategies);
            // Each address becomes its own table through the AutoStrategyAddress overload, kept in
            // the proto list's order.
            for (AutoStrategyAddress autoStrategyAddress : autoV2StrategyConfigTable) {
                autoV2Strategies.add(parseFromProtoBuf(autoStrategyAddress));
            }
        }
        return autoStrategyConfig;
    }

    private static AutoStrategyConfig.AutoStrategyConfigTables parseFromProtoBuf(AutoStrategyAddress autoStrategyAddress) {
        AutoStrategyConfig.AutoStrategyConfigTables autoV2StrategyConfigTable = new AutoStrategyConfig.AutoStrategyConfigTables();
        autoV2StrategyConfigTable.setAutoStrategyId(autoStrategyAddress.getAutoStrategyId());
        autoV2StrategyConfigTable.setAdPositionType(autoStrategyAddress.getAdPositionType());
        // Remote entries carry no tables of their own, only the url set next, so
        // adAutoStrategyTables is left null.
        autoV2StrategyConfigTable.setAdAutoStrategyTables(null);
        autoV2StrategyConfigTable.setUrl(autoStrategyAddress.getUrl());
        return autoV2StrategyConfigTable;
    }

    private static ArrayList<AutoStrategyConfig.AutoStrategyConfigItem> parseFromProtoBuf(List<AdAutoStrategyGroup> adAutoStrategyTablesList) {
        if(adAutoStrategyTablesList!=null && adAutoStrategyTablesList.size()>0) {
            ArrayList<AutoStrategyConfig.AutoStrategyConfigItem> autoStrategyConfigItems = new ArrayList<>();
            for (AdAutoStrategyGroup adAutoStrategyGroup : adAutoStrategyTablesList) {
                AutoStrategyConfig.AutoStrategyConfigItem autoStrategyConfigItem = new AutoStrategyConfig.AutoStrategyConfigItem();
                autoStrategyConfigItem.setAbscissa(adAutoStrategyGroup.getAbscissa());
                // The (int) casts narrow whatever numeric type the proto getters return; any
                // fraction or out-of-range part is lost rather than rejected.
                autoStrategyConfigItem.setBidPriceHigh((int)adAutoStrategyGroup.getBidPriceHigh());
                autoStrategyConfigItem.setBidPriceLow((int)adAutoStrategyGroup.getBidPriceLow());
                autoStrategyConfigItem.setAutoStrategyDetails(parseFromDetailProtoBuf(adAutoStrategyGroup.getAutoStrategyDetailsList()));
                autoStrategyConfigItem.setAdPlatforms(adAutoStrategyGroup.getAdPlatformsList());
                autoStrategyConfigItems.add(autoStrategyConfigItem);
            }
            return autoStrategyConfigItems;
        }else {
            // Null or empty input gives null, not an empty list, so callers must null-check the
            // result.
            return null;
        }
    }

    private static ArrayList<AutoStrategyConfig.EcpmInterval> parseFromDetailProtoBuf(List<AdAutoStrategyItem> autoStrategyDetailsList) {
        if(autoStrategyDetailsList!=null && autoStrategyDetailsList.size()>0) {
            ArrayList<AutoStrategyConfig.EcpmInterval> ecpmIntervals = new ArrayList<>();
            for (AdAutoStrategyItem adAutoStrategyItem : autoStrategyDetailsList) {
                AutoStrategyConfig.EcpmInterval ecpmInterval = new AutoStrategyConfig.EcpmInterval();
                ecpmInterval.setEcpmGapHigh((int)adAutoStrategyItem.getEcpmGapHigh());
                ecpmInterval.setEcpmGapLow((int)adAutoStrategyItem.getEcpmGapLow());
                ecpmInterval.setOrdinate(adAutoStrategyItem.getOrdinate());
                ecpmInterval.setProbability(adAutoStrategyItem.getProbability());
                ecpmIntervals.add(ecpmInterval);
            }
            return ecpmIntervals;
        }else {
            // As with the group conversion, no intervals yields null for autoStrategyDetails.
            return null;
        }
    }

    /**
     * Builds a one-line summary: total count, then the flash count with its ids in brackets, then
     * the remote count with its ids. Each id is followed by a comma and a bracket block is skipped
     * when its count is zero, so ids a and b with no remote entries give 策略配置列表总个数为：2,
     * [开屏]策略个数为：2个，[a,b,], [远程]策略个数为：0个， and the config itself must be non-null.
     */
    public static String formatIds(AutoStrategyConfig autoStrategyConfig) {
        ArrayList<AutoStrategyConfig.AutoStrategyConfigTables> autoStrategies = autoStrategyConfig.getAutoStrategies();
        ArrayList<AutoStrategyConfig.AutoStrategyConfigTables> autoV2Strategies = autoStrategyConfig.getAutoV2Strategies();
        StringBuilder builder = new StringBuilder();

        int onlineSize = autoStrategies != null ? autoStrategies.size() : 0;
        int remoteSize = autoV2Strategies != null ? autoV2Strategies.size() : 0;
        int totalSize = onlineSize + remoteSize;
        builder.append("策略配置列表总个数为：")
                .append(totalSize)
                .append(", ")
                .append("[开屏]策略个数为：")
                .append(onlineSize)
                .append("个，");
        if (onlineSize > 0) {
            builder.append("[");
            // onlineSize > 0 ensures autoStrategies is non-null here, and the same holds for
            // autoV2Strategies in the remote loop.
            for (AutoStrategyConfig.AutoStrategyConfigTables autoStrategy : autoStrategies) {
                builder.append(autoStrategy.getAutoStrategyId()).append(",");
            }
            builder.append("]");
        }

        builder.append(", ")
                .append("[远程]策略个数为：")
                .append(remoteSize)
                .append("个，");
        if (remoteSize > 0) {
            builder.append("[");
            for (AutoStrategyConfig.AutoStrategyConfigTables remoteStrategy : autoV2Strategies) {
                builder.append(remoteStrategy.getAutoStrategyId()).append(",");
            }
            builder.append("]");
        }

        return builder.toString();
    }
}
