// Stand-in for the MSA OAID SDK (com.bun.miitmdid; not served here, not rebuilt).
// No device maker's OAID service is there to ask, so init answers 1008611 (maker not supported),
// as the SDK does on such a device, and the listener is not called.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public final class MdidSdkHelper {

    private static final int INIT_ERROR_MANUFACTURER_NOSUPPORT = 1008611;

    private MdidSdkHelper() {
    }

    public static int InitSdk(Context context, boolean isSdkLogOn, IIdentifierListener listener) {
        return INIT_ERROR_MANUFACTURER_NOSUPPORT;
    }
}
