package com.liu.guang.base.services;

import android.content.Context;

import com.liu.guang.base.net.ICommonRequestListener;
import com.liu.guang.base.services.base.IModuleProvider;

/**
 * Callers must not wait on the listener of requestConfigIfNone, because it never fires when config
 * is already present. The ad show and click counters both need a Context to read from.
 */
public interface ISdkConfigProvider extends IModuleProvider {

    /**
     * 获取当前城市
     *
     * @return 城市
     */
    String getCity();

    /**
     * 请求拉取配置 非阻塞请求
     * <p>
     * 如果有了配置 不会请求 listener不回调 ！！！
     * 如果没有配置 拉取后回调
     *
     * @param context  上下文
     * @param listener 结果回调
     */
    void requestConfigIfNone(Context context, ICommonRequestListener<Boolean> listener);

    /**
     * 获取广告曝光次数
     *
     * @return 广告曝光次数
     */
    int getAdShowTimes(Context context);

    /**
     * 获取广告点击次数
     *
     * @return 广告点击次数
     */
    int getAdClickTimes(Context context);
}
