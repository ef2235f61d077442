/*
 * Holds the query options for one cache lookup. An instance can only be made through the nested
 * builder, which copies its fields into a new instance on build. Every getter except
 * isOnlyUseSelfShareCache is package-private, so pool classes in this package read the options
 * directly. fixKey is the only way to change an instance after build, and it changes only the key.
 */
package com.liu.guang.adcore.ad.loader.cache;

import com.liu.guang.adcore.ad.loader.AdLoader;

/**
 * 缓存查询参数
 */
public class AdCacheParam {

    /**
     * 实际缓存检索的key
     */
    private String key;

    /**
     * 是否仅读取不展示
     */
    private boolean justReadNoShow;

    /**
     * 是否考虑端内比价
     */
    private boolean considerBiddingAd;

    /**
     * 是否考虑展示间隔限制
     */
    private boolean considerShowIntervalLimit;

    /**
     * 是否仅仅获取自己广告位的共享缓存，默认为false
     */
    private boolean isOnlyUseSelfShareCache;

    /**
     * 本地广告位id
     */
    private String vaPosId;

    /**
     * 广告位id
     */
    private String sceneId;

    /**
     * 自身广告模块
     */
    private AdLoader self;

    /**
     * Private so that AdCacheParamBuilder.build is the only way to create an instance.
     */
    private AdCacheParam() {}

    String getKey() {
        return key;
    }

    boolean isJustReadNoShow() {
        return justReadNoShow;
    }

    boolean isConsiderBiddingAd() {
        return considerBiddingAd;
    }

    String getSceneId() {
        return sceneId;
    }

    String getVaPosId() {
        return vaPosId;
    }

    AdLoader getSelf() {
        return self;
    }

    boolean isConsiderShowIntervalLimit() {
        return considerShowIntervalLimit;
    }

    public boolean isOnlyUseSelfShareCache() {
        return isOnlyUseSelfShareCache;
    }

    /**
     * 为key加上公共前缀
     * @param prefix key公共前缀
     */
    void fixKey(String prefix) {
        // Prepends on every call, so calling it twice adds the prefix twice. Example: prefix "p_"
        // and key "k" give "p_k".
        this.key = prefix + this.key;
    }

    /**
     * Options that are not set keep Java defaults: false for the flags and null for sceneId,
     * vaPosId and self.
     */
    public final static class AdCacheParamBuilder {

        private String key;
        private boolean justReadNoShow;
        private boolean considerBiddingAd;
        private String sceneId;
        private String vaPosId;
        private AdLoader self;
        private boolean considerShowIntervalLimit;
        private boolean isOnlyUseSelfShareCache;

        /**
         * The key given to newBuilder can be replaced later with withKey before build.
         */
        private AdCacheParamBuilder(String key) {
            this.key = key;
        }

        public static AdCacheParamBuilder newBuilder(String key) {
            return new AdCacheParamBuilder(key);
        }

        public AdCacheParamBuilder withKey(String key) {
            this.key = key;
            return this;
        }

        public AdCacheParamBuilder withJustReadNoShow(boolean justReadNoShow) {
            this.justReadNoShow = justReadNoShow;
            return this;
        }

        public AdCacheParamBuilder withConsiderBiddingAd(boolean considerBiddingAd) {
            this.considerBiddingAd = considerBiddingAd;
            return this;
        }

        public AdCacheParamBuilder withSceneId(String sceneId) {
            this.sceneId = sceneId;
            return this;
        }

        public AdCacheParamBuilder withVaPosId(String vaPosId) {
            this.vaPosId = vaPosId;
            return this;
        }

        public AdCacheParamBuilder withSelf(AdLoader self) {
            this.self = self;
            return this;
        }

        /**
         * The parameter name differs, but it sets isOnlyUseSelfShareCache. The builders in
         * AdCacheNormalPool never call it, so that flag stays false there.
         */
        public AdCacheParamBuilder withOnlyUseSelfShareCache(boolean onlyNeedSelfAdDataIdShareAd) {
            this.isOnlyUseSelfShareCache = onlyNeedSelfAdDataIdShareAd;
            return this;
        }

        public AdCacheParamBuilder withConsiderShowIntervalLimit(boolean considerShowIntervalLimit) {
            this.considerShowIntervalLimit = considerShowIntervalLimit;
            return this;
        }

        /**
         * Each call copies the builder's current values into a new instance. Changing the builder
         * afterwards does not affect params already built.
         */
        public AdCacheParam build() {
            AdCacheParam result = new AdCacheParam();
            result.key = this.key;
            result.vaPosId = this.vaPosId;
            result.sceneId = this.sceneId;
            result.self = this.self;
            result.justReadNoShow = this.justReadNoShow;
            result.considerBiddingAd = this.considerBiddingAd;
            result.considerShowIntervalLimit = this.considerShowIntervalLimit;
            result.isOnlyUseSelfShareCache = this.isOnlyUseSelfShareCache;
            return result;
        }
    }
}
