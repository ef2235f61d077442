/*
 * Wraps an AdLoader so that loaders sort by getEcpmByProperty, highest first. toString formats
 * priority, weight, position, source and eCPM for logs.
 */
package com.liu.guang.adcore.ad.loader.cache;

import com.liu.guang.adcore.ad.loader.AdLoader;

public class SimpleEcpmComparable implements Comparable<SimpleEcpmComparable> {

    public final AdLoader adLoader;

    public SimpleEcpmComparable(AdLoader adLoader) {
        this.adLoader = adLoader;
    }


    /**
     * 返回负数，则认为更优成功
     */
    @Override
    public int compareTo(SimpleEcpmComparable rhs) {
        // The same loader instance gives 0, and distinct loaders never compare equal.
        if (this.adLoader == rhs.adLoader) return 0;

        // Comparing 12.0 against 8.0 returns -1, so the higher value sorts first. Equal values
        // fall through to 1.
        if (this.adLoader.getEcpmByProperty() > rhs.adLoader.getEcpmByProperty()) {
            return -1;
        }
        return 1;
    }

    @Override
    public String toString() {
        return "{level=" + adLoader.getPriorityS() +
                "，index=" + adLoader.getWeightL() +
                "，positionId=" + adLoader.getPositionId() +
                "，adSource=" + adLoader.getSource().getSourceType() +
                "，ecpm=" + adLoader.getEcpm() +
                "}";
    }
}
