/*
 * Non-cancelable dialog, opened via the static show, that offers agree and disagree buttons and
 * reports a show event plus each button click to PrivacyStatisticsUtil. Agree opens a PrivacyAgain
 * dialog (page type 6). Its agree callback closes this dialog and runs the stored runnable, and
 * its reject callback runs the stored reject runnable. Disagree closes this dialog and runs the
 * same stored runnable.
 */
package com.chad.library.v.popup;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.calvovik.hkuj.R;
import com.chad.library.b.PrivacyStatisticsUtil;

/**
 *隐私政策不同意之后弹框
 **/
public class BackPrivacy extends AnimationDialog {


    private Runnable mRunnable;
    private Runnable mRejectRunnable;

    /**
     * Creates a new dialog on each call; the caller keeps no reference to it.
     */
    public static void show(Activity activity, Runnable runnable, Runnable rejectRunnable){
        BackPrivacy dialog = new BackPrivacy(activity);
        dialog.show(runnable,rejectRunnable);
    }

    public BackPrivacy(Context context) {
        super(context);
    }


    @Override
    protected int getLayoutResource() {
        return R.layout.layout_back_privacy_agreement_authorize;
    }

    @Override
    protected void init() {
        setCancelable(false);
        findViewById(R.id.agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrivacyStatisticsUtil.uploadButtonClickStatistics(5,1);
                Context context = v.getContext();
                // This dialog stays open underneath; it closes only if the PrivacyAgain agree path
                // runs, and stays open if PrivacyAgain is closed with its close icon.
                new PrivacyAgain(context,6).show(new Runnable() {
                    @Override
                    public void run() {
                        dismissNoAnimation();
                        if (mRunnable!=null){
                            mRunnable.run();
                        }
                    }
                }, () -> {
                    if (mRejectRunnable != null) {
                        mRejectRunnable.run();
                    }
                });
            }
        });

        findViewById(R.id.disagree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrivacyStatisticsUtil.uploadButtonClickStatistics(5,2);
                // Closed without animation so the callback's work starts right away.
                dismissNoAnimation();
                if (mRunnable!=null){
                    mRunnable.run();
                }
            }
        });
    }


    /**
     * Callbacks are stored before show() so that init, which runs in onCreate during the first
     * show, and the click handlers read the values passed here.
     */
    public void show(Runnable runnable, Runnable rejectRunnable){
        this.mRunnable = runnable;
        this.mRejectRunnable = rejectRunnable;
        show();
        PrivacyStatisticsUtil.uploadShowStatistics(5);
    }

}
