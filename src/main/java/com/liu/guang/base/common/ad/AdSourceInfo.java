package com.liu.guang.base.common.ad;

/**
 * What an ad source component registers with SourceManager: its name, version, and the classes
 * that are instantiated (no-arg) to load its ads.
 */
public class AdSourceInfo {
    public String adSourceName;
    public int versionCode;
    public String versionName;
    public Class<?> adSourceClass;
    public Class<?> adLoaderGeneratorClass;
}
