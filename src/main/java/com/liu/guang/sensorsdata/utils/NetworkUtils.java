/*
 * Maps the connection type reported by the blankj utilcode NetworkUtils to a short label such as
 * "4G" or "WIFI".
 */
package com.liu.guang.sensorsdata.utils;

import android.content.Context;

public class NetworkUtils {

    public static String networkType(Context context) {
        // Starts as "WIFI", and an exception from the lookup leaves that value in place.
        String NETCODE = "WIFI";
        try {

            com.blankj.utilcode.util.NetworkUtils.NetworkType networkType = com.blankj.utilcode.util.NetworkUtils.getNetworkType();
            switch (networkType) {
                case NETWORK_2G:
                    NETCODE = "2G";
                    break;
                case NETWORK_3G:
                    NETCODE = "3G";
                    break;
                case NETWORK_4G:
                    NETCODE = "4G";
                    break;
                case NETWORK_WIFI:
                    NETCODE = "WIFI";
                    break;
                case NETWORK_ETHERNET:
                    NETCODE = "ETHERNET";
                    break;
                // Every other enum value maps to the literal string "NULL", not a null reference.
                default:
                    NETCODE = "NULL";
            }
        } catch (Exception ignored) {
        }
        return NETCODE;

    }
}
