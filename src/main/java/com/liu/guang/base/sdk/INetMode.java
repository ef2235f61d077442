/*
 * Source-retained integer constants naming the network environments: test, official, pre-release
 * and development.
 */
package com.liu.guang.base.sdk;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface INetMode {
    int TEST = 0;
    int OFFICIAL = 1;
    int PRE = 2;
    int DEV = 3;
}
