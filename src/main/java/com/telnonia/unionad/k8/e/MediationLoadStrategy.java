package com.telnonia.unionad.k8.e;

import android.content.Context;

import com.chad.library.t.TTInterface;
import com.chad.library.t.TTParms;
import com.telnonia.unionad.k8.c.BaseAdLoader;
import com.telnonia.unionad.k8.d.x.SlotConfigBean;

/**
 * 不同广告类型的加载策略接口
 */
public interface MediationLoadStrategy {
    /**
     * 创建对应的广告加载器
     *
     * @param context              上下文
     * @param parms                广告参数
     * @param positionConfigBean   广告位配置
     * @param listener             广告事件监听器
     * @return 广告加载器实例
     */
    BaseAdLoader createLoad(
            Context context,
            TTParms parms,
            SlotConfigBean positionConfigBean,
            TTInterface listener
    );
}
