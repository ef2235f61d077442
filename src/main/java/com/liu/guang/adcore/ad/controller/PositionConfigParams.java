/*
 * Carries the inputs for one position-config request. It is filled through the nested builder and
 * read through package-private getters by classes in this controller package. bidStrategyType
 * holds one of the BID_TYPE codes. Together with bidEcpmMap it splits bid-strategy requests into a
 * first phase without an ecpm map and a second phase that carries one.
 */
package com.liu.guang.adcore.ad.controller;

import com.liu.guang.adcore.ad.listener.IPositionConfigListener;

import java.util.Map;

public class PositionConfigParams {
    /**
     * An unset bidStrategyType keeps the int default 0, which is BID_TYPE_UNKNOWN.
     */
    public static final int BID_TYPE_UNKNOWN = 0;
    public static final int BID_TYPE_BID_STG = 1;//实时的bid算法，精准算法
    /**
     * 算法非bid
     */
    public static final int BID_TYPE_STG_NOT_BID = 2;
    public static final int BID_TYPE_NOT_STG = 3;//根本不走算法

    private String adProductID;
    private String adPositionID;
    private int adPositionType;
    private String sessionId;
    private Map<String, Double> bidEcpmMap;
    private Double cachePrice;
    private int stgType;
    private boolean useLocalConfigFirst;
    /**
     * The listener is only stored here; nothing in this class calls it.
     */
    private IPositionConfigListener configListener;
    private int bidStrategyType;

    String getAdProductID() {
        return adProductID;
    }

    String getAdPositionID() {
        return adPositionID;
    }

    String getSessionId() {
        return sessionId;
    }

    Double getCachePrice() {
        return cachePrice;
    }

    int getStgType() {
        return stgType;
    }

    int getAdPositionType() {
        return adPositionType;
    }

    boolean isUseLocalConfigFirst() {
        return useLocalConfigFirst;
    }


    IPositionConfigListener getConfigListener() {
        return configListener;
    }

    Map<String, Double> getBidEcpmMap() {
        return bidEcpmMap;
    }

    int getBidStrategyType() {
        return bidStrategyType;
    }

    /**
     * 实时bid 算法，精准竞价
     */
    boolean isBidStrategyType() {
        return bidStrategyType == BID_TYPE_BID_STG;
    }
  
    /**
     * Both phase checks require BID_TYPE_BID_STG. With type 1, a null or empty map is the first
     * phase and a map with at least one entry is phase two, so exactly one of them holds. Any
     * other type makes both false.
     */
    boolean isBidStrategyTypeFirstPhase() {
        return isBidStrategyType() && (getBidEcpmMap() == null || getBidEcpmMap().size() == 0);
    }
  
    boolean isBidStrategyTypePhaseTwo() {
        return isBidStrategyType() && (getBidEcpmMap() != null && getBidEcpmMap().size() != 0);
    }

    public static PositionConfigParamsBuilder newBuilder() {
        return new PositionConfigParamsBuilder();
    }

    /**
     * Codes outside 0 to 3 fall through to an empty string; for example, 4 returns "".
     */
    public static String getBidTypeStr(int bidType) {
        if (bidType == BID_TYPE_UNKNOWN) {
            return "未知";
        } else if (bidType == BID_TYPE_BID_STG) {
            return "实时Bid算法";
        } else if (bidType == BID_TYPE_STG_NOT_BID) {
            return "算法非Bid";
        } else if (bidType == BID_TYPE_NOT_STG) {
            return "不走算法";
        }
        return "";
    }

    /**
     * Static form of isBidStrategyType that checks a raw code without needing a params instance.
     */
    public static boolean isBidStrategyType(int bidType) {
        return bidType == BID_TYPE_BID_STG;
    }


    /**
     * Collects values in mutable fields and copies them into a fresh PositionConfigParams in
     * build, so one builder can produce several instances.
     */
    public static final class PositionConfigParamsBuilder {

        private String adPositionID;
        private int adPositionType;
        private String adProductID;
        private String sessionId;
        private Double cachePrice;
        private int stgType;
        /**
         * The explicit false matches the field default; every other field also starts at null or 0
         * until its with-method is called.
         */
        private boolean useLocalConfigFirst = false;
        private Map<String, Double> bidEcpmMap;
        private IPositionConfigListener configListener;
        private int bidStrategyType;


        /**
         * The private constructor makes newBuilder the only way to obtain a builder.
         */
        private PositionConfigParamsBuilder() {

        }

        public PositionConfigParamsBuilder withAdProductID(String adProductID) {
            this.adProductID = adProductID;
            return this;
        }

        public PositionConfigParamsBuilder withAdPositionID(String adPositionID) {
            this.adPositionID = adPositionID;
            return this;
        }

        public PositionConfigParamsBuilder withAdPositionType(int adPositionType) {
            this.adPositionType = adPositionType;
            return this;
        }

        public PositionConfigParamsBuilder withSessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public PositionConfigParamsBuilder withCachePrice(Double cachePrice) {
            this.cachePrice = cachePrice;
            return this;
        }

        public PositionConfigParamsBuilder withStgType(int stgType) {
            this.stgType = stgType;
            return this;
        }

        public PositionConfigParamsBuilder withConfigListener(IPositionConfigListener configListener) {
            this.configListener = configListener;
            return this;
        }

        public PositionConfigParamsBuilder withBidEcpmMap(Map<String, Double> bidEcpmMap) {
            this.bidEcpmMap = bidEcpmMap;
            return this;
        }

        public PositionConfigParamsBuilder withBidStrategyType(int bidStrategyType) {
            this.bidStrategyType = bidStrategyType;
            return this;
        }

        public PositionConfigParamsBuilder withUseLocalConfigFirst(boolean useLocalConfigFirst) {
            this.useLocalConfigFirst = useLocalConfigFirst;
            return this;
        }

        /**
         * Fields are copied by reference, so the built params share the builder's bidEcpmMap
         * object and listener; later changes to that map show up in both.
         */
        public PositionConfigParams build() {
            PositionConfigParams params = new PositionConfigParams();
            params.configListener = this.configListener;
            params.cachePrice = this.cachePrice;
            params.bidEcpmMap = this.bidEcpmMap;
            params.stgType = this.stgType;
            params.sessionId = this.sessionId;
            params.adProductID = this.adProductID;
            params.adPositionID = this.adPositionID;
            params.bidStrategyType = this.bidStrategyType;
            params.useLocalConfigFirst = this.useLocalConfigFirst;
            params.adPositionType = this.adPositionType;
            return params;
        }
    }
}
