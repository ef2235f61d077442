/*
 * Pairs a JSON searcher limited to depth MAX_GDT_LOOP_LEVEL with GDTFeatureMatcher, which reads
 * JSONObject fields instead of calling methods.
 */
package com.liu.guang.adcore.core.reflect;

import org.json.JSONObject;

public class GDTAdReflector implements ISourceReflector {
    private final ISearcher<JSONObject> searcher;
    private final IFeatureMatcher<JSONObject> gdtMatcher;

    public GDTAdReflector() {
        searcher = new LoopJSONSearcher(AdMaterialReflector.MAX_GDT_LOOP_LEVEL);
        gdtMatcher = new GDTFeatureMatcher();
    }


    @Override
    public Object loopSearch(Object rootObject) {
        return searcher.isMatch(rootObject, gdtMatcher);
    }
}
