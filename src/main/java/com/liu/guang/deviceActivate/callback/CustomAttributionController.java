/*
 * The confirm call takes a prejudgement bean and reports its outcome as a single boolean through
 * the nested callback interface.
 */
package com.liu.guang.deviceActivate.callback;

import com.chad.library.a.k.PrejudgeNatureBean;

public interface CustomAttributionController {

    void confirm(PrejudgeNatureBean bean, CustomAttributionCallback callback);

    interface CustomAttributionCallback {
        void callbackResult(boolean success);
    }

}
