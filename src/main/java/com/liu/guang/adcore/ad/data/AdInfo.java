/*
 * Holds the mutable state of a single ad: its code id, session, position type, ecpm, source,
 * creative text, deep link, app details, click time and reward fields, each read and written
 * through plain getters and setters with no checks.
 */
package com.liu.guang.adcore.ad.data;

import com.liu.guang.adcore.global.AdSourceType;

public class AdInfo {
    private String adCodeId;
    private String sessionId;
    private int adPositionType;
    /**
     * Stays 0.0 until setEcpm is called; no range or sign is enforced on the value.
     */
    private double ecpm;
    /**
     * adSourceType and sourceId are null until their setters run.
     */
    private AdSourceType adSourceType;
    private String sourceId;
    /**
     * Starts true, so isRewardVerify reports true unless setRewardVerify(false) is called.
     */
    private boolean isRewardVerify = true;
    /**
     * Boxed so it can stay null until set; isSameResource returns the Boolean as is, and unboxing
     * that null into a boolean throws NullPointerException.
     */
    private Boolean isSameResource;
    private String adTitle;
    private String adDesc;
    private String deepLink;
    private String appName;
    private long clickTimestamp;
    private String adAppPackageName;

    // 0：默认初始化此值，-1：广告激励回调失败，1：广告激励回调成功
    private int rewardResult = 0;
    private String stgId;

    public String getAdAppPackageName() {
        return adAppPackageName;
    }

    public void setAdAppPackageName(String adAppPackageName) {
        this.adAppPackageName = adAppPackageName;
    }

    public AdSourceType getAdSourceType() {
        return adSourceType;
    }

    public void setAdSourceType(AdSourceType adSourceType) {
        this.adSourceType = adSourceType;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public double getEcpm() {
        return ecpm;
    }

    public void setEcpm(double ecpm) {
        this.ecpm = ecpm;
    }

    public String getStgId() {
        return stgId;
    }

    public void setStgId(String stgId) {
        this.stgId = stgId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getAdPositionType() {
        return adPositionType;
    }

    public void setAdPositionType(int adPositionType) {
        this.adPositionType = adPositionType;
    }

    public String getAdCodeId() {
        return adCodeId;
    }

    public void setAdCodeId(String adCodeId) {
        this.adCodeId = adCodeId;
    }

    public boolean isRewardVerify() {
        return isRewardVerify;
    }

    public void setRewardVerify(boolean rewardVerify) {
        isRewardVerify = rewardVerify;
    }

    public Boolean isSameResource() {
        return isSameResource;
    }

    /**
     * Accepts null, which puts isSameResource back into its unset state.
     */
    public void setIsSameResource(Boolean isSameResource) {
        this.isSameResource = isSameResource;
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

    public String getDeepLink() {
        return deepLink;
    }

    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public long getClickTimestamp() {
        return clickTimestamp;
    }

    public void setClickTimestamp(long clickTimestamp) {
        this.clickTimestamp = clickTimestamp;
    }

    /**
     * Interface fields are implicitly public static final int constants, so they can serve as
     * switch case labels; UNKNOWN matches the initial value of rewardResult.
     */
    public interface REWARD_RESULT_CODE{
        int FAIL = -1;
        int UNKNOWN = 0;
        int SUCCESS = 1;
    }
}
