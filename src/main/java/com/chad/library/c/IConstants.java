/*
 * Shared constants: a log tag and integer result codes for device-identifier lookup outcomes.
 */
package com.chad.library.c;

public interface IConstants {

    String LOG_TAG = "attribution_log";

    interface DeviceIdResultCode {
        int IMEI_GRANTED = 1;
        int IMEI_REVOKED = 2;

        int OAID_AVALID = 3;
        int OAID_ERROR = 4;
    }

}
