/*
 * Holds the attributes of one ad request and display for statistics reporting: strategy and module
 * identifiers, ad position, source, mediation and eCPM values, and uptime timestamps taken at
 * request start, request finish, just before show and show completion. Callers fill fields through
 * setters or directly, since most are public, and then read the derived durations. Each duration
 * method returns 0 when its starting timestamp is unset or not positive, and clamps a negative
 * difference to 0. Close and click durations subtract startShowTime from
 * SystemClock.uptimeMillis() at call time, so they are only meaningful when startShowTime was
 * taken from that same clock and the method is called at the moment of the close or click.
 */
package com.tech.cache;

import android.os.SystemClock;
import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;

public class StatisticsAdBean {

    // 配置结果的 code 和 message
    private int configResultCode;
    private String configResultMessage;
    //stg_type,stg_id,stg_name,crowd_id, ad_module,ad_module_name
    private String stgType, stgId, stgName, crowdId, adModule, adModuleName;
    public int adType;// 广告类型
    public String adPosId;
    public String sessionId;// 广告会话 ID
    public String adPosName;
    public String sourceId;// 广告来源
    public String placementId;
    public String mediation;// 中介
    public String mediationId;
    /**
     * Only stored and returned here; its meaning is set by the mediation code that fills it.
     */
    public String priority;// 在mediation用，
    public int adPositionType;// 广告网络类型
    public String adPositionTypeName;// 广告网络类型名称
    public double adEcpm;// 当前广告收益
    public String adStyleName;// 广告样式名称

    public long startRequestTime;// 广告开始（SDK初始化）请求的时间
    public long finishRequestTime;// 广告开始（SDK初始化）请求完成的时间
    public long startShowTime;// 广告开始（SDK初始化）展示完成的时间
    /**
     * Boxed so it can be null; getAdImpressingTake treats null the same as an unset time and
     * reports 0.
     */
    public Long beforeShowTime;// 广告开始（SDK初始化）调用展示之前的时间

    public boolean isSameClick;// 点击需要知道是不是同一个广告，这个字段表示是否相同点击
    /**
     * Defaults to false; this class only stores and returns it.
     */
    private boolean isShowStatisticsInterceptor = false;// 是否拦截展示

    public String getAdPosId() {
        return adPosId;
    }

    public void setAdPosId(String adPosId) {
        this.adPosId = adPosId;
    }

    public String getAdPosName() {
        return adPosName;
    }

    public void setAdPosName(String adPosName) {
        this.adPosName = adPosName;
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

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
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

    public double getAdEcpm() {
        return adEcpm;
    }

    public void setAdEcpm(double adEcpm) {
        this.adEcpm = adEcpm;
    }

    public long getStartRequestTime() {
        return startRequestTime;
    }

    public void setStartRequestTime(long startRequestTime) {
        this.startRequestTime = startRequestTime;
    }

    public long getFinishRequestTime() {
        return finishRequestTime;
    }

    public void setFinishRequestTime(long finishRequestTime) {
        this.finishRequestTime = finishRequestTime;
    }

    public String getAdStyleName() {
        // Falls back to the position type name when no style was set, so a null or empty style
        // yields adPositionTypeName, which may itself be null.
        if(TextUtils.isEmpty(adStyleName) ){
            return adPositionTypeName;
        }
        return adStyleName;
    }

    public void setAdStyleName(String adStyleName) {
        this.adStyleName = adStyleName;
    }

    // 广告请求耗时
    public long getAdRequestTake() {
        // Example: start 1000 and finish 1350 give 350 ms; if finish is still 0 because the
        // request has not completed, the difference is negative and max clamps it to 0.
        if(startRequestTime<=0L){
            return 0;// 异常情况返回0
        }
        return Math.max(0,finishRequestTime-startRequestTime);
    }

    // 广告展示耗时
    public long getAdImpressionTake() {
        // Measured from request completion, not request start, to show completion; for example
        // finish 1350 and show 1600 give 250 ms.
        if(finishRequestTime<=0L){
            return 0;// 异常情况返回0
        }
        return Math.max(0,startShowTime-finishRequestTime);
    }

    // 广告从调用展示到展示完成的耗时
    public long getAdImpressingTake(){
        // The null test must come before the comparisons, because comparing a null Long unboxes it
        // and would throw.
        if(beforeShowTime==null || beforeShowTime<=0L || startShowTime<=0L){
            return 0;
        }
        // Example: called to show at 5000 and finished showing at 5200 gives 200 ms, which is also
        // logged.
        long time = Math.max(0,startShowTime-beforeShowTime);
        LogUtils.d("计算广告从调用展示["+beforeShowTime+"]到展示完成["+startShowTime+"]所耗时间为："+time+" ms");
        return time;
    }

    // 广告关闭耗时
    public long getAdCloseTake() {
        if(startShowTime<=0L){
            return 0;// 异常情况返回0
        }
        // Elapsed uptime from show completion to now; for example shown at 10000 and closed at
        // 13500 gives 3500 ms.
        return Math.max(0, SystemClock.uptimeMillis()-startShowTime);
    }

    // 广告点击耗时
    public long getAdClickTake(){
        if(startShowTime<=0L){
            return 0;// 异常情况返回0
        }
        // Same formula as the close duration, so the result depends only on when this is called
        // relative to startShowTime.
        return Math.max(0, SystemClock.uptimeMillis()-startShowTime);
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

    public String getAdModule() {
        return adModule;
    }

    public void setAdModule(String adModule) {
        this.adModule = adModule;
    }

    public String getAdModuleName() {
        return adModuleName;
    }

    public void setAdModuleName(String adModuleName) {
        this.adModuleName = adModuleName;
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

    public boolean isShowStatisticsInterceptor() {
        return isShowStatisticsInterceptor;
    }

    public void setShowStatisticsInterceptor(boolean showStatisticsInterceptor) {
        isShowStatisticsInterceptor = showStatisticsInterceptor;
    }

}
