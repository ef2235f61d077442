/*
 * Pairs a JSON searcher limited to depth MAX_CSJ_LOOP_LEVEL with CSJFeatureMatcher, so the walk
 * stays inside CSJ_PKG classes and stops at the first JSONObject that carries a feature key.
 */
package com.liu.guang.adcore.core.reflect;

import org.json.JSONObject;

public class CSJAdReflector implements ISourceReflector {
    private final ISearcher<JSONObject> searcher;
    private final IFeatureMatcher<JSONObject> featureMatcher;

    public CSJAdReflector() {
        searcher = new LoopJSONSearcher(AdMaterialReflector.MAX_CSJ_LOOP_LEVEL);
        featureMatcher = new CSJFeatureMatcher();
    }

    @Override
    public Object loopSearch(Object rootObject) {
        return searcher.isMatch(rootObject, featureMatcher);
    }
}
