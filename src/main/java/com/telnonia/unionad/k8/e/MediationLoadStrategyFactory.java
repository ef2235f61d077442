/*
 * Maps an integer slot type to the strategy that builds its ad loader. The map is filled once in
 * the private constructor of the eagerly created singleton and is never changed afterwards, so
 * lookups need no locking.
 */
package com.telnonia.unionad.k8.e;

import java.util.HashMap;
import java.util.Map;

/**
 * 策略工厂 - 根据广告类型获取对应的加载策略
 */
public class MediationLoadStrategyFactory {
    private static final MediationLoadStrategyFactory INSTANCE = new MediationLoadStrategyFactory();

    /**
     * Keys are slot types; several keys may map to the same loader kind, e.g. 6, 7 and 14 all give
     * AdLoaderV3.
     */
    private final Map<Integer, MediationLoadStrategy> strategies = new HashMap<>();

    /**
     * Each key gets its own strategy instance; the instances hold no state, so sharing them across
     * calls is harmless.
     */
    private MediationLoadStrategyFactory() {
        // 信息流
        strategies.put(1, new FeedLoadStrategy());
        strategies.put(8, new FeedLoadStrategy());

        // 插屏广告
        strategies.put(3, new FullInteractionLoadStrategy());
        strategies.put(10, new FullInteractionLoadStrategy());

        // 激励视频
        strategies.put(6, new RewardLoadStrategy());
        strategies.put(7, new RewardLoadStrategy());
        strategies.put(14, new RewardLoadStrategy());

        // 开屏
        strategies.put(5, new SplashLoadStrategy());

        // 全屏视频
        strategies.put(4, new FullVideoLoadStrategy());
    }

    public static MediationLoadStrategyFactory getInstance() {
        return INSTANCE;
    }

    /**
     * 根据策略类型获取对应的加载策略
     *
     * @param slotType 广告位类型
     * @return 对应的加载策略，如果不存在则返回null
     */
    public MediationLoadStrategy getStrategy(int slotType) {
        // Unregistered types such as 2 or 9 return null, so callers must check for null.
        return strategies.get(slotType);
    }

    /**
     * 获取策略，不存在时使用信息流策略
     *
     * @param slotType 广告位类型
     * @return 对应的加载策略，如果不存在则返回信息流策略
     */
    public MediationLoadStrategy getStrategyOrDefault(int slotType) {
        MediationLoadStrategy strategy = strategies.get(slotType);
        // An unknown type such as 2 gets a new FeedLoadStrategy on every call, so it builds an
        // AdLoaderV1.
        return strategy != null ? strategy : new FeedLoadStrategy();
    }
}
