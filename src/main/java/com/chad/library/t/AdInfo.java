/*
 * Immutable value object that carries an ad's eCPM, slot id and SDK name, and is handed to
 * TTInterface.onShowed when an ad is displayed.
 */
package com.chad.library.t;

/**
 * 广告SDK回调信息
 *
 */
public class AdInfo {

    private final double ecpm;        // 广告的eCPM
    private final String slotId;        // 广告位ID
    private final String sdkName;        // 广告的sdk名称

    /**
     * Values are stored as given, with no null or range check, so a null slotId or sdkName is
     * returned unchanged.
     */
    public AdInfo(double ecpm, String slotId, String sdkName) {
        this.ecpm = ecpm;
        this.slotId = slotId;
        this.sdkName = sdkName;
    }

    public double getEcpm() {
        return ecpm;
    }

    public String getSlotId() {
        return slotId;
    }

    public String getSdkName() {
        return sdkName;
    }
}
