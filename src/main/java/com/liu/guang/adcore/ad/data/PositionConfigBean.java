package com.liu.guang.adcore.ad.data;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 单页面广告配置列表
 */
public class PositionConfigBean {
    /**
     * The MUTED_ values are compared with the muted field, and AUTO_CONFIG and MANUAL_CONFIG with
     * autoStrategyType. MUTED_CONFIG_OFF and MANUAL_CONFIG share the value 2, so a constant from
     * one group must never be checked against the other group's field.
     */
    public static final int MUTED_CONFIG_ON = 1;  // 静音
    public static final int MUTED_CONFIG_OFF = 2; // 非静音
    public static final int MUTED_NO_CONFIG = 0; // 全部
    public static final int AUTO_CONFIG = 5; // 自优化
    public static final int MANUAL_CONFIG = 2; // 手工优化
    /**
     * stgId
     */
    private String stgId;
    /**
     * stgName
     */
    private String stgName;
    /**
     * crowd id
     */
    private String crowdId;
    /**
     * 模块id
     */
    private String moduleId;
    /**
     * 模块名称
     */
    private String moduleName;
    /**
     * vitural id
     */
    private String vAdPosId;
    /**
     * 虚拟广告位名称
     */
    private String vadPosName;
    /**
     * 聚合 AdPosId
     */
    private String cpAdPosId;
    /**
     * 子广告id
     */
    private String adPosId;
    /**
     * 人群id
     */
    private String audienceId;
    /**
     * 广告位类型
     */
    private int adPositionType;
    /**
     * 广告位类型名称
     */
    private String adPositionTypeName;
    /**
     * 广告位名称
     */
    private String adPosName;
    /**
     * 自动下载开关
     */
    private boolean cacheEmptyAutoPush;
    /**
     * 是否开启价格比较
     */
    private boolean cacheNotEmptyAutoBidding;
    /**
     * ip
     */
    private String ip;

    /**
     * 渠道库id
     */
    public String sessionId = "";

    /**
     * 设置既量 标记
     */
    private boolean enableCacheHighEcpmAdPool;
    /**
     * 需预加载时选择预加载
     */
    private boolean enableCache;
    /**
     * 是否使用服务端配置
     */
    private boolean usePreStg;
    /**
     * 限制 crowd 或者 stg
     */
    private String limitStg;
    /**
     * 限制加载的渠道id列表
     */
    private List<String> limitPlatform;
    /**
     * 限制加载的广告id列表
     */
    private List<String> limitAdId;
    /**
     * 是否使用本地缓行广告配置 true 本地， false， 服务端，
     */
    private boolean isConfigFromCache;

    /**
     * 是否是本地缓存广告配置,请求异常使用
     */
    private boolean isLocalCacheConfig;
    /**
     * 自动刷新频率
     */
    private int intervalTime;
    /**
     * 自优化- 自动策略
     */
    private int autoStrategyType;
    /**
     * 自稳化-投放条件
     */
    private String autoStrategyId;
    /***
     * 竞价策略类型
     */
    private int bidStrategyType;
    /**
     * 广告源集合
     */
    private ArrayList<PositionConfigItem> adConfig = new ArrayList<>();
    /**
     * 竞价广告源集合
     */
    private ArrayList<PositionConfigItem> bidConfigs = new ArrayList<>();
    /**
     * 缓存 新广告策略需加载的广告池 ID
     */
    private String adPoolId; // 新广告策略需加载的广告池
    /**
     * 缓存 新广告策略需加载的广告池name
     */
    private String adPoolName; // 新广告策略需加载的广告池
    /**
     * 是否使用预策略id
     */
    private boolean isUsePresetCache = false;


    /**
     * 多阶竞价：辅助竞价广告位的配置
     */
    private ArrayList<PositionConfigBean> multiBidPositionConfigList;

    /**
     * 算法推荐控制开关
     */
    private boolean algStrategy;

    /**
     * experiment id
     */
    private String predictId;

    /**
     * 算法预测的ecpm数据
     */
    private Map<String, Double> predictEcpmMap;

    /**
     * 广告展示数量
     */
    private int showLimit = 0;
    /**
     * 证用广告出价，广告展示金额
     */
    private int ecpmLimit = Integer.MAX_VALUE;
    /**
     * 静音策略： 0 ：未配置。 1： 静音。 2： 不静音
     */
    private int muted = 0;
    /**
     * 首次展示填充额外数量
     */
    private int fillAdTargetNum = 1;
    /**
     * 竞价策略最低胜出的预期值
     */
    private double bidEcpmLimit = 0;
    /**
     * 使用本地广告策略原因
     */
    private String useLocalStgReason;


    /**
     * Only adConfig is counted and bidConfigs is ignored. A bean holding only bid sources therefore
     * reports empty, while getAdConfig() still returns those sources. A null adConfig list also
     * counts as empty.
     */
    public boolean isEmpty() {
        int size = adConfig != null ? adConfig.size() : 0;
        return size == 0;
    }

    /**
     * Applies the static check to this bean's autoStrategyType, which defaults to 0 and so gives
     * false until it is set.
     */
    public boolean isAutoStrategy() {
        return isAutoStrategy(autoStrategyType);
    }

    /**
     * Returns true for both MANUAL_CONFIG (2) and AUTO_CONFIG (5), and false for every other
     * value. For example, 5 gives true, while 0 and 1 give false.
     */
    public static boolean isAutoStrategy(int strategy) {
        return strategy == PositionConfigBean.MANUAL_CONFIG || strategy == PositionConfigBean.AUTO_CONFIG;
    }

    /**
     * 是否有辅助竞价广告位
     */
    public boolean hasHelperBiddingGroup() {
        return multiBidPositionConfigList != null && !multiBidPositionConfigList.isEmpty();
    }

    public ArrayList<PositionConfigBean> getMultiBidPositionConfigList() {
        return multiBidPositionConfigList;
    }

    public void setMultiBidPositionConfigList(ArrayList<PositionConfigBean> multiBidPositionConfigList) {
        this.multiBidPositionConfigList = multiBidPositionConfigList;
    }

    public boolean isBidStrategy() {
        return false;
    }

    /**
     * A new list is built on every call, with regular sources first and bid sources after them, so
     * callers that walk it in order see adConfig before bidConfigs. Adding to or removing from the
     * result leaves the bean's own lists unchanged. The items are the same objects, though, so
     * editing an item's fields changes the bean. Either list may be null and is then skipped.
     */
    public ArrayList<PositionConfigItem> getAdConfig() {
        ArrayList<PositionConfigItem> result = new ArrayList<>();
        if (this.adConfig != null) {
            result.addAll(adConfig);
        }
        if (bidConfigs != null) {
            result.addAll(bidConfigs);
        }
        return result;
    }

    /**
     * The caller's list itself is stored, so later changes the caller makes to it show up here.
     * null is accepted, and isEmpty and getAdConfig treat it as empty.
     */
    public void setAdConfig(ArrayList<PositionConfigItem> adConfig) {
        this.adConfig = adConfig;
    }

    public int getAutoStrategyType() {
        return autoStrategyType;
    }

    public void setAutoStrategyType(int autoStrategyType) {
        this.autoStrategyType = autoStrategyType;
    }

    public String getAutoStrategyId() {
        return autoStrategyId;
    }

    public void setAutoStrategyId(String autoStrategyId) {
        this.autoStrategyId = autoStrategyId;
    }

    public int getBidStrategyType() {
        return bidStrategyType;
    }

    public void setBidStrategyType(int bidStrategyType) {
        this.bidStrategyType = bidStrategyType;
    }

    public String getAdPoolId() {
        return adPoolId;
    }

    public void setAdPoolId(String adPoolId) {
        this.adPoolId = adPoolId;
    }

    public String getAdPoolName() {
        return adPoolName;
    }

    public void setAdPoolName(String adPoolName) {
        this.adPoolName = adPoolName;
    }

    public int getIntervalTime() {
        return intervalTime;
    }

    public void setIntervalTime(int intervalTime) {
        this.intervalTime = intervalTime;
    }

    public String getStgId() {
        return stgId;
    }

    public void setStgId(String stgId) {
        this.stgId = stgId;
    }

    public String getStgName() {
        return stgName;
    }

    public void setStgName(String stgName) {
        this.stgName = stgName;
    }

    public String getCrowdId() {
        return crowdId;
    }

    public void setCrowdId(String crowdId) {
        this.crowdId = crowdId;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getVAdPosId() {
        return vAdPosId;
    }

    public void setVAdPosId(String vAdPosId) {
        this.vAdPosId = vAdPosId;
    }

    public String getVadPosName() {
        return vadPosName;
    }

    public void setVadPosName(String vadPosName) {
        this.vadPosName = vadPosName;
    }

    public String getCpAdPosId() {
        return cpAdPosId;
    }

    public void setCpAdPosId(String cpAdPosId) {
        this.cpAdPosId = cpAdPosId;
    }

    public String getAdPosId() {
        return adPosId;
    }

    public void setAdPosId(String adPosId) {
        this.adPosId = adPosId;
    }

    public String getAudienceId() {
        return audienceId;
    }

    public void setAudienceId(String audienceId) {
        this.audienceId = audienceId;
    }

    public int getAdPositionType() {
        return adPositionType;
    }

    public void setAdPositionType(int adPositionType) {
        this.adPositionType = adPositionType;
    }

    public String getAdPositionTypeName() {
        return adPositionTypeName;
    }

    public void setAdPositionTypeName(String adPositionTypeName) {
        this.adPositionTypeName = adPositionTypeName;
    }

    public String getAdPosName() {
        return adPosName;
    }

    public void setAdPosName(String adPosName) {
        this.adPosName = adPosName;
    }

    public boolean isCacheEmptyAutoPush() {
        return cacheEmptyAutoPush;
    }

    public void setCacheEmptyAutoPush(boolean cacheEmptyAutoPush) {
        this.cacheEmptyAutoPush = cacheEmptyAutoPush;
    }

    public boolean isCacheNotEmptyAutoBidding() {
        return cacheNotEmptyAutoBidding;
    }

    public void setCacheNotEmptyAutoBidding(boolean cacheNotEmptyAutoBidding) {
        this.cacheNotEmptyAutoBidding = cacheNotEmptyAutoBidding;
    }

    public boolean isEnableCache() {
        return enableCache;
    }

    public void setEnableCache(boolean enableCache) {
        this.enableCache = enableCache;
    }

    public boolean isEnableCacheHighEcpmAdPool() {
        return enableCacheHighEcpmAdPool;
    }

    public void setEnableCacheHighEcpmAdPool(boolean enableCacheHighEcpmAdPool) {
        this.enableCacheHighEcpmAdPool = enableCacheHighEcpmAdPool;
    }

    public boolean isConfigFromCache() {
        return isConfigFromCache;
    }

    public void setConfigFromCache(boolean configFromCache) {
        isConfigFromCache = configFromCache;
    }

    public boolean isUsePresetCache() {
        return isUsePresetCache;
    }

    public void setUsePresetCache(boolean usePresetCache) {
        isUsePresetCache = usePresetCache;
    }

    public int getShowLimit() {
        return showLimit;
    }

    public void setShowLimit(int showLimit) {
        this.showLimit = showLimit;
    }

    public int getEcpmLimit() {
        return ecpmLimit;
    }

    public void setEcpmLimit(int ecpmLimit) {
        this.ecpmLimit = ecpmLimit;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public boolean isUsePreStg() {
        return usePreStg;
    }

    public void setUsePreStg(boolean usePreStg) {
        this.usePreStg = usePreStg;
    }

    public String getLimitStg() {
        return limitStg;
    }

    public void setLimitStg(String limitStg) {
        this.limitStg = limitStg;
    }

    public List<String> getLimitPlatform() {
        return limitPlatform;
    }

    public void setLimitPlatform(List<String> limitPlatform) {
        this.limitPlatform = limitPlatform;
    }

    public List<String> getLimitAdId() {
        return limitAdId;
    }

    public void setLimitAdId(List<String> limitAdId) {
        this.limitAdId = limitAdId;
    }

    public boolean isLocalCacheConfig() {
        return isLocalCacheConfig;
    }

    public void setLocalCacheConfig(boolean localCacheConfig) {
        isLocalCacheConfig = localCacheConfig;
    }

    public boolean isAlgStrategy() {
        return algStrategy;
    }

    public void setAlgStrategy(boolean algStrategy) {
        this.algStrategy = algStrategy;
    }

    public Map<String, Double> getPredictEcpmMap() {
        return predictEcpmMap;
    }

    public void setPredictEcpmMap(Map<String, Double> predictEcpmMap) {
        this.predictEcpmMap = predictEcpmMap;
    }

    public String getPredictId() {
        return predictId;
    }

    public void setPredictId(String predictId) {
        this.predictId = predictId;
    }

    public int getMuted() {
        return muted;
    }

    public void setMuted(int muted) {
        this.muted = muted;
    }

    public int getFillAdTargetNum() {
        return fillAdTargetNum;
    }

    public void setFillAdTargetNum(int fillAdTargetNum) {
        this.fillAdTargetNum = fillAdTargetNum;
    }

    public double getBidEcpmLimit() {
        return bidEcpmLimit;
    }

    public void setBidEcpmLimit(double bidEcpmLimit) {
        this.bidEcpmLimit = bidEcpmLimit;
    }

    public String getUseLocalStgReason() {
        return useLocalStgReason;
    }

    public void setUseLocalStgReason(String useLocalStgReason) {
        this.useLocalStgReason = useLocalStgReason;
    }

    /**
     * Unlike getAdConfig, this returns the stored list itself, so changes to it alter the bean. It
     * returns null after setBidConfigs(null).
     */
    public ArrayList<PositionConfigItem> getBidConfigs() {
        return bidConfigs;
    }

    /**
     * The list is stored as given. Its items are appended after adConfig by getAdConfig, but isEmpty
     * never counts them.
     */
    public void setBidConfigs(ArrayList<PositionConfigItem> bidConfigs) {
        this.bidConfigs = bidConfigs;
    }

    /**
     * One ad source within a slot config. Several fields repeat those of the enclosing bean
     * (stgId, crowdId, ecpmLimit, muted, isUsePresetCache and others) but are held separately per
     * item. Nothing in this class copies them from the bean.
     */
    public static class PositionConfigItem {

        /**
         * 模块id
         */
        private String moduleId;
        /**
         * 模块名称
         */
        private String moduleName;
        /**
         * AdProductId
         */
        private String adProductID;
        /**
         * 广告位ID
         */
        private String adPositionID;
        /**
         * 虚拟位
         */
        private String vAdPosId;
        /**
         * stgId
         */
        private String stgId;
        /**
         * stgName
         */
        private String stgName;
        /**
         * crowd id
         */
        private String crowdId;
        /**
         * 自动策略
         */
        private int autoStrategyType;
        /**
         * 投放策略
         */
        private String autoStrategyId;
        /***
         * 竞价策略类型
         */
        private int bidStrategyType;
        /**
         * 虚拟广告位名称
         */
        private String vadPosName;
        /**
         * 父广告多个广告源广告位id
         */
        private String cpAdPosId;
        /**
         * 广告位名称
         */
        private String adPosName;
        /**
         * 广告位类型
         */
        private int adPositionType;
        /**
         * 广告位类型名称
         */
        private String adPositionTypeName;
        /**
         * 外层排序
         */
        private int priorityS;
        /**
         * 内测排序
         */
        private int weightL;
        /**
         * 广告渠道
         */
        private String adPlatform;
        /**
         * 广告类型
         */
        private int adType;
        /**
         * 广告编号 ADID
         */
        private String adId;
        /**
         * 广告名称ADNAME
         */
        private String adName;
        /**
         * 广告类型名称
         */
        private String adTypeName;
        /**
         * 最大等待时间bestWaiting
         */
        private long bestWaiting = 10000L;
        /**
         * 父最大等待时间
         */
        private long parentBestWaiting;
        /**
         * 广告样式
         */
        private int adStyle = 0;
        /**
         * 开屏广告倒计时
         */
        private int screenAdCountDown = 3;
        /**
         * 是否使用 SDK返回图标
         */
        private boolean useIcon = false;

        public boolean isUseModule() {
            return useModule;
        }

        public void setUseModule(boolean useModule) {
            this.useModule = useModule;
        }

        private boolean useModule;
        /**
         * 错误率
         */
        private int errorClickRate;
        /**
         * 是否支持混合展示
         */
        private boolean openShare;
        /**
         * 是否支持多出价
         */
        private boolean multiLvPrice;
        /**
         * ip
         */
        private String ip;
        /**
         * 预加载广告展示次数记录的key
         */
        private String recordShowCountKey;

        /**
         * 是否使用缓冲预策略
         */
        private boolean isUsePresetCache = false;
        /**
         * 单个广告展示的限制次数, 0 表示没有限制
         */
        private int maxShowCount = 0;
        /**
         * 单个广告展示的限制ecpm, MAX_VALUE表示没有限制
         */
        private int ecpmLimit = Integer.MAX_VALUE;

        /**
         * 出价，广告展示金额
         */
        private Double thirdEcpm;

        /**
         * 使用本地广告策略
         */
        private String useLocalStgReason;

        /**
         * 是否进行摇一摇展示
         */
        private boolean shakeStatus;
        /**
         * 静音策略
         */
        private int muted = 0;

        /**
         * 揭示 thirdEcpm
         */
        private double revealEcpm;
        /***
         * 广告属性 1 ：平台竞价 ，0：非平台竞价
         */
        private int property;

        /**
         * A key exists only when both a show count limit and an thirdEcpm limit are set. maxShowCount 0
         * or ecpmLimit Integer.MAX_VALUE returns null. These checks run before the cached value is
         * read, so a key given through setRecordShowCountKey is also hidden while either limit is
         * off.
         */
        public String getRecordShowCountKey() {
            if( this.maxShowCount == 0){
                return null;
            }
            if (this.ecpmLimit == Integer.MAX_VALUE) {
                return null;
            }
            // The key is built once and cached. Later changes to crowdId, vAdPosId, adPositionID
            // or adId do not alter a key that has already been built. Calling
            // setRecordShowCountKey(null) makes the next call rebuild it.
            if (recordShowCountKey == null) {
                String vId = getVAdPosId();
                // The virtual position id is preferred, and adPositionID is used only when that id
                // is null or empty. For example, crowdId "c1", vAdPosId "v9" and adId "a3" give
                // "c1_v9_a3". With an empty vAdPosId and adPositionID "p7" the result is
                // "c1_p7_a3". A null part is written as the text "null" by string concatenation.
                if (TextUtils.isEmpty(vId)) {
                    recordShowCountKey = crowdId + "_" + adPositionID + "_" + adId;
                } else {
                    recordShowCountKey = crowdId + "_" + vId + "_" + adId;
                }
            }
            return recordShowCountKey;
        }

        /**
         * Price used for this item: thirdEcpm when it is set and non-zero, otherwise revealEcpm. For
         * example, thirdEcpm null with revealEcpm 12.5 gives 12.5, and thirdEcpm 8.0 gives 8.0 whatever
         * revealEcpm holds. An thirdEcpm of 0.0 also falls back. The result is 0 when neither is set. A
         * negative thirdEcpm is returned as it is.
         */
        public double getEcpmPrice() {
            double tempEcpm = 0;
            if (getThirdEcpm() != null) {
                tempEcpm = getThirdEcpm();
            }
            if (tempEcpm == 0) {
                tempEcpm = getRevealEcpm();
            }
            return tempEcpm;
        }

        public String getAdProductID() {
            return adProductID;
        }

        public void setAdProductID(String adProductID) {
            this.adProductID = adProductID;
        }

        public String getAdPositionID() {
            return adPositionID;
        }

        public void setAdPositionID(String adPositionID) {
            this.adPositionID = adPositionID;
        }

        public String getVAdPosId() {
            return vAdPosId;
        }

        public void setVAdPosId(String vAdPosId) {
            this.vAdPosId = vAdPosId;
        }

        public String getVadPosName() { return vadPosName; }

        public void setVadPosName(String vadPosName) { this.vadPosName = vadPosName; }

        public String getStgId() { return stgId; }

        public void setStgId(String stgId) { this.stgId = stgId; }

        public String getStgName() { return stgName; }

        public void setStgName(String stgName) { this.stgName = stgName; }

        public String getCrowdId() { return crowdId; }

        public void setCrowdId(String crowdId) { this.crowdId = crowdId; }

        public String getAutoStrategyId() {
            return autoStrategyId;
        }

        public void setAutoStrategyId(String autoStrategyId) {
            this.autoStrategyId = autoStrategyId;
        }

        public int getBidStrategyType() {
            return bidStrategyType;
        }

        public void setBidStrategyType(int bidStrategyType) {
            this.bidStrategyType = bidStrategyType;
        }

        public int getAutoStrategyType() {
            return autoStrategyType;
        }

        public void setAutoStrategyType(int autoStrategyType) {
            this.autoStrategyType = autoStrategyType;
        }

        public String getModuleId() { return moduleId; }

        public void setModuleId(String moduleId) { this.moduleId = moduleId; }

        public String getModuleName() { return moduleName; }

        public void setModuleName(String moduleName) { this.moduleName = moduleName; }

        public String getCpAdPosId() {
            return cpAdPosId;
        }

        public void setCpAdPosId(String cpAdPosId) {
            this.cpAdPosId = cpAdPosId;
        }

        public String getAdPosName() {
            return adPosName;
        }

        public void setAdPosName(String adPosName) {
            this.adPosName = adPosName;
        }

        public int getAdPositionType() {
            return adPositionType;
        }

        public void setAdPositionType(int adPositionType) {
            this.adPositionType = adPositionType;
        }

        public String getAdPositionTypeName() {
            return adPositionTypeName;
        }

        public void setAdPositionTypeName(String adPositionTypeName) {
            this.adPositionTypeName = adPositionTypeName;
        }

        public String getAdPlatform() {
            return adPlatform;
        }

        public void setAdPlatform(String adPlatform) {
            this.adPlatform = adPlatform;
        }

        public int getAdType() {
            return adType;
        }

        public void setAdType(int adType) {
            this.adType = adType;
        }

        public String getAdId() {
            return adId;
        }

        public void setAdId(String adId) {
            this.adId = adId;
        }

        public String getAdName() {
            return adName;
        }

        public void setAdName(String adName) {
            this.adName = adName;
        }

        public String getAdTypeName() {
            return adTypeName;
        }

        public void setAdTypeName(String adTypeName) {
            this.adTypeName = adTypeName;
        }

        public int getAdStyle() {
            return adStyle;
        }

        public void setAdStyle(int adStyle) {
            this.adStyle = adStyle;
        }

        public int getErrorClickRate() {
            return errorClickRate;
        }

        public void setErrorClickRate(int errorClickRate) {
            this.errorClickRate = errorClickRate;
        }

        public int getScreenAdCountDown() {
            return screenAdCountDown;
        }

        public void setScreenAdCountDown(int screenAdCountDown) {
            this.screenAdCountDown = screenAdCountDown;
        }

        public Double getThirdEcpm() {
            return thirdEcpm;
        }

        /**
         * null is allowed and is the default. getEcpmPrice then falls back to revealEcpm instead
         * of unboxing.
         */
        public void setThirdEcpm(Double thirdEcpm) {
            this.thirdEcpm = thirdEcpm;
        }

        public long getBestWaiting() {
            return bestWaiting;
        }

        public void setBestWaiting(long bestWaiting) {
            this.bestWaiting = bestWaiting;
        }

        public long getParentBestWaiting() {
            return parentBestWaiting;
        }

        public void setParentBestWaiting(long parentBestWaiting) {
            this.parentBestWaiting = parentBestWaiting;
        }

        public int getPriorityS() {
            return priorityS;
        }

        public void setPriorityS(int priorityS) {
            this.priorityS = priorityS;
        }

        public int getWeightL() {
            return weightL;
        }

        public void setWeightL(int weightL) {
            this.weightL = weightL;
        }

        public boolean isMultiLvPrice() {
            return multiLvPrice;
        }

        public void setMultiLvPrice(boolean multiLvPrice) {
            this.multiLvPrice = multiLvPrice;
        }

        public boolean isUseIcon() {
            return useIcon;
        }

        public void setUseIcon(boolean useIcon) {
            this.useIcon = useIcon;
        }

        public int getMaxShowCount() {
            return maxShowCount;
        }

        /**
         * 0, the default, means no show limit. It also makes getRecordShowCountKey return null
         * whatever ecpmLimit holds.
         */
        public void setMaxShowCount(int maxShowCount) {
            this.maxShowCount = maxShowCount;
        }

        public int getEcpmLimit() {
            return ecpmLimit;
        }

        /**
         * Integer.MAX_VALUE, the default, means no thirdEcpm limit. It also makes getRecordShowCountKey
         * return null whatever maxShowCount holds.
         */
        public void setEcpmLimit(int ecpmLimit) {
            this.ecpmLimit = ecpmLimit;
        }

        /**
         * Replaces the lazily built key, and null makes it be built again on the next read.
         * getRecordShowCountKey still returns null while either limit is unset, even after a key
         * has been given here.
         */
        public void setRecordShowCountKey(String recordShowCountKey) {
            this.recordShowCountKey = recordShowCountKey;
        }

        public String getIp() {
            return ip;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public boolean isUsePresetCache() {
            return isUsePresetCache;
        }

        public void setUsePresetCache(boolean usePresetCache) {
            isUsePresetCache = usePresetCache;
        }

        public String getUseLocalStgReason() {
            return useLocalStgReason;
        }

        public void setUseLocalStgReason(String useLocalStgReason) {
            this.useLocalStgReason = useLocalStgReason;
        }

        public int getProperty() {
            return property;
        }

        public void setProperty(int property) {
            this.property = property;
        }

        public int getMuted() {
            return muted;
        }

        public void setMuted(int muted) {
            this.muted = muted;
        }
        public boolean isOpenShare() {
            return openShare;
        }

        public void setOpenShare(boolean openShare) {
            this.openShare = openShare;
        }

        public double getRevealEcpm() {
            return revealEcpm;
        }

        /**
         * Used by getEcpmPrice only when thirdEcpm is null or 0, so setting it has no effect on the
         * price while a non-zero thirdEcpm is present.
         */
        public void setRevealEcpm(double revealEcpm) {
            this.revealEcpm = revealEcpm;
        }

        public boolean isShakeStatus() {
            return shakeStatus;
        }

        public void setShakeStatus(boolean shakeStatus) {
            this.shakeStatus = shakeStatus;
        }
    }
}
