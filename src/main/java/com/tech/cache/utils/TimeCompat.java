package com.tech.cache.utils;

/**
 * Clock read by the statistics cache for event times and batch offsets.
 */
public class TimeCompat {

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
