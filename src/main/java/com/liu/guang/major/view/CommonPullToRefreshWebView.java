/*
 * Pull-to-refresh layout around an ObservableWebView child found by id after inflation, exposing
 * that child to callers and ending the refresh as successful.
 */
package com.liu.guang.major.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.liu.guang.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class CommonPullToRefreshWebView extends SmartRefreshLayout {
    private ObservableWebView mRefreshableView;

    public CommonPullToRefreshWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    private void init(){
        mRefreshableView = (ObservableWebView) findViewById(R.id.swipe_target);
    }

    /**
     * The cast is unchecked: a caller asking for a WebView type the child is not fails with
     * ClassCastException at the call site.
     */
    public <T extends WebView> T getRefreshableView() {
        return (T) mRefreshableView;
    }

    public void onRefreshComplete() {
        finishRefresh(true);
    }
}
