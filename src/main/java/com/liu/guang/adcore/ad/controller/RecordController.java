/*
 * Remembers, for the life of the process, which ad position ids and position types have already
 * been requested, so the protobuf config request can flag first loads. Each set is guarded by a
 * lock on itself. Nothing here removes entries, and checking and recording are separate calls,
 * each atomic on its own.
 */
package com.liu.guang.adcore.ad.controller;

import java.util.HashSet;
import java.util.Set;

public class RecordController {

    private static final Set<String> LOAD_AD_ID_RECORD = new HashSet<>();
    private static final Set<Integer> LOAD_AD_TYPE_RECORD = new HashSet<>();

    /**
     * 记录该广告位id已加载过
     *
     * @param adPositionId
     */
    static void recordIdLoad(String adPositionId) {
        synchronized (LOAD_AD_ID_RECORD) {
            LOAD_AD_ID_RECORD.add(adPositionId);
        }
    }

    static boolean hasIdLoad(String adPositionId) {
        synchronized (LOAD_AD_ID_RECORD) {
            return LOAD_AD_ID_RECORD.contains(adPositionId);
        }
    }

    /**
     * 记录该广告位类型已加载过
     *
     * @param adPositionType
     */
    static void recordTypeLoad(int adPositionType) {
        synchronized (LOAD_AD_TYPE_RECORD) {
            LOAD_AD_TYPE_RECORD.add(adPositionType);
        }
    }

    static boolean hasTypeLoad(int adPositionType) {
        synchronized (LOAD_AD_TYPE_RECORD) {
            return LOAD_AD_TYPE_RECORD.contains(adPositionType);
        }
    }
}
