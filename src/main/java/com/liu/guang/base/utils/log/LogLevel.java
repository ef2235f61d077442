/*
 * Decides which log calls may print by comparing a message level with the global curLogLevel. A
 * message shows when its level is less than or equal to curLogLevel. Callers may omit the level by
 * passing a negative value, in which case it is looked up from the tag's prefix in logMap.
 * curLogLevel starts at LEVEL_SIMPLE, so tags registered as LEVEL_DEV stay hidden until
 * init(LEVEL_DEV) is called.
 */
package com.liu.guang.base.utils.log;

import com.liu.guang.base.log.LogConfigE;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class LogLevel {
    public static final int LEVEL_SIMPLE = 1;
    public static final int LEVEL_DEV = 2;

    private static final int DEFAULT_LEVEL = LEVEL_SIMPLE;

    /**
     * Keys are tag prefixes rather than whole tags, and registerLogLevel adds to or overwrites
     * them.
     */
    public static final Map<String, Integer> logMap = new HashMap<>();
    static {
        logMap.put(LogConfigE.AD_SOURCE.getValue(), LEVEL_DEV);
        logMap.put("lgsdk_DEBUGGING", LogLevel.LEVEL_DEV);
        logMap.put("lgsdk_AUTO_STG", LogLevel.LEVEL_DEV);
    }

    private static int curLogLevel = LEVEL_SIMPLE;

    public static void init(int logLevel) {
        curLogLevel = logLevel;
    }

    public static void registerLogLevel(String logTag, int level) {
        logMap.put(logTag, level);
    }

    /**
     * Returns the level of the first key that prefixes the tag, so "lgsdk_AUTO_STG_x" gets
     * LEVEL_DEV. When several keys match, HashMap order picks the winner.
     */
    public static int getLogLevel(String logTag) {
        Set<String> logTagSet = logMap.keySet();
        for (String tag : logTagSet) {
            if (logTag.startsWith(tag)) {
                Integer level = logMap.get(tag);
                return level == null ? DEFAULT_LEVEL : level;
            }
        }
        return DEFAULT_LEVEL;
    }

    /**
     * With curLogLevel 1, the tag "lgsdk_DEBUGGING" and level -1, the lookup gives 2, and 2 <= 1
     * is false, so the message is hidden.
     */
    public static boolean canShow(String logTag, int logLevel) {
        if (logLevel < 0) {
            logLevel = getLogLevel(logTag);
        }
        return logLevel <= curLogLevel;
    }
}
