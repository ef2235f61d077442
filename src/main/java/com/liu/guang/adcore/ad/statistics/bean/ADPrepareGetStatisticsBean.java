/*
 * Collects the statistics for one prepare/get cycle of an ad position: position and strategy
 * identifiers, request and fill levels, timestamps, fill and success flags, eCPM figures, and the
 * result code with its error category. Callers fill it field by field through the setters and read
 * it back through the getters. Nothing is computed until a derived method is called. take() and
 * preTake() turn the stored timestamps into durations measured from startMPrepare, and
 * setResultCodeAndErrorType keeps errorType in step with resultCode by classifying the code.
 * getRequestingLevelStr renders a level, including the STATE_ values, as text for reporting.
 */
package com.liu.guang.adcore.ad.statistics.bean;

public class ADPrepareGetStatisticsBean {
    /** 通过Request链条获取代码广告 */
    public static final int TYPE_BID = 4;
    /**  通过充足流获取代码广告 */
    public static final int TYPE_AUTO = 2;

    /** 错误类型 ： 请求（填充） */
    private static final int ERROR_REQUEST = 1;
    /** 错误类型 ： 填充（请求）*/
    private static final int ERROR_FILL = 2;
    /** 错误类型 ： 播放 */
    private static final int ERROR_SHOW = 3;
    /** 错误类型 ： 其他 */
    private static final int ERROR_OTHER = 4;

    /** 没有广告现在已经结束 */
    public static final int STATE_FINISH = -2;
    /** 还没有开始 */
    public static final int STATE_NOT_START = -1;

    /** 填充完成的状态 */
    public static final int FILL_STAGE_ALL_AD_FAIL = 3;
    /** bid 正在设施 */
    public static final int FILL_STAGE_BID_REQUESTING = 1;
    /** wtf 正在实施 */
    public static final int FILL_STAGE_WTF_REQUESTING = 2;

    /** 不知道什么阶段，广告已经加载完毕 */
    public static final int FILL_STAGE_LOADED = 4;

    /**
     * Written either by setResultCode alone, which leaves errorType untouched, or by
     * setResultCodeAndErrorType, which also reclassifies errorType; using the plain setter after
     * the combined one can leave the two out of step.
     */
    private int resultCode;
    private String resultInfo;
    /**
     * Holds one of the private ERROR_ values (1 to 4) once setResultCodeAndErrorType has run;
     * until then it keeps the int default 0, which matches none of them.
     */
    private int errorType;
    /**
     * 广告位ID
     */
    private String vAdPosId;
    /**
     * 广告位Name
     */
    private String vadPosName;

    /**
     * 广告位ID
     */
    private String adPosId;
    /**
     * 广告位Name
     */
    private String adPosName;

    /**
     * 广告位类型
     */
    private int adPosType;
    /**
     * 广告位类型Name
     */
    private String adPosTypeName;

    /**
     * 会话ID
     */
    private String sessionId;
    /**
     * 策略 stgId
     */
    private String stgId;

    /** 策略名称 */
    private String stgName;

    /** 人群ID */
    private String crowdId;

    /** 是否缓存 */
    private int isCache;

    /** 广告场景 */
    private String adScene;

    /**
     * Base timestamp for both take() and preTake(); each returns a later timestamp minus this
     * value, so it should be set before either is read.
     */
    private long startMPrepare;
    private long startMShow;

    /**
     * Boxed so that null can mean the first show call was never recorded; preTake() checks for
     * null and returns -1 instead of unboxing.
     */
    private Long startMShowFirstCall;
    private boolean isFill;
    /**
     * Boxed like startMShowFirstCall, so null (never set) stays distinct from false and
     * getIsFillFirstCall can return null.
     */
    private Boolean isFillFirstCall;

    private boolean isSuccess;

    private double adEcpm;
    private double adEcpmReveal;
    private double bidEcpm;

    private String bidRange;
    private String bidSourceId;
    private String adWorkerSessionId;

    /** 播放时长 **/
    private long unitTake;

    /** 策略层级 */
    private int stgLevel;
    /** 当前策略的请求层级 -1表示首次请求，-2表示已经到头了 */
    private int requestingLevel;
    /** 最初的策略的请求层级 */
    private int mGetRequestingLevel;
    /** 当前策略填充层级 */
    private int fillLevel;
    /** 自动加载的策略仓Id */
    private String autoStgId;
    /** 自动加载策略的方式 */
    private int stgAutoType;
    /** 当前的填充阶段 */
    private int fillStage;

    public void setAdEcpm(double adEcpm) {
        this.adEcpm = adEcpm;
    }

    public void setAdEcpmReveal(double adEcpmReveal) {
        this.adEcpmReveal = adEcpmReveal;
    }

    public void setAdPosId(String adPosId) {
        this.adPosId = adPosId;
    }

    public void setAdPosName(String adPosName) {
        this.adPosName = adPosName;
    }

    public void setAdPosType(int adPosType) {
        this.adPosType = adPosType;
    }

    public void setAdPosTypeName(String adPosTypeName) {
        this.adPosTypeName = adPosTypeName;
    }

    public void setAdScene(String adScene) {
        this.adScene = adScene;
    }

    public void setAdWorkerSessionId(String adWorkerSessionId) {
        this.adWorkerSessionId = adWorkerSessionId;
    }

    public void setAutoStgId(String autoStgId) {
        this.autoStgId = autoStgId;
    }

    public void setBidEcpm(double bidEcpm) {
        this.bidEcpm = bidEcpm;
    }

    public void setBidRange(String bidRange) {
        this.bidRange = bidRange;
    }

    public void setBidSourceId(String bidSourceId) {
        this.bidSourceId = bidSourceId;
    }

    public void setCrowdId(String crowdId) {
        this.crowdId = crowdId;
    }

    public void setErrorType(int errorType) {
        this.errorType = errorType;
    }

    /**
     * Writes isFill; the accessor pair is setFill/isFill, so JavaBeans-style introspection sees a
     * property named fill, and setSuccess/isSuccess likewise give success.
     */
    public void setFill(boolean fill) {
        isFill = fill;
    }

    public void setFillLevel(int fillLevel) {
        this.fillLevel = fillLevel;
    }

    /**
     * No range check: any int is stored, not only the FILL_STAGE_ constants 1 to 4.
     */
    public void setFillStage(int fillStage) {
        this.fillStage = fillStage;
    }

    public void setIsCache(int isCache) {
        this.isCache = isCache;
    }

    public void setIsFillFirstCall(Boolean isFillFirstCall) {
        this.isFillFirstCall = isFillFirstCall;
    }

    public void setMGetRequestingLevel(int mGetRequestingLevel) {
        this.mGetRequestingLevel = mGetRequestingLevel;
    }

    /**
     * The sentinels -1 and -2 for this level coincide with STATE_NOT_START and STATE_FINISH, which
     * getRequestingLevelStr recognises.
     */
    public void setRequestingLevel(int requestingLevel) {
        this.requestingLevel = requestingLevel;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultInfo(String resultInfo) {
        this.resultInfo = resultInfo;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setStartMPrepare(long startMPrepare) {
        this.startMPrepare = startMPrepare;
    }

    public void setStartMShow(long startMShow) {
        this.startMShow = startMShow;
    }

    public void setStartMShowFirstCall(Long startMShowFirstCall) {
        this.startMShowFirstCall = startMShowFirstCall;
    }

    public void setStgAutoType(int stgAutoType) {
        this.stgAutoType = stgAutoType;
    }

    public void setStgId(String stgId) {
        this.stgId = stgId;
    }

    public void setStgLevel(int stgLevel) {
        this.stgLevel = stgLevel;
    }

    public void setStgName(String stgName) {
        this.stgName = stgName;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public void setUnitTake(long unitTake) {
        this.unitTake = unitTake;
    }

    public void setVAdPosId(String vAdPosId) {
        this.vAdPosId = vAdPosId;
    }

    public void setVadPosName(String vadPosName) {
        this.vadPosName = vadPosName;
    }

    public String getAdPosId() {
        return adPosId;
    }

    public String getAdPosName() {
        return adPosName;
    }

    public int getAdPosType() {
        return adPosType;
    }

    public String getAdPosTypeName() {
        return adPosTypeName;
    }

    public String getVAdPosId() {
        return vAdPosId;
    }

    public String getVadPosName() {
        return vadPosName;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getStgId() {
        return stgId;
    }

    public String getStgName() {
        return stgName;
    }

    public String getCrowdId() {
        return crowdId;
    }

    public int getIsCache() {
        return isCache;
    }

    public String getAdScene() {
        return adScene;
    }

    public long getStartMPrepare() {
        return startMPrepare;
    }

    public long getStartMShow() {
        return startMShow;
    }

    public Long getStartMShowFirstCall() {
        return startMShowFirstCall;
    }

    public boolean isFill() {
        return isFill;
    }

    public Boolean getIsFillFirstCall() {
        return isFillFirstCall;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getResultInfo() {
        return resultInfo;
    }

    public int getErrorType() {
        return errorType;
    }

    public double getAdEcpm() {
        return adEcpm;
    }

    public double getAdEcpmReveal() {
        return adEcpmReveal;
    }

    public double getBidEcpm() {
        return bidEcpm;
    }

    public String getBidRange() {
        return bidRange;
    }

    public String getBidSourceId() {
        return bidSourceId;
    }

    public String getAdWorkerSessionId() {
        return adWorkerSessionId;
    }

    public long getUnitTake() {
        return unitTake;
    }

    public int getStgLevel() {
        return stgLevel;
    }

    public int getRequestingLevel() {
        return requestingLevel;
    }

    public int getMGetRequestingLevel() {
        return mGetRequestingLevel;
    }

    public int getFillLevel() {
        return fillLevel;
    }

    public String getAutoStgId() {
        return autoStgId;
    }

    public int getStgAutoType() {
        return stgAutoType;
    }

    public int getFillStage() {
        return fillStage;
    }

    /**
     * Time from prepare start to the first show call, or -1 when that call was never recorded;
     * e.g. startMPrepare 1000 and startMShowFirstCall 1250 give 250.
     */
    public long preTake(){
        return startMShowFirstCall != null ? startMShowFirstCall - startMPrepare : -1;
    }

    /**
     * Time from prepare start to show start, with no guard: if startMShow was never set it is
     * still 0, so the result is -startMPrepare, e.g. -1000 for a prepare time of 1000.
     */
    public long take(){
        return startMShow - startMPrepare;
    }

    /**
     * Uses only its argument, not the bean's own fields: -2 becomes "finish" and every other value
     * becomes its decimal text, e.g. 3 becomes "3" and -1 becomes "-1".
     */
    public String getRequestingLevelStr(int level){
        /** 没有广告现在已经结束 */
        if(level == STATE_FINISH){
            return "finish";
        } else if (level == STATE_NOT_START){
            // Yields the same text "-1" that the final return would produce for this value.
            return String.valueOf(-1);
        }
        return String.valueOf(level);
    }

    /**
     * Stores the code and then derives errorType from it. 501–504, 506 and 507 map to
     * ERROR_REQUEST (1), and 500, 505 and 509 map to ERROR_FILL (2). Any other code of 1000 or
     * more maps to ERROR_SHOW (3), and everything else, e.g. 200, 508 or a negative code, maps to
     * ERROR_OTHER (4).
     */
    public void setResultCodeAndErrorType(int resultCode) {
        setResultCode(resultCode);
        switch (resultCode){
            case 503:
            case 501:
            case 502:
            case 504:
            case 507:
            case 506:
                setErrorType(ADPrepareGetStatisticsBean.ERROR_REQUEST);
                break;
            case 500:
            case 509:
            case 505:
                setErrorType(ADPrepareGetStatisticsBean.ERROR_FILL);
                break;
            // Only codes outside both lists reach here: 999 gives ERROR_OTHER, while 1000 gives
            // ERROR_SHOW.
            default:
            {
                // 1000 及以上为播放阶段的错误码
                if(resultCode >= 1000){
                    setErrorType(ADPrepareGetStatisticsBean.ERROR_SHOW);
                } else {
                    setErrorType(ADPrepareGetStatisticsBean.ERROR_OTHER);
                }
            }
        }
    }
}
