package com.liu.guang.base.common.ad;

/**
 * Names the ad position an ad holder loads.
 */
public class LGAdRequest {

    private final String adProductId;

    public LGAdRequest(String adProductId) {
        this.adProductId = adProductId;
    }

    public String getAdProductId() {
        return adProductId;
    }

    /**
     * The id that statistics report as the ad placement.
     */
    public String getSceneAdIdInt() {
        return adProductId;
    }
}
