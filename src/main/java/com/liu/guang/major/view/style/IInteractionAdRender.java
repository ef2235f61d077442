/*
 * Adds a countdown text view and a per-second update call to the native ad render contract.
 */
package com.liu.guang.major.view.style;

import android.widget.TextView;

public interface IInteractionAdRender extends INativeAdRender {

    TextView getCountdownTV();

    void renderCountdownTime(int seconds);
}
