/*
 * Models strategy tables as nested data: each table lists items with a bid price range and
 * abscissa, and each item lists ecpm intervals with a probability and ordinate; Lombok @Data
 * generates the accessors, equals, hashCode and toString.
 */
package com.liu.guang.adcore.ad.data;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class AutoStrategyConfig {
    @Data
    public static class EcpmInterval{//表示从Low~High，到达概率的坐标
        private int ecpmGapHigh;//ecpm范围上限
        private int ecpmGapLow;//ecpm范围下限
        private double probability;//到达率
        private int ordinate;
    }

    @Data
    public final static class AutoStrategyConfigItem{
        private int abscissa; //横坐标
        private int bidPriceHigh;//出价范围上限
        private int bidPriceLow;//出价范围下限
        private ArrayList<EcpmInterval> autoStrategyDetails;//该区间区间值
        private List<String> adPlatforms;//参与竞价的平台
    }

    @Data
    public final static class AutoStrategyConfigTables{
        private ArrayList<AutoStrategyConfigItem> adAutoStrategyTables;
        private String autoStrategyId;
        private int adPositionType;
        private String url;//远程策略更新地址
    }

    /**
     * Filled with full tables by AutoStrategyFileParser, while autoV2Strategies entries carry only
     * an id, position type and url.
     */
    private ArrayList<AutoStrategyConfigTables> autoStrategies;
    private ArrayList<AutoStrategyConfigTables> autoV2Strategies;


    public static final int MANUAL_CONFIG = 2;  //人工配置
    public static final int AUTO_CONFIG = 5;    //自动化配置
}
