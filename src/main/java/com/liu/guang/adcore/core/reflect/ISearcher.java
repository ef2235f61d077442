/*
 * Finds a matching T below a root object using a matcher, or returns null.
 */
package com.liu.guang.adcore.core.reflect;

interface ISearcher<T> {

    T isMatch(Object rootObject, IFeatureMatcher<T> matcher);

}
