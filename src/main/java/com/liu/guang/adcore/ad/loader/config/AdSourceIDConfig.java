/*
 * Holds one ad platform's credentials and bidding mode, filled by fastjson from the keys named in
 * the annotations. toString prints every field, and toList packs the three credentials in a fixed
 * order.
 */
package com.liu.guang.adcore.ad.loader.config;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

public class AdSourceIDConfig {
    public static final int BIDDING_MODE_S2S = 1;

    /**
     * Stays C2S (2) when the JSON lacks bidType; S2S (1) is the other defined mode.
     */
    @JSONField(name = "bidType")
    public int bidType = BIDDING_MODE_C2S;

    public static final int BIDDING_MODE_C2S = 2;

    @Override
    public String toString() {
        return "AdSourceIDConfig{" +
                "platform='" + platform + '\'' +
                ", appId='" + appId + '\'' +
                ", appKey='" + appKey + '\'' +
                ", appSecret='" + appSecret + '\'' +
                ", bidType=" + bidType +
                '}';
    }

    @JSONField(name = "appId")
    public String appId;

    @JSONField(name = "appKey")
    public String appKey;

    @JSONField(name = "appSecretKey")
    public String appSecret;

    @JSONField(name = "platform")
    public String platform;

    /**
     * 格式约定：0：appId，1：appKey，2：appSecretKey
     */
    public List<String> toList() {
        // Null values are added too, so the list always has three entries at fixed indexes.
        List<String> result = new ArrayList<>();
        result.add(appId);
        result.add(appKey);
        result.add(appSecret);
        return result;
    }
}
