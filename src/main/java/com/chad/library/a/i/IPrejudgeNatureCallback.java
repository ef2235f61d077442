/*
 * Single-method callback handing over a PrejudgeNatureBean under the name attributionCallback.
 */
package com.chad.library.a.i;

import com.chad.library.a.k.PrejudgeNatureBean;

public interface IPrejudgeNatureCallback {

    void attributionCallback(PrejudgeNatureBean deviceActivateBean);

}
