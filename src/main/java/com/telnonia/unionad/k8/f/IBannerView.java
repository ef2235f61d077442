/*
 * Contract for a view that renders an AdDataModel and accepts a float ratio.
 */
package com.telnonia.unionad.k8.f;

import com.telnonia.unionad.k8.d.AdDataModel;

public interface IBannerView {

    void render(final AdDataModel<?> dataModel);

    void setRatio(final float ratio);
}
