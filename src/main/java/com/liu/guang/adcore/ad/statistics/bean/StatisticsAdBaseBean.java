/*
 * Abstract base that carries ad-position and session fields for subclasses to inherit: load mode,
 * position type and name, several position IDs and names, and two session IDs. Each field is
 * exposed through a plain getter and setter pair.
 */
package com.liu.guang.adcore.ad.statistics.bean;

/**
 * 广告实体相关的埋点信息
 */
public abstract class StatisticsAdBaseBean {
    private String loadMode;

    /**
     * Primitive, so an unset type reads as 0 rather than null.
     */
    private int adPositionType;

    private String adPositionTypeName;
    /**
     * 广告位ID
     */
    private String adPosDbId;
    /**
     * 广告位ID
     */
    private String positionId;
    /**
     * 广告位ID
     */
    private String adPosId;

    /** 虚拟广告位ID */
    private String vAdPosId;
    private String vAdPosName;
    /** 广告位ID name*/
    private String adPosName;
    /**
     * 会话ID
     */
    private String sessionId;

    /**
     * Stored independently of sessionId; nothing here links the two or derives one from the other.
     */
    private String reqSessionId;

    public String getLoadMode() {
        return loadMode;
    }

    /**
     * Kept as a free-form String; no set of allowed load modes is enforced.
     */
    public void setLoadMode(String loadMode) {
        this.loadMode = loadMode;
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

    public String getAdPosDbId() {
        return adPosDbId;
    }

    public void setAdPosDbId(String adPosDbId) {
        this.adPosDbId = adPosDbId;
    }

    public String getPositionId() {
        return positionId;
    }

    public void setPositionId(String positionId) {
        this.positionId = positionId;
    }

    public String getAdPosId() {
        return adPosId;
    }

    public void setAdPosId(String adPosId) {
        this.adPosId = adPosId;
    }

    /**
     * These accessors spell the prefix with a lowercase v (getvAdPosId, setvAdPosId), unlike
     * getVAdPosId in ADPrepareGetStatisticsBean, so code that looks them up by name must use this
     * exact spelling.
     */
    public String getvAdPosId() {
        return vAdPosId;
    }

    public void setvAdPosId(String vAdPosId) {
        this.vAdPosId = vAdPosId;
    }

    public String getvAdPosName() {
        return vAdPosName;
    }

    public void setvAdPosName(String vAdPosName) {
        this.vAdPosName = vAdPosName;
    }

    public String getAdPosName() {
        return adPosName;
    }

    public void setAdPosName(String adPosName) {
        this.adPosName = adPosName;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getReqSessionId() {
        return reqSessionId;
    }

    public void setReqSessionId(String reqSessionId) {
        this.reqSessionId = reqSessionId;
    }
}
