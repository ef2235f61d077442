/*
 * Asks a user who is revoking privacy consent to confirm, in a non-cancelable dialog with agree
 * and disagree buttons. show(Runnable, Runnable) stores two callbacks and records a display
 * statistic. Agree records a click and opens a PrivacyPolicyAgainDialog: its first outcome closes
 * this dialog and runs the first stored callback, while its second runs the reject callback and
 * leaves this dialog open. Disagree records a click, closes this dialog and runs the same first
 * callback.
 */
package com.liu.guang.major.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.liu.guang.R;
import com.chad.library.v.popup.AnimationDialog;
import com.liu.guang.privacyAgreement.PrivacyStatisticsUtil;

public class RevokePrivacyPolicyDialog extends AnimationDialog {


    public static void show(Activity activity, Runnable runnable, Runnable rejectRunnable) {
        new RevokePrivacyPolicyDialog(activity).show(runnable,rejectRunnable);
    }

    /**
     * Runs after this dialog closes, on both the disagree path and the follow-up dialog's first
     * outcome; null skips it.
     */
    private Runnable mRunnable;
    /**
     * Runs only on the follow-up dialog's second outcome, while this dialog is still showing; null
     * skips it.
     */
    private Runnable mRejectRunnable;


    public RevokePrivacyPolicyDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.lg_sdk_dialog_back_privacy_agreement_authorize_layout;
    }

    @Override
    protected void init() {
        setCancelable(false);
        findViewById(R.id.agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PrivacyStatisticsUtil.uploadButtonClickStatistics(5, 1);
                new PrivacyPolicyAgainDialog(view.getContext(),6).show(new Runnable() {
                    @Override
                    public void run() {
                        // This dialog is closed before the callback runs, so the callback never
                        // sees it still on screen.
                        dismissNoAnimation();
                        if (mRunnable != null) {
                            mRunnable.run();
                        }
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        if (mRejectRunnable != null) {
                            mRejectRunnable.run();
                        }
                    }
                });

            }
        });
        findViewById(R.id.disagree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PrivacyStatisticsUtil.uploadButtonClickStatistics(5, 2);
                dismissNoAnimation();
                if (mRunnable != null) {
                    mRunnable.run();
                }
            }
        });
    }

    /**
     * The handlers read the fields at click time, so they use whatever callbacks were stored here,
     * null included.
     */
    public void show(Runnable runnable,Runnable runnable2) {
        mRunnable =runnable;
        mRejectRunnable=runnable2;
        show();
        PrivacyStatisticsUtil.uploadShowStatistics(5);
    }
}
