/*
 * Hosts the SDK web view inside a fragment. It loads the URL in initData and forwards file-chooser
 * results to an upload helper. The view's pause and resume follow both the fragment lifecycle and
 * its visibility hint. setUrl may be called before or after initData, because the lazily created
 * helper receives the current URL either way. Back presses go to the web view first, and onDestroy
 * releases both the view and the helper.
 */
package com.liu.guang.major.activity;

import android.content.Intent;

import com.liu.guang.R;
import com.liu.guang.adcore.web.FileUploadHelper;
import com.liu.guang.adcore.web.IFileHelper;
import com.liu.guang.base.BaseFragment;

public class LGSdkWebFragment extends BaseFragment {

    private LGSdkWebView mSceneSdkWebView;

    private String mUrl;
    private IFileHelper fileHelper;

    public static LGSdkWebFragment newInstance() {
        return new LGSdkWebFragment();
    }

    /**
     * Also updates an existing helper, so later uploads use the new URL.
     */
    public void setUrl(String url){
        this.mUrl = url;
        if (fileHelper != null) {
            fileHelper.setUrl(url);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.lg_sdk_sign_fuli_fragment;
    }

    @Override
    protected void initView() {
        mSceneSdkWebView = (LGSdkWebView) findViewById(R.id.sign_fuli_webview);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Until data has been initialised, visibility changes are ignored.
        if (mIsInitData) {
            if (mSceneSdkWebView != null) {
                if (isVisibleToUser) {
                    mSceneSdkWebView.onResume();
                } else {
                    mSceneSdkWebView.onPause();
                }
            }
        }
    }

    @Override
    protected void initData() {
        if (fileHelper == null) {
            fileHelper = new FileUploadHelper(getActivity());
            fileHelper.setUrl(mUrl);
        }
        if (mSceneSdkWebView != null) {
            mSceneSdkWebView.initWebViewInterface();
            mSceneSdkWebView.setFileChooserCallBack(fileHelper);
            mSceneSdkWebView.loadWebUrl(mUrl, true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes only when visible, so a hidden page in a pager stays paused; onPause pauses
        // without that check.
        if (getUserVisibleHint() && mSceneSdkWebView != null) {
            mSceneSdkWebView.onResume();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (fileHelper != null) {
            fileHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mSceneSdkWebView != null) {
            mSceneSdkWebView.onPause();
        }
    }

    @Override
    public boolean onBackPressed() {
        // When a web view exists, its result is returned as is and the base handler is never
        // consulted.
        if (mSceneSdkWebView != null) {
            /** 处理webView的返回 */
            return mSceneSdkWebView.onBackPress();
        }
        return super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mSceneSdkWebView != null) {
            mSceneSdkWebView.destroy();
            mSceneSdkWebView = null;
        }
        if (fileHelper != null) {
            fileHelper.onDestroy();
            fileHelper = null;
        }
    }
}
