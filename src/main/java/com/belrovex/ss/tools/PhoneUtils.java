/*
 * Reports whether the SIM card is ready, using the TelephonyManager obtained from the application
 * context that Utils returns.
 */
package com.belrovex.ss.tools;

import android.content.Context;
import android.telephony.TelephonyManager;

public class PhoneUtils {
    private static TelephonyManager getTelephonyManager() {
        return (TelephonyManager) Utils.getApp().getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static boolean isSimCardReady() {
        return getTelephonyManager().getSimState() == TelephonyManager.SIM_STATE_READY;
    }
}
