/*
 * Shows the remaining seconds as text such as "5s" in the weakly held view, and hides that view
 * once the count goes negative.
 */
package com.liu.guang.major.view.countdown_render;

import android.widget.TextView;

import com.liu.guang.adcore.utils.common.ViewUtils;

public class DefaultCountdownRender extends BaseTextCountdownRender {

    public DefaultCountdownRender(TextView countdownTv) {
        super(countdownTv);
    }

    @Override
    public void render(int seconds) {
        TextView textView = getTextView();
        if (textView != null) {
            textView.setText(String.format("%ds", seconds));
        }

        // A negative value, for example -1, is still written as "-1s" before the view is hidden.
        if (seconds < 0) {
            ViewUtils.hide(textView);
        }
    }
}
