package com.liu.guang.adcore.ad.data;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * The JSON keys are fixed by the JSONField annotations, so renaming a Java field does not change
 * the key read or written.
 */
public class AdIdEcpmBean {
    @JSONField(name = "adIdEcpmList")
    public List<AdIdEcpmBeanItem> adIdEcpmList;
    @JSONField(name = "seriesEcpmList")
    public List<SeriesEcpmBeanItem> seriesEcpmList;

    public static class AdIdEcpmBeanItem implements Comparable<AdIdEcpmBeanItem>{
        @JSONField(name = "adPlatform")
        public String adPlatform;
        @JSONField(name = "codeId")
        public String codeId;
        @JSONField(name = "ecpm")
        public String ecpm;
        @JSONField(name = "execTime")
        public long execTime;

        /**
         * Items with the same adPlatform and codeId sort newest execTime first; any other pair
         * orders by adPlatform, then codeId. adPlatform and codeId must be non-null, or equals throws
         * NullPointerException.
         */
        @Override
        public int compareTo(AdIdEcpmBeanItem other) {
            if (this == other) return 0;
            if (!this.adPlatform.equals(other.adPlatform)) return this.adPlatform.compareTo(other.adPlatform);
            if (!this.codeId.equals(other.codeId)) return this.codeId.compareTo(other.codeId);
            return Long.compare(other.execTime, this.execTime);
        }
    }

    public static class SeriesEcpmBeanItem implements Comparable<SeriesEcpmBeanItem>{
        @JSONField(name = "adType")
        public int adType;
        @JSONField(name = "ecpm")
        public String ecpm;
        @JSONField(name = "execTime")
        public long execTime;

        /**
         * Items with the same adType sort newest execTime first; a different adType orders by adType.
         */
        @Override
        public int compareTo(SeriesEcpmBeanItem other) {
            if (this == other) return 0;
            if (this.adType != other.adType) return Integer.compare(this.adType, other.adType);
            return Long.compare(other.execTime, this.execTime);
        }
    }
}
