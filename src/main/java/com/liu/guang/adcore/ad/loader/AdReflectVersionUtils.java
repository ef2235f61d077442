/*
 * Resolves version info for ad source keys in two ways. getTargetVersionInfoByAdSource reads the
 * target code and name from the AdVersion entry in MAP. reflectVersionInfoByAdSource reads the
 * registered AdSourceInfo from SourceManager and caches the result per key in VERSION_INFO_MAP.
 * printAllAdSdkVersion runs that lookup for every key in MAP and discards the results, so its only
 * effect is filling the cache.
 */
package com.liu.guang.adcore.ad.loader;

import com.liu.guang.adcore.core.SourceManager;
import com.liu.guang.base.common.ad.AdSourceInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class AdReflectVersionUtils {

    public static final String VC = "VERSION_CODE";
    public static final String VN = "VERSION_NAME";

    /**
     * Keys are matched exactly, case included, so a lookup spelled differently from the strings
     * put below returns null.
     */
    public static final Map<String, AdVersion> MAP = new HashMap<>(); //所有接入方的对应的SDK版本信息
    /**
     * Only reflectVersionInfoByAdSource writes here, and only for sources that are registered, so
     * an unregistered key is never cached.
     */
    public static final Map<String, VersionInfo> VERSION_INFO_MAP;  //SDK版本信息缓存

    static {
        MAP.put("CSJ", AdVersion.CSJ);
        MAP.put("GDT", AdVersion.GDT);
        MAP.put("KuaiShou", AdVersion.KuaiShou);
        MAP.put("mobvista", AdVersion.MOBVISTA);
        MAP.put("baidu", AdVersion.BAIDU);
        MAP.put("Sigmob", AdVersion.Sigmob);
        MAP.put("Vloveplay", AdVersion.Vloveplay);
        MAP.put("Mustang", AdVersion.MUSTANG);
        MAP.put("CSJMediation", AdVersion.CSJMediation);
        MAP.put("TopOn", AdVersion.TopOn);
        MAP.put("bingomobi", AdVersion.Bingomobi);
        MAP.put("OPPO", AdVersion.OPPO);
        MAP.put("VIVO", AdVersion.VIVO);
        MAP.put("tanx", AdVersion.TANX);
        MAP.put("ZhongJian", AdVersion.ZJ);
        MAP.put("meteor", AdVersion.METEOR);
        VERSION_INFO_MAP = new HashMap<>();
    }

    /**
     * Prints nothing itself; it only calls the reflect lookup for each key, which warms
     * VERSION_INFO_MAP.
     */
    public static void printAllAdSdkVersion() {
        Set<String> keys = MAP.keySet();
        for (String key : keys) {
            reflectVersionInfoByAdSource(key);
        }
    }

    /**
     * Never returns null: for a key missing from MAP it returns a VersionInfo with code 0 and a
     * null name.
     */
    public static VersionInfo getTargetVersionInfoByAdSource(String adSource) {
        VersionInfo versionInfo = new VersionInfo();
        AdVersion adVersion = MAP.get(adSource);
        if (adVersion != null) {
            versionInfo.mVersionCode = adVersion.getTargetCode();
            versionInfo.mVersionName = adVersion.getTargetName();
        }
        return versionInfo;
    }

    public static VersionInfo reflectVersionInfoByAdSource(String adSource) {
        // After the first successful lookup the same cached instance is returned, so later changes
        // to the SourceManager registration are not seen.
        if (VERSION_INFO_MAP.containsKey(adSource)) {
            return VERSION_INFO_MAP.get(adSource);
        }

        AdSourceInfo sourceInfo = SourceManager.getRegisteredSourceInfo(adSource);
        if (sourceInfo == null) {
            // The null result is not cached, so calling again after the source registers will
            // succeed.
            return null;
        }
        VersionInfo versionInfo = new VersionInfo();
        versionInfo.mVersionCode = sourceInfo.versionCode;
        versionInfo.mVersionName = sourceInfo.versionName;
        VERSION_INFO_MAP.put(adSource, versionInfo);

        return versionInfo;
    }

    /**
     * A mutable holder whose public fields are set directly by the lookup methods above.
     */
    public static final class VersionInfo {
        public int mVersionCode;
        public String mVersionName;

        public VersionInfo() {
        }

        public String getVersionName() {
            return this.mVersionName;
        }

        public int getVersionCode() {
            return this.mVersionCode;
        }
    }

}
