/*
 * Serves ISupportProvider by forwarding the policy-page and agreement-page launches to
 * FunctionEntrance.
 */
package com.liu.guang.major.provider;

import android.content.Context;
import android.content.Intent;

import com.liu.guang.base.services.ISupportProvider;
import com.liu.guang.base.services.base.BaseModuleProvider;
import cn.obsadex.internal.utils.AppUtils;
import com.liu.guang.framework.support.functions.FunctionEntrance;

public class SupportProvider extends BaseModuleProvider implements ISupportProvider {

    /**
     * Sets the target class and FLAG_ACTIVITY_NEW_TASK, which Android requires when starting an
     * activity from a non-Activity context; setFlags replaces any flags already on a passed
     * intent, and a null intent gets a fresh one.
     */
    private void startActivityCommon(Context ctx, Class<?> clz, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClass(ctx, clz);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppUtils.startActivitySafely(ctx, intent);
    }

    @Override
    public void launchPolicyPage(Context context) {
        FunctionEntrance.launchPolicyPage(context);
    }

    @Override
    public void launchAgreementPage(Context context) {
        FunctionEntrance.launchAgreementPage(context);
    }

}
