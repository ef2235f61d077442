package com.liu.guang.adcore.ad.cache;

import java.util.Comparator;

/**
 * 按 ecpm 从高到低排列可用缓存，null 排在最后
 */
public class SimpleEcpmComparator2 implements Comparator<ValidCache> {
    @Override
    public int compare(ValidCache o1, ValidCache o2) {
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
