/*
 * Per-source test that the searchers call for each class they visit: a prune check plus a match
 * that returns null when nothing is found.
 */
package com.liu.guang.adcore.core.reflect;

public interface IFeatureMatcher<T> {

    T isMatchFeature(Object base, Class<?> clazz) throws Exception;


    boolean isSkipClass(Class<?> clazz);

}
