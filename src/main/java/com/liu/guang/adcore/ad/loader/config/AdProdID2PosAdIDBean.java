/*
 * Pairs a channel's spaceId, held in productID, with the positionId it maps to.
 */
package com.liu.guang.adcore.ad.loader.config;

import com.alibaba.fastjson.annotation.JSONField;

public class AdProdID2PosAdIDBean {
    //具体某个渠道的spaceId
    @JSONField(name = "spaceId")
    public String productID;

    //具体的positionId
    @JSONField(name = "positionId")
    public String positionId;
}
