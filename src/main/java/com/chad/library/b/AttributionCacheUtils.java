/*
 * Persists attribution data as MMKV key-value pairs in one store with the id cache_attribution,
 * which every accessor opens through mmkv(). The setters for the TongDun black box and the ObsaDex
 * box id also record the current time in milliseconds under a companion key. The timeout and the
 * package list are stored without a time. Getters return an empty string or 0 when a key was never
 * written.
 */
package com.chad.library.b;

import com.tencent.mmkv.MMKV;

public class AttributionCacheUtils {

    private static final String CACHE_ATTRIBUTION = "cache_attribution";
    private static final String KEY_TONGDUN_BLACKBOX = "key_tongdun_blackbox";
    private static final String KEY_TONGDUN_BLACKBOX_TIME = "key_tongdun_blackbox_time";//设置tongDun时间戳
    private static final String KEY_BLACK_PKG = "key_black_pkg";
    private static final String KEY_TONGDUN_BLACKBOX_TIMEOUT = "key_tongdun_blackbox_timeout";

    private static final String KEY_OBSADEX_BOXID = "key_obsadex_boxid";
    private static final String KEY_OBSADEX_BOXID_TIME = "key_obsadex_boxid_time";

    /**
     * Looks up the store by its id on each call, so every accessor reads and writes the same data.
     */
    public static MMKV mmkv() {
        return MMKV.mmkvWithID(CACHE_ATTRIBUTION);
    }


    /**
     * 获取同盾黑盒数据
     */
    public static String getTongDunBlackBox() {

        return mmkv().getString(KEY_TONGDUN_BLACKBOX, "");
    }

    /**
     * 获取同盾黑盒数据时间戳
     */
    public static long getTongDunBlackBoxTime() {

        return mmkv().getLong(KEY_TONGDUN_BLACKBOX_TIME, 0L);
    }


    /**
     * 缓存同盾黑盒数据
     */
    public static void setTongDunBlackBox(String token) {

        // The token and its time are two separate writes, with the time taken after the token is
        // stored.
        mmkv().encode(KEY_TONGDUN_BLACKBOX, token);
        //增加缓存时间
        mmkv().encode(KEY_TONGDUN_BLACKBOX_TIME, System.currentTimeMillis());
    }

    public static long getTongDunBlackBoxTimeout() {

        return mmkv().getLong(KEY_TONGDUN_BLACKBOX_TIMEOUT, 0L);
    }


    /**
     * 缓存同盾黑盒超时时间
     */
    public static void setTongDunBlackBoxTimeout(long timeout) {

        // Stored as given, with no write time, unlike the black box value.
        mmkv().encode(KEY_TONGDUN_BLACKBOX_TIMEOUT, timeout);
    }


    /**
     * 获取黑名单
     */
    public static String getPkgStr() {

        return mmkv().getString(KEY_BLACK_PKG, "");
    }


    /**
     * 缓存黑名单
     */
    public static void setPkgStr(String pkgStr) {

        mmkv().encode(KEY_BLACK_PKG, pkgStr);
    }



    public static String getObsaDexBoxId() {

        return mmkv().getString(KEY_OBSADEX_BOXID, "");
    }

    public static void setObsaDexBoxId(String boxId) {

        mmkv().encode(KEY_OBSADEX_BOXID, boxId);
        // Records the write time, which getObsaDexBoxTime returns as 0 until the first write.
        mmkv().encode(KEY_OBSADEX_BOXID_TIME, System.currentTimeMillis());

    }

    public static long getObsaDexBoxTime() {

        return mmkv().getLong(KEY_OBSADEX_BOXID_TIME, 0);
    }
}
