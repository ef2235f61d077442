/*
 * Maps a loader's ad platform name and its numeric ad type onto an AdSourceType, so that
 * configuration in the older numbering scheme still resolves to a category. The static block fills
 * one shared table once, when the class is loaded, and findAdSourceTypeByAdSource reads it. Any
 * pair the table does not cover, including a loader with no source, comes back as
 * AdSourceType.OTHER, never null.
 */
package com.liu.guang.adcore.ad.loader;

import com.liu.guang.adcore.ad.source.EmptyAdSource;
import com.liu.guang.adcore.global.AdSourceType;

import java.util.HashMap;
import java.util.Map;

// 兼容老的数据：按广告平台和广告类型编号映射到广告源类型
public class AdSourceTypeOldDataManagement {

    /**
     * The outer key is the string from the source's getSourceType() and must match exactly, so
     * "GDT", "CSJ" and "baidu" differ in case as stored. The inner key is the loader's ad type
     * number. It is a public mutable HashMap and is only written in the static block below.
     */
    public static final Map<String, Map<Integer, AdSourceType>> AD_SOURCE_TYPE = new HashMap<>();

    static {
        // Per-platform numbering is independent: several numbers can share a category, so 3, 5 and
        // 7 all mean FEED here, while the same number means different things on other platforms.
        Map<Integer, AdSourceType> gdtMap = new HashMap<>();
        gdtMap.put(3, AdSourceType.FEED);
        gdtMap.put(5, AdSourceType.FEED);
        gdtMap.put(6, AdSourceType.REWARD_VIDEO);
        gdtMap.put(7, AdSourceType.FEED);
        gdtMap.put(8, AdSourceType.SPLASH);
        gdtMap.put(9, AdSourceType.INTERACTION);
        gdtMap.put(10, AdSourceType.BANNER);
        gdtMap.put(11, AdSourceType.INTERACTION);
        gdtMap.put(12, AdSourceType.FULL_VIDEO);
        AD_SOURCE_TYPE.put("GDT", gdtMap);

        // The CSJ numbers have gaps (3, 9 to 11, 13, 14 and others); an unlisted number is not an
        // error and simply resolves to OTHER in findAdSourceTypeByAdSource.
        Map<Integer, AdSourceType> csjMap = new HashMap<>();
        csjMap.put(1, AdSourceType.INTERACTION);
        csjMap.put(2, AdSourceType.REWARD_VIDEO);
        csjMap.put(4, AdSourceType.FEED);
        csjMap.put(5, AdSourceType.FULL_VIDEO);
        csjMap.put(6, AdSourceType.INTERACTION);
        csjMap.put(7, AdSourceType.SPLASH);
        csjMap.put(8, AdSourceType.FEED);
        csjMap.put(12, AdSourceType.INTERACTION);

        csjMap.put(15, AdSourceType.INTERACTION);

        csjMap.put(16, AdSourceType.FEED);
        csjMap.put(17, AdSourceType.FEED);

        csjMap.put(20, AdSourceType.BANNER);
        csjMap.put(21, AdSourceType.BANNER);
        csjMap.put(23, AdSourceType.BANNER);

        AD_SOURCE_TYPE.put("CSJ", csjMap);

        Map<Integer, AdSourceType> baiduMap = new HashMap<>();
        // Put order does not matter, because HashMap lookup is by key alone; 9 placed before 4
        // changes nothing.
        baiduMap.put(2, AdSourceType.SPLASH);
        baiduMap.put(3, AdSourceType.FEED);
        baiduMap.put(9, AdSourceType.FEED);
        baiduMap.put(4, AdSourceType.FEED);
        baiduMap.put(5, AdSourceType.FEED);
        baiduMap.put(6, AdSourceType.REWARD_VIDEO);
        baiduMap.put(7, AdSourceType.BANNER);
        baiduMap.put(8, AdSourceType.INTERACTION);
        baiduMap.put(10, AdSourceType.INTERACTION);
        AD_SOURCE_TYPE.put("baidu", baiduMap);

        Map<Integer, AdSourceType> mobvistaMap = new HashMap<>();
        mobvistaMap.put(1, AdSourceType.REWARD_VIDEO);
        mobvistaMap.put(2, AdSourceType.FEED);
        mobvistaMap.put(3, AdSourceType.INTERACTION);
        mobvistaMap.put(4, AdSourceType.BANNER);
        mobvistaMap.put(5, AdSourceType.FULL_VIDEO);
        mobvistaMap.put(6, AdSourceType.SPLASH);
        mobvistaMap.put(7, AdSourceType.INTERACTION);
        AD_SOURCE_TYPE.put("mobvista", mobvistaMap);

        Map<Integer, AdSourceType> huDongMap = new HashMap<>();
        huDongMap.put(1, AdSourceType.FEED);
        AD_SOURCE_TYPE.put("HuDong", huDongMap);

        Map<Integer, AdSourceType> commonadMap = new HashMap<>();
        commonadMap.put(1, AdSourceType.FEED);
        commonadMap.put(2, AdSourceType.INTERACTION);
        commonadMap.put(3, AdSourceType.FEED);
        commonadMap.put(4, AdSourceType.SPLASH);
        commonadMap.put(5, AdSourceType.REWARD_VIDEO);
        commonadMap.put(6, AdSourceType.FULL_VIDEO);
        AD_SOURCE_TYPE.put("commonad", commonadMap);

        Map<Integer, AdSourceType> kuaiShouMap = new HashMap<>();
        kuaiShouMap.put(1, AdSourceType.REWARD_VIDEO);
        kuaiShouMap.put(2, AdSourceType.FULL_VIDEO);
        kuaiShouMap.put(3, AdSourceType.FEED);
        kuaiShouMap.put(4, AdSourceType.FEED);
        kuaiShouMap.put(5, AdSourceType.FEED);
        // Mapping 6 to OTHER explicitly gives the same result as leaving it out, since a missing
        // key also falls back to OTHER.
        kuaiShouMap.put(6, AdSourceType.OTHER);
        kuaiShouMap.put(7, AdSourceType.SPLASH);
        AD_SOURCE_TYPE.put("KuaiShou", kuaiShouMap);

        Map<Integer, AdSourceType> vloveplayMap = new HashMap<>();
        vloveplayMap.put(1, AdSourceType.REWARD_VIDEO);
        vloveplayMap.put(2, AdSourceType.INTERACTION);
        vloveplayMap.put(3, AdSourceType.FEED);
        vloveplayMap.put(4, AdSourceType.INTERACTION);
        AD_SOURCE_TYPE.put("Vloveplay", vloveplayMap);

        Map<Integer, AdSourceType> sigmobMap = new HashMap<>();
        sigmobMap.put(1, AdSourceType.SPLASH);
        sigmobMap.put(2, AdSourceType.REWARD_VIDEO);
        sigmobMap.put(3, AdSourceType.FULL_VIDEO);
        sigmobMap.put(5, AdSourceType.INTERACTION);
        AD_SOURCE_TYPE.put("Sigmob", sigmobMap);

        Map<Integer, AdSourceType> csjMediationMap = new HashMap<>();
        csjMediationMap.put(1, AdSourceType.SPLASH);
        csjMediationMap.put(2, AdSourceType.REWARD_VIDEO);
        csjMediationMap.put(3, AdSourceType.FULL_VIDEO);
        csjMediationMap.put(8, AdSourceType.INTERACTION);
        csjMediationMap.put(5, AdSourceType.BANNER);
        csjMediationMap.put(10, AdSourceType.FEED);
        csjMediationMap.put(7, AdSourceType.INTERACTION);
        AD_SOURCE_TYPE.put("CSJMediation", csjMediationMap);

        Map<Integer, AdSourceType> bingomobiMap = new HashMap<>();
        bingomobiMap.put(1, AdSourceType.SPLASH);
        bingomobiMap.put(2, AdSourceType.REWARD_VIDEO);
        bingomobiMap.put(4, AdSourceType.INTERACTION);
        bingomobiMap.put(5, AdSourceType.BANNER);
        bingomobiMap.put(8, AdSourceType.FEED);
        AD_SOURCE_TYPE.put("bingomobi", bingomobiMap);

        Map<Integer, AdSourceType> meteorMap = new HashMap<>();
        meteorMap.put(6, AdSourceType.REWARD_VIDEO);
        meteorMap.put(4, AdSourceType.FULL_VIDEO);
        meteorMap.put(3, AdSourceType.INTERACTION);
        meteorMap.put(5, AdSourceType.SPLASH);
        meteorMap.put(1, AdSourceType.FEED);
        meteorMap.put(8, AdSourceType.FEED);
        AD_SOURCE_TYPE.put("meteor", meteorMap);

        Map<Integer, AdSourceType> feiSuoMap = new HashMap<>();
        feiSuoMap.put(1, AdSourceType.SPLASH);
        feiSuoMap.put(2, AdSourceType.REWARD_VIDEO);
        feiSuoMap.put(3, AdSourceType.INTERACTION);
        AD_SOURCE_TYPE.put("FeiSuo", feiSuoMap);

        Map<Integer, AdSourceType> huiChuanMap = new HashMap<>();
        huiChuanMap.put(1, AdSourceType.FEED);
        huiChuanMap.put(2, AdSourceType.FEED);
        huiChuanMap.put(3, AdSourceType.SPLASH);
        huiChuanMap.put(4, AdSourceType.REWARD_VIDEO);
        AD_SOURCE_TYPE.put("HuiChuan", huiChuanMap);

        Map<Integer, AdSourceType> mediatomMap = new HashMap<>();
        mediatomMap.put(1, AdSourceType.SPLASH);
        mediatomMap.put(2, AdSourceType.INTERACTION);
        mediatomMap.put(3, AdSourceType.REWARD_VIDEO);
        mediatomMap.put(4, AdSourceType.FULL_VIDEO);
        mediatomMap.put(5, AdSourceType.FEED);
        mediatomMap.put(6, AdSourceType.FEED);
        mediatomMap.put(7, AdSourceType.BANNER);
        AD_SOURCE_TYPE.put("Mediatom", mediatomMap);

        Map<Integer, AdSourceType> juTuiMap = new HashMap<>();
        juTuiMap.put(1, AdSourceType.SPLASH);
        juTuiMap.put(2, AdSourceType.INTERACTION);
        juTuiMap.put(3, AdSourceType.FULL_VIDEO);
        AD_SOURCE_TYPE.put("JuTui", juTuiMap);

        // An empty table is registered for "EMPTY", so a source reporting that type is found, but
        // every ad type misses and ends up as OTHER.
        AD_SOURCE_TYPE.put("EMPTY", new HashMap<Integer, AdSourceType>());
    }

    /**
     * Resolves in two lookups: the platform table, then the ad type inside it. For example, a
     * source type of "CSJ" with ad type 7 gives SPLASH. "CSJ" with 3 misses the inner map and
     * gives OTHER. An unregistered platform string misses the outer map and also gives OTHER.
     */
    public static AdSourceType findAdSourceTypeByAdSource(AdLoader adLoader) {
        Map<Integer, AdSourceType> adSourceTypeMap;
        AdSourceType adSourceType = null;
        // The null check must come first: the instanceof test and getSourceType() are only reached
        // for a non-null source. The assignment to adSourceTypeMap happens inside the condition,
        // so it is set only when the first two tests fail.
        if (adLoader.getSource() == null || adLoader.getSource() instanceof EmptyAdSource ||
                (adSourceTypeMap = AD_SOURCE_TYPE.get(adLoader.getSource().getSourceType())) == null) {
            adSourceType = null;
        } else {
            adSourceType = adSourceTypeMap.get(adLoader.getAdType());
        }
        // Collapses every miss into OTHER, so callers never need a null check.
        return (adSourceType != null ? adSourceType : AdSourceType.OTHER);
    }

}
