/*
 * Single-method callback handing over a DeviceActivateBean, the device activation result.
 */
package com.chad.library.a.i;

import com.chad.library.a.k.DeviceActivateBean;

public interface IDeviceAttributionCallback {

    void attributionCallback(DeviceActivateBean deviceActivateBean);
}
