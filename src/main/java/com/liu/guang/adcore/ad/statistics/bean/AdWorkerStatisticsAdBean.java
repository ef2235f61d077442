/*
 * Holds per-request tracking data for an ad worker: request start times, loaded and requested unit
 * counts, the request type, a nested StatisticsAdBean and several upload-state flags. Getters come
 * from Lombok's @Getter on each field (isX for booleans), while setters, equals, hashCode and
 * toString are written out by hand. equals and hashCode cover every field, including the mutable
 * flags and the nested bean, so any setter call can change both. An instance should therefore not
 * be mutated while it sits in a hash-based collection.
 */
package com.liu.guang.adcore.ad.statistics.bean;

import lombok.Getter;

/**
 * 每次策略成功的时候需要统计的数据
 * 各个平台的封装类
 */
public class AdWorkerStatisticsAdBean{

    /** ad worker 分发到 广告平台开始 请求的开始时间 */
    @Getter
    private long startRequestAdSourceTimeMillis;

    /** ad worker 开始 请求广告单元的 开始时间 比起对接广告平台用户看不见*/
    @Getter
    private long startRequestTimeMillis;

    /** 加载成功的条数  */
    @Getter
    private int adLoadedSuccessCount;

    /** 一共请求了广告单元的条数 */
    @Getter
    private int unitRequestNum;

    /** 请求广告类型  */
    @Getter
    private String unitRequestType;

    /**
     * Compared and hashed through its own equals and hashCode, so this bean's equality depends on
     * how StatisticsAdBean defines them; null is allowed.
     */
    @Getter
    private StatisticsAdBean adUnitRequestBean;

    /** 当前广告单元的请求事件是否已经上传 */
    @Getter
    private volatile boolean hasUploadAdUnitRequestEvent;

    /** mRequesting == mLowestLevel || mRequesting == mHightLevel  */
    @Getter
    private boolean positionIsSourceRequestUpload;

    /** startMShow 延迟上传换照阶段会变换 */
    @Getter
    private boolean delayUploadMShow;

    /** 低级策略的前置wtf次数 */
    @Getter
    private int autoConfigWtfCount;


    /**
     * A subclass that overrides this to accept only its own type makes equals fail in both
     * directions against a plain instance, which keeps equals symmetric.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof AdWorkerStatisticsAdBean;
    }

    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof AdWorkerStatisticsAdBean)) return false;
        final AdWorkerStatisticsAdBean other = (AdWorkerStatisticsAdBean) o;
        // Asks the other object, not this one, whether it accepts the comparison; this reversed
        // check is what lets a subclass's canEqual veto equality.
        if (!other.canEqual((Object) this)) return false;
        // Primitive fields are compared first, before the object fields that need null handling.
        if (this.getStartRequestAdSourceTimeMillis() != other.getStartRequestAdSourceTimeMillis()) return false;
        if (this.getStartRequestTimeMillis() != other.getStartRequestTimeMillis()) return false;
        if (this.getAdLoadedSuccessCount() != other.getAdLoadedSuccessCount()) return false;
        if (this.getUnitRequestNum() != other.getUnitRequestNum()) return false;
        // hasUploadAdUnitRequestEvent is volatile, so a write from another thread is visible here,
        // but equals holds no lock and may see it change between reads.
        if (this.isHasUploadAdUnitRequestEvent() != other.isHasUploadAdUnitRequestEvent()) return false;
        if (this.isPositionIsSourceRequestUpload() != other.isPositionIsSourceRequestUpload()) return false;
        if (this.isDelayUploadMShow() != other.isDelayUploadMShow()) return false;
        if (this.getAutoConfigWtfCount() != other.getAutoConfigWtfCount()) return false;
        final Object this$unitRequestType = this.getUnitRequestType();
        final Object other$unitRequestType = other.getUnitRequestType();
        // Null-safe: two nulls count as equal, but one null against a value does not.
        if (this$unitRequestType == null ? other$unitRequestType != null : !this$unitRequestType.equals(other$unitRequestType))
            return false;
        final Object this$adUnitRequestBean = this.getAdUnitRequestBean();
        final Object other$adUnitRequestBean = other.getAdUnitRequestBean();
        if (this$adUnitRequestBean == null ? other$adUnitRequestBean != null : !this$adUnitRequestBean.equals(other$adUnitRequestBean))
            return false;
        return true;
    }

    public int hashCode() {
        // Mixes each field in as result * 59 + fieldHash, starting from 1, in the same field order
        // as equals.
        final int PRIME = 59;
        int result = 1;
        final long $startRequestAdSourceTimeMillis = this.getStartRequestAdSourceTimeMillis();
        // Folds the long into an int by XORing its high and low 32 bits; e.g. 0x100000005 gives 1
        // ^ 5 = 4.
        result = result * PRIME + (int) ($startRequestAdSourceTimeMillis >>> 32 ^ $startRequestAdSourceTimeMillis);
        final long $startRequestTimeMillis = this.getStartRequestTimeMillis();
        result = result * PRIME + (int) ($startRequestTimeMillis >>> 32 ^ $startRequestTimeMillis);
        result = result * PRIME + this.getAdLoadedSuccessCount();
        result = result * PRIME + this.getUnitRequestNum();
        // Booleans contribute 79 when true and 97 when false.
        result = result * PRIME + (this.isHasUploadAdUnitRequestEvent() ? 79 : 97);
        result = result * PRIME + (this.isPositionIsSourceRequestUpload() ? 79 : 97);
        result = result * PRIME + (this.isDelayUploadMShow() ? 79 : 97);
        result = result * PRIME + this.getAutoConfigWtfCount();
        final Object $unitRequestType = this.getUnitRequestType();
        // A null field contributes the fixed value 43.
        result = result * PRIME + ($unitRequestType == null ? 43 : $unitRequestType.hashCode());
        final Object $adUnitRequestBean = this.getAdUnitRequestBean();
        result = result * PRIME + ($adUnitRequestBean == null ? 43 : $adUnitRequestBean.hashCode());
        return result;
    }

    public void setAdLoadedSuccessCount(int adLoadedSuccessCount) {
        this.adLoadedSuccessCount = adLoadedSuccessCount;
    }

    public void setAdUnitRequestBean(StatisticsAdBean adUnitRequestBean) {
        this.adUnitRequestBean = adUnitRequestBean;
    }

    public void setAutoConfigWtfCount(int autoConfigWtfCount) {
        this.autoConfigWtfCount = autoConfigWtfCount;
    }

    public void setDelayUploadMShow(boolean delayUploadMShow) {
        this.delayUploadMShow = delayUploadMShow;
    }

    /**
     * Writes the volatile flag, so other threads see the new value on their next read.
     */
    public void setHasUploadAdUnitRequestEvent(boolean hasUploadAdUnitRequestEvent) {
        this.hasUploadAdUnitRequestEvent = hasUploadAdUnitRequestEvent;
    }

    public void setPositionIsSourceRequestUpload(boolean positionIsSourceRequestUpload) {
        this.positionIsSourceRequestUpload = positionIsSourceRequestUpload;
    }

    public void setStartRequestAdSourceTimeMillis(long startRequestAdSourceTimeMillis) {
        this.startRequestAdSourceTimeMillis = startRequestAdSourceTimeMillis;
    }

    public void setStartRequestTimeMillis(long startRequestTimeMillis) {
        this.startRequestTimeMillis = startRequestTimeMillis;
    }

    public void setUnitRequestNum(int unitRequestNum) {
        this.unitRequestNum = unitRequestNum;
    }

    public void setUnitRequestType(String unitRequestType) {
        this.unitRequestType = unitRequestType;
    }

    /**
     * Includes the nested bean through its own toString, so the output length depends on that
     * class.
     */
    public String toString() {
        return "AdWorkerStatisticsAdBean(startRequestAdSourceTimeMillis=" + this.getStartRequestAdSourceTimeMillis() + ", startRequestTimeMillis=" + this.getStartRequestTimeMillis() + ", adLoadedSuccessCount=" + this.getAdLoadedSuccessCount() + ", unitRequestNum=" + this.getUnitRequestNum() + ", unitRequestType=" + this.getUnitRequestType() + ", adUnitRequestBean=" + this.getAdUnitRequestBean() + ", hasUploadAdUnitRequestEvent=" + this.isHasUploadAdUnitRequestEvent() + ", positionIsSourceRequestUpload=" + this.isPositionIsSourceRequestUpload() + ", delayUploadMShow=" + this.isDelayUploadMShow() + ", autoConfigWtfCount=" + this.getAutoConfigWtfCount() + ")";
    }
}
