package com.liu.guang.adcore.ad.cache;

import com.liu.guang.adcore.ad.loader.AdLoader;

import java.util.Comparator;

/**
 * 按 ecpm 从高到低排列广告加载器，null 排在最后
 */
public class SimpleEcpmComparator implements Comparator<AdLoader> {
    @Override
    public int compare(AdLoader o1, AdLoader o2) {
        if (o1 == o2) {
            return 0;
        }
        if (o1 == null) {
            return 1;
        }
        if (o2 == null) {
            return -1;
        }
        return Double.compare(o2.getEcpm(), o1.getEcpm());
    }
}
