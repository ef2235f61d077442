/*
 * Captures a clicked ad for install tracking. The static factory stamps the current time and
 * copies the package name out of the statistics bean. It returns null when the bean or its package
 * name is missing, so every instance that exists has a non-empty package name.
 */
package com.liu.guang.adcore.ad.installstatistics;

import android.text.TextUtils;

import com.liu.guang.adcore.ad.statistics.bean.StatisticsAdBean;

public class ADClickInstallConfig {

    /**
     * 需要统计安装的广告包名
     */
    private final String adAppPackageName;

    /**
     * 统计 ad bean
     */
    public final StatisticsAdBean statisticsAdBean;

    /**
     * 创建时间
     */
    private final long clickTime;

    public static ADClickInstallConfig newADClickInstallConfig(StatisticsAdBean statisticsAdBean) {
        if (statisticsAdBean == null) {
            return null;
        }

        if (TextUtils.isEmpty(statisticsAdBean.getAdAppPackageName())) {
            return null;
        }

        // The click time is fixed here, at creation, and is later used as the start of the
        // three-day expiry.
        return new ADClickInstallConfig(statisticsAdBean, System.currentTimeMillis());
    }

    private ADClickInstallConfig(StatisticsAdBean statisticsAdBean, long clickTime) {
        this.clickTime = clickTime;
        adAppPackageName = statisticsAdBean.getAdAppPackageName();
        this.statisticsAdBean = statisticsAdBean;
    }

    public String getAdAppPackageName() {
        return adAppPackageName;
    }

    public long getClickTime() {
        return clickTime;
    }
}
