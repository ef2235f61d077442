/*
 * Routes a search to one of three reflectors chosen by the source string; each one walks an ad
 * object graph by reflection and returns the material it found, or null. The reflectors sit in
 * static fields, so their searchers and cached paths are shared by every caller.
 */
package com.liu.guang.adcore.core.reflect;

/**
 * @Description : toutiao、tencent 广告物料获取
 */
public class AdMaterialReflector {
    static final String TAG = "Ad_Reflect";
    //csj ad-json container
    static final int MAX_CSJ_LOOP_LEVEL = 8;
    //gdt ad-json container
    static final int MAX_GDT_LOOP_LEVEL = 10;
    //sigmob ad-object container
    static final int MAX_SIGMOB_LOOP_LEVEL = 5;

    private static final ISourceReflector csjAdReflector = new CSJAdReflector();
    private static final ISourceReflector gdtAdReflector = new GDTAdReflector();
    private static final ISourceReflector sigmobAdReflector = new SigmobAdReflector();

    public static final boolean LOG_ENABLE = false;

    public static void log(String log) {
    }


    public static Object loopSearch(String source, Object rootObject) {
        if ("CSJ".equals(source)) {
            return csjAdReflector.loopSearch(rootObject);
        } else if ("GDT".equals(source)) {
            return gdtAdReflector.loopSearch(rootObject);
        }else if ("Sigmob".equals(source)) {
            return sigmobAdReflector.loopSearch(rootObject);
        }
        // An unknown or null source string returns null without searching, because equals on a
        // literal is false for null.
        return null;
    }
}
