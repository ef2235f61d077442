/*
 * Converts protobuf config responses into the SDK's bean classes using static, stateless methods.
 * getPositionConfigBean maps one ad position response. It calls getPositionConfigItem for each
 * rule entry and calls itself for nested multi-bid positions. getGlobalConfigBean maps the global
 * config response and hands each nested list or message to a private parse helper. String fields
 * are usually copied only when non-empty, so an empty proto string leaves the bean's own default
 * in place.
 */
package com.liu.guang.adcore.ad.controller;

import android.text.TextUtils;

import com.liu.guang.adcore.ad.data.PositionConfigBean;
import com.liu.guang.adcore.ad.data.pb.AdConfigProto;
import com.liu.guang.adcore.ad.data.pb.GlobalConfigBeanPb;
import com.liu.guang.adcore.ad.loader.config.GlobalConfigBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataTransHelper {
    /**
     * Returns null only for a null response; otherwise it returns a new bean. Protobuf string
     * getters return "" rather than null when a field is unset, so the isEmpty checks decide which
     * fields are written.
     */
    public static PositionConfigBean getPositionConfigBean(AdConfigProto.AdConfigResp obj) {
        if (obj == null) {
            return null;
        }
        PositionConfigBean desc = new PositionConfigBean();
        // An empty rule list leaves adConfig unset on the bean instead of setting it to an empty
        // list.
        if (obj.getConfigsList() != null && obj.getConfigsList().size() > 0) {
            ArrayList<PositionConfigBean.PositionConfigItem> configs = new ArrayList<>();
            for (AdConfigProto.AdConfigResp.AdRuleConfig config : obj.getConfigsList()) {
                configs.add(getPositionConfigItem(config));
            }
            desc.setAdConfig(configs);
        }

        desc.setAdPositionType(obj.getAdPositionType());

        if (!TextUtils.isEmpty(obj.getAdPositionTypeName())) {
            desc.setAdPositionTypeName(obj.getAdPositionTypeName());
        }

        if (!TextUtils.isEmpty(obj.getAdPosName())) {
            desc.setAdPosName(obj.getAdPosName());
        }
        // The crowd id is written here as the audience id and again below as the crowd id, so both
        // bean fields hold the same value.
        if (!TextUtils.isEmpty(obj.getCrowdId())) {
            desc.setAudienceId(obj.getCrowdId());
        }

        if (obj.getBidConfigsList() != null && obj.getBidConfigsList().size() > 0) {
            ArrayList<PositionConfigBean.PositionConfigItem> bidConfig = new ArrayList<>();
            for (AdConfigProto.AdConfigResp.AdRuleConfig config : obj.getBidConfigsList()) {
                bidConfig.add(getPositionConfigItem(config));
            }
            desc.setBidConfigs(bidConfig);
        }
        // Each nested response goes back through this same method, so multi-bid configs nested at
        // any depth are converted in full.
        if (obj.getMultiBidPositionConfigListList() != null
                && obj.getMultiBidPositionConfigListCount() > 0) {
            ArrayList<PositionConfigBean> configs = new ArrayList<>();
            for (AdConfigProto.AdConfigResp config : obj.getMultiBidPositionConfigListList()) {
                configs.add(getPositionConfigBean(config));
            }
            desc.setMultiBidPositionConfigList(configs);
        }

        // The proto and bean names differ here: cacheAfterShow feeds cacheEmptyAutoPush, and
        // priceRatioStatus feeds cacheNotEmptyAutoBidding.
        desc.setCacheEmptyAutoPush(obj.getCacheAfterShow());

        desc.setCacheNotEmptyAutoBidding(obj.getPriceRatioStatus());

        if (!TextUtils.isEmpty(obj.getCpAdPosId())) {
            desc.setCpAdPosId(obj.getCpAdPosId());
        }

        desc.setAdPosId(obj.getAdPosId());

        if (!TextUtils.isEmpty(obj.getCrowdId())) {
            desc.setCrowdId(obj.getCrowdId());
        }
        desc.setEnableCache(obj.getSupportCacheStatus());

        desc.setEnableCacheHighEcpmAdPool(obj.getHighStatus());

        // The cast keeps only the low 32 bits of the proto value. Any value inside int range, such
        // as 30, passes through unchanged.
        desc.setIntervalTime((int) obj.getIntervalTime());

        if (obj.getLimitAdIdList() != null && obj.getLimitAdIdList().size() > 0) {
            // The limit lists are copied into new ArrayLists, so the bean holds modifiable lists
            // rather than the proto's unmodifiable ones.
            desc.setLimitAdId(new ArrayList<>(obj.getLimitAdIdList()));
        }

        if (obj.getLimitPlatformList() != null && obj.getLimitPlatformList().size() > 0) {
            desc.setLimitPlatform(new ArrayList<>(obj.getLimitPlatformList()));
        }

        if (!TextUtils.isEmpty(obj.getLimitStg())) {
            desc.setLimitStg(obj.getLimitStg());
        }

        // A module id of 0 counts as absent. Any other id is stored as decimal text, for example
        // 12 becomes "12".
        if (obj.getModuleId() != 0) {
            desc.setModuleId(String.valueOf(obj.getModuleId()));
        }
        if (!TextUtils.isEmpty(obj.getModuleName())) {
            desc.setModuleName(obj.getModuleName());
        }

        desc.setMuted(obj.getMuted());

        if (!TextUtils.isEmpty(obj.getStgId())) {
            desc.setStgId(obj.getStgId());
        }
        if (!TextUtils.isEmpty(obj.getStgName())) {
            desc.setStgName(obj.getStgName());
        }

        desc.setUsePreStg(obj.getUsePreStg());

        // The proto's vr-prefixed position id and name are stored in the bean's VAdPosId and
        // VadPosName fields.
        if (!TextUtils.isEmpty(obj.getVrAdPosId())) {
            desc.setVAdPosId(obj.getVrAdPosId());
        }

        if (!TextUtils.isEmpty(obj.getVrAdPosName())) {
            desc.setVadPosName(obj.getVrAdPosName());
        }

        desc.setAlgStrategy(obj.getAlgStrategy());

        if (obj.getPredictEcpmMapMap() != null && obj.getPredictEcpmMapCount() > 0) {
            // An empty proto map leaves predictEcpmMap unset; otherwise the entries go into a new
            // HashMap.
            desc.setPredictEcpmMap(new HashMap<>(obj.getPredictEcpmMapMap()));
        }
        desc.setPredictId(obj.getPredictId());
        // The fill target has a floor of 1: an unset 0 or a negative value becomes 1, while 3
        // stays 3.
        desc.setFillAdTargetNum(Math.max(1, obj.getFillAdTargetNum()));//实时竞价策略-下发的目标填充数量
        desc.setBidEcpmLimit(obj.getBidShowTargetEcpm());//实时底价数据
        desc.setAutoStrategyType(obj.getStrategyAudienceType());//自动策略的受众类型
        desc.setAutoStrategyId(obj.getAutoStrategyId());//自动策略id
        desc.setIp(obj.getIp());//环境ip
        desc.setBidStrategyType(obj.getRealTimeBidType());//实时底价-低价策略1底价拼接
        return desc;
    }

    /**
     * Maps one rule entry and returns null for null input. An ad style of 0 counts as unset. The
     * sort fields swap names: outSort becomes priorityS and inSort becomes weightL, and the
     * proto's ecpm is stored as thirdEcpm.
     */
    private static PositionConfigBean.PositionConfigItem getPositionConfigItem(AdConfigProto.AdConfigResp.AdRuleConfig config) {
        if (config == null) {
            return null;
        }

        PositionConfigBean.PositionConfigItem desc = new PositionConfigBean.PositionConfigItem();
        if(!TextUtils.isEmpty(config.getAdId())){
            desc.setAdId(config.getAdId());
        }
        if(!TextUtils.isEmpty(config.getAdName())){
            desc.setAdName(config.getAdName());
        }
        if(!TextUtils.isEmpty(config.getAdPlatform())){
            desc.setAdPlatform(config.getAdPlatform());
        }
        if(config.getAdStyle()!=0){
            desc.setAdStyle(config.getAdStyle());
        }
        desc.setAdType(config.getAdType());
        if (!TextUtils.isEmpty(config.getAdTypeName())) {
            desc.setAdTypeName(config.getAdTypeName());
        }
        desc.setOpenShare(config.getOpenShare());
        desc.setPriorityS(config.getOutSort());
        desc.setProperty(config.getProperty());
        desc.setRevealEcpm(config.getRevealEcpm());
        desc.setShakeStatus(config.getShakeStatus());
        desc.setThirdEcpm(config.getEcpm());
        desc.setUseIcon(config.getUseIcon());
        desc.setWeightL(config.getInSort());

        return desc;
    }

    /**
     * Returns null only for a null response. Scalar fields are assigned directly, and every nested
     * structure goes through one of the parse helpers below.
     */
    public static GlobalConfigBean getGlobalConfigBean(GlobalConfigBeanPb.Resp obj) {
        if (obj == null) {
            return null;
        }
        GlobalConfigBean configBean = new GlobalConfigBean();
        configBean.appSourceConfig = obj.getAppSourceConfig();
        configBean.isUserMustang = obj.getUserMustang();
        configBean.projectId = obj.getProjectId();
        // The three price fields are stored as the decimal text of the proto's numeric values.
        configBean.winPrice = String.valueOf(obj.getWiPrice());
        configBean.winPrice2 = String.valueOf(obj.getNewVersionWinPrice());
        configBean.lossPrice = String.valueOf(obj.getFaPrice());
        configBean.sourceRequestRate = obj.getUploadRate();
        configBean.sourceRequestUploadMissPosition = obj.getUploadMissPositionList();

        configBean.closePositionList = obj.getClosePositionListList();
        configBean.filterUploadEventList = obj.getFilterEventListList();
        configBean.bidCacheTimeMinute = obj.getBidCacheTime();
        configBean.configs = parseGlobalConfigItem(obj.getPositionAdTypeConfigsList());
        configBean.impressionLimits = parseGlobalLimitConfig(obj.getImpressionLimitsList());
        // Protobuf returns a default instance for an unset message field. An absent sub-config
        // therefore reaches its helper as an object holding default values, not as null.
        configBean.adFrequencyConfig = parseAdFrequencyConfig(obj.getAdReqFreqConfigDto());
        configBean.basePoolConfigList = parsePoolConfig(obj.getBasePoolConfigListList());
        configBean.highPoolConfigList = parsePoolConfig(obj.getHighPoolConfigListList());
        configBean.ip = obj.getIp();
        configBean.ksMediaId = obj.getKsMediaId();
        configBean.riskShowEcpm = parseRiskShow(obj.getRiskShowEcpm());
        configBean.bidCacheLimit = obj.getBidCacheLimit();
        configBean.adConfigTimeout = obj.getPresetStrategyTimeout();
        configBean.waterfallDropNum = obj.getWaterfallDropNum();
        configBean.channelConcurrentConfig = parseWtfConcurrentConfig(obj.getWaterfallParallelNum());
        return configBean;
    }

    /**
     * adType arrives as text and must parse as an int. A value such as "" or "abc" throws a
     * RuntimeException that aborts the whole getGlobalConfigBean conversion. expireTime and
     * overTime override the values from newDefault only when they are positive; 0 keeps the
     * default.
     */
    private static List<GlobalConfigBean.ConfigsBean> parseGlobalConfigItem(List<GlobalConfigBeanPb.PositionAdTypeConfig> configs) {
        if (configs == null) {
            return null;
        }
        List<GlobalConfigBean.ConfigsBean> result = new ArrayList<>();
        for (GlobalConfigBeanPb.PositionAdTypeConfig config : configs) {
            GlobalConfigBean.ConfigsBean item = GlobalConfigBean.ConfigsBean.newDefault();
            try {
                item.adType = Integer.parseInt(config.getAdType());
            } catch (NumberFormatException e) {
                throw new RuntimeException(e);
            }
            if (config.getExpireTime() > 0) {
                item.expireTime = config.getExpireTime();
            }
            if (config.getOverTime() > 0) {
                item.overTime = config.getOverTime();
            }
            result.add(item);
        }
        return result;
    }

    /**
     * Builds one impression limit entry per position type, each with its per-platform limits
     * converted by parseGlobalLimitItem.
     */
    private static List<GlobalConfigBean.ImpressionLimitConfig> parseGlobalLimitConfig(List<GlobalConfigBeanPb.ImpressionLimitVO> limits) {
        if (limits == null) {
            return null;
        }

        List<GlobalConfigBean.ImpressionLimitConfig> result = new ArrayList<>();
        for (GlobalConfigBeanPb.ImpressionLimitVO limit : limits) {
            GlobalConfigBean.ImpressionLimitConfig config = new GlobalConfigBean.ImpressionLimitConfig();
            config.adPositionType = limit.getAdPositionType();
            config.platformLimits = parseGlobalLimitItem(limit.getPlatformLimitsList());
            result.add(config);
        }
        return result;
    }

    /**
     * Copies the bidding flag, platform and time of each platform limit. An empty input gives an
     * empty list.
     */
    private static List<GlobalConfigBean.ImpressionLimitConfigItem> parseGlobalLimitItem(List<GlobalConfigBeanPb.PlatformLimitVO> items) {
        if (items == null) {
            return null;
        }
        List<GlobalConfigBean.ImpressionLimitConfigItem> result = new ArrayList<>();
        for (GlobalConfigBeanPb.PlatformLimitVO item : items) {
            GlobalConfigBean.ImpressionLimitConfigItem configItem = new GlobalConfigBean.ImpressionLimitConfigItem();
            configItem.limitedBidding = item.getLimitedBidding();
            configItem.limitedPlatform = item.getLimitedPlatform();
            configItem.limitedTime = item.getLimitedTime();
            result.add(configItem);
        }
        return result;
    }

    /**
     * fillAudience and clientBidPlatforms always get new lists, even when empty. The unused share
     * pool list is set only when it has entries, so an empty one leaves the bean's default.
     */
    private static GlobalConfigBean.AdFrequencyConfig parseAdFrequencyConfig(GlobalConfigBeanPb.AdReqFreqConfigDto config) {
        if (config == null) {
            return null;
        }

        GlobalConfigBean.AdFrequencyConfig configItem = new GlobalConfigBean.AdFrequencyConfig();
        configItem.fillSkipRate = config.getFillSkipRate();
        configItem.fillAudience = new ArrayList<>(config.getFillAudienceList());
        configItem.freqTime = config.getFreqTime();
        configItem.freqAdIdCeil = config.getFreqAdIdCeil();
        configItem.adCodesharePoolLimitEcpm = config.getShareEcpm();
        configItem.adCodesharePoolStatus = config.getShareStatus();
        // The proto's mergeStatus is what turns on the CSJ extra parameters in the bean.
        configItem.enableCSJExtraParams = config.getMergeStatus();
        configItem.firstUnshowRecycleStatus = config.getFirstUnshowRecycleStatus();
        configItem.notyConfigs = parseNotyConfig(config.getHighPriceUnShowRecycleFieldsList());
        configItem.minNotyCacheMinute = config.getHighPriceCacheTime();
        configItem.isEnableBkgNotyScan = config.getHighPriceBackendNotify();
        configItem.isEnableAdCacheNotice = config.getHighPriceUnshowRecycleStatus();
        configItem.bidCacheStatus = config.getBidCacheStatus();
        if (config.getUnusedSharePoolPositionListCount() > 0) {
            configItem.unusedSharePoolPositionList = new ArrayList<>(config.getUnusedSharePoolPositionListList());
        }
        configItem.clientBid = config.getClientBid();
        // parseRepeatList returns null for an empty list, so adRepeatLimits is null rather than
        // empty when no repeat limits are sent.
        configItem.adRepeatLimits = parseRepeatList(config.getAdReqRepeatNotShowConfigListList());
        configItem.clientBidPlatforms = new ArrayList<>(config.getClientBidPlatformsList());
        configItem.replaceToMeteor = config.getReplaceToMeteor();
        return configItem;
    }

    /**
     * Maps each high-price unshown recycle field to an ecpm threshold and the position type it
     * applies to.
     */
    private static List<GlobalConfigBean.NotyLimitConfig> parseNotyConfig(List<GlobalConfigBeanPb.HighPriceUnShowRecycleField> configs) {
        if (configs == null) {
            return null;
        }

        List<GlobalConfigBean.NotyLimitConfig> result = new ArrayList<>();
        for (GlobalConfigBeanPb.HighPriceUnShowRecycleField notyConfig : configs) {
            GlobalConfigBean.NotyLimitConfig notyLimitConfig = new GlobalConfigBean.NotyLimitConfig();
            notyLimitConfig.ecpm = notyConfig.getEcpm();
            notyLimitConfig.positionType = notyConfig.getPositionType();
            result.add(notyLimitConfig);
        }
        return result;
    }

    /**
     * Used for both the base and the high pool lists. Each entry keeps its ad type, pool id and
     * position ids.
     */
    private static List<GlobalConfigBean.PoolConfig> parsePoolConfig(List<GlobalConfigBeanPb.PoolConfig> configs) {
        if (configs == null) {
            return null;
        }

        List<GlobalConfigBean.PoolConfig> result = new ArrayList<>();

        for (GlobalConfigBeanPb.PoolConfig config : configs) {
            GlobalConfigBean.PoolConfig mConfig = new GlobalConfigBean.PoolConfig();
            mConfig.adType = config.getAdType();
            mConfig.poolId = config.getPoolId();
            mConfig.positionIds = config.getPositionIdList();
            result.add(mConfig);
        }
        return result;
    }

    /**
     * Copies per-platform parallel request counts, and the proto's count for all other platforms
     * becomes commonConcurrentCount.
     */
    private static GlobalConfigBean.WaterfallParallel parseWtfConcurrentConfig(GlobalConfigBeanPb.WaterfallParallel config) {
        if (config == null) {
            return null;
        }
        GlobalConfigBean.WaterfallParallel result = new GlobalConfigBean.WaterfallParallel();
        result.csjConcurrentCount = config.getCsjParallelNum();
        result.gdtConcurrentCount = config.getGdtParallelNum();
        result.baiduConcurrentCount = config.getBaiduParallelNum();
        result.kuaiShouConcurrentCount = config.getKsParallelNum();
        result.commonConcurrentCount = config.getElsePlatformParallelNum();
        return result;
    }

    /**
     * Wraps the single risk ecpm value in a RiskShow bean.
     */
    private static GlobalConfigBean.RiskShow parseRiskShow(GlobalConfigBeanPb.RiskShowVo config) {
        if (config == null) {
            return null;
        }
        GlobalConfigBean.RiskShow result = new GlobalConfigBean.RiskShow();
        result.riskEcpm = config.getRiskEcpm();
        return result;
    }

    private static List<GlobalConfigBean.AdRepeatLimit> parseRepeatList(List<GlobalConfigBeanPb.PlatformAdReqRepeatNotShowConfigDto> limits) {
        // Unlike the other list helpers, this one returns null for an empty list as well as for
        // null.
        if (limits == null || limits.size() == 0) {
            return null;
        }
        List<GlobalConfigBean.AdRepeatLimit> result = new ArrayList<>();
        for (GlobalConfigBeanPb.PlatformAdReqRepeatNotShowConfigDto limit : limits) {
            GlobalConfigBean.AdRepeatLimit limitItem = new GlobalConfigBean.AdRepeatLimit();
            limitItem.limitBid = limit.getLimitBid();
            limitItem.sourceId = limit.getPlatform();
            limitItem.adPositionTypeList = new ArrayList<>(limit.getAdPositionTypeListList());
            result.add(limitItem);
        }
        return result;
    }
}
