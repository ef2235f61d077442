package com.android.volley.common.network.util;

import android.content.Context;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 网络类型与 VPN 检测
 */
public class NetworkUtils {

    /**
     * 2G/3G/4G/WIFI/ETHERNET, or "NULL" for any other type; "WIFI" if the lookup throws.
     */
    public static String networkType(Context context) {
        String netCode = "WIFI";
        try {
            switch (com.blankj.utilcode.util.NetworkUtils.getNetworkType()) {
                case NETWORK_2G:
                    netCode = "2G";
                    break;
                case NETWORK_3G:
                    netCode = "3G";
                    break;
                case NETWORK_4G:
                    netCode = "4G";
                    break;
                case NETWORK_WIFI:
                    netCode = "WIFI";
                    break;
                case NETWORK_ETHERNET:
                    netCode = "ETHERNET";
                    break;
                default:
                    netCode = "NULL";
            }
        } catch (Exception ignored) {
        }
        return netCode;
    }

    /**
     * True when a network interface that is up is a tunnel (tun*) or point-to-point (ppp*) one.
     */
    public static boolean isUsingVPN() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (ni.isUp() && (ni.getName().startsWith("tun") || ni.getName().startsWith("ppp"))) {
                    return true;
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }
}
