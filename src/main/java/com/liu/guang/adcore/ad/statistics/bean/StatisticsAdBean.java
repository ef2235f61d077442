/*
 * Carries the statistics record for one ad as it moves through strategy lookup, request, caching,
 * bidding and display, on top of the placement fields inherited from StatisticsAdBaseBean. Callers
 * can start from makeCommonStatisticsAdBean, which seeds the strategy, module, limit and
 * prediction fields from a PositionConfigBean, and then fill in request, bid and show details
 * through setters as events arrive. The millisecond timestamps set along the way feed the
 * get...Take methods, which return 0 while their starting timestamp is not positive and clamp any
 * negative span to 0. equals, hashCode, toString and copy each walk the fields declared here, and
 * copy also carries eleven inherited placement and session values. Reads of the share flag are
 * gated by AdConfigCenter at call time, so every result that uses it can change when that switch
 * changes.
 */
package com.liu.guang.adcore.ad.statistics.bean;

import android.os.SystemClock;

import com.liu.guang.adcore.ad.data.PositionConfigBean;
import com.liu.guang.adcore.ad.loader.config.AdConfigCenter;
import com.liu.guang.base.utils.log.LogUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * A plain mutable holder with no synchronization of its own, so a bean handed between threads
 * needs coordination from its callers. The public constants group the codes that several int and
 * String fields below are meant to hold, but none of the setters checks an incoming value against
 * these sets; any int or String is stored as given.
 */
public class StatisticsAdBean extends StatisticsAdBaseBean {

    /**
     * The STG_FROM_* codes are the numeric strings 0 to 7, so they must be compared with equals,
     * not ==. The values 0 to 3 also appear in the AD_FROM_* set further down, so a bare string
     * such as 2 does not by itself say which of the two sets it came from.
     */
    public static final String STG_FROM_CACHE = "0";// 缓存

    public static final String STG_FROM_REQUEST = "1";// 请求新广告

    public static final String STG_FROM_REQUEST_COMPARE_ECPM = "2";// 对比ecpm请求新广告重新替换缓存广告

    public static final String STG_FROM_HIGH_ECPM_POOL = "3";// 高价池广告

    public static final String STG_FROM_APP_START_PRELOAD = "4";// 闪屏 App 广告启动预加载

    public static final String STG_FROM_AD_SHOW_RELOAD = "5";// 广告展示之后再次拉取广告

    public static final String STG_FROM_BOTTOM_AD_POOL = "6";// 兜底防盗的广告

    public static final String STG_FROM_ABNORMAL_CHECK_RELOAD = "7";// 异常广告检查器拉取的广告

    /**
     * The AUTO_STRATEGY_* codes 0, 1 and 2 are the values described for autoStrategyType; since
     * that int field defaults to 0, a bean whose type was never set reads as AUTO_STRATEGY_NONE.
     */
    public static final int AUTO_STRATEGY_NONE = 0;// 无自动策略
    public static final int AUTO_STRATEGY_PREDICT = 1;  // 预测策略
    public static final int AUTO_STRATEGY_AUTO = 2;// 自动策略

    public static final int BID_ALGORITHM_STRATEGY = 4;//预测策略

    /**
     * Lowercase bid type strings. bidType is a free String filled by setBidType, so matching it
     * against these needs equals and is case sensitive; an upper-case C2S would match none of
     * them.
     */
    public static final String BID_TYPE_C2C = "c2c";
    public static final String BID_TYPE_C2S = "c2s";
    public static final String BID_TYPE_S2S = "s2s";

    /**
     * The LIMIT_* codes run from 1 to 4 and are the values listed for limitType. That field starts
     * at the int default 0, which is in none of these codes, so 0 reads as no limit hit until
     * setLimitType is called.
     */
    public static final int LIMIT_PRODUCT = 1; //产品限制
    public static final int LIMIT_AD_POS_TYPE = 2; //广告位类型限制
    public static final int LIMIT_SOURCE = 3;  // 组网渠道限制
    public static final int LIMIT_CODE_BIT = 4; // code位限制

    /**
     * The FILL_TYPE_* codes 0 to 5 go into fillType. Because fillType defaults to 0, a bean that
     * never has setFillType called reads as FILL_TYPE_NORMAL rather than as unknown.
     */
    public static final int FILL_TYPE_NORMAL = 0;//正常流程
    public static final int FILL_TYPE_V_AD_POS = 1;//广告平替库
    public static final int FILL_TYPE_AD_SHARE_POOL = 2;//广告共享池
    public static final int FILL_TYPE_HIGH_ECPM_POOL = 3;//高价池
    public static final int FILL_TYPE_BOTTOM_AD_POOL = 4;//兜底防盗
    public static final int FILL_TYPE_HELPER_BIDDING_AD = 5;//帮助新广告竞价，该广告未展示并未计入代码位

    /**
     * The CACHE_EVENT_* codes start at 1, so an int field left at its default 0 never matches one
     * of them by accident.
     */
    public static final int CACHE_EVENT_EXPIRED = 1;// 缓存事件 - 过期
    public static final int CACHE_EVENT_HAD_SHOW = 2;// 缓存事件 - 已展示
    public static final int CACHE_EVENT_REMOVE = 3;// 缓存事件 - 其他因素被外部移除

    /**
     * The AD_FROM_* codes are the strings 0 to 3 and, like the STG_FROM_* set, need equals for
     * comparison.
     */
    public static final String AD_FROM_CACHE = "0";// 自身缓存获得广告
    public static final String AD_FROM_REQUEST = "1";// 实时请求获得广告
    public static final String AD_FROM_CACHE_SHOW_CACHE = "2";// 缓存广告胜利，继续复用缓存广告展示
    public static final String AD_FROM_REQUEST_SHOW_CACHE = "3";// 缓存广告竞争失败，实时请求广告展示

    /**
     * Several fields below start at this same -1: targetAdWorkerHashCode and
     * autoStrategyTypeConfig as ints, and stratifyBestWaiting as -1L, so -1 in them matches the
     * state of a bean no setter has touched.
     */
    public static final int NOT_SET = -1;// 用于int 非预设值

    /**
     * The PRELOAD_TYPE_* codes 0 to 4 go into preloadType; since that field defaults to 0, a bean
     * that was never given a type reads as PRELOAD_TYPE_REAL_TIME_REQUEST.
     */
    public static final int PRELOAD_TYPE_REAL_TIME_REQUEST = 0;   // 实时请求
    public static final int PRELOAD_TYPE_START_PRELOAD = 1;   // App启动预加载，享元预加载
    public static final int PRELOAD_TYPE_PRELOAD_AFTER_IMPRESSION = 2;   // App在UI缓存事件后预加载
    public static final int PRELOAD_TYPE_CACHE_COMPARISON = 3; // 缓存广告对比的实时请求
    public static final int PRELOAD_TYPE_FILL_HIGH_ECPM = 4; //高价池回填请求

    /**
     * configResultCode and configResultMessage are not seeded by makeCommonStatisticsAdBean, so
     * whoever builds the bean must set them; copy carries both across.
     */
    private int configResultCode; // 配置返回错误码广告位相关，重要参数（必填）
    private String configResultMessage; // 配置返回错误信息广告位相关，重要参数（必填）
    /**
     * stgType is left unset by makeCommonStatisticsAdBean, while stgId, stgName and crowdId are
     * filled from the PositionConfigBean there.
     */
    private String stgType; // 广告策略Type（必填）
    private String stgId; // 广告策略ID（必填）
    private String stgName; // 广告策略名称 (必填)
    private String crowdId; // 广告策略匹配的人群包ID
    /**
     * adModule and adModuleName are filled from the config's module id and module name in
     * makeCommonStatisticsAdBean.
     */
    private String adModule;  // 广告模块流水 (必填)
    private String adModuleName; // 广告模块名称 (必填)
    private String adError; // 广告竞价异常错误码
    /**
     * The request timestamps are plain longs where 0 or a negative value counts as not recorded.
     * getAdRequestTake and getS2SRequestPriceTake both measure from startRequestTime, so each span
     * stays 0 until it is positive.
     */
    private long startRequestTime; // 请求广告开始时间
    private long finishRequestTime; // 请求广告结束时间
    /**
     * An end mark with no start of its own: getS2SRequestPriceTake subtracts startRequestTime from
     * it, so both must come from the same clock.
     */
    private long s2sRequestPriceTime; // S2S 请求广告价格结束时间
    /**
     * s2sStartRequestMaterialTime and s2sRequestMaterialTime form a start and end pair read by
     * getS2SRequestMaterialTake, which stays 0 until the start is positive.
     */
    private long s2sStartRequestMaterialTime; // S2S 请求广告结构开始时间
    private long s2sRequestMaterialTime; // S2S 请求广告结构结束时间
    /**
     * Compared with SystemClock.uptimeMillis() by the click, reward and close take methods, so it
     * has to be recorded with that same clock for their spans to be right; while it is 0 all four
     * of those methods return 0.
     */
    private long startShowTime; // 广告开始展示时间，可能其他回调之后执行
    /**
     * Boxed so that null can mean never set. setBeforeShowTime takes a primitive long, so once
     * written the field cannot be put back to null through it, and copy turns null into 0L.
     */
    private Long beforeShowTime; // 广告回调展示之前的开始时间
    /**
     * cachePlacementEcpm, currentPlacementEcpm and the two ad pool ecpm fields start at -1.0, not
     * the default 0.0; equals compares them with Double.compare, so an untouched bean differs from
     * one where 0.0 was set.
     */
    private double cachePlacementEcpm = -1.0;   // 原缓存来源广位位 缓存计费ecpm
    private String cachePlacementId;// 原缓存来源广位位
    private String cacheSourceId;// 原缓存来源广告id
    private String cachePlacementPriority; // 缓存广位位优先级
    private String currentPlacementId;// 当前来源缓广告位
    private String currentSourceId;// 当前来源广告id
    private double currentPlacementEcpm = -1.0; // 当前广位位 初始计费ecpm
    private String currentPlacementPriority; // 当前广告位优先级
    /**
     * Null until set. copy replaces null with 0.0, so a copy of a bean that never had this value
     * reports 0.0 here and is not equal to its source.
     */
    private Double promotionPrdEcpm; // 推广产品
    private String adpoolAdposId; // 广告平替库广告位ID
    private String adSdkVersionName; // 广告SDK的版本名
    private String adSdkPluginVersionName; // 广告SDK插件化版本
    private int adSdkVersionCode = 0; // 广告SDK的版本号
    /**
     * todayImpTimes and totalImpTimes are plain counters written only through their setters;
     * nothing in this class increments or resets them.
     */
    private int todayImpTimes; // 当日该ad展示总数
    private int totalImpTimes; // 该ad总展示数
    private String aderIds; // 广告源配置下所有的竞价库ID
    private double adPoolCachePlacementEcpm = -1.0; // 广告库返回的缓存广告 - 代码位信息
    private double winAdPoolCachePlacementEcpm = -1.0; // 广告库返回的缓存广告 - 平台信息
    /**
     * Both limits are seeded by makeCommonStatisticsAdBean; before that, ecpmLimit holds
     * Integer.MAX_VALUE while showLimit holds 0.
     */
    private int showLimit = 0;// 展示限制 1展示一次无清除
    private int ecpmLimit = Integer.MAX_VALUE; // ecpm 限制
    private String projectId; // 广告组标
    /**
     * Stored as given through setCacheTake, unlike the get...Take methods further down, which
     * derive their spans from the timestamp fields.
     */
    private long cacheTake; // 命中缓存耗时
    private boolean isSubPackage; // 广告是否是组网广告
    private boolean isSourceRequestUpload; // 源组网是否进行了上报
    private boolean isInstall; // 是否已经安装的了广告对应的app
    /**
     * Starts at -1, the same value as NOT_SET. A real hash code can be any int, including -1, so
     * this value alone does not prove that no target was recorded.
     */
    private int targetAdWorkerHashCode = -1; // 缓存命中者，如果没有缓存则为自己，否则为缓存广告的ad对象
    /**
     * Held by reference: setEventDataJsonObject stores the object passed in and copy gives the
     * same object to the new bean, so changing its contents through one bean changes what the
     * other holds and prints.
     */
    private JSONObject eventDataJsonObject; // 事件数据
    private String cachePoolStrWhenAdShow; // 广告展示时的缓存池信息
    private String fillAdpos; //填充广告位
    private int fillCount; // 填充次数
    private int unitRequestNum; // 同一次请求数
    private String unitRequestType;//同一次请求类型

    /**
     * This setter sits above its field; the matching getter is getMeteorAdSort near the end of the
     * class, and both equals and copy use it.
     */
    public void setMeteorAdSort(int meteorAdSort) {
        this.meteorAdSort = meteorAdSort;
    }

    private int meteorAdSort;//流星策略广告在策略下的排序
    private String impressionType;// 广告策略标识下的展示类型 （data：直接投放直投广告池，layer：分层投放不走数据库）
    /**
     * Starts at -1L while the other long fields start at 0; hashCode folds this default to a
     * contribution of 0, as traced there.
     */
    private long stratifyBestWaiting = -1L;// 广告策略分层广告时间间隔时长配置
    private int impressionOrder; // 广告在投放广告中的优先级
    private int adType; // 广告类型 (插屏、信息流、banner、开屏、激励视频、全屏视频、多样式等)
    private String advertiser; // 广告所投放的的广告主
    private String adTitle; // 广告标题
    private String adDesc; // 广告描述
    private String adIcon; // 广告icon图标
    private String adImage; // 广告图片
    private String deepLink; // 广告跳转deeplink 有值为deeplink非有值为下载SDK
    private String placementId; // 组网广告的渠道广告位ID
    private String mediation; // 组网广告的渠道
    private String mediationId; // 组网广告的渠道标识
    private String adStyle; // 广告样式  js:模版渲染 html:h5 native:原生 video:视频
    private String adStyleName; // 广告样式名称
    private String adMode; // 广告模式 (如渲染模式、带图、不带图等)
    /**
     * Kept as a String although its comment describes a number, so equals compares the text: 05
     * and 5 make two beans unequal, and ordering by priority needs parsing first.
     */
    private String priority; // 广告在投放广告中的优先级，数字越大优先级越高
    private int weight; // 广告在投放广告中的权重
    private double adEcpm; // 广告源回传eCPM
    private double adEcpmReveal;// 广告源正式回传eCPM
    private String adAppName; // 广告携切的广告App相关信息 - name
    private String adAppDeveloperName; // 广告携切的广告App相关信息 - 开发者名称
    private String adAppPackageName; // 广告携切的广告App相关信息 - packageName
    private String adReflectionAbnormalClassName; // 广告反射异常的类名
    /**
     * Still part of equals, hashCode, toString and copy despite the annotation, so setting it
     * still changes equality and the printed form.
     */
    @Deprecated
    private String csjRequestId; // 穿山甲广告的RequestId
    private String placementRequestId; // 广告位请求Id
    private String adFromId; // 广告来自 0-自身,1-组网非外处Id 来自组网，则此id为组网id
    private int fillType; // 一次请求填充广告方式
    private int limitType; //命中限制1-产品，2-同一广告位类型 3-组网，4-广告代码位
    private String sourceId; // 组网广告源返回ID
    private String limitStg; // 命中限制的策略id
    /**
     * limitPlatform and limitAdId keep whatever List object is passed in, and copy shares it;
     * equals uses List.equals, so the same ids in a different order make two beans unequal.
     */
    private List<String> limitPlatform; // 命中限制的平台
    private List<String> limitAdId; // 命中限制的广告id
    /**
     * isUseLocalStg and isUsePresetStrategy are filled from the config's isConfigFromCache and
     * isUsePresetCache flags by makeCommonStatisticsAdBean, with fetchLocalStgReason set alongside
     * them.
     */
    private boolean isUseLocalStg; //是否使用本地保存策略 - 0-使用请求完成策略，1-读取本地保存策略
    private boolean isUsePresetStrategy;// 是否使用预设策略
    /**
     * Reached through getMSessionId and setMSessionId; it is separate from the inherited session
     * values that copy moves through setSessionId and setReqSessionId.
     */
    private String mSessionId;  // 流水Id,同一次请求值相同，各个事件id里边有区别，而且与事件关联
    private String priSessionId;  // 上一次的流水Id
    private String fetchLocalStgReason; // 读取本地策略错误原因
    /**
     * These three flags are boxed, so each can be null, true or false. equals keeps null apart
     * from false, but copy collapses null to false.
     */
    private Boolean isShowWithView; //前后台
    private Boolean isCilckSame; // 是否手机点击
    private Boolean isSameResource; // 是否手机展示
    private int preloadType; // 预加载类型，0-实时请求,1-闪屏预加载，使用华元机制 2-展示后预加载
    /**
     * Initialised from AdConfigCenter when the bean is constructed, and isOpenShare() checks the
     * same switch again at each read, so the reported value follows the switch at read time while
     * getOpenShare returns only the stored flag.
     */
    private boolean isOpenShare = AdConfigCenter.isOpenADCodeSharePool(); // 是否开启广告源共享 - 0 未开启 1开启
    /**
     * Filled from the config's isAlgStrategy flag by makeCommonStatisticsAdBean.
     */
    private boolean isPredict; // 是否开启广告预测 - 0 未开启 1开启
    /**
     * Holds the flattened text built by setPredictEcpm, never the map itself; copy assigns the
     * text directly because the only setter takes a Map.
     */
    private String predictEcpm; // 具体广告源的预测ecpm
    private String predictId; // 广告预测算法ID
    private String bidType;
    private boolean isSingleAdOpenShare; //原始选中广告是否共享（广告源维度）
    private int configWtfFillCount; //缓存与广告源关系，根据ID获取到缓存的广告源的wtf填充次数
    private String bidSourceId;//竞价广告源标识id
    private String bidSourceIdMax;//缓存竞价广告源标识id
    private double bidPrice;//原始竞价ecpm
    private double bidPriceMax;//缓存竞价ecpm
    private int bidLevel;// 广告源竞价规则，1-竞价ecpm，2-wtf随机
    private int wtfLevel;//广告源wtf值
    /**
     * bidRange and wtfRange are written as min-max text by the two-int setters; there is no setter
     * that takes the text, so copy assigns these fields directly.
     */
    private String bidRange;//自动策略下的流星竞价/回复范围
    private String wtfRange;//自动策略下的流星竞价/回复范围
    private String autoStrategyVersion;//自动策略 - 自动填充策略及算法 - 版本 - 分层策略、组合策略
    private int autoConfigWtfCount;  // 扩展设置 - 保护字段数量 - 用于拉取广告策略时判断wtf规则是否包含老数据
    private int autoStrategyType;  //自动拉取策略 - 0:无,1:预测,2:自动
    /**
     * Starts at -1 while autoStrategyType starts at 0. makeCommonStatisticsAdBean writes the same
     * config value into both; afterwards setAutoStrategyType can change the first without touching
     * this one.
     */
    private int autoStrategyTypeConfig = -1;
    /**
     * cachePrice, hasAutoConfig and anchorEcpm are boxed and may be null; copy turns a null
     * cachePrice into 0.0 and a null hasAutoConfig into false, but passes anchorEcpm through
     * unchanged.
     */
    private Double cachePrice;
    private Boolean hasAutoConfig = null;
    private double meteorLossEcpm;
    private String sourceSessionId;
    private Double anchorEcpm;


    /**
     * Part of the equality pattern used by equals: a subclass that overrides this to test for its
     * own type stops a plain StatisticsAdBean from being reported equal to it, from either side.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof StatisticsAdBean;
    }

    /**
     * Two beans are equal only when canEqual agrees both ways, StatisticsAdBaseBean.equals agrees
     * and each field declared here matches. A field added to the class needs its own check here
     * and matching lines in hashCode, toString and copy, or those four will ignore it.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof StatisticsAdBean)) return false;
        final StatisticsAdBean other = (StatisticsAdBean) o;
        // Asking the other bean keeps the relation symmetric: the instanceof test above passes for
        // any subclass, but a subclass whose canEqual demands its own type refuses here.
        if (!other.canEqual((Object) this)) return false;
        // The inherited state is compared by the base class before any local field, so a mismatch
        // there returns false without looking at anything below.
        if (!super.equals(o)) return false;
        if (this.getConfigResultCode() != other.getConfigResultCode()) return false;
        if (this.getStratifyBestWaiting() != other.getStratifyBestWaiting()) return false;
        if (this.getFillCount() != other.getFillCount()) return false;
        if (this.getUnitRequestNum() != other.getUnitRequestNum()) return false;
        if (this.getImpressionOrder() != other.getImpressionOrder()) return false;
        if (this.getAdType() != other.getAdType()) return false;
        if (this.getWeight() != other.getWeight()) return false;
        // Double.compare, not ==, treats NaN as equal to NaN and keeps 0.0 and -0.0 apart, which
        // matches the doubleToLongBits hashing in hashCode; every double field below is compared
        // the same way.
        if (Double.compare(this.getAdEcpm(), other.getAdEcpm()) != 0) return false;
        if (Double.compare(this.getAdEcpmReveal(), other.getAdEcpmReveal()) != 0) return false;
        if (this.getStartRequestTime() != other.getStartRequestTime()) return false;
        if (this.getFinishRequestTime() != other.getFinishRequestTime()) return false;
        if (this.getS2sRequestPriceTime() != other.getS2sRequestPriceTime()) return false;
        if (this.getS2sStartRequestMaterialTime() != other.getS2sStartRequestMaterialTime())
            return false;
        if (this.getS2sRequestMaterialTime() != other.getS2sRequestMaterialTime()) return false;
        if (this.getStartShowTime() != other.getStartShowTime()) return false;
        if (Double.compare(this.getCachePlacementEcpm(), other.getCachePlacementEcpm()) != 0)
            return false;
        if (Double.compare(this.getCurrentPlacementEcpm(), other.getCurrentPlacementEcpm()) != 0)
            return false;
        if (this.getAdSdkVersionCode() != other.getAdSdkVersionCode()) return false;
        if (this.getTodayImpTimes() != other.getTodayImpTimes()) return false;
        if (this.getTotalImpTimes() != other.getTotalImpTimes()) return false;
        if (this.getCacheTake() != other.getCacheTake()) return false;
        if (Double.compare(this.getAdPoolCachePlacementEcpm(), other.getAdPoolCachePlacementEcpm()) != 0)
            return false;
        if (Double.compare(this.getWinAdPoolCachePlacementEcpm(), other.getWinAdPoolCachePlacementEcpm()) != 0)
            return false;
        if (this.getShowLimit() != other.getShowLimit()) return false;
        if (this.getEcpmLimit() != other.getEcpmLimit()) return false;
        if (this.isSubPackage() != other.isSubPackage()) return false;
        if (this.isSourceRequestUpload() != other.isSourceRequestUpload()) return false;
        if (this.isInstall() != other.isInstall()) return false;
        if (this.getTargetAdWorkerHashCode() != other.getTargetAdWorkerHashCode()) return false;
        if (this.getFillType() != other.getFillType()) return false;
        if (this.getLimitType() != other.getLimitType()) return false;
        if (this.isUseLocalStg() != other.isUseLocalStg()) return false;
        if (this.isUsePresetStrategy() != other.isUsePresetStrategy()) return false;
        if (this.getPreloadType() != other.getPreloadType()) return false;
        // Uses the gated isOpenShare(), so two beans whose stored flags differ still compare equal
        // while the AdConfigCenter switch is off, and unequal once it is on.
        if (this.isOpenShare() != other.isOpenShare()) return false;
        if (this.isPredict() != other.isPredict()) return false;
        if (this.isSingleAdOpenShare() != other.isSingleAdOpenShare()) return false;
        if (this.getConfigWtfFillCount() != other.getConfigWtfFillCount()) return false;
        if (Double.compare(this.getBidPrice(), other.getBidPrice()) != 0) return false;
        if (Double.compare(this.getBidPriceMax(), other.getBidPriceMax()) != 0) return false;
        if (this.getBidLevel() != other.getBidLevel()) return false;
        if (this.getWtfLevel() != other.getWtfLevel()) return false;
        if (this.getAutoStrategyType() != other.getAutoStrategyType()) return false;
        if (this.getAutoStrategyTypeConfig() != other.getAutoStrategyTypeConfig()) return false;
        if (this.getAutoConfigWtfCount() != other.getAutoConfigWtfCount()) return false;
        if (Double.compare(this.getMeteorLossEcpm(), other.getMeteorLossEcpm()) != 0) return false;
        if (this.getMeteorAdSort() != other.getMeteorAdSort()) return false;
        // Boxed and reference fields are compared with equals after a null check: null matches
        // only null, and a non-null value never matches null. The same pattern repeats for each
        // object field below.
        final Object this$beforeShowTime = this.getBeforeShowTime();
        final Object other$beforeShowTime = other.getBeforeShowTime();
        if (this$beforeShowTime == null ? other$beforeShowTime != null : !this$beforeShowTime.equals(other$beforeShowTime))
            return false;
        final Object this$promotionPrdEcpm = this.getPromotionPrdEcpm();
        final Object other$promotionPrdEcpm = other.getPromotionPrdEcpm();
        if (this$promotionPrdEcpm == null ? other$promotionPrdEcpm != null : !this$promotionPrdEcpm.equals(other$promotionPrdEcpm))
            return false;
        // Boolean.equals returns false for null against Boolean.FALSE, so here an unknown flag and
        // a false one make beans unequal, unlike the values copy produces.
        final Object this$isShowWithView = this.getIsShowWithView();
        final Object other$isShowWithView = other.getIsShowWithView();
        if (this$isShowWithView == null ? other$isShowWithView != null : !this$isShowWithView.equals(other$isShowWithView))
            return false;
        final Object this$isCilckSame = this.getIsCilckSame();
        final Object other$isCilckSame = other.getIsCilckSame();
        if (this$isCilckSame == null ? other$isCilckSame != null : !this$isCilckSame.equals(other$isCilckSame))
            return false;
        final Object this$isSameResource = this.getIsSameResource();
        final Object other$isSameResource = other.getIsSameResource();
        if (this$isSameResource == null ? other$isSameResource != null : !this$isSameResource.equals(other$isSameResource))
            return false;
        final Object this$cachePrice = this.getCachePrice();
        final Object other$cachePrice = other.getCachePrice();
        if (this$cachePrice == null ? other$cachePrice != null : !this$cachePrice.equals(other$cachePrice))
            return false;
        final Object this$hasAutoConfig = this.getHasAutoConfig();
        final Object other$hasAutoConfig = other.getHasAutoConfig();
        if (this$hasAutoConfig == null ? other$hasAutoConfig != null : !this$hasAutoConfig.equals(other$hasAutoConfig))
            return false;
        final Object this$anchorEcpm = this.getAnchorEcpm();
        final Object other$anchorEcpm = other.getAnchorEcpm();
        if (this$anchorEcpm == null ? other$anchorEcpm != null : !this$anchorEcpm.equals(other$anchorEcpm))
            return false;
        final Object this$stgType = this.getStgType();
        final Object other$stgType = other.getStgType();
        if (this$stgType == null ? other$stgType != null : !this$stgType.equals(other$stgType))
            return false;
        final Object this$stgId = this.getStgId();
        final Object other$stgId = other.getStgId();
        if (this$stgId == null ? other$stgId != null : !this$stgId.equals(other$stgId)) return false;
        final Object this$stgName = this.getStgName();
        final Object other$stgName = other.getStgName();
        if (this$stgName == null ? other$stgName != null : !this$stgName.equals(other$stgName))
            return false;
        final Object this$crowdId = this.getCrowdId();
        final Object other$crowdId = other.getCrowdId();
        if (this$crowdId == null ? other$crowdId != null : !this$crowdId.equals(other$crowdId))
            return false;
        final Object this$adModule = this.getAdModule();
        final Object other$adModule = other.getAdModule();
        if (this$adModule == null ? other$adModule != null : !this$adModule.equals(other$adModule))
            return false;
        final Object this$adModuleName = this.getAdModuleName();
        final Object other$adModuleName = other.getAdModuleName();
        if (this$adModuleName == null ? other$adModuleName != null : !this$adModuleName.equals(other$adModuleName))
            return false;
        final Object this$configResultMessage = this.getConfigResultMessage();
        final Object other$configResultMessage = other.getConfigResultMessage();
        if (this$configResultMessage == null ? other$configResultMessage != null : !this$configResultMessage.equals(other$configResultMessage))
            return false;
        final Object this$adError = this.getAdError();
        final Object other$adError = other.getAdError();
        if (this$adError == null ? other$adError != null : !this$adError.equals(other$adError))
            return false;
        final Object this$impressionType = this.getImpressionType();
        final Object other$impressionType = other.getImpressionType();
        if (this$impressionType == null ? other$impressionType != null : !this$impressionType.equals(other$impressionType))
            return false;
        final Object this$unitRequestType = this.getUnitRequestType();
        final Object other$unitRequestType = other.getUnitRequestType();
        if (this$unitRequestType == null ? other$unitRequestType != null : !this$unitRequestType.equals(other$unitRequestType))
            return false;
        final Object this$sourceId = this.getSourceId();
        final Object other$sourceId = other.getSourceId();
        if (this$sourceId == null ? other$sourceId != null : !this$sourceId.equals(other$sourceId))
            return false;
        final Object this$placementId = this.getPlacementId();
        final Object other$placementId = other.getPlacementId();
        if (this$placementId == null ? other$placementId != null : !this$placementId.equals(other$placementId))
            return false;
        final Object this$mediation = this.getMediation();
        final Object other$mediation = other.getMediation();
        if (this$mediation == null ? other$mediation != null : !this$mediation.equals(other$mediation))
            return false;
        final Object this$mediationId = this.getMediationId();
        final Object other$mediationId = other.getMediationId();
        if (this$mediationId == null ? other$mediationId != null : !this$mediationId.equals(other$mediationId))
            return false;
        final Object this$adStyle = this.getAdStyle();
        final Object other$adStyle = other.getAdStyle();
        if (this$adStyle == null ? other$adStyle != null : !this$adStyle.equals(other$adStyle))
            return false;
        final Object this$adStyleName = this.getAdStyleName();
        final Object other$adStyleName = other.getAdStyleName();
        if (this$adStyleName == null ? other$adStyleName != null : !this$adStyleName.equals(other$adStyleName))
            return false;
        final Object this$adMode = this.getAdMode();
        final Object other$adMode = other.getAdMode();
        if (this$adMode == null ? other$adMode != null : !this$adMode.equals(other$adMode))
            return false;
        final Object this$priority = this.getPriority();
        final Object other$priority = other.getPriority();
        if (this$priority == null ? other$priority != null : !this$priority.equals(other$priority))
            return false;
        final Object this$advertiser = this.getAdvertiser();
        final Object other$advertiser = other.getAdvertiser();
        if (this$advertiser == null ? other$advertiser != null : !this$advertiser.equals(other$advertiser))
            return false;
        final Object this$adTitle = this.getAdTitle();
        final Object other$adTitle = other.getAdTitle();
        if (this$adTitle == null ? other$adTitle != null : !this$adTitle.equals(other$adTitle))
            return false;
        final Object this$adDesc = this.getAdDesc();
        final Object other$adDesc = other.getAdDesc();
        if (this$adDesc == null ? other$adDesc != null : !this$adDesc.equals(other$adDesc))
            return false;
        final Object this$adIcon = this.getAdIcon();
        final Object other$adIcon = other.getAdIcon();
        if (this$adIcon == null ? other$adIcon != null : !this$adIcon.equals(other$adIcon))
            return false;
        final Object this$adImage = this.getAdImage();
        final Object other$adImage = other.getAdImage();
        if (this$adImage == null ? other$adImage != null : !this$adImage.equals(other$adImage))
            return false;
        final Object this$deepLink = this.getDeepLink();
        final Object other$deepLink = other.getDeepLink();
        if (this$deepLink == null ? other$deepLink != null : !this$deepLink.equals(other$deepLink))
            return false;
        final Object this$cachePlacementId = this.getCachePlacementId();
        final Object other$cachePlacementId = other.getCachePlacementId();
        if (this$cachePlacementId == null ? other$cachePlacementId != null : !this$cachePlacementId.equals(other$cachePlacementId))
            return false;
        final Object this$cacheSourceId = this.getCacheSourceId();
        final Object other$cacheSourceId = other.getCacheSourceId();
        if (this$cacheSourceId == null ? other$cacheSourceId != null : !this$cacheSourceId.equals(other$cacheSourceId))
            return false;
        final Object this$cachePlacementPriority = this.getCachePlacementPriority();
        final Object other$cachePlacementPriority = other.getCachePlacementPriority();
        if (this$cachePlacementPriority == null ? other$cachePlacementPriority != null : !this$cachePlacementPriority.equals(other$cachePlacementPriority))
            return false;
        final Object this$currentPlacementId = this.getCurrentPlacementId();
        final Object other$currentPlacementId = other.getCurrentPlacementId();
        if (this$currentPlacementId == null ? other$currentPlacementId != null : !this$currentPlacementId.equals(other$currentPlacementId))
            return false;
        final Object this$currentSourceId = this.getCurrentSourceId();
        final Object other$currentSourceId = other.getCurrentSourceId();
        if (this$currentSourceId == null ? other$currentSourceId != null : !this$currentSourceId.equals(other$currentSourceId))
            return false;
        final Object this$currentPlacementPriority = this.getCurrentPlacementPriority();
        final Object other$currentPlacementPriority = other.getCurrentPlacementPriority();
        if (this$currentPlacementPriority == null ? other$currentPlacementPriority != null : !this$currentPlacementPriority.equals(other$currentPlacementPriority))
            return false;
        final Object this$adpoolAdposId = this.getAdpoolAdposId();
        final Object other$adpoolAdposId = other.getAdpoolAdposId();
        if (this$adpoolAdposId == null ? other$adpoolAdposId != null : !this$adpoolAdposId.equals(other$adpoolAdposId))
            return false;
        final Object this$adSdkVersionName = this.getAdSdkVersionName();
        final Object other$adSdkVersionName = other.getAdSdkVersionName();
        if (this$adSdkVersionName == null ? other$adSdkVersionName != null : !this$adSdkVersionName.equals(other$adSdkVersionName))
            return false;
        final Object this$adSdkPluginVersionName = this.getAdSdkPluginVersionName();
        final Object other$adSdkPluginVersionName = other.getAdSdkPluginVersionName();
        if (this$adSdkPluginVersionName == null ? other$adSdkPluginVersionName != null : !this$adSdkPluginVersionName.equals(other$adSdkPluginVersionName))
            return false;
        final Object this$aderIds = this.getAderIds();
        final Object other$aderIds = other.getAderIds();
        if (this$aderIds == null ? other$aderIds != null : !this$aderIds.equals(other$aderIds))
            return false;
        final Object this$adFromId = this.getAdFromId();
        final Object other$adFromId = other.getAdFromId();
        if (this$adFromId == null ? other$adFromId != null : !this$adFromId.equals(other$adFromId))
            return false;
        final Object this$adAppName = this.getAdAppName();
        final Object other$adAppName = other.getAdAppName();
        if (this$adAppName == null ? other$adAppName != null : !this$adAppName.equals(other$adAppName))
            return false;
        final Object this$adAppDeveloperName = this.getAdAppDeveloperName();
        final Object other$adAppDeveloperName = other.getAdAppDeveloperName();
        if (this$adAppDeveloperName == null ? other$adAppDeveloperName != null : !this$adAppDeveloperName.equals(other$adAppDeveloperName))
            return false;
        final Object this$adAppPackageName = this.getAdAppPackageName();
        final Object other$adAppPackageName = other.getAdAppPackageName();
        if (this$adAppPackageName == null ? other$adAppPackageName != null : !this$adAppPackageName.equals(other$adAppPackageName))
            return false;
        final Object this$adReflectionAbnormalClassName = this.getAdReflectionAbnormalClassName();
        final Object other$adReflectionAbnormalClassName = other.getAdReflectionAbnormalClassName();
        if (this$adReflectionAbnormalClassName == null ? other$adReflectionAbnormalClassName != null : !this$adReflectionAbnormalClassName.equals(other$adReflectionAbnormalClassName))
            return false;
        final Object this$projectId = this.getProjectId();
        final Object other$projectId = other.getProjectId();
        if (this$projectId == null ? other$projectId != null : !this$projectId.equals(other$projectId))
            return false;
        final Object this$csjRequestId = this.getCsjRequestId();
        final Object other$csjRequestId = other.getCsjRequestId();
        if (this$csjRequestId == null ? other$csjRequestId != null : !this$csjRequestId.equals(other$csjRequestId))
            return false;
        final Object this$placementRequestId = this.getPlacementRequestId();
        final Object other$placementRequestId = other.getPlacementRequestId();
        if (this$placementRequestId == null ? other$placementRequestId != null : !this$placementRequestId.equals(other$placementRequestId))
            return false;
        final Object this$eventDataJsonObject = this.getEventDataJsonObject();
        final Object other$eventDataJsonObject = other.getEventDataJsonObject();
        if (this$eventDataJsonObject == null ? other$eventDataJsonObject != null : !this$eventDataJsonObject.equals(other$eventDataJsonObject))
            return false;
        final Object this$cachePoolStrWhenAdShow = this.getCachePoolStrWhenAdShow();
        final Object other$cachePoolStrWhenAdShow = other.getCachePoolStrWhenAdShow();
        if (this$cachePoolStrWhenAdShow == null ? other$cachePoolStrWhenAdShow != null : !this$cachePoolStrWhenAdShow.equals(other$cachePoolStrWhenAdShow))
            return false;
        final Object this$fillAdpos = this.getFillAdpos();
        final Object other$fillAdpos = other.getFillAdpos();
        if (this$fillAdpos == null ? other$fillAdpos != null : !this$fillAdpos.equals(other$fillAdpos))
            return false;
        final Object this$sourceSessionId = this.getSourceSessionId();
        final Object other$sourceSessionId = other.getSourceSessionId();
        if (this$sourceSessionId == null ? other$sourceSessionId != null : !this$sourceSessionId.equals(other$sourceSessionId))
            return false;
        final Object this$limitStg = this.getLimitStg();
        final Object other$limitStg = other.getLimitStg();
        if (this$limitStg == null ? other$limitStg != null : !this$limitStg.equals(other$limitStg))
            return false;
        // List.equals compares size and then elements in order, so the same platforms listed in
        // another order make the beans unequal.
        final Object this$limitPlatform = this.getLimitPlatform();
        final Object other$limitPlatform = other.getLimitPlatform();
        if (this$limitPlatform == null ? other$limitPlatform != null : !this$limitPlatform.equals(other$limitPlatform))
            return false;
        final Object this$limitAdId = this.getLimitAdId();
        final Object other$limitAdId = other.getLimitAdId();
        if (this$limitAdId == null ? other$limitAdId != null : !this$limitAdId.equals(other$limitAdId))
            return false;
        final Object this$mSessionId = this.getMSessionId();
        final Object other$mSessionId = other.getMSessionId();
        if (this$mSessionId == null ? other$mSessionId != null : !this$mSessionId.equals(other$mSessionId))
            return false;
        final Object this$priSessionId = this.getPriSessionId();
        final Object other$priSessionId = other.getPriSessionId();
        if (this$priSessionId == null ? other$priSessionId != null : !this$priSessionId.equals(other$priSessionId))
            return false;
        final Object this$predictEcpm = this.getPredictEcpm();
        final Object other$predictEcpm = other.getPredictEcpm();
        if (this$predictEcpm == null ? other$predictEcpm != null : !this$predictEcpm.equals(other$predictEcpm))
            return false;
        final Object this$predictId = this.getPredictId();
        final Object other$predictId = other.getPredictId();
        if (this$predictId == null ? other$predictId != null : !this$predictId.equals(other$predictId))
            return false;
        final Object this$bidType = this.getBidType();
        final Object other$bidType = other.getBidType();
        if (this$bidType == null ? other$bidType != null : !this$bidType.equals(other$bidType))
            return false;
        final Object this$fetchLocalStgReason = this.getFetchLocalStgReason();
        final Object other$fetchLocalStgReason = other.getFetchLocalStgReason();
        if (this$fetchLocalStgReason == null ? other$fetchLocalStgReason != null : !this$fetchLocalStgReason.equals(other$fetchLocalStgReason))
            return false;
        final Object this$bidSourceId = this.getBidSourceId();
        final Object other$bidSourceId = other.getBidSourceId();
        if (this$bidSourceId == null ? other$bidSourceId != null : !this$bidSourceId.equals(other$bidSourceId))
            return false;
        final Object this$bidSourceIdMax = this.getBidSourceIdMax();
        final Object other$bidSourceIdMax = other.getBidSourceIdMax();
        if (this$bidSourceIdMax == null ? other$bidSourceIdMax != null : !this$bidSourceIdMax.equals(other$bidSourceIdMax))
            return false;
        final Object this$bidRange = this.getBidRange();
        final Object other$bidRange = other.getBidRange();
        if (this$bidRange == null ? other$bidRange != null : !this$bidRange.equals(other$bidRange))
            return false;
        final Object this$wtfRange = this.getWtfRange();
        final Object other$wtfRange = other.getWtfRange();
        if (this$wtfRange == null ? other$wtfRange != null : !this$wtfRange.equals(other$wtfRange))
            return false;
        final Object this$autoStrategyVersion = this.getAutoStrategyVersion();
        final Object other$autoStrategyVersion = other.getAutoStrategyVersion();
        if (this$autoStrategyVersion == null ? other$autoStrategyVersion != null : !this$autoStrategyVersion.equals(other$autoStrategyVersion))
            return false;
        return true;
    }

    /**
     * Mixes the fields compared by equals into a running int, multiplying by 59 before each
     * addition; int overflow wraps silently, which is harmless for a hash.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        // Starting from super.hashCode() mirrors equals calling super.equals, so beans that differ
        // only in inherited state usually land on different hashes.
        int result = super.hashCode();
        result = result * PRIME + this.getConfigResultCode();
        final long $stratifyBestWaiting = this.getStratifyBestWaiting();
        // A long is folded to an int by XOR of its high and low 32 bits. For the default -1L, -1L
        // >>> 32 is 0x00000000FFFFFFFF, and XOR with -1L gives 0xFFFFFFFF00000000, whose low 32
        // bits cast to 0, the same contribution a value of 0 would make.
        result = result * PRIME + (int) ($stratifyBestWaiting >>> 32 ^ $stratifyBestWaiting);
        result = result * PRIME + this.getFillCount();
        result = result * PRIME + this.getUnitRequestNum();
        result = result * PRIME + this.getImpressionOrder();
        result = result * PRIME + this.getAdType();
        result = result * PRIME + this.getWeight();
        // doubleToLongBits maps every NaN to one bit pattern and gives 0.0 and -0.0 different
        // patterns, matching Double.compare in equals. For 1.0 the bits are 0x3FF0000000000000,
        // and the fold yields 0x3FF00000.
        final long $adEcpm = Double.doubleToLongBits(this.getAdEcpm());
        result = result * PRIME + (int) ($adEcpm >>> 32 ^ $adEcpm);
        final long $adEcpmReveal = Double.doubleToLongBits(this.getAdEcpmReveal());
        result = result * PRIME + (int) ($adEcpmReveal >>> 32 ^ $adEcpmReveal);
        final long $startRequestTime = this.getStartRequestTime();
        result = result * PRIME + (int) ($startRequestTime >>> 32 ^ $startRequestTime);
        final long $finishRequestTime = this.getFinishRequestTime();
        result = result * PRIME + (int) ($finishRequestTime >>> 32 ^ $finishRequestTime);
        final long $s2sRequestPriceTime = this.getS2sRequestPriceTime();
        result = result * PRIME + (int) ($s2sRequestPriceTime >>> 32 ^ $s2sRequestPriceTime);
        final long $s2sStartRequestMaterialTime = this.getS2sStartRequestMaterialTime();
        result = result * PRIME + (int) ($s2sStartRequestMaterialTime >>> 32 ^ $s2sStartRequestMaterialTime);
        final long $s2sRequestMaterialTime = this.getS2sRequestMaterialTime();
        result = result * PRIME + (int) ($s2sRequestMaterialTime >>> 32 ^ $s2sRequestMaterialTime);
        final long $startShowTime = this.getStartShowTime();
        result = result * PRIME + (int) ($startShowTime >>> 32 ^ $startShowTime);
        final long $cachePlacementEcpm = Double.doubleToLongBits(this.getCachePlacementEcpm());
        result = result * PRIME + (int) ($cachePlacementEcpm >>> 32 ^ $cachePlacementEcpm);
        final long $currentPlacementEcpm = Double.doubleToLongBits(this.getCurrentPlacementEcpm());
        result = result * PRIME + (int) ($currentPlacementEcpm >>> 32 ^ $currentPlacementEcpm);
        result = result * PRIME + this.getAdSdkVersionCode();
        result = result * PRIME + this.getTodayImpTimes();
        result = result * PRIME + this.getTotalImpTimes();
        final long $cacheTake = this.getCacheTake();
        result = result * PRIME + (int) ($cacheTake >>> 32 ^ $cacheTake);
        final long $adPoolCachePlacementEcpm = Double.doubleToLongBits(this.getAdPoolCachePlacementEcpm());
        result = result * PRIME + (int) ($adPoolCachePlacementEcpm >>> 32 ^ $adPoolCachePlacementEcpm);
        final long $winAdPoolCachePlacementEcpm = Double.doubleToLongBits(this.getWinAdPoolCachePlacementEcpm());
        result = result * PRIME + (int) ($winAdPoolCachePlacementEcpm >>> 32 ^ $winAdPoolCachePlacementEcpm);
        result = result * PRIME + this.getShowLimit();
        result = result * PRIME + this.getEcpmLimit();
        // Booleans add 79 for true and 97 for false, so a false flag still shifts the hash instead
        // of adding nothing.
        result = result * PRIME + (this.isSubPackage() ? 79 : 97);
        result = result * PRIME + (this.isSourceRequestUpload() ? 79 : 97);
        result = result * PRIME + (this.isInstall() ? 79 : 97);
        result = result * PRIME + this.getTargetAdWorkerHashCode();
        result = result * PRIME + this.getFillType();
        result = result * PRIME + this.getLimitType();
        result = result * PRIME + (this.isUseLocalStg() ? 79 : 97);
        result = result * PRIME + (this.isUsePresetStrategy() ? 79 : 97);
        result = result * PRIME + this.getPreloadType();
        // Uses the gated getter, as equals does, so the hash of a bean can change when the
        // AdConfigCenter switch flips; a bean stored in a HashSet or as a HashMap key across such
        // a flip may no longer be found.
        result = result * PRIME + (this.isOpenShare() ? 79 : 97);
        result = result * PRIME + (this.isPredict() ? 79 : 97);
        result = result * PRIME + (this.isSingleAdOpenShare() ? 79 : 97);
        result = result * PRIME + this.getConfigWtfFillCount();
        final long $bidPrice = Double.doubleToLongBits(this.getBidPrice());
        result = result * PRIME + (int) ($bidPrice >>> 32 ^ $bidPrice);
        final long $bidPriceMax = Double.doubleToLongBits(this.getBidPriceMax());
        result = result * PRIME + (int) ($bidPriceMax >>> 32 ^ $bidPriceMax);
        result = result * PRIME + this.getBidLevel();
        result = result * PRIME + this.getWtfLevel();
        result = result * PRIME + this.getAutoStrategyType();
        result = result * PRIME + this.getAutoStrategyTypeConfig();
        result = result * PRIME + this.getAutoConfigWtfCount();
        final long $meteorLossEcpm = Double.doubleToLongBits(this.getMeteorLossEcpm());
        result = result * PRIME + (int) ($meteorLossEcpm >>> 32 ^ $meteorLossEcpm);
        result = result * PRIME + this.getMeteorAdSort();
        final Object $beforeShowTime = this.getBeforeShowTime();
        // A null object field adds 43, so null and an object whose own hash is 43 contribute the
        // same amount and only equals tells them apart.
        result = result * PRIME + ($beforeShowTime == null ? 43 : $beforeShowTime.hashCode());
        final Object $promotionPrdEcpm = this.getPromotionPrdEcpm();
        result = result * PRIME + ($promotionPrdEcpm == null ? 43 : $promotionPrdEcpm.hashCode());
        final Object $isShowWithView = this.getIsShowWithView();
        result = result * PRIME + ($isShowWithView == null ? 43 : $isShowWithView.hashCode());
        final Object $isCilckSame = this.getIsCilckSame();
        result = result * PRIME + ($isCilckSame == null ? 43 : $isCilckSame.hashCode());
        final Object $isSameResource = this.getIsSameResource();
        result = result * PRIME + ($isSameResource == null ? 43 : $isSameResource.hashCode());
        final Object $cachePrice = this.getCachePrice();
        result = result * PRIME + ($cachePrice == null ? 43 : $cachePrice.hashCode());
        final Object $hasAutoConfig = this.getHasAutoConfig();
        result = result * PRIME + ($hasAutoConfig == null ? 43 : $hasAutoConfig.hashCode());
        final Object $anchorEcpm = this.getAnchorEcpm();
        result = result * PRIME + ($anchorEcpm == null ? 43 : $anchorEcpm.hashCode());
        final Object $stgType = this.getStgType();
        result = result * PRIME + ($stgType == null ? 43 : $stgType.hashCode());
        final Object $stgId = this.getStgId();
        result = result * PRIME + ($stgId == null ? 43 : $stgId.hashCode());
        final Object $stgName = this.getStgName();
        result = result * PRIME + ($stgName == null ? 43 : $stgName.hashCode());
        final Object $crowdId = this.getCrowdId();
        result = result * PRIME + ($crowdId == null ? 43 : $crowdId.hashCode());
        final Object $adModule = this.getAdModule();
        result = result * PRIME + ($adModule == null ? 43 : $adModule.hashCode());
        final Object $adModuleName = this.getAdModuleName();
        result = result * PRIME + ($adModuleName == null ? 43 : $adModuleName.hashCode());
        final Object $configResultMessage = this.getConfigResultMessage();
        result = result * PRIME + ($configResultMessage == null ? 43 : $configResultMessage.hashCode());
        final Object $adError = this.getAdError();
        result = result * PRIME + ($adError == null ? 43 : $adError.hashCode());
        final Object $impressionType = this.getImpressionType();
        result = result * PRIME + ($impressionType == null ? 43 : $impressionType.hashCode());
        final Object $unitRequestType = this.getUnitRequestType();
        result = result * PRIME + ($unitRequestType == null ? 43 : $unitRequestType.hashCode());
        final Object $sourceId = this.getSourceId();
        result = result * PRIME + ($sourceId == null ? 43 : $sourceId.hashCode());
        final Object $placementId = this.getPlacementId();
        result = result * PRIME + ($placementId == null ? 43 : $placementId.hashCode());
        final Object $mediation = this.getMediation();
        result = result * PRIME + ($mediation == null ? 43 : $mediation.hashCode());
        final Object $mediationId = this.getMediationId();
        result = result * PRIME + ($mediationId == null ? 43 : $mediationId.hashCode());
        final Object $adStyle = this.getAdStyle();
        result = result * PRIME + ($adStyle == null ? 43 : $adStyle.hashCode());
        final Object $adStyleName = this.getAdStyleName();
        result = result * PRIME + ($adStyleName == null ? 43 : $adStyleName.hashCode());
        final Object $adMode = this.getAdMode();
        result = result * PRIME + ($adMode == null ? 43 : $adMode.hashCode());
        final Object $priority = this.getPriority();
        result = result * PRIME + ($priority == null ? 43 : $priority.hashCode());
        final Object $advertiser = this.getAdvertiser();
        result = result * PRIME + ($advertiser == null ? 43 : $advertiser.hashCode());
        final Object $adTitle = this.getAdTitle();
        result = result * PRIME + ($adTitle == null ? 43 : $adTitle.hashCode());
        final Object $adDesc = this.getAdDesc();
        result = result * PRIME + ($adDesc == null ? 43 : $adDesc.hashCode());
        final Object $adIcon = this.getAdIcon();
        result = result * PRIME + ($adIcon == null ? 43 : $adIcon.hashCode());
        final Object $adImage = this.getAdImage();
        result = result * PRIME + ($adImage == null ? 43 : $adImage.hashCode());
        final Object $deepLink = this.getDeepLink();
        result = result * PRIME + ($deepLink == null ? 43 : $deepLink.hashCode());
        final Object $cachePlacementId = this.getCachePlacementId();
        result = result * PRIME + ($cachePlacementId == null ? 43 : $cachePlacementId.hashCode());
        final Object $cacheSourceId = this.getCacheSourceId();
        result = result * PRIME + ($cacheSourceId == null ? 43 : $cacheSourceId.hashCode());
        final Object $cachePlacementPriority = this.getCachePlacementPriority();
        result = result * PRIME + ($cachePlacementPriority == null ? 43 : $cachePlacementPriority.hashCode());
        final Object $currentPlacementId = this.getCurrentPlacementId();
        result = result * PRIME + ($currentPlacementId == null ? 43 : $currentPlacementId.hashCode());
        final Object $currentSourceId = this.getCurrentSourceId();
        result = result * PRIME + ($currentSourceId == null ? 43 : $currentSourceId.hashCode());
        final Object $currentPlacementPriority = this.getCurrentPlacementPriority();
        result = result * PRIME + ($currentPlacementPriority == null ? 43 : $currentPlacementPriority.hashCode());
        final Object $adpoolAdposId = this.getAdpoolAdposId();
        result = result * PRIME + ($adpoolAdposId == null ? 43 : $adpoolAdposId.hashCode());
        final Object $adSdkVersionName = this.getAdSdkVersionName();
        result = result * PRIME + ($adSdkVersionName == null ? 43 : $adSdkVersionName.hashCode());
        final Object $adSdkPluginVersionName = this.getAdSdkPluginVersionName();
        result = result * PRIME + ($adSdkPluginVersionName == null ? 43 : $adSdkPluginVersionName.hashCode());
        final Object $aderIds = this.getAderIds();
        result = result * PRIME + ($aderIds == null ? 43 : $aderIds.hashCode());
        final Object $adFromId = this.getAdFromId();
        result = result * PRIME + ($adFromId == null ? 43 : $adFromId.hashCode());
        final Object $adAppName = this.getAdAppName();
        result = result * PRIME + ($adAppName == null ? 43 : $adAppName.hashCode());
        final Object $adAppDeveloperName = this.getAdAppDeveloperName();
        result = result * PRIME + ($adAppDeveloperName == null ? 43 : $adAppDeveloperName.hashCode());
        final Object $adAppPackageName = this.getAdAppPackageName();
        result = result * PRIME + ($adAppPackageName == null ? 43 : $adAppPackageName.hashCode());
        final Object $adReflectionAbnormalClassName = this.getAdReflectionAbnormalClassName();
        result = result * PRIME + ($adReflectionAbnormalClassName == null ? 43 : $adReflectionAbnormalClassName.hashCode());
        final Object $projectId = this.getProjectId();
        result = result * PRIME + ($projectId == null ? 43 : $projectId.hashCode());
        final Object $csjRequestId = this.getCsjRequestId();
        result = result * PRIME + ($csjRequestId == null ? 43 : $csjRequestId.hashCode());
        final Object $placementRequestId = this.getPlacementRequestId();
        result = result * PRIME + ($placementRequestId == null ? 43 : $placementRequestId.hashCode());
        final Object $eventDataJsonObject = this.getEventDataJsonObject();
        result = result * PRIME + ($eventDataJsonObject == null ? 43 : $eventDataJsonObject.hashCode());
        final Object $cachePoolStrWhenAdShow = this.getCachePoolStrWhenAdShow();
        result = result * PRIME + ($cachePoolStrWhenAdShow == null ? 43 : $cachePoolStrWhenAdShow.hashCode());
        final Object $fillAdpos = this.getFillAdpos();
        result = result * PRIME + ($fillAdpos == null ? 43 : $fillAdpos.hashCode());
        final Object $sourceSessionId = this.getSourceSessionId();
        result = result * PRIME + ($sourceSessionId == null ? 43 : $sourceSessionId.hashCode());
        final Object $limitStg = this.getLimitStg();
        result = result * PRIME + ($limitStg == null ? 43 : $limitStg.hashCode());
        // Lists hash by their elements, so adding to a shared limit list after the bean was placed
        // in a hash-based collection changes its hash under that collection.
        final Object $limitPlatform = this.getLimitPlatform();
        result = result * PRIME + ($limitPlatform == null ? 43 : $limitPlatform.hashCode());
        final Object $limitAdId = this.getLimitAdId();
        result = result * PRIME + ($limitAdId == null ? 43 : $limitAdId.hashCode());
        final Object $mSessionId = this.getMSessionId();
        result = result * PRIME + ($mSessionId == null ? 43 : $mSessionId.hashCode());
        final Object $priSessionId = this.getPriSessionId();
        result = result * PRIME + ($priSessionId == null ? 43 : $priSessionId.hashCode());
        final Object $predictEcpm = this.getPredictEcpm();
        result = result * PRIME + ($predictEcpm == null ? 43 : $predictEcpm.hashCode());
        final Object $predictId = this.getPredictId();
        result = result * PRIME + ($predictId == null ? 43 : $predictId.hashCode());
        final Object $bidType = this.getBidType();
        result = result * PRIME + ($bidType == null ? 43 : $bidType.hashCode());
        final Object $fetchLocalStgReason = this.getFetchLocalStgReason();
        result = result * PRIME + ($fetchLocalStgReason == null ? 43 : $fetchLocalStgReason.hashCode());
        final Object $bidSourceId = this.getBidSourceId();
        result = result * PRIME + ($bidSourceId == null ? 43 : $bidSourceId.hashCode());
        final Object $bidSourceIdMax = this.getBidSourceIdMax();
        result = result * PRIME + ($bidSourceIdMax == null ? 43 : $bidSourceIdMax.hashCode());
        final Object $bidRange = this.getBidRange();
        result = result * PRIME + ($bidRange == null ? 43 : $bidRange.hashCode());
        final Object $wtfRange = this.getWtfRange();
        result = result * PRIME + ($wtfRange == null ? 43 : $wtfRange.hashCode());
        final Object $autoStrategyVersion = this.getAutoStrategyVersion();
        result = result * PRIME + ($autoStrategyVersion == null ? 43 : $autoStrategyVersion.hashCode());
        return result;
    }

    public void setAdAppDeveloperName(final String adAppDeveloperName) {
        this.adAppDeveloperName = adAppDeveloperName;
    }

    public void setAdAppName(final String adAppName) {
        this.adAppName = adAppName;
    }

    public void setAdAppPackageName(final String adAppPackageName) {
        this.adAppPackageName = adAppPackageName;
    }

    /**
     * adEcpmReveal is the value getTrueEcpm falls back to whenever adEcpm is exactly 0.
     */
    public void setAdEcpmReveal(final double adEcpmReveal) {
        this.adEcpmReveal = adEcpmReveal;
    }

    public void setAdError(final String adError) {
        this.adError = adError;
    }

    public void setAdFromId(final String adFromId) {
        this.adFromId = adFromId;
    }

    public void setAdModule(final String adModule) {
        this.adModule = adModule;
    }

    public void setAdModuleName(final String adModuleName) {
        this.adModuleName = adModuleName;
    }

    public void setAdPoolCachePlacementEcpm(final double adPoolCachePlacementEcpm) {
        this.adPoolCachePlacementEcpm = adPoolCachePlacementEcpm;
    }

    public void setAdReflectionAbnormalClassName(final String adReflectionAbnormalClassName) {
        this.adReflectionAbnormalClassName = adReflectionAbnormalClassName;
    }

    public void setAdSdkPluginVersionName(final String adSdkPluginVersionName) {
        this.adSdkPluginVersionName = adSdkPluginVersionName;
    }

    public void setAdSdkVersionCode(final int adSdkVersionCode) {
        this.adSdkVersionCode = adSdkVersionCode;
    }

    public void setAdSdkVersionName(final String adSdkVersionName) {
        this.adSdkVersionName = adSdkVersionName;
    }

    public void setAderIds(final String aderIds) {
        this.aderIds = aderIds;
    }

    public void setAdpoolAdposId(final String adpoolAdposId) {
        this.adpoolAdposId = adpoolAdposId;
    }

    public void setAutoConfigWtfCount(final int autoConfigWtfCount) {
        this.autoConfigWtfCount = autoConfigWtfCount;
    }

    /**
     * Accepts any int; autoStrategyTypeConfig is not touched here, so after this call the two
     * fields can differ.
     */
    public void setAutoStrategyType(final int autoStrategyType) {
        this.autoStrategyType = autoStrategyType;
    }

    public void setAutoStrategyTypeConfig(final int autoStrategyTypeConfig) {
        this.autoStrategyTypeConfig = autoStrategyTypeConfig;
    }

    public void setAutoStrategyVersion(final String autoStrategyVersion) {
        this.autoStrategyVersion = autoStrategyVersion;
    }

    public void setBidLevel(final int bidLevel) {
        this.bidLevel = bidLevel;
    }

    public void setBidPrice(final double bidPrice) {
        this.bidPrice = bidPrice;
    }

    public void setBidPriceMax(final double bidPriceMax) {
        this.bidPriceMax = bidPriceMax;
    }

    public void setBidSourceId(final String bidSourceId) {
        this.bidSourceId = bidSourceId;
    }

    public void setBidSourceIdMax(final String bidSourceIdMax) {
        this.bidSourceIdMax = bidSourceIdMax;
    }

    /**
     * Stored as given; compare the result with the BID_TYPE_* strings using equals.
     */
    public void setBidType(final String bidType) {
        this.bidType = bidType;
    }

    public void setCachePoolStrWhenAdShow(final String cachePoolStrWhenAdShow) {
        this.cachePoolStrWhenAdShow = cachePoolStrWhenAdShow;
    }

    /**
     * Null is accepted and kept as null; only copy replaces it, with 0.0.
     */
    public void setCachePrice(final Double cachePrice) {
        this.cachePrice = cachePrice;
    }

    public void setConfigWtfFillCount(final int configWtfFillCount) {
        this.configWtfFillCount = configWtfFillCount;
    }

    @Deprecated
    public void setCsjRequestId(final String csjRequestId) {
        this.csjRequestId = csjRequestId;
    }

    public void setDeepLink(final String deepLink) {
        this.deepLink = deepLink;
    }

    /**
     * Overwrites the Integer.MAX_VALUE default; makeCommonStatisticsAdBean calls this with the
     * limit taken from the position config.
     */
    public void setEcpmLimit(final int ecpmLimit) {
        this.ecpmLimit = ecpmLimit;
    }

    /**
     * Stores the reference, not a copy of the JSON, so later edits by the caller show up in this
     * bean and in any copy of it.
     */
    public void setEventDataJsonObject(final JSONObject eventDataJsonObject) {
        this.eventDataJsonObject = eventDataJsonObject;
    }

    public void setFetchLocalStgReason(final String fetchLocalStgReason) {
        this.fetchLocalStgReason = fetchLocalStgReason;
    }

    public void setFillAdpos(final String fillAdpos) {
        this.fillAdpos = fillAdpos;
    }

    /**
     * Meant to take one of the FILL_TYPE_* codes; no range check is made.
     */
    public void setFillType(final int fillType) {
        this.fillType = fillType;
    }

    public void setHasAutoConfig(final Boolean hasAutoConfig) {
        this.hasAutoConfig = hasAutoConfig;
    }

    /**
     * Named without the is prefix while the getter is isInstall; both work on the isInstall field.
     */
    public void setInstall(final boolean install) {
        this.isInstall = install;
    }

    public void setIsCilckSame(final Boolean isCilckSame) {
        this.isCilckSame = isCilckSame;
    }

    public void setIsSameResource(final Boolean isSameResource) {
        this.isSameResource = isSameResource;
    }

    public void setIsShowWithView(final Boolean isShowWithView) {
        this.isShowWithView = isShowWithView;
    }

    /**
     * Keeps the caller's list object, so later changes to that list show up in this bean, in any
     * copy of it, and in its hash.
     */
    public void setLimitAdId(final List<String> limitAdId) {
        this.limitAdId = limitAdId;
    }

    public void setLimitPlatform(final List<String> limitPlatform) {
        this.limitPlatform = limitPlatform;
    }

    public void setLimitStg(final String limitStg) {
        this.limitStg = limitStg;
    }

    /**
     * Meant to take a LIMIT_* code from 1 to 4; the field's default 0 matches none of them.
     */
    public void setLimitType(final int limitType) {
        this.limitType = limitType;
    }

    public void setMSessionId(final String mSessionId) {
        this.mSessionId = mSessionId;
    }

    /**
     * Stores the raw flag. isOpenShare() still returns false while the AdConfigCenter switch is
     * off, whatever is stored here.
     */
    public void setOpenShare(final boolean openShare) {
        this.isOpenShare = openShare;
    }

    public void setPlacementRequestId(final String placementRequestId) {
        this.placementRequestId = placementRequestId;
    }

    public void setPredict(final boolean predict) {
        this.isPredict = predict;
    }

    public void setPredictId(final String predictId) {
        this.predictId = predictId;
    }

    /**
     * Meant to take a PRELOAD_TYPE_* code from 0 to 4; no check is made.
     */
    public void setPreloadType(final int preloadType) {
        this.preloadType = preloadType;
    }

    public void setPriSessionId(final String priSessionId) {
        this.priSessionId = priSessionId;
    }

    public void setProjectId(final String projectId) {
        this.projectId = projectId;
    }

    public void setPromotionPrdEcpm(final Double promotionPrdEcpm) {
        this.promotionPrdEcpm = promotionPrdEcpm;
    }

    public void setS2sRequestMaterialTime(final long s2sRequestMaterialTime) {
        this.s2sRequestMaterialTime = s2sRequestMaterialTime;
    }

    /**
     * Record this end mark on the same clock as startRequestTime, because getS2SRequestPriceTake
     * subtracts that value from it.
     */
    public void setS2sRequestPriceTime(final long s2sRequestPriceTime) {
        this.s2sRequestPriceTime = s2sRequestPriceTime;
    }

    /**
     * This start mark must be positive before getS2SRequestMaterialTake reports anything other
     * than 0.
     */
    public void setS2sStartRequestMaterialTime(final long s2sStartRequestMaterialTime) {
        this.s2sStartRequestMaterialTime = s2sStartRequestMaterialTime;
    }

    public void setShowLimit(final int showLimit) {
        this.showLimit = showLimit;
    }

    public void setSourceRequestUpload(final boolean sourceRequestUpload) {
        this.isSourceRequestUpload = sourceRequestUpload;
    }

    public void setStgName(final String stgName) {
        this.stgName = stgName;
    }

    public void setSubPackage(final boolean subPackage) {
        this.isSubPackage = subPackage;
    }

    public void setTargetAdWorkerHashCode(final int targetAdWorkerHashCode) {
        this.targetAdWorkerHashCode = targetAdWorkerHashCode;
    }

    public void setTodayImpTimes(final int todayImpTimes) {
        this.todayImpTimes = todayImpTimes;
    }

    public void setTotalImpTimes(final int totalImpTimes) {
        this.totalImpTimes = totalImpTimes;
    }

    public void setUseLocalStg(final boolean useLocalStg) {
        this.isUseLocalStg = useLocalStg;
    }

    public void setUsePresetStrategy(final boolean usePresetStrategy) {
        this.isUsePresetStrategy = usePresetStrategy;
    }

    public void setWinAdPoolCachePlacementEcpm(final double winAdPoolCachePlacementEcpm) {
        this.winAdPoolCachePlacementEcpm = winAdPoolCachePlacementEcpm;
    }

    public void setWtfLevel(final int wtfLevel) {
        this.wtfLevel = wtfLevel;
    }

    /**
     * Prints only the fields declared in this class, not those inherited from
     * StatisticsAdBaseBean, and shows isOpenShare through the gated getter, so the printed value
     * can be false while the stored flag is true. Lists and the JSONObject appear through their
     * own toString, and null values appear as the text null.
     */
    @Override
    public String toString() {
        return "StatisticsAdBean(stgType=" + this.getStgType() + ", stgId=" + this.getStgId() + ", stgName=" + this.getStgName() + ", crowdId=" + this.getCrowdId() + ", adModule=" + this.getAdModule() + ", adModuleName=" + this.getAdModuleName() + ", configResultCode=" + this.getConfigResultCode() + ", configResultMessage=" + this.getConfigResultMessage() + ", adError=" + this.getAdError() + ", impressionType=" + this.getImpressionType() + ", stratifyBestWaiting=" + this.getStratifyBestWaiting() + ", fillCount=" + this.getFillCount() + ", unitRequestNum=" + this.getUnitRequestNum() + ", unitRequestType=" + this.getUnitRequestType() + ", impressionOrder=" + this.getImpressionOrder() + ", sourceId=" + this.getSourceId() + ", placementId=" + this.getPlacementId() + ", mediation=" + this.getMediation() + ", mediationId=" + this.getMediationId() + ", adType=" + this.getAdType() + ", adStyle=" + this.getAdStyle() + ", adStyleName=" + this.getAdStyleName() + ", adMode=" + this.getAdMode() + ", priority=" + this.getPriority() + ", weight=" + this.getWeight() + ", adEcpm=" + this.getAdEcpm() + ", adEcpmReveal=" + this.getAdEcpmReveal() + ", advertiser=" + this.getAdvertiser() + ", adTitle=" + this.getAdTitle() + ", adDesc=" + this.getAdDesc() + ", adIcon=" + this.getAdIcon() + ", adImage=" + this.getAdImage() + ", deepLink=" + this.getDeepLink() + ", startRequestTime=" + this.getStartRequestTime() + ", finishRequestTime=" + this.getFinishRequestTime() + ", s2sRequestPriceTime=" + this.getS2sRequestPriceTime() + ", s2sStartRequestMaterialTime=" + this.getS2sStartRequestMaterialTime() + ", s2sRequestMaterialTime=" + this.getS2sRequestMaterialTime() + ", startShowTime=" + this.getStartShowTime() + ", beforeShowTime=" + this.getBeforeShowTime() + ", cachePlacementId=" + this.getCachePlacementId() + ", cacheSourceId=" + this.getCacheSourceId() + ", cachePlacementEcpm=" + this.getCachePlacementEcpm() + ", cachePlacementPriority=" + this.getCachePlacementPriority() + ", currentPlacementId=" + this.getCurrentPlacementId() + ", currentSourceId=" + this.getCurrentSourceId() + ", currentPlacementEcpm=" + this.getCurrentPlacementEcpm() + ", currentPlacementPriority=" + this.getCurrentPlacementPriority() + ", promotionPrdEcpm=" + this.getPromotionPrdEcpm() + ", adpoolAdposId=" + this.getAdpoolAdposId() + ", adSdkVersionName=" + this.getAdSdkVersionName() + ", adSdkPluginVersionName=" + this.getAdSdkPluginVersionName() + ", adSdkVersionCode=" + this.getAdSdkVersionCode() + ", todayImpTimes=" + this.getTodayImpTimes() + ", totalImpTimes=" + this.getTotalImpTimes() + ", aderIds=" + this.getAderIds() + ", adFromId=" + this.getAdFromId() + ", adAppName=" + this.getAdAppName() + ", adAppDeveloperName=" + this.getAdAppDeveloperName() + ", adAppPackageName=" + this.getAdAppPackageName() + ", adReflectionAbnormalClassName=" + this.getAdReflectionAbnormalClassName() + ", cacheTake=" + this.getCacheTake() + ", adPoolCachePlacementEcpm=" + this.getAdPoolCachePlacementEcpm() + ", winAdPoolCachePlacementEcpm=" + this.getWinAdPoolCachePlacementEcpm() + ", showLimit=" + this.getShowLimit() + ", ecpmLimit=" + this.getEcpmLimit() + ", projectId=" + this.getProjectId() + ", isSubPackage=" + this.isSubPackage() + ", isSourceRequestUpload=" + this.isSourceRequestUpload() + ", csjRequestId=" + this.getCsjRequestId() + ", placementRequestId=" + this.getPlacementRequestId() + ", isInstall=" + this.isInstall() + ", targetAdWorkerHashCode=" + this.getTargetAdWorkerHashCode() + ", eventDataJsonObject=" + this.getEventDataJsonObject() + ", cachePoolStrWhenAdShow=" + this.getCachePoolStrWhenAdShow() + ", fillType=" + this.getFillType() + ", fillAdpos=" + this.getFillAdpos() + ", sourceSessionId=" + this.getSourceSessionId() + ", limitType=" + this.getLimitType() + ", limitStg=" + this.getLimitStg() + ", limitPlatform=" + this.getLimitPlatform() + ", limitAdId=" + this.getLimitAdId() + ", isUseLocalStg=" + this.isUseLocalStg() + ", isUsePresetStrategy=" + this.isUsePresetStrategy() + ", mSessionId=" + this.getMSessionId() + ", priSessionId=" + this.getPriSessionId() + ", isShowWithView=" + this.getIsShowWithView() + ", isCilckSame=" + this.getIsCilckSame() + ", isSameResource=" + this.getIsSameResource() + ", preloadType=" + this.getPreloadType() + ", isOpenShare=" + this.isOpenShare() + ", isPredict=" + this.isPredict() + ", predictEcpm=" + this.getPredictEcpm() + ", predictId=" + this.getPredictId() + ", bidType=" + this.getBidType() + ", fetchLocalStgReason=" + this.getFetchLocalStgReason() + ", isSingleAdOpenShare=" + this.isSingleAdOpenShare() + ", configWtfFillCount=" + this.getConfigWtfFillCount() + ", bidSourceId=" + this.getBidSourceId() + ", bidSourceIdMax=" + this.getBidSourceIdMax() + ", bidPrice=" + this.getBidPrice() + ", bidPriceMax=" + this.getBidPriceMax() + ", bidLevel=" + this.getBidLevel() + ", wtfLevel=" + this.getWtfLevel() + ", bidRange=" + this.getBidRange() + ", wtfRange=" + this.getWtfRange() + ", autoStrategyVersion=" + this.getAutoStrategyVersion() + ", autoStrategyType=" + this.getAutoStrategyType() + ", autoStrategyTypeConfig=" + this.getAutoStrategyTypeConfig() + ", cachePrice=" + this.getCachePrice() + ", autoConfigWtfCount=" + this.getAutoConfigWtfCount() + ", hasAutoConfig=" + this.getHasAutoConfig() + ", meteorLossEcpm=" + this.getMeteorLossEcpm() + ", meteorAdSort=" + this.getMeteorAdSort() + ", anchorEcpm=" + this.getAnchorEcpm() + ")";
    }

    /**
     * Builds a fresh bean whose placement, strategy, module, limit and prediction fields come from
     * the position config; timestamps, ad details, stgType and the configResult fields stay at
     * their defaults for later setters. A null argument throws NullPointerException at the first
     * getter call.
     */
    public static StatisticsAdBean makeCommonStatisticsAdBean(PositionConfigBean bean) {
        StatisticsAdBean adBean = new StatisticsAdBean();
        // The config's cpAdPosId is stored as adPosDbId, so the names on the two sides of this
        // mapping differ.
        adBean.setAdPosDbId(bean.getCpAdPosId());
        adBean.setvAdPosId(bean.getVAdPosId());
        adBean.setvAdPosName(bean.getVadPosName());
        adBean.setAdPosName(bean.getAdPosName());
        adBean.setAdPositionType(bean.getAdPositionType());
        adBean.setAdPositionTypeName(bean.getAdPositionTypeName());
        adBean.setStgId(bean.getStgId());
        adBean.setStgName(bean.getStgName());
        adBean.setCrowdId(bean.getCrowdId());
        adBean.setAdModule(bean.getModuleId());
        adBean.setAdModuleName(bean.getModuleName());
        adBean.setEcpmLimit(bean.getEcpmLimit());
        adBean.setShowLimit(bean.getShowLimit());
        // isConfigFromCache decides isUseLocalStg and isUsePresetCache decides
        // isUsePresetStrategy; the reason text for using the local strategy is copied on the
        // following line.
        adBean.setUseLocalStg(bean.isConfigFromCache());
        adBean.setUsePresetStrategy(bean.isUsePresetCache());
        adBean.setFetchLocalStgReason(bean.getUseLocalStgReason());
        adBean.setPredict(bean.isAlgStrategy());
        // The prediction map is flattened to key-value text by setPredictEcpm; a null or empty map
        // leaves an empty string here.
        adBean.setPredictEcpm(bean.getPredictEcpmMap());
        adBean.setPredictId(bean.getPredictId());
        // The same config value is written to both autoStrategyType and autoStrategyTypeConfig, so
        // the two start equal and the second keeps the configured value if the first is later
        // changed.
        adBean.setAutoStrategyType(bean.getAutoStrategyType());
        adBean.setAutoStrategyTypeConfig(bean.getAutoStrategyType());
        return adBean;
    }

    public String getStgName() {
        return stgName;
    }

    public String getAdModule() {
        return adModule;
    }

    public String getAdModuleName() {
        return adModuleName;
    }

    public String getAdError() {
        return adError;
    }

    public double getAdEcpmReveal() {
        return adEcpmReveal;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public long getS2sRequestPriceTime() {
        return s2sRequestPriceTime;
    }

    public long getS2sStartRequestMaterialTime() {
        return s2sStartRequestMaterialTime;
    }

    public long getS2sRequestMaterialTime() {
        return s2sRequestMaterialTime;
    }

    /**
     * May return null; unboxing the result into a double without a check throws
     * NullPointerException.
     */
    public Double getPromotionPrdEcpm() {
        return promotionPrdEcpm;
    }

    public String getAdpoolAdposId() {
        return adpoolAdposId;
    }

    public String getAdSdkVersionName() {
        return adSdkVersionName;
    }

    public String getAdSdkPluginVersionName() {
        return adSdkPluginVersionName;
    }

    public int getAdSdkVersionCode() {
        return adSdkVersionCode;
    }

    public int getTodayImpTimes() {
        return todayImpTimes;
    }

    public int getTotalImpTimes() {
        return totalImpTimes;
    }

    public String getAderIds() {
        return aderIds;
    }

    public String getAdFromId() {
        return adFromId;
    }

    public String getAdAppName() {
        return adAppName;
    }

    public String getAdAppDeveloperName() {
        return adAppDeveloperName;
    }

    public String getAdAppPackageName() {
        return adAppPackageName;
    }

    public String getAdReflectionAbnormalClassName() {
        return adReflectionAbnormalClassName;
    }

    public double getAdPoolCachePlacementEcpm() {
        return adPoolCachePlacementEcpm;
    }

    public double getWinAdPoolCachePlacementEcpm() {
        return winAdPoolCachePlacementEcpm;
    }

    public int getShowLimit() {
        return showLimit;
    }

    public int getEcpmLimit() {
        return ecpmLimit;
    }

    public String getProjectId() {
        return projectId;
    }

    public boolean isSubPackage() {
        return isSubPackage;
    }

    public boolean isSourceRequestUpload() {
        return isSourceRequestUpload;
    }

    @Deprecated
    public String getCsjRequestId() {
        return csjRequestId;
    }

    public String getPlacementRequestId() {
        return placementRequestId;
    }

    public boolean isInstall() {
        return isInstall;
    }

    public int getTargetAdWorkerHashCode() {
        return targetAdWorkerHashCode;
    }

    public JSONObject getEventDataJsonObject() {
        return eventDataJsonObject;
    }

    public String getCachePoolStrWhenAdShow() {
        return cachePoolStrWhenAdShow;
    }

    public int getFillType() {
        return fillType;
    }

    public String getFillAdpos() {
        return fillAdpos;
    }

    public int getLimitType() {
        return limitType;
    }

    public String getLimitStg() {
        return limitStg;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this bean, its hash and any
     * copy that shares the list.
     */
    public List<String> getLimitPlatform() {
        return limitPlatform;
    }

    public List<String> getLimitAdId() {
        return limitAdId;
    }

    public boolean isUseLocalStg() {
        return isUseLocalStg;
    }

    public boolean isUsePresetStrategy() {
        return isUsePresetStrategy;
    }

    public String getMSessionId() {
        return mSessionId;
    }

    public String getPriSessionId() {
        return priSessionId;
    }

    /**
     * Can return null, as can the two getters after it, so check for null or use
     * Boolean.TRUE.equals before treating the result as a boolean.
     */
    public Boolean getIsShowWithView() {
        return isShowWithView;
    }

    public Boolean getIsCilckSame() {
        return isCilckSame;
    }

    public Boolean getIsSameResource() {
        return isSameResource;
    }

    public int getPreloadType() {
        return preloadType;
    }

    public boolean isPredict() {
        return isPredict;
    }

    /**
     * Returns the flattened text: a map holding key k with value 2.5 comes back as k-2.5 followed
     * by a semicolon. An empty string means an empty or null map was given, while null means
     * setPredictEcpm was never called.
     */
    public String getPredictEcpm() {
        return predictEcpm;
    }

    public String getPredictId() {
        return predictId;
    }

    public String getBidType() {
        return bidType;
    }

    public String getFetchLocalStgReason() {
        return fetchLocalStgReason;
    }

    public int getConfigWtfFillCount() {
        return configWtfFillCount;
    }

    public String getBidSourceId() {
        return bidSourceId;
    }

    public String getBidSourceIdMax() {
        return bidSourceIdMax;
    }

    public double getBidPrice() {
        return bidPrice;
    }

    public double getBidPriceMax() {
        return bidPriceMax;
    }

    public int getBidLevel() {
        return bidLevel;
    }

    public int getWtfLevel() {
        return wtfLevel;
    }

    public String getBidRange() {
        return bidRange;
    }

    public String getWtfRange() {
        return wtfRange;
    }

    public String getAutoStrategyVersion() {
        return autoStrategyVersion;
    }

    public int getAutoStrategyType() {
        return autoStrategyType;
    }

    public int getAutoStrategyTypeConfig() {
        return autoStrategyTypeConfig;
    }

    public Double getCachePrice() {
        return cachePrice;
    }

    public int getAutoConfigWtfCount() {
        return autoConfigWtfCount;
    }

    /**
     * Null means never set; copy replaces it with false.
     */
    public Boolean getHasAutoConfig() {
        return hasAutoConfig;
    }

    public String getCachePlacementId() {
        return cachePlacementId;
    }

    public void setCachePlacementId(String cachePlacementId) {
        this.cachePlacementId = cachePlacementId;
    }

    public String getCacheSourceId() {
        return cacheSourceId;
    }

    public void setCacheSourceId(String cacheSourceId) {
        this.cacheSourceId = cacheSourceId;
    }

    public double getCachePlacementEcpm() {
        return cachePlacementEcpm;
    }

    public void setCachePlacementEcpm(double cachePlacementEcpm) {
        this.cachePlacementEcpm = cachePlacementEcpm;
    }

    public String getCachePlacementPriority() {
        return cachePlacementPriority;
    }

    public void setCachePlacementPriority(String cachePlacementPriority) {
        this.cachePlacementPriority = cachePlacementPriority;
    }

    public String getCurrentPlacementId() {
        return currentPlacementId;
    }

    public void setCurrentPlacementId(String currentPlacementId) {
        this.currentPlacementId = currentPlacementId;
    }

    public String getCurrentSourceId() {
        return currentSourceId;
    }

    public void setCurrentSourceId(String currentSourceId) {
        this.currentSourceId = currentSourceId;
    }

    public double getCurrentPlacementEcpm() {
        return currentPlacementEcpm;
    }

    public void setCurrentPlacementEcpm(double currentPlacementEcpm) {
        this.currentPlacementEcpm = currentPlacementEcpm;
    }

    public String getCurrentPlacementPriority() {
        return currentPlacementPriority;
    }

    public void setCurrentPlacementPriority(String currentPlacementPriority) {
        this.currentPlacementPriority = currentPlacementPriority;
    }

    public long getCacheTake() {
        return cacheTake;
    }

    public void setCacheTake(long cacheTake) {
        this.cacheTake = cacheTake;
    }

    /**
     * Request duration in milliseconds. With start 1000 and finish 1350 it returns 350; if finish
     * is still 0 the difference is -1000 and Math.max clamps it to 0; a start of 0 or less returns
     * 0 without looking at finish.
     */
    public long getAdRequestTake() {
        if (startRequestTime <= 0) {
            return 0;
        } else {
            return Math.max(0, finishRequestTime - startRequestTime);
        }
    }


    /**
     * Measures from the shared startRequestTime rather than from a start mark of its own: start
     * 1000 and price end 1080 give 80, and an end still at 0 is clamped to 0.
     */
    public long getS2SRequestPriceTake() {
        if (startRequestTime <= 0) {
            return 0;
        } else {
            return Math.max(0, s2sRequestPriceTime - startRequestTime);
        }
    }

    /**
     * Uses its own start and end pair: start 1100 and end 1240 give 140; an end still at 0 gives a
     * negative difference that Math.max clamps to 0.
     */
    public long getS2SRequestMaterialTake() {
        if (s2sStartRequestMaterialTime <= 0) {
            return 0;
        } else {
            return Math.max(0, s2sRequestMaterialTime - s2sStartRequestMaterialTime);
        }
    }


    /**
     * Time from the end of the request to the start of display. With finish 2000 and show 2450 it
     * returns 450; if the ad has not been shown yet, startShowTime is 0 and the negative result is
     * clamped to 0.
     */
    public long getAdImpressionTake() {
        if (finishRequestTime <= 0) {
            return 0;
        } else {
            return Math.max(0, startShowTime - finishRequestTime);
        }
    }

    /**
     * Needs a non-null, positive beforeShowTime and a positive startShowTime; otherwise it returns
     * 0. With 5000 and 5120 it returns 120. The null check must come before the comparison, since
     * unboxing a null Long would throw.
     */
    public long getAdImpressingTake() {
        if (beforeShowTime != null && beforeShowTime > 0 && startShowTime > 0) {
            long take = Math.max(0, startShowTime - beforeShowTime);
            // Logs on every call that passes the check, so each call to this getter writes a log
            // line.
            LogUtils.logd(null, "计算广告从调用展示[" + beforeShowTime + "]到展示完成[" + startShowTime + "]所耗时间为：" + take + " ms");
            return take;
        }
        return 0;
    }


    /**
     * Elapsed time from display to the moment of the call, not to a stored click time:
     * startShowTime 10000 with uptimeMillis at 13500 gives 3500. uptimeMillis does not advance
     * during deep sleep, so spans crossing it leave that time out.
     */
    public long getAdClickTake() {
        if (startShowTime <= 0) {
            return 0;
        } else {
            return Math.max(0, SystemClock.uptimeMillis() - startShowTime);
        }
    }


    /**
     * Same computation as getAdClickTake; it becomes a reward span only because it is called when
     * the reward event happens, and a later call returns a larger value.
     */
    public long getAdRewardTake() {
        if (startShowTime <= 0) {
            return 0;
        } else {
            return Math.max(0, SystemClock.uptimeMillis() - startShowTime);
        }
    }

    /**
     * Same clock difference as the click and reward methods, taken at the moment the reward close
     * is handled.
     */
    public long getAdRewardCloseTake() {
        if (startShowTime <= 0) {
            return 0;
        } else {
            return Math.max(0, SystemClock.uptimeMillis() - startShowTime);
        }
    }

    /**
     * Same clock difference again, so the span ends at whatever moment this is called.
     */
    public long getAdCloseTake() {
        if (startShowTime <= 0) {
            return 0;
        } else {
            return Math.max(0, SystemClock.uptimeMillis() - startShowTime);
        }
    }

    // region 公共参数

    public String getAdStyleName() {
        return adStyleName;
    }

    public void setAdStyleName(String adStyleName) {
        this.adStyleName = adStyleName;
    }

    public String getStgType() {
        return stgType;
    }

    public void setStgType(String stgType) {
        this.stgType = stgType;
    }

    public String getStgId() {
        return stgId;
    }

    public void setStgId(String stgId) {
        this.stgId = stgId;
    }

    public String getCrowdId() {
        return crowdId;
    }

    public void setCrowdId(String crowdId) {
        this.crowdId = crowdId;
    }

    public int getConfigResultCode() {
        return configResultCode;
    }

    public void setConfigResultCode(int configResultCode) {
        this.configResultCode = configResultCode;
    }

    public String getConfigResultMessage() {
        return configResultMessage;
    }

    public void setConfigResultMessage(String configResultMessage) {
        this.configResultMessage = configResultMessage;
    }

    public long getStartRequestTime() {
        return startRequestTime;
    }

    /**
     * A value of 0 or below makes both request-based take methods return 0, whatever
     * finishRequestTime holds.
     */
    public void setStartRequestTime(long startRequestTime) {
        this.startRequestTime = startRequestTime;
    }

    public long getFinishRequestTime() {
        return finishRequestTime;
    }

    /**
     * Also the starting point of getAdImpressionTake, which stays 0 while this is 0 or below.
     */
    public void setFinishRequestTime(long finishRequestTime) {
        this.finishRequestTime = finishRequestTime;
    }

    public long getStartShowTime() {
        return startShowTime;
    }

    /**
     * Record this with SystemClock.uptimeMillis(); the click, reward and close spans subtract it
     * from that clock's current value.
     */
    public void setStartShowTime(long startShowTime) {
        this.startShowTime = startShowTime;
    }

    /**
     * The primitive argument is boxed into the Long field, so after this call the getter never
     * returns null; storing 0 makes getAdImpressingTake behave as if it were unset.
     */
    public void setBeforeShowTime(long beforeShowTime) {
        this.beforeShowTime = beforeShowTime;
    }

    /**
     * Returns null until setBeforeShowTime is called, so unboxing the result without a check
     * throws NullPointerException.
     */
    public Long getBeforeShowTime() {
        return beforeShowTime;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public String getMediation() {
        return mediation;
    }

    public void setMediation(String mediation) {
        this.mediation = mediation;
    }

    public String getMediationId() {
        return mediationId;
    }

    public void setMediationId(String mediationId) {
        this.mediationId = mediationId;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public String getAdStyle() {
        return adStyle;
    }

    public void setAdStyle(String adStyle) {
        this.adStyle = adStyle;
    }

    public String getAdMode() {
        return adMode;
    }

    public void setAdMode(String adMode) {
        this.adMode = adMode;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public double getAdEcpm() {
        return adEcpm;
    }

    /**
     * Setting exactly 0 here makes getTrueEcpm report adEcpmReveal instead of this value.
     */
    public void setAdEcpm(double adEcpm) {
        this.adEcpm = adEcpm;
    }

    public String getImpressionType() {
        return impressionType;
    }

    public void setImpressionType(String impressionType) {
        this.impressionType = impressionType;
    }

    public int getImpressionOrder() {
        return impressionOrder;
    }

    public void setImpressionOrder(int impressionOrder) {
        this.impressionOrder = impressionOrder;
    }

    public long getStratifyBestWaiting() {
        return stratifyBestWaiting;
    }

    public void setStratifyBestWaiting(long stratifyBestWaiting) {
        this.stratifyBestWaiting = stratifyBestWaiting;
    }

    public int getFillCount() {
        return fillCount;
    }

    public void setFillCount(int fillCount) {
        this.fillCount = fillCount;
    }

    public int getUnitRequestNum() {
        return unitRequestNum;
    }

    public void setUnitRequestNum(int unitRequestNum) {
        this.unitRequestNum = unitRequestNum;
    }

    public String getUnitRequestType() {
        return unitRequestType;
    }

    public void setUnitRequestType(String unitRequestType) {
        this.unitRequestType = unitRequestType;
    }

    public String getAdvertiser() {
        return advertiser;
    }

    public void setAdvertiser(String advertiser) {
        this.advertiser = advertiser;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public void setAdTitle(String adTitle) {
        this.adTitle = adTitle;
    }

    public String getAdDesc() {
        return adDesc;
    }

    public void setAdDesc(String adDesc) {
        this.adDesc = adDesc;
    }

    public String getAdIcon() {
        return adIcon;
    }

    public void setAdIcon(String adIcon) {
        this.adIcon = adIcon;
    }

    public String getAdImage() {
        return adImage;
    }

    public void setAdImage(String adImage) {
        this.adImage = adImage;
    }

    public String getSourceSessionId() {
        return sourceSessionId;
    }

    public void setSourceSessionId(String sourceSessionId) {
        this.sourceSessionId = sourceSessionId;
    }

    public double getMeteorLossEcpm() {
        return meteorLossEcpm;
    }

    public void setMeteorLossEcpm(double meteorLossEcpm) {
        this.meteorLossEcpm = meteorLossEcpm;
    }

    /**
     * Returns true only when both the global AdConfigCenter switch and the stored flag are true:
     * stored true with the switch off gives false, and stored false with the switch on also gives
     * false. equals, hashCode and toString all read through this method.
     */
    public boolean isOpenShare() {
        if (AdConfigCenter.isOpenADCodeSharePool()) {
            return isOpenShare;
        }
        return false;
    }

    /**
     * Returns the stored flag without consulting AdConfigCenter, so it can report true when
     * isOpenShare() reports false.
     */
    public boolean getOpenShare() {
        return isOpenShare;
    }

    public boolean isSingleAdOpenShare() {
        return isSingleAdOpenShare;
    }

    public void setSingleAdOpenShare(boolean singleAdOpenShare) {
        isSingleAdOpenShare = singleAdOpenShare;
    }

    /**
     * Flattens the map to key-value text: a map holding a with 1.5 and b with 3.0 becomes
     * a-1.5;b-3.0; with a trailing semicolon. A null or empty map stores an empty string, never
     * null, and a null value is appended as the text null.
     */
    public void setPredictEcpm(Map<String, Double> predictEcpm) {
        StringBuilder sb = new StringBuilder();
        if (predictEcpm != null) {
            // Entries are visited in the map's own iteration order; for a HashMap that order is
            // unspecified, so two maps with the same entries can yield different text and make two
            // beans unequal.
            for (Map.Entry<String, Double> entry : predictEcpm.entrySet()) {
                sb.append(entry.getKey()).append("-").append(entry.getValue()).append(";");
            }
        }
        this.predictEcpm = sb.toString();
    }

    /**
     * Prefers adEcpm and falls back to adEcpmReveal only when adEcpm equals 0: adEcpm 0.0 with
     * reveal 7.2 returns 7.2, adEcpm 3.0 returns 3.0 whatever the reveal holds. -0.0 == 0 is true,
     * so -0.0 also falls back, while NaN does not.
     */
    public double getTrueEcpm() {
        double trueEcpm = getAdEcpm();
        return trueEcpm == 0 ? getAdEcpmReveal() : trueEcpm;
    }

    /**
     * Stores the bounds joined by a hyphen: (10, 50) gives 10-50. A negative bound keeps its minus
     * sign, so (-5, 5) gives -5-5.
     */
    public void setBidRange(int min, int max) {
        this.bidRange = min + "-" + max;
    }

    /**
     * Same format as setBidRange: (1, 3) gives 1-3.
     */
    public void setWtfRange(int min, int max) {
        this.wtfRange = min + "-" + max;
    }

    public int getMeteorAdSort() {
        return meteorAdSort;
    }

    /**
     * May be null; copy passes a null value through rather than replacing it.
     */
    public Double getAnchorEcpm() {
        return anchorEcpm;
    }

    public void setAnchorEcpm(Double anchorEcpm) {
        this.anchorEcpm = anchorEcpm;
    }

    /**
     * Builds a new bean field by field: scalar and String values become independent, but lists and
     * the JSONObject are shared with this bean, and several boxed fields change value when null,
     * as noted at each step below.
     */
    public StatisticsAdBean copy() {
        StatisticsAdBean adBean = new StatisticsAdBean();
        // Inherited state is copied only through these eleven setter calls, using the base class
        // accessors.
        adBean.setPositionId(getPositionId());
        adBean.setAdPosId(getAdPosId());
        adBean.setvAdPosId(getvAdPosId());
        adBean.setvAdPosName(getvAdPosName());
        adBean.setAdPosName(getAdPosName());
        adBean.setAdPositionType(getAdPositionType());
        adBean.setAdPositionTypeName(getAdPositionTypeName());
        adBean.setSessionId(getSessionId());
        adBean.setAdPosDbId(getAdPosDbId());
        adBean.setLoadMode(getLoadMode());
        adBean.setReqSessionId(getReqSessionId());

        adBean.setStgType(getStgType());
        adBean.setStgId(getStgId());
        adBean.setStgName(getStgName());
        adBean.setCrowdId(getCrowdId());

        adBean.setAdModule(getAdModule());
        adBean.setAdModuleName(getAdModuleName());

        adBean.setConfigResultCode(getConfigResultCode());
        adBean.setConfigResultMessage(getConfigResultMessage());
        adBean.setAdError(getAdError());
        adBean.setImpressionType(getImpressionType());
        adBean.setStratifyBestWaiting(getStratifyBestWaiting());
        adBean.setFillCount(getFillCount());
        adBean.setUnitRequestNum(getUnitRequestNum());
        adBean.setUnitRequestType(getUnitRequestType());
        adBean.setImpressionOrder(getImpressionOrder());

        adBean.setSourceId(getSourceId());
        adBean.setPlacementId(getPlacementId());
        adBean.setMediation(getMediation());
        adBean.setMediationId(getMediationId());
        adBean.setAdType(getAdType());
        adBean.setAdStyle(getAdStyle());
        adBean.setAdStyleName(getAdStyleName());
        adBean.setAdMode(getAdMode());
        adBean.setPriority(getPriority());
        adBean.setWeight(getWeight());
        adBean.setAdEcpm(getAdEcpm());
        adBean.setAdEcpmReveal(getAdEcpmReveal());
        adBean.setAdvertiser(getAdvertiser());
        adBean.setAdTitle(getAdTitle());
        adBean.setAdDesc(getAdDesc());
        adBean.setAdIcon(getAdIcon());
        adBean.setAdImage(getAdImage());
        adBean.setDeepLink(getDeepLink());

        adBean.setStartRequestTime(getStartRequestTime());
        adBean.setFinishRequestTime(getFinishRequestTime());
        adBean.setS2sRequestPriceTime(getS2sRequestPriceTime());
        adBean.setS2sStartRequestMaterialTime(getS2sStartRequestMaterialTime());
        adBean.setS2sRequestMaterialTime(getS2sRequestMaterialTime());

        adBean.setStartShowTime(getStartShowTime());
        // setBeforeShowTime takes a primitive long, so passing a null Long would throw on
        // unboxing; the check maps null to 0L, which makes the copy's getter return 0 instead of
        // null.
        adBean.setBeforeShowTime(getBeforeShowTime() != null ? getBeforeShowTime() : 0L);
        adBean.setCachePlacementId(getCachePlacementId());
        adBean.setCacheSourceId(getCacheSourceId());
        adBean.setCachePlacementEcpm(getCachePlacementEcpm());
        adBean.setCachePlacementPriority(getCachePlacementPriority());
        adBean.setCurrentPlacementId(getCurrentPlacementId());
        adBean.setCurrentSourceId(getCurrentSourceId());
        adBean.setCurrentPlacementEcpm(getCurrentPlacementEcpm());
        adBean.setCurrentPlacementPriority(getCurrentPlacementPriority());
        // A null source value becomes 0.0 here, so the copy reports 0.0 where the source reported
        // null.
        adBean.setPromotionPrdEcpm(getPromotionPrdEcpm() != null ? getPromotionPrdEcpm() : 0.0);
        adBean.setAdpoolAdposId(getAdpoolAdposId());

        adBean.setAdSdkVersionName(getAdSdkVersionName());
        adBean.setAdSdkPluginVersionName(getAdSdkPluginVersionName());
        adBean.setAdSdkVersionCode(getAdSdkVersionCode());
        adBean.setTodayImpTimes(getTodayImpTimes());
        adBean.setTotalImpTimes(getTotalImpTimes());
        adBean.setAderIds(getAderIds());
        adBean.setAdFromId(getAdFromId());
        adBean.setAdAppName(getAdAppName());
        adBean.setAdAppDeveloperName(getAdAppDeveloperName());
        adBean.setAdAppPackageName(getAdAppPackageName());
        adBean.setAdReflectionAbnormalClassName(getAdReflectionAbnormalClassName());

        adBean.setCacheTake(getCacheTake());
        adBean.setAdPoolCachePlacementEcpm(getAdPoolCachePlacementEcpm());
        adBean.setWinAdPoolCachePlacementEcpm(getWinAdPoolCachePlacementEcpm());
        adBean.setShowLimit(getShowLimit());
        adBean.setEcpmLimit(getEcpmLimit());
        adBean.setProjectId(getProjectId());
        adBean.setSubPackage(isSubPackage());
        adBean.setSourceRequestUpload(isSourceRequestUpload());
        adBean.setCsjRequestId(getCsjRequestId());
        adBean.setPlacementRequestId(getPlacementRequestId());
        adBean.setInstall(isInstall());
        adBean.setTargetAdWorkerHashCode(getTargetAdWorkerHashCode());
        // Passes the same JSONObject reference; edits to its contents through either bean are seen
        // by both.
        adBean.setEventDataJsonObject(getEventDataJsonObject());
        adBean.setCachePoolStrWhenAdShow(getCachePoolStrWhenAdShow());

        adBean.setFillType(getFillType());
        adBean.setFillAdpos(getFillAdpos());
        adBean.setSourceSessionId(getSourceSessionId());
        adBean.setLimitType(getLimitType());
        adBean.setLimitStg(getLimitStg());
        // Both limit lists are shared with the copy rather than duplicated.
        adBean.setLimitPlatform(getLimitPlatform());
        adBean.setLimitAdId(getLimitAdId());
        adBean.setUseLocalStg(isUseLocalStg());
        adBean.setUsePresetStrategy(isUsePresetStrategy());
        adBean.setMSessionId(getMSessionId());
        adBean.setPriSessionId(getPriSessionId());
        // Each of these three boxed flags becomes false when it is null in the source, so the copy
        // cannot express unknown.
        adBean.setIsShowWithView(getIsShowWithView() != null ? getIsShowWithView() : false);
        adBean.setIsCilckSame(getIsCilckSame() != null ? getIsCilckSame() : false);
        adBean.setIsSameResource(getIsSameResource() != null ? getIsSameResource() : false);
        adBean.setPreloadType(getPreloadType());
        // Reads the field directly instead of the gated isOpenShare(), so the copy keeps the
        // stored flag even while the AdConfigCenter switch is off.
        adBean.setOpenShare(isOpenShare);

        adBean.setPredict(isPredict());
        // Assigned directly because setPredictEcpm takes a Map and would rebuild the text; direct
        // assignment keeps null as null and the text unchanged.
        adBean.predictEcpm = predictEcpm;
        adBean.setPredictId(getPredictId());
        adBean.setBidType(getBidType());
        adBean.setFetchLocalStgReason(getFetchLocalStgReason());
        adBean.setSingleAdOpenShare(isSingleAdOpenShare());
        adBean.setConfigWtfFillCount(getConfigWtfFillCount());
        adBean.setBidSourceId(getBidSourceId());
        adBean.setBidSourceIdMax(getBidSourceIdMax());
        adBean.setBidPrice(getBidPrice());
        adBean.setBidPriceMax(getBidPriceMax());
        adBean.setBidLevel(getBidLevel());
        adBean.setWtfLevel(getWtfLevel());
        // Assigned directly because the only setters for bidRange and wtfRange take two ints and
        // rebuild the text.
        adBean.bidRange = bidRange;
        adBean.wtfRange = wtfRange;
        adBean.setAutoStrategyVersion(getAutoStrategyVersion());
        adBean.setAutoStrategyType(getAutoStrategyType());
        adBean.setAutoStrategyTypeConfig(getAutoStrategyTypeConfig());
        // The conditional mixes Double and int, so Java unboxes to double: a non-null price keeps
        // its value and a null one becomes 0.0 before setCachePrice boxes it again.
        adBean.setCachePrice(getCachePrice() != null ? getCachePrice() : 0);
        adBean.setAutoConfigWtfCount(getAutoConfigWtfCount());
        // A null hasAutoConfig becomes false in the copy.
        adBean.setHasAutoConfig(getHasAutoConfig() != null ? getHasAutoConfig() : false);
        adBean.setMeteorLossEcpm(getMeteorLossEcpm());
        adBean.setMeteorAdSort(getMeteorAdSort());
        // Unlike the other boxed fields, anchorEcpm keeps null as null in the copy.
        adBean.setAnchorEcpm(getAnchorEcpm());
        // The copy shares its lists and JSONObject with this bean, and its boxed fields may differ
        // where nulls were replaced, so equals between the two can return false.
        return adBean;
    }

// endregion


}
