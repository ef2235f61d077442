/*
 * Keeps attribution-related values in an MMKV store named cache_attribution, opened through
 * MMKVUtils on every access. Each setter writes one key. setTongDunBlackBox and setObsaDexBoxId
 * also record the current time under a companion key, which getTongDunBlackBoxTime and
 * getObsaDexBoxTime read back. Getters return "" for missing strings and 0 for missing longs, so a
 * time of 0 means the value was never saved.
 */
package com.liu.guang.deviceActivate.utils;

import com.liu.guang.base.utils.MMKVUtils;
import com.tencent.mmkv.MMKV;

public class AttributionCacheUtils {

    private static final String CACHE_ATTRIBUTION = "cache_attribution";

    private static final String KEY_BLACK_PKG = "key_black_pkg";

    private static final String KEY_TONGDUN_BLACKBOX = "key_tongdun_blackbox";

    private static final String KEY_TONGDUN_BLACKBOX_TIME = "key_tongdun_blackbox_time";

    private static final String KEY_TONGDUN_BLACKBOX_TIMEOUT = "key_tongdun_blackbox_timeout";

    private static final String KEY_OBSADEX_BOXID = "key_obsadex_boxid";

    private static final String KEY_OBSADEX_BOXID_TIME = "key_obsadex_boxid_time";

    public static MMKV mmkv() {
        return MMKVUtils.mmkvWithID(CACHE_ATTRIBUTION);
    }

    public static String getTongDunBlackBox() {
        return mmkv().getString(KEY_TONGDUN_BLACKBOX, "");
    }

    public static long getTongDunBlackBoxTime() {
        return mmkv().getLong(KEY_TONGDUN_BLACKBOX_TIME, 0);
    }

    public static void setTongDunBlackBox(String blackBox) {
        mmkv().encode(KEY_TONGDUN_BLACKBOX, blackBox);
        // Milliseconds from System.currentTimeMillis, written right after the value.
        mmkv().encode(KEY_TONGDUN_BLACKBOX_TIME, System.currentTimeMillis());
    }

    /**
     * Stored separately from the box value and its time; 0 when never set.
     */
    public static long getTongDunBlackBoxTimeout() {
        return mmkv().getLong(KEY_TONGDUN_BLACKBOX_TIMEOUT, 0);
    }

    public static void setTongDunBlackBoxTimeout(long timeout) {
        mmkv().encode(KEY_TONGDUN_BLACKBOX_TIMEOUT, timeout);
    }

    public static String getPkgStr() {
        // Returns the raw stored string with no parsing; "" when unset.
        return mmkv().getString(KEY_BLACK_PKG, "");
    }

    public static void setPkgStr(String pkg) {
        mmkv().encode(KEY_BLACK_PKG, pkg);
    }

    public static String getObsaDexBoxId() {
        return mmkv().getString(KEY_OBSADEX_BOXID, "");
    }

    /**
     * Stores a save timestamp with the box id, read back by getObsaDexBoxTime().
     */
    public static void setObsaDexBoxId(String boxId) {
        mmkv().encode(KEY_OBSADEX_BOXID, boxId);
        mmkv().encode(KEY_OBSADEX_BOXID_TIME, System.currentTimeMillis());
    }

    public static long getObsaDexBoxTime() {
        return mmkv().getLong(KEY_OBSADEX_BOXID_TIME, 0);
    }
}
