/*
 * Base fragment that defers layout inflation and setup until the view exists, the activity is
 * created, and the page is visible or pre-init is enabled. onCreateView returns one empty
 * FrameLayout that is reused. initReal inflates getLayoutId into it, then runs initView and
 * initData, and sets mIsInitData so setup runs only once. It also manages a loading dialog and
 * records optional page-show statistics.
 */
package com.liu.guang.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.liu.guang.base.services.IModuleSceneAdProvider;
import com.liu.guang.base.services.ModuleProvider;
import com.liu.guang.base.utils.log.LogUtils;
import com.liu.guang.framework.statistics.StatisticsManager;
import com.liu.guang.utils.DialogUtils;

public abstract class BaseFragment extends Fragment {
    /**
     * When true, customUserVisibleHint reports visible, so setup does not wait for the user to see
     * the page.
     */
    protected boolean isPreInitViews = false;

    protected boolean mIsCreateView;
    protected boolean mIsInitData;
    protected boolean mIsActivityCreated;
    /**
     * Set in onDestroy; after that, showLoadingDialog neither creates nor shows a dialog.
     */
    private boolean mIsDestroy;

    private String mName;//tag 名称

    /**
     * Source recorded before page-show statistics, but only when non-empty.
     */
    private String mEnterFrom;//进入来源

    protected Dialog loadingDialog;

    protected boolean isLoadingDialogShow() {
        return loadingDialog != null && loadingDialog.isShowing();
    }

    public void showLoadingDialog() {
        if (!mIsDestroy) {
            if (loadingDialog == null) {
                loadingDialog = createDialog();
            }
            if (!isLoadingDialogShow()) loadingDialog.show();
        }
    }

    public void hideLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    protected Dialog createDialog() {
        return DialogUtils.createProcessDialog(getActivity());
    }


    /**
     * Created once, so later onCreateView calls return the same container along with any views
     * already inflated into it.
     */
    protected ViewGroup mRootView;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        if (mRootView == null) {
            Context context;
            if (inflater != null) {
                context = inflater.getContext();
            } else {
                // Without an inflater, the container is built on the provider's application
                // context.
                context = ModuleProvider.getProvider(IModuleSceneAdProvider.class).getApplicationContext();
            }
            mRootView = new FrameLayout(context);
        }
        mIsCreateView = true;
        return mRootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A hint change after the view and activity exist runs the deferred init when the page is
        // visible or pre-init is enabled. This path records no page-show statistics.
        if (mIsCreateView && mIsActivityCreated && !mIsInitData && customUserVisibleHint()) {
            LogUtils.logd("yzh", "init afterUserVisibleHint");
            initReal();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mIsActivityCreated = true;
        initAfterActivityCreated();
    }

    /**
     * Reached from onActivityCreated and enablePreInitViews; only this path records page-show
     * statistics. For example, if the activity is created while the page is hidden, nothing runs;
     * a later setUserVisibleHint(true) then initializes without statistics.
     */
    private void initAfterActivityCreated() {
        if (mIsCreateView && !mIsInitData && customUserVisibleHint()) {
            LogUtils.logd("yzh", "initAfterActivityCreated " + this.getClass().getSimpleName());
            initReal();

            statisticsPageShow();
        }
    }

    protected boolean customUserVisibleHint() {
        if (isPreInitViews) {
            return true;
        } else {
            return getUserVisibleHint();
        }
    }

    /**
     * Inflation comes first so initView can find the views. The flag is set last, after initData
     * returns, and it stops both entry paths from running setup again.
     */
    protected void initReal() {
        delayInflater();
        initView();
        initData();
        mIsInitData = true;
    }

    //是否提前初始化视图
    public void enablePreInitViews(boolean isPreInit) {
        isPreInitViews = isPreInit;
        LogUtils.logd("yzh", "enablePreInitViews " + isPreInit);
        // Enabling pre-init after the activity exists triggers setup at once if the view is
        // created and not yet initialized. Disabling it undoes nothing.
        if (isPreInitViews && mIsActivityCreated) {
            initAfterActivityCreated();
        }
    }

    private void delayInflater() {
        if (mRootView != null) {
            // Old children are cleared so that a repeated inflation does not stack layouts;
            // attachToRoot adds the layout directly into the container.
            mRootView.removeAllViews();
            LayoutInflater.from(mRootView.getContext()).inflate(getLayoutId(), mRootView, true);
        }
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    protected boolean isDestroy() {
        return mIsDestroy;
    }

    @Override
    public void onDestroy() {
        // The flag is set before the dialog is hidden, so any later show request is ignored.
        mIsDestroy = true;
        hideLoadingDialog();
        super.onDestroy();
    }

    public String getTabName() {
        return mName;
    }

    public void setName(String n) {
        mName = n;
    }


    /**
     * Returning false means the fragment did not handle the back press.
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Searches only the reused container. It returns null before onCreateView, and finds nothing
     * before initReal has inflated the layout.
     */
    public <T extends View> T findViewById(int resid) {
        if (mRootView != null) {
            return mRootView.findViewById(resid);
        }

        return null;
    }

    public BaseFragment setEnterFrom(String ef) {
        mEnterFrom = ef;

        return this;
    }

    protected void statisticsPageShow() {
        // The default null name turns statistics off; a subclass must return a non-empty page
        // name.
        if (!TextUtils.isEmpty(getStatisticsPageName())) {
            if (!TextUtils.isEmpty(mEnterFrom)) {
                StatisticsManager.recordPageEnterFrom(mEnterFrom);
            }

            StatisticsManager.getIns(getContext())
                    .doPageShowStatistics(getStatisticsPageName());
        }
    }

    protected String getStatisticsPageName() {
        return null;
    }

}
