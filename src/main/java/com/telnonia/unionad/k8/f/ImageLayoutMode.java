/*
 * Int codes for image layout: 0 unspecified, 1 horizontal, 2 vertical.
 */
package com.telnonia.unionad.k8.f;

public interface ImageLayoutMode {
    int UNSPECIFY = 0;
    int HORIZONTAL = 1;
    int VERTICAL = 2;
}
