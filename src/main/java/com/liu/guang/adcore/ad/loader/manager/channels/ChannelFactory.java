/*
 * Maps a loader's source type to a shared channel, creating each channel lazily on first request
 * and caching it in a field, so all loaders of one source type share one concurrency limit. Four
 * recognized source-type strings each get their own channel; any other value, including null, goes
 * to a common channel. Every channel is a CommonChannel built by a nested creator. The creators
 * differ only in which count they read from the global concurrency config, and each falls back to
 * 1 when that config is absent.
 */
package com.liu.guang.adcore.ad.loader.manager.channels;

import com.liu.guang.adcore.ad.loader.AdLoader;
import com.liu.guang.adcore.ad.loader.cache.AdConfigCache;
import com.liu.guang.adcore.ad.loader.config.GlobalConfigBean;
import com.liu.guang.adcore.ad.loader.listener.IAdChannel;
import com.liu.guang.adcore.ad.loader.listener.IChannelCreator;
import com.liu.guang.base.utils.log.LogUtils;

public class ChannelFactory {

    /**
     * Each recognized source type has one cached channel, null until it is first requested.
     */
    private IAdChannel csjChannel;
    private IAdChannel gdtChannel;
    private IAdChannel kuaishouChannel;
    private IAdChannel baiduChannel;
    /**
     * Shared by every source type that matches none of the recognized strings.
     */
    private IAdChannel commonChannel;


    public IAdChannel getAdChannel(AdLoader adLoader) {
        final String sourceType = adLoader.getSource().getSourceType();
        // The matching is exact and case-sensitive, so a value such as "csj" falls through to the
        // common channel.
        if ("CSJ".equals(sourceType)) {
            if (null == csjChannel) {
                csjChannel = new CSJChannelFactory().createChannel(sourceType);
            }
            return csjChannel;
        } else if ("GDT".equals(sourceType)) {
            if (null == gdtChannel) {
                gdtChannel = new GDTChannelFactory().createChannel(sourceType);
            }
            return gdtChannel;
        } else if ("KuaiShou".equals(sourceType)) {
            if (null == kuaishouChannel) {
                kuaishouChannel = new KSChannelFactory().createChannel(sourceType);
            }
            return kuaishouChannel;
        } else if ("baidu".equals(sourceType)) {
            if (null == baiduChannel) {
                baiduChannel = new BaiduChannelFactory().createChannel(sourceType);
            }
            return baiduChannel;
        }
        // The common channel gets a fixed label instead of the source type, so all unmatched types
        // log under one name and share one limit.
        if (null == commonChannel) {
            commonChannel = new CommonChannelFactory().createChannel("通用通道");
        }
        return commonChannel;
    }

    /**
     * Holds the shared creation logic; subclasses choose only which config field supplies the
     * limit.
     */
    private static abstract class BaseChannelFactory implements IChannelCreator {

        /**
         * Used when neither the global config nor its concurrency section is loaded.
         */
        protected static final int DEFAULT_CONCURRENCY_COUNT = 1;

        /**
         * Returns null when the global config or its concurrency section is missing; subclasses
         * call it twice, reading the cache each time.
         */
        protected GlobalConfigBean.WaterfallParallel getConfig() {
            GlobalConfigBean globalConfigBean = AdConfigCache.getGlobalConfigBean();
            if (globalConfigBean == null || globalConfigBean.channelConcurrentConfig == null) {
                return null;
            }
            return globalConfigBean.channelConcurrentConfig;
        }

        @Override
        public IAdChannel createChannel(String channelName) {
            // Every source type gets the same channel class; only the name and the limit differ.
            CommonChannel channel = new CommonChannel(channelName);
            // The configured count is used as it is, so a configured 0 or negative value makes
            // this channel reject every enqueue.
            final int concurrencyCount = getConcurrencyLimit(channelName);
            channel.setConcurrencyLimit(concurrencyCount);
            LogUtils.logd("lgsdk_AD_LOAD", "构建[" + channelName + "]通道，并发数：" + concurrencyCount);
            return channel;
        }

    }


    private static final class CSJChannelFactory extends BaseChannelFactory {

        @Override
        public int getConcurrencyLimit(String channelSdkName) {
            if (null != getConfig()) {
                return getConfig().csjConcurrentCount;
            }
            return DEFAULT_CONCURRENCY_COUNT;
        }

    }

    private static final class GDTChannelFactory extends BaseChannelFactory {
        @Override
        public int getConcurrencyLimit(String channelSdkName) {
            if (null != getConfig()) {
                return getConfig().gdtConcurrentCount;
            }
            return DEFAULT_CONCURRENCY_COUNT;
        }
    }

    private static final class BaiduChannelFactory extends BaseChannelFactory {
        @Override
        public int getConcurrencyLimit(String channelSdkName) {
            if (null != getConfig()) {
                return getConfig().baiduConcurrentCount;
            }
            return DEFAULT_CONCURRENCY_COUNT;
        }
    }


    private static final class KSChannelFactory extends BaseChannelFactory {
        @Override
        public int getConcurrencyLimit(String channelSdkName) {
            if (null != getConfig()) {
                return getConfig().kuaiShouConcurrentCount;
            }
            return DEFAULT_CONCURRENCY_COUNT;
        }
    }


    /**
     * Supplies the limit for the common channel that serves all unmatched source types.
     */
    private static final class CommonChannelFactory extends BaseChannelFactory {
        @Override
        public int getConcurrencyLimit(String channelSdkName) {
            if (null != getConfig()) {
                return getConfig().commonConcurrentCount;
            }
            return DEFAULT_CONCURRENCY_COUNT;
        }
    }

}
