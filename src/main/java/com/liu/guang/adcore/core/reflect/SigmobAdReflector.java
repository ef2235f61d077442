/*
 * Pairs an Object searcher limited to depth MAX_SIGMOB_LOOP_LEVEL with SigmobFeatureMatcher, so
 * the result is an instance of that matcher's model class rather than JSON.
 */
package com.liu.guang.adcore.core.reflect;

public class SigmobAdReflector implements ISourceReflector {
    private final ISearcher<Object> searcher;
    private final IFeatureMatcher<Object> objMatcher;

    public SigmobAdReflector() {
        searcher = new LoopObjectSearcher(AdMaterialReflector.MAX_SIGMOB_LOOP_LEVEL);
        objMatcher = new SigmobFeatureMatcher();
    }


    @Override
    public Object loopSearch(Object rootObject) {
        return searcher.isMatch(rootObject, objMatcher);
    }
}
