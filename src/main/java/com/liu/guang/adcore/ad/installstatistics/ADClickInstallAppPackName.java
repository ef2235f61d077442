/*
 * A record of one clicked ad's app package, stored and reloaded through Gson. The package name and
 * click time use the JSON keys shown. The statistics bean is kept as serialized JSON text under
 * its field name, so it can be rebuilt when an install is found.
 */
package com.liu.guang.adcore.ad.installstatistics;

import com.google.gson.annotations.SerializedName;

public class ADClickInstallAppPackName {
    @SerializedName("adAppPackageName")
    private String adAppPackageName;

    /**
     * 点击时间
     */
    @SerializedName("clickTime")
    private long clickTime;

    /**
     * 统计 ad json
     */
    private String statisticsAdBeanJson;

    public String getAdAppPackageName() {
        return adAppPackageName;
    }

    public void setAdAppPackageName(String adAppPackageName) {
        this.adAppPackageName = adAppPackageName;
    }

    public long getClickTime() {
        return clickTime;
    }

    public void setClickTime(long clickTime) {
        this.clickTime = clickTime;
    }

    public String getStatisticsAdBeanJson() {
        return statisticsAdBeanJson;
    }

    public void setStatisticsAdBeanJson(String statisticsAdBeanJson) {
        this.statisticsAdBeanJson = statisticsAdBeanJson;
    }

    /**
     * Returns true once three days (259200000 ms) of wall-clock time have passed since clickTime;
     * for example, a clickTime of 0 expires at 259200000. The bean JSON is left out of toString.
     */
    public boolean isExpired(){
        return System.currentTimeMillis() - clickTime >= 259200000L;
    }

    @Override
    public String toString() {
        return "{" +
                "adAppPackageName='" + adAppPackageName + '\'' +
                ", clickTime=" + clickTime +
                '}';
    }
}
