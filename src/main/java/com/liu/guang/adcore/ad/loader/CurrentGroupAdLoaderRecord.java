/*
 * Holds two loader references as public mutable fields, with no logic.
 */
package com.liu.guang.adcore.ad.loader;

class CurrentGroupAdLoaderRecord {
    public AdLoader hasLoadHighAdLoader;
    public AdLoader lastNoHasLoadHighAdLoader;
}
