/*
 * Binds the ad preload JSON: count sets the load queue size, and each positionList entry pairs a
 * mixPositionId with a positionId.
 */
package com.liu.guang.adcore.ad.data;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class PreLoadBean {
    @JSONField(name = "count")
    public int adLoadQueueSize;
    @JSONField(name = "positionList")
    public List<AdConfigBean> positionList;

    public static class AdConfigBean {
        @JSONField(name = "mixPositionId")
        public String vAdPosId;
        @JSONField(name = "positionId")
        public String adPosId;

        @Override
        public String toString() {
            // Prints adPosId before vAdPosId, the reverse of field order, for logging.
            return "AdConfigBean{" +
                    "adPosId='" + adPosId + '\'' +
                    ", vAdPosId='" + vAdPosId + '\'' +
                    '}';
        }
    }
}
