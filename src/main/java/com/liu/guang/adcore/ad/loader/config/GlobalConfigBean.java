/*
 * Models the global ad parameter block as plain fields that fastjson fills from the keys named in
 * each annotation, which often differ from the Java names. Nested static classes hold frequency
 * switches, pools, waterfall concurrency, per-ad-type timing and impression and repeat limits.
 * Object and list fields stay null when their key is absent. Only ConfigsBean.newDefault and the
 * deprecated AdShowLimitConfig contain logic.
 */
package com.liu.guang.adcore.ad.loader.config;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * param 里面的字段
 */
public class GlobalConfigBean {
    /**
     * 0:为禁用,  1:为启用
     */
    public static final int STATUS_DISABLE = 0;
    public static final int STATUS_ENABLE = 1;

    /**
     * Frequency, recycling and client-bidding switches read from adReqFreqConfigDto. Several Java
     * names differ from their keys: mergeStatus fills enableCSJExtraParams and
     * highPriceUnshowRecycleStatus fills isEnableAdCacheNotice, so match payloads by key.
     */
    public static class AdFrequencyConfig {
        @JSONField(name = "replaceToMeteor")
        public boolean replaceToMeteor;

        @JSONField(name = "fillSkipRate")
        public int fillSkipRate;
        //聚合下面分享池的频率控制时间，单位s
        @JSONField(name = "freqTime")
        public int freqTime;
        //聚合下面分享池的频率控制次数 不包含
        @JSONField(name = "freqAdIdCeil")
        public int freqAdIdCeil;

        //开关状态   目前值0改原来，值1 新聚合分享池策略
        @JSONField(name = "mergeStatus")
        public boolean enableCSJExtraParams;

        //开关状态   此配置项3个开关 都是 case1 才能生效
        @JSONField(name = "firstUnshowRecycleStatus")
        public int firstUnshowRecycleStatus;

        //开关状态   此配置项的开关
        @JSONField(name = "highPriceUnshowRecycleStatus")
        public int isEnableAdCacheNotice;

        //高价未展示机制 机制总开关 配置数组的开关 是否开启后台扫描
        @JSONField(name = "highPriceBackendNotify")
        public int isEnableBkgNotyScan;
        //高价未展示机制 机制总开关 配置数组的开关 过期多久清除缓存，单位min
        @JSONField(name = "highPriceCacheTime")
        public int minNotyCacheMinute;


        //聚合下面分享池开关状态
        @JSONField(name = "shareStatus")
        public boolean adCodesharePoolStatus;
        //聚合分享池加载限制的ecpm
        @JSONField(name = "shareEcpm")
        public Double adCodesharePoolLimitEcpm;
        //聚合广告位配置使用到的分享池id
        @JSONField(name = "unusedSharePoolPositionList")
        public List<String> unusedSharePoolPositionList;

        /**
         * eCPM thresholds per position type, read from highPriceUnShowRecycleFields; each
         * NotyLimitConfig may carry a null ecpm.
         */
        @JSONField(name = "highPriceUnShowRecycleFields")
        public List<NotyLimitConfig> notyConfigs;

        /**
         * Repeat-request rules read from adReqRepeatNotShowConfigList, each naming position types
         * and one platform.
         */
        @JSONField(name = "adReqRepeatNotShowConfigList")
        public List<AdRepeatLimit> adRepeatLimits;


        //是否开启客户端竞价
        /*
           以下竞价策略最坏不影响业务，但可能会导致趋于全部服务端竞价或者全部客户端竞价
             1、服务端为客户端竞价，只要发现为null（最直接表现为下发null，当然偶尔也会因为没指定）
             2、聚合为客户端竞价，则开关是否开启支持客户端竞价，不做其他联合处理
         */
        @JSONField(name = "clientBid")
        public boolean clientBid;
        //竞价失败后仍在再缓存一段时间，即允许命中缓存
        @JSONField(name = "bidCacheStatus")
        public boolean bidCacheStatus;
        //所有客户端竞价的广告商
        @JSONField(name = "clientBidPlatforms")
        public ArrayList<String> clientBidPlatforms;

        @JSONField(name = "fillAudience")
        public ArrayList<String> fillAudience;

    }

    /**
     * One pool entry, reused by both basePoolConfigList and highPoolConfigList: a pool id, its ad
     * type and the position ids that share it.
     */
    public static class PoolConfig {
        @JSONField(name = "positionId")
        public List<String> positionIds;
        @JSONField(name = "adType")
        public int adType;
        @JSONField(name = "poolId")
        public String poolId;
    }


    /**
     * Per-platform concurrency counts without JSONField annotations, so fastjson matches JSON keys
     * against these Java names directly. The object itself is read from waterfallParallelNum.
     */
    public static class WaterfallParallel {
        public int baiduConcurrentCount;
        public int csjConcurrentCount;
        public int gdtConcurrentCount;
        public int kuaiShouConcurrentCount;
        public int commonConcurrentCount;
    }

    /**
     * Timing for one ad type, listed under positionAdTypeConfigs; the deprecated id is still
     * parsed.
     */
    public static class ConfigsBean {

        /**
         * Builds an instance with expireTime 30 and overTime 5000 preset, while id and adType stay
         * at 0.
         */
        public static ConfigsBean newDefault() {
            ConfigsBean bean = new ConfigsBean();
            bean.expireTime = 30;
            bean.overTime = 5000;
            return bean;
        }

        @Deprecated
        @JSONField(name = "id")
        public int id;
        @JSONField(name = "adType")
        public int adType;
        @JSONField(name = "expireTime")
        public int expireTime;
        @JSONField(name = "overTime")
        public int overTime;
    }

    //竞价时间
    @JSONField(name = "bidCacheTime")
    public int bidCacheTimeMinute;

    //竞价广告缓存个数上限
    @JSONField(name = "bidCacheLimit")
    public int bidCacheLimit;
    @JSONField(name = "isUserMustang")
    public boolean isUserMustang;

    /**
     * Impression limits grouped by position type, each holding a list of per-platform
     * ImpressionLimitConfigItem entries.
     */
    @JSONField(name = "impressionLimits")
    public List<ImpressionLimitConfig> impressionLimits;

    //策略超时时间
    @JSONField(name = "presetStrategyTimeout")
    public int adConfigTimeout;

    //报价失败，-收入的回传参数
    @JSONField(name = "faPrice")
    public String lossPrice;

    /**
     * 上报ks的媒体id,每个项目都不一样
     */
    @JSONField(name = "ksMediaId")
    public String ksMediaId;

    //newVersionWinPrice : ${WIN_PRICE}  -百度联盟使用
    //百度sdk开启不加密传递价格,收入的回传参数
    @JSONField(name = "newVersionWinPrice")
    public String winPrice2;

    /**
     * Still parsed from wiPrice; winPrice2 is read from the separate newVersionWinPrice key.
     */
    @Deprecated
    //百度sdk开启加密传递价格,收入的回传参数
    @JSONField(name = "wiPrice")
    public String winPrice;

    @JSONField(name = "waterfallDropNum")
    public int waterfallDropNum;
    /**
     * Concurrency counts from the waterfallParallelNum key; null when that key is absent.
     */
    @JSONField(name = "waterfallParallelNum")
    public WaterfallParallel channelConcurrentConfig;


    @JSONField(name = "positionAdTypeConfigs")
    public List<ConfigsBean> configs;

    //服务器策略关闭广告位ID
    @JSONField(name = "closePositionList")
    public List<String> closePositionList;

    //过滤上报的代码
    @JSONField(name = "filterEventList")
    public List<String> filterUploadEventList;
    @JSONField(name = "projectId")
    public String projectId;
    @JSONField(name = "ip")
    public String ip;
    //上报广告运营商
    @JSONField(name = "appSourceConfig")
    public String appSourceConfig;

    @JSONField(name = "uploadMarkStatus")
    public int onlySpecialGroupUploadStatistics;

    @JSONField(name = "uploadMissPosition")
    public List<String> sourceRequestUploadMissPosition;

    //填充率，分母，0-1000
    @JSONField(name = "uploadRate")
    public Integer sourceRequestRate;

    @JSONField(name = "riskShowEcpm")
    public RiskShow riskShowEcpm;
    //分享池配置列表
    @JSONField(name = "basePoolConfigList")
    public List<PoolConfig> basePoolConfigList;
    //动态高计价策略配置列表
    @JSONField(name = "highPoolConfigList")
    public List<PoolConfig> highPoolConfigList;


    /**
     * Null when the payload lacks adReqFreqConfigDto, because the field has no initializer.
     */
    @JSONField(name = "adReqFreqConfigDto")
    public AdFrequencyConfig adFrequencyConfig;

    /**
     * ecpm is a boxed Double, so it stays null when omitted, while the primitive positionType
     * falls back to 0.
     */
    public static class NotyLimitConfig {
        @JSONField(name = "positionType")
        public int positionType;
        @JSONField(name = "ecpm")
        public Double ecpm;
    }

    public static class RiskShow {
        @JSONField(name = "riskEcpm")
        public double riskEcpm;
    }

    /**
     * 一个广告位，已经拿到所有广告源的id，可以在此处设置限制
     */
    public static class AdRepeatLimit {
        //1：启动页广告，2：信息流广告，3：激励视频，4：全屏视频，5：横幅广告，6：插屏
        @JSONField(name = "adPositionTypeList")
        public List<Integer> adPositionTypeList;
        @JSONField(name = "platform")
        public String sourceId;
        @JSONField(name = "limitBid")
        public boolean limitBid;
    }

    /**
     * adPositionType is held as a String here, whereas AdRepeatLimit holds position types as
     * Integers.
     */
    public static final class ImpressionLimitConfig {
        @JSONField(name = "adPositionType")
        public String adPositionType;
        @JSONField(name = "platformLimits")
        public List<ImpressionLimitConfigItem> platformLimits;
    }

    public static final class ImpressionLimitConfigItem {
        @JSONField(name = "limitedBidding")
        public boolean limitedBidding;
        @JSONField(name = "limitedPlatform")
        public String limitedPlatform;
        @JSONField(name = "limitedTime")
        public int limitedTime;
    }

    /**
     * Keeps two limit specs as raw JSON strings and parses each lazily on the first getter call,
     * caching the parsed object in a private field.
     */
    @Deprecated
    public static class AdShowLimitConfig {
        //1:开启 0：关闭
        /**
         * {"totalLimit":2,"csjLimit":1,"gdtLimit":1,"ksLimit":1,"bdLimit":1}
         */
        @JSONField(name = "positionTypeLimitStatus") //广告位
        public int positionTypeLimitStatus;
        @JSONField(name = "positionTypeLimit") //广告位
        public String positionTypeLimitJson;
        private Map<Integer, Integer> positionTypeLimitBean;

        @JSONField(name = "platformLimit")
        public String platformLimitJson;
        private PlatformLimitBean platformLimitBean;

        public Map<Integer, Integer> getPositionTypeLimitBean() {
            // A null string returns null before the cache is checked, so setting the string to
            // null also hides an earlier parsed map.
            if (positionTypeLimitJson == null) return null;
            // Parses only once; later changes to positionTypeLimitJson are not seen while a cached
            // map exists.
            if (positionTypeLimitBean == null) {
                // TypeReference keeps the generic Map<Integer, Integer> type, so JSON object keys
                // come back as Integers; for {"1":2} the map holds 1 mapped to 2.
                positionTypeLimitBean = JSON.parseObject(positionTypeLimitJson,
                        new TypeReference<Map<Integer, Integer>>() {
                        }.getType());
            }
            return positionTypeLimitBean;
        }

        public PlatformLimitBean getPlatformLimitBean() {
            if (platformLimitJson == null) return null;
            if (platformLimitBean == null) {
                // Same lazy pattern for platform limits: {"totalLimit":3,"csjLimit":1} gives
                // totalLimit 3, csjLimit 1 and the other limits 0.
                platformLimitBean = JSON.parseObject(platformLimitJson, PlatformLimitBean.class);
            }
            return platformLimitBean;
        }

        public boolean isEnablePositionTypeLimit() {
            // Any non-zero status enables the limit, not only 1; a value of 2 also returns true.
            return positionTypeLimitStatus != 0;
        }

        public static class PlatformLimitBean {
            /**
             * gdtLimit : 2
             * totalLimit : 3
             * bdLimit : 2
             * csjLimit : 1
             * ksLimit : 2
             */
            @JSONField(name = "totalLimit")
            public int totalLimit;
            @JSONField(name = "csjLimit")
            public int csjLimit;
            @JSONField(name = "gdtLimit")
            public int gdtLimit;
            @JSONField(name = "ksLimit")
            public int ksLimit;
            @JSONField(name = "bdLimit")
            public int bdLimit;
        }
    }
}
