/*
 * Entry point for one ad source; it returns the found material or null.
 */
package com.liu.guang.adcore.core.reflect;

public interface ISourceReflector {
    Object loopSearch(Object rootObject);
}
