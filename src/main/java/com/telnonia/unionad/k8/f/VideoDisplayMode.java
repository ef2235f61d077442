/*
 * Int codes for video display mode: 0 default, 1 the alternative.
 */
package com.telnonia.unionad.k8.f;

public interface VideoDisplayMode {
    int DEFAULT_MODE = 0;
    int MODE_1 = 1;
}
