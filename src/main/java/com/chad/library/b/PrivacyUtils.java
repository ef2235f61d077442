/*
 * Sorts the install channel that ChannelUtils reads from the APK into store groups, either by
 * comparing the channel string or by parsing it as an integer. BeforeDialog combines these checks
 * into flags that say which device data must not be read before the first agreement dialog. Each
 * method reads the channel again on every call, and nothing is cached.
 */
package com.chad.library.b;

import cn.obsadex.internal.utils.ChannelUtils;

import com.belrovex.ss.tools.Utils;

public class PrivacyUtils {

    /**
     * 小米渠道
     */
    public static boolean isXiaomiChannel(){
        String channel = ChannelUtils.getChannelFromApk(Utils.getApp());
        if(channel.equals("68")){
            return true;
        }
        return false;
    }

    /**
     * 应用宝渠道
     */
    public static boolean isYingyongbaoChannel(){
        String channel = ChannelUtils.getChannelFromApk(Utils.getApp());
        if(channel.equals("65")){
            return true;
        }
        return false;
    }

    /**
     * 华为渠道
     */
    public static boolean isHuaweiChannel(){
        String channel = ChannelUtils.getChannelFromApk(Utils.getApp());
        if(channel.equals("64")){
            return true;
        }
        return false;
    }

    /**
     * 应用市场
     */
    public static boolean isAppMarketChannel(){
        String channel = ChannelUtils.getChannelFromApk(Utils.getApp());
        // Starts at 0, so a non-numeric channel falls outside every range below and the method
        // returns false.
        int channelInt = 0;
        try {
            channelInt = Integer.parseInt(channel);
        }catch (Exception e){

        }
        // The ranges are inclusive: "61" and "97" return true, and "73" returns false.
        if(channelInt>=61&&channelInt<=72){
            return true;
        }
        if(channelInt>=97&&channelInt<=100){
            return true;
        }
        if(channelInt==45 || channelInt==95 || channelInt==104){
            return true;
        }
        return false;
    }

    /**
     * 第一次弹出协议弹框前的判断
     */
    public static class BeforeDialog{

        /**
         * 禁止读取UA
         */
        public static boolean isForbiddenUA(){
            String channel = ChannelUtils.getChannelFromApk(Utils.getApp());
            if(channel.equals("63") || channel.equals("17")){
                return true;
            }
            return false;
        }

        /**
         * 禁止getPackageInfo
         */
        public static boolean isForbiddenGetPackageInfo(){
            String channel = ChannelUtils.getChannelFromApk(Utils.getApp());
            // True for the same two channels that isYingyongbaoChannel and isXiaomiChannel match.
            if(channel.equals("65") || channel.equals("68")){
                return true;
            }
            return false;
        }

        /**
         * 禁止getSim
         */
        public static boolean isForbiddenGetSim(){
            String channel = ChannelUtils.getChannelFromApk(Utils.getApp());
            int channelInt = 0;
            try {
                channelInt = Integer.parseInt(channel);
            }catch (Exception e){

            }
            // Xiaomi ("68") is forbidden even though 68 lies in the market range. For example,
            // "64" is a market channel and not Xiaomi, so the result is false, while any
            // non-market channel gives true.
            if(isXiaomiChannel()){
                return true;
            }
            return !isAppMarketChannel();
        }

        /**
         * Returns true for every channel.
         */
        public static boolean isForbiddenGetOaid() {
            return true;
        }
    }
}
